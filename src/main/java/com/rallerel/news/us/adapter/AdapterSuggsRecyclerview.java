package com.rallerel.news.us.adapter;

import android.app.Activity;

import com.rallerel.news.us.model.NewsData;

import java.util.List;

/**
 * The suggested news under a detail; a tap opens that news.
 */
public class AdapterSuggsRecyclerview extends VideosAdapter {

    public AdapterSuggsRecyclerview(Activity activity, List<NewsData> list, int catID) {
        super(activity, list, catID);
    }
}
