/*
 * Shows posts through RowAdapter's rows; setResult replaces the list and redraws. A post without a
 * user shows no picture and only its date under the text. A post with a user shows the author's
 * picture and the author's name and the date, joined by " · ".
 */
package com.rallerel.news.us.adapter;

import android.content.Context;

import com.rallerel.news.us.model.UserProfileResponse;

import java.util.List;

/**
 * Posts with their date, under their author where the post names one.
 */
public class AdapterMyPosts extends RowAdapter<UserProfileResponse.Post> {

    public AdapterMyPosts(Context context) {
        super(context);
    }

    public void setResult(List<UserProfileResponse.Post> posts) {
        items = posts;
        notifyDataSetChanged();
    }

    @Override
    void bind(RowHolder holder, UserProfileResponse.Post item) {
        if (item.getUser() == null)
            holder.show(null, item.getPost(), item.getCreatedAt());
        else
            holder.show(item.getUser().getImage(), item.getPost(), item.getUser().getName() + " · " + item.getCreatedAt());
    }
}
