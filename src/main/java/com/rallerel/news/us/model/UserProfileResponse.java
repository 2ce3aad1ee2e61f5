package com.rallerel.news.us.model;

import java.util.List;

/**
 * A user's profile: posts, shared posts and counts (sent as text).
 */
public class UserProfileResponse {
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        private List<Profile> profile;

        public List<Profile> getProfile() {
            return profile;
        }
    }

    public static class Profile {
        private String name;
        private String image;
        private List<Post> posts;
        private List<Post> sharePosts;
        private String countFolloweres;
        private String countFriends;

        public String getName() {
            return name;
        }

        public String getImage() {
            return image;
        }

        public List<Post> getPosts() {
            return posts;
        }

        public List<Post> getSharePosts() {
            return sharePosts;
        }

        public String getCountFolloweres() {
            return countFolloweres;
        }

        public String getCountFriends() {
            return countFriends;
        }
    }

    public static class Post {
        private String post;
        private String createdAt;
        private CommentsResponse.User user;

        public String getPost() {
            return post;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public CommentsResponse.User getUser() {
            return user;
        }
    }
}
