package com.rallerel.news.us.model;

/**
 * The answer to a login: the session token and the user it belongs to.
 */
public class LoginResponse {
    private boolean status;
    private String message;
    private Result result;

    public boolean getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public Result getResult() {
        return result;
    }

    public static class Result {
        private String token;
        private int id;
        private String name;
        private String image;

        public String getToken() {
            return token;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getImage() {
            return image;
        }
    }
}
