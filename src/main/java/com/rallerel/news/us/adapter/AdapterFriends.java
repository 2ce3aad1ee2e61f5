/*
 * Shows each friend as one of RowAdapter's rows, with the friend's picture and name and an empty
 * third line.
 */
package com.rallerel.news.us.adapter;

import android.content.Context;

import com.rallerel.news.us.model.CommentsResponse;

import java.util.List;

public class AdapterFriends extends RowAdapter<CommentsResponse.User> {

    public AdapterFriends(Context context, List<CommentsResponse.User> friends) {
        super(context);
        items = friends;
    }

    @Override
    void bind(RowHolder holder, CommentsResponse.User item) {
        holder.show(item.getImage(), item.getName(), "");
    }
}
