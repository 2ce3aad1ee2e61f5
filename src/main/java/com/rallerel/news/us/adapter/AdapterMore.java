/*
 * Lists labels by string resource id. bind turns each id into text and sends a click on the
 * settings row to MoreActivity.startSettings.
 */
package com.rallerel.news.us.adapter;

import com.rallerel.news.us.R;
import com.rallerel.news.us.activity.MoreActivity;

/**
 * The rows of the More screen.
 */
public class AdapterMore extends RowAdapter<Integer> {

    public AdapterMore(MoreActivity activity) {
        super(activity);
        items.add(R.string.settings);
    }

    @Override
    void bind(RowHolder holder, Integer item) {
        holder.show(null, context.getString(item), "");
        holder.itemView.setOnClickListener(v -> {
            // A click on a row with any other id does nothing. The cast holds because the only
            // constructor takes a MoreActivity.
            if (item == R.string.settings)
                ((MoreActivity) context).startSettings();
        });
    }
}
