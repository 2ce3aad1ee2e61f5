package com.rallerel.news.us.model;

/**
 * A reply whose status is a number (1 for success) and whose data is a value such as an image URL.
 */
public class Message2Response {
    private int status;
    private String message;
    private String data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getData() {
        return data;
    }
}
