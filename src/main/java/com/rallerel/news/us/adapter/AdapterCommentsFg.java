package com.rallerel.news.us.adapter;

import android.content.Context;

import com.rallerel.news.us.model.CommentsFgResponse;

import java.util.List;

/**
 * The user's own comments, each under the title of its news item.
 */
public class AdapterCommentsFg extends RowAdapter<CommentsFgResponse.Result> {

    public AdapterCommentsFg(Context context, List<CommentsFgResponse.Result> comments) {
        super(context);
        items = comments;
    }

    @Override
    void bind(RowHolder holder, CommentsFgResponse.Result item) {
        holder.show(null, item.getComment(), item.getNewTitle());
    }
}
