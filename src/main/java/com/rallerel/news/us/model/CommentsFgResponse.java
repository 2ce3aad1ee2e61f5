package com.rallerel.news.us.model;

import java.util.List;

/**
 * The comments the user wrote, each with the title of its news item.
 */
public class CommentsFgResponse {
    private boolean status;
    private List<Result> result;

    public List<Result> getResult() {
        return result;
    }

    public static class Result {
        private String comment;
        private String newTitle;

        public String getComment() {
            return comment;
        }

        public String getNewTitle() {
            return newTitle;
        }
    }
}
