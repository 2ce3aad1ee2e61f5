package com.rallerel.news.us.model;

import java.util.List;

public class FriendsResponse {
    private boolean status;
    private List<CommentsResponse.User> result;

    public boolean getStatus() {
        return status;
    }

    public List<CommentsResponse.User> getResult() {
        return result;
    }
}
