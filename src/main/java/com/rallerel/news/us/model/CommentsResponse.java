package com.rallerel.news.us.model;

import java.util.List;

/**
 * The comments of one news item: each top comment (Result) carries its replies.
 */
public class CommentsResponse {
    private boolean status;
    private List<Result> result;

    public boolean getStatus() {
        return status;
    }

    public List<Result> getResult() {
        return result;
    }

    public static class Result extends Comment {
        private List<Comment> replies;

        public List<Comment> getReplies() {
            return replies;
        }
    }

    public static class User {
        private int id;
        private String name;
        private String image;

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

    /**
     * The vote flags are stored as 0/1 and read as booleans.
     */
    public static class Comment {
        private int id;
        private User user;
        private String comment;
        private int likes;
        private int dislikes;
        private int isLiked;
        private int isDisliked;

        public int getId() {
            return id;
        }

        public User getUser() {
            return user;
        }

        public String getComment() {
            return comment;
        }

        public int getLikes() {
            return likes;
        }

        public void setLikes(int likes) {
            this.likes = likes;
        }

        public int getDislikes() {
            return dislikes;
        }

        public void setDislikes(int dislikes) {
            this.dislikes = dislikes;
        }

        public boolean getIsLiked() {
            return isLiked == 1;
        }

        public void setIsLiked(int isLiked) {
            this.isLiked = isLiked;
        }

        public boolean getIsDisliked() {
            return isDisliked == 1;
        }

        public void setIsDisliked(int isDisliked) {
            this.isDisliked = isDisliked;
        }
    }
}
