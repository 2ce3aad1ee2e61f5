package com.rallerel.news.us.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.rallerel.news.us.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of item_row rows (picture, title, subtitle), the shape of the account screens' lists.
 */
abstract class RowAdapter<T> extends RecyclerView.Adapter<RowAdapter.RowHolder> {

    final Context context;
    List<T> items = new ArrayList<>();

    RowAdapter(Context context) {
        this.context = context;
    }

    abstract void bind(RowHolder holder, T item);

    @NonNull
    @Override
    public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RowHolder holder, int position) {
        bind(holder, items.get(position));
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        final CircleImageView image;
        final TextView title;
        final TextView subtitle;

        RowHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_image);
            title = itemView.findViewById(R.id.tv_title);
            subtitle = itemView.findViewById(R.id.tv_subtitle);
        }

        void show(String picture, String title, String subtitle) {
            image.setVisibility(picture == null ? View.GONE : View.VISIBLE);
            if (picture != null)
                Glide.with(image).load(picture).placeholder(R.drawable.man).into(image);
            this.title.setText(title);
            this.subtitle.setText(subtitle);
        }
    }
}
