package com.rallerel.news.us.adapter;

import android.content.Context;

import com.rallerel.news.us.model.UserProfileResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's posts followed by the posts the user shared, each under the user's name and picture.
 */
public class AdapterProfileShare extends RowAdapter<UserProfileResponse.Post> {

    private String name;
    private String image;

    public AdapterProfileShare(Context context) {
        super(context);
    }

    public void setResult(List<UserProfileResponse.Post> posts, List<UserProfileResponse.Post> sharePosts,
                          String name, String image) {
        items = new ArrayList<>(posts);
        items.addAll(sharePosts);
        this.name = name;
        this.image = image;
        notifyDataSetChanged();
    }

    @Override
    void bind(RowHolder holder, UserProfileResponse.Post item) {
        holder.show(image, item.getPost(), name);
    }
}
