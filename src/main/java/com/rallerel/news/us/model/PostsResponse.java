package com.rallerel.news.us.model;

import java.util.List;

/**
 * The wall: posts of all users, newest first.
 */
public class PostsResponse {
    private boolean status;
    private List<UserProfileResponse.Post> result;

    public List<UserProfileResponse.Post> getResult() {
        return result;
    }
}
