/*
 * Static helpers that hand work to the system. One sends a broadcast with a fixed action string.
 * The other builds a plain-text send intent from a news item's title and link and opens the system
 * chooser for it.
 */
package com.rallerel.news.us;

import android.content.Context;
import android.content.Intent;

import com.rallerel.news.us.model.NewsData;

public class ShareUtils {

    /**
     * Counts a click toward the interstitial, as MoreActivity.updateClicks does.
     */
    public static void updateClicks(Context context) {
        context.sendBroadcast(new Intent("com.rallerel.news.ACTION_UPDATE_CLICKS"));
    }

    public static void share(Context context, NewsData data) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, data.getNewTitle());
        intent.putExtra(Intent.EXTRA_TEXT, data.getNewTitle() + "\n" + data.getNewLink());
        // FLAG_ACTIVITY_NEW_TASK lets the chooser start from any Context, including one that is
        // not an activity, such as the application context.
        context.startActivity(Intent.createChooser(intent, data.getNewTitle()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
