/*
 * Fills RowAdapter's rows with each conversation's other user (picture and name) and that
 * conversation's last message. update swaps in a whole new list and redraws every row.
 */
package com.rallerel.news.us.adapter;

import android.content.Context;

import com.rallerel.news.us.model.InboxResponse;

import java.util.List;

/**
 * The conversations: the other user and the last message.
 */
public class AdapterInbox extends RowAdapter<InboxResponse.Conversation> {

    public AdapterInbox(Context context) {
        super(context);
    }

    public void update(List<InboxResponse.Conversation> conversations) {
        items = conversations;
        notifyDataSetChanged();
    }

    @Override
    void bind(RowHolder holder, InboxResponse.Conversation item) {
        holder.show(item.getUser().getImage(), item.getUser().getName(), item.getMessage());
    }
}
