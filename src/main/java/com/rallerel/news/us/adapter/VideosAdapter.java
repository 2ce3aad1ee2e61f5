package com.rallerel.news.us.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.rallerel.news.us.R;
import com.rallerel.news.us.ShareUtils;
import com.rallerel.news.us.activity.WebViewActivity;
import com.rallerel.news.us.model.NewsData;

import java.util.List;

/**
 * News shown as picture cards with their title, in the horizontal video strip of the TOP feed and
 * in a detail's suggestions; a tap opens that news.
 */
public class VideosAdapter extends RecyclerView.Adapter<VideosAdapter.CardHolder> {

    final Activity activity;
    final List<NewsData> list;
    final int catID;

    public VideosAdapter(Activity activity, List<NewsData> list) {
        this(activity, list, 187);
    }

    VideosAdapter(Activity activity, List<NewsData> list, int catID) {
        this.activity = activity;
        this.list = list;
        this.catID = catID;
    }

    public void addList(List<NewsData> news) {
        list.addAll(news);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public CardHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CardHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CardHolder holder, int position) {
        NewsData news = list.get(position);
        holder.title.setText(news.getNewTitle());
        Glide.with(holder.image).load(news.getNewImage()).into(holder.image);
        holder.itemView.setOnClickListener(v -> {
            ShareUtils.updateClicks(activity);
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra(NewsAdapter.NEWS_URL, news);
            intent.putExtra(NewsAdapter.CATID, catID);
            activity.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class CardHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title;

        CardHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_image);
            title = itemView.findViewById(R.id.tv_title);
        }
    }
}
