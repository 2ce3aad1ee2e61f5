package com.rallerel.news.us.model;

import java.util.List;

/**
 * The user's conversations: the other user and the last message of each.
 */
public class InboxResponse {
    private boolean status;
    private List<Conversation> result;

    public List<Conversation> getResult() {
        return result;
    }

    public static class Conversation {
        private CommentsResponse.User user;
        private String message;
        private String date;

        public CommentsResponse.User getUser() {
            return user;
        }

        public String getMessage() {
            return message;
        }

        public String getDate() {
            return date;
        }
    }
}
