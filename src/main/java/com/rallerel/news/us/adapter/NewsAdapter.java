/*
 * Feeds a RecyclerView of news items, mixing in null entries that show as native-ad rows and, on
 * the main feed, a horizontal video strip at position 2. updateList and addList fill the full list
 * tempResult and insert null ad slots at a spacing chosen by elementShape. result is the list
 * actually shown: either that same list or a filtered copy published by getFilter. getItemViewType
 * maps each position to a news, wide news, video or ad type, onCreateViewHolder picks the layout,
 * and onBindViewHolder fills news rows with image, badges, source, age and vote counts. Taps open
 * the article in WebViewActivity or the link in WebBrowsingActivity; votes go to the server
 * through addLike and change the item only after success.
 */
package com.rallerel.news.us.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.rallerel.news.us.R;
import com.rallerel.news.us.ShareUtils;
import com.rallerel.news.us.SharedPrefUtils;
import com.rallerel.news.us.activity.WebBrowsingActivity;
import com.rallerel.news.us.activity.WebViewActivity;
import com.rallerel.news.us.model.CategoryNewsModel;
import com.rallerel.news.us.model.MessageResponse;
import com.rallerel.news.us.model.NewsData;
import com.rallerel.news.us.remote.RetrofitClient;
import com.rallerel.news.us.remote.RetrofitServices;
import com.rallerel.news.us.room.DatabaseClient;
import com.rallerel.news.us.room.UserDao;

import java.net.URI;
import java.net.URISyntaxException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    /**
     * Intent extra keys used by goDetailes: NEWS_URL carries the whole NewsData object and CATID
     * its category id.
     */
    public static final String NEWS_URL = "News URL";
    public static final String CATID = "catid";
    /**
     * Maps an item id, as a string, to an index string that is parsed with Integer.parseInt when a
     * row is bound or clicked; a non-numeric value throws NumberFormatException at that point.
     */
    HashMap<String, String> photoIndexes;
    private static SharedPreferences preferences;
    private final Activity activity;
    private final SharedPrefUtils utils;
    /**
     * View type codes returned by getItemViewType. In onCreateViewHolder the final else branch
     * builds an ad row, so for shapes 0 to 4 any type not handled explicitly gets the ad layout.
     */
    private final int ITEM_TYPE = 1;
    private final int ITEM_TYPE_ONE = 3;
    private final int VIDEOS_TYPE = 2;
    private final int AD_TYPE = 0;
    /**
     * video_id is reassigned on every bind of a news row and read again later in the same
     * onBindViewHolder call, so it only ever describes the row being bound.
     */
    String video_id = "", site = "";
    /**
     * result holds the rows on screen, with null entries as ad slots; tempResult is the full list
     * that filtering and addList work from. Both refer to one list unless a non-blank filter has
     * been published.
     */
    private List<NewsData> result;
    private List<NewsData> errorItem;
    /**
     * -1 marks the main feed: only then is position 2 turned into the video strip and
     * breaking-news styling applied.
     */
    private int catID;
    private String CAT;
    private RecyclerView recyclerView;
    private List<NewsData> tempResult;
    /**
     * Static, so shared by every adapter instance; a click sets it from photoIndexes and sends it
     * with the opened article, and it keeps its previous value when the clicked item has no entry.
     */
    private static  int index;
    private Random rand;
    /**
     * Chooses the layout family and the spacing of ad slots: 0 uses the base layouts, 1 to 4 the
     * alternate layouts with some rows wide, and any other value a news layout for every row.
     */
    private  int elementShape;

    /**
     * recyclerView is the outer feed; the video strip asks it not to intercept touches. The
     * adapter starts empty until updateList is called.
     */
    public NewsAdapter(Activity activity, int catID, RecyclerView recyclerView, String cat,int elementShape) {

        this.activity = activity;
        this.catID = catID;
        this.CAT = cat;
        this.recyclerView = recyclerView;
        this.utils = new SharedPrefUtils();
        result = new ArrayList<>();
        errorItem = new ArrayList<>();
        // result and tempResult start as the same empty list, which is the state meaning no filter
        // is active.
        tempResult = result;
        photoIndexes = new HashMap<String, String>();
        this.elementShape = elementShape;
    }

    @Override
    public int getItemViewType(int position) {
        // Null entries are checked first, so an ad slot stays an ad even at position 2 of the main
        // feed or at a wide-row position.
        if (result.get(position) == null) {
            return AD_TYPE;
        }
        // On the main feed the shape-based wide rows are never used, and position 2 becomes the
        // video strip, so the item stored there is not drawn as a news row.
        if (catID == -1) {
            if (position == 2)
                return VIDEOS_TYPE;
            return ITEM_TYPE;
        }
        //region
        if (elementShape == 1)
            return ITEM_TYPE;
       else if (elementShape == 2) {
           // Shape 2 repeats every 6 rows with positions 4 and 5 of each cycle wide; position 10
           // gives 10 % 6 = 4, a wide row.
           int pos = position % 6;
           if (pos == 4 || pos == 5)
               return ITEM_TYPE_ONE;
       }
       else if (elementShape == 3) {
           // Shapes 3 and 4 repeat every 11 rows, the same spacing updateList uses for their ad
           // slots; shape 3 widens positions 6, 9 and 10 of each cycle, so position 17 (17 % 11 =
           // 6) is wide.
           int pos = position % 11;
           if (pos == 6 || pos == 9 || pos == 10)
               return ITEM_TYPE_ONE;
       }
       else if (elementShape == 4) {
           // Shape 4 widens positions 0, 6 and 10 of each cycle, so the very first row is wide;
           // shapes 0 and 1 always fall through to the plain type.
           int pos = position % 11;
           if (pos == 0 || pos == 6 || pos == 10)
               return ITEM_TYPE_ONE;
       }
        //end region

        return ITEM_TYPE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view type chooses the holder class and elementShape chooses which layout backs it.
        // NewsHolder is used for both the normal and the wide layout, so each of those layouts
        // must contain every id it looks up.
        switch (elementShape){
            case 0:{
                if (viewType == ITEM_TYPE) {
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news_new, parent, false);
                    return new NewsHolder(view);
                } else if (viewType == VIDEOS_TYPE) {
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.top_videos, parent, false);
                    return new VideoHolder(view);
                } else {
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ads, parent, false);
                    return new AdHolder(activity, view);
                }
            }
            case 1:
            case 2:
            case 3:
            case 4: {
                if (viewType == ITEM_TYPE) {
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news_new1, parent, false);
                    return new NewsHolder(view);
                } else if (viewType == VIDEOS_TYPE) {
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.top_videos, parent, false);
                    return new VideoHolder(view);
                } else if (viewType == ITEM_TYPE_ONE) {
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news_new_one, parent, false);
                    return new NewsHolder(view);
                } else {
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ads, parent, false);
                    return new AdHolder(activity, view);
                }
            }
            // For shapes outside 0 to 4 every row, ad and video types included, gets a news
            // layout; null rows then reach onBindViewHolder as a NewsHolder and are hidden by its
            // null check.
            default:{
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news_new, parent, false);
                return new NewsHolder(view);
            }
        }



    }

    /**
     * Only news rows are filled here; ad and video holders set themselves up in their constructors
     * and are not touched on rebind.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The PhotoID preferences are opened on every bind; if that throws, editor stays null and
        // the index write further down is skipped.
        SharedPreferences sharedPreferences = null;
        SharedPreferences.Editor editor= null;

        try {
            sharedPreferences = activity.getSharedPreferences("PhotoID", Context.MODE_PRIVATE);
            editor = sharedPreferences.edit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (holder instanceof NewsHolder) {

            NewsHolder holderNews = (NewsHolder) holder;

            NewsData currentItem = result.get(position);
            // Hides null rows that were given a NewsHolder, which happens when elementShape has no
            // ad layout.
            if (currentItem == null) {
                holderNews.layout.setVisibility(View.GONE);
                return;
            }

            Log.e("img", currentItem.getNewImage() + "");

            String url = currentItem.getNewLink();
            String url2 = currentItem.getSiteLink();

            // The image follows the user's display-image setting, but a video link in the next
            // step forces it visible.
            holderNews.img.setVisibility(utils.getDisplayImage(activity) ? View.VISIBLE : View.GONE);

            // For a YouTube link the item's image URL is overwritten with that video's thumbnail
            // address, so the model itself changes and the image checks below see a non-empty URL.
            if ((video_id = getvideoid(url)) != null) {

                holderNews.img.setVisibility(View.VISIBLE);
                holderNews.play_btn.setVisibility(View.VISIBLE);
                holderNews.video_preview.setVisibility(View.VISIBLE);

                currentItem.setNewImage("http://img.youtube.com/vi/" + video_id + "/maxresdefault.jpg");

            } else {
                holderNews.video_preview.setVisibility(View.GONE);
                holderNews.play_btn.setVisibility(View.GONE);
            }
            Log.e("XXXIMAGS", currentItem.getNewImage() + "");

            try {
                // First image load; an exception from Glide is only logged so the rest of the row
                // still binds.
                Glide.with(holderNews.itemView).load(currentItem.getNewImage()).into(holderNews.img);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Breaking-news styling applies only to very important items on the main feed. Under
            // 60 minutes old they get the prominent title and badge; older ones get the small
            // badge with the normal title. For example, timeinmin 45 fills tvTitleImprt, while 90
            // fills title and shows breakingNews.
            if (currentItem.getVeryImportant() == 1 && catID == -1
                    && (currentItem.getTimeinmin() < 60)) {
                holderNews.tvTitleImprt.setVisibility(View.VISIBLE);
                holderNews.breakingNewsImprt.setVisibility(View.VISIBLE);
                holderNews.breakingNews.setVisibility(View.GONE);
                holderNews.title.setVisibility(View.GONE);
                holderNews.tvTitleImprt.setText(currentItem.getNewTitle());
            } else if (currentItem.getVeryImportant() == 1 && catID == -1) {
                holderNews.tvTitleImprt.setVisibility(View.GONE);
                holderNews.breakingNewsImprt.setVisibility(View.GONE);
                holderNews.breakingNews.setVisibility(View.VISIBLE);
                holderNews.title.setVisibility(View.VISIBLE);
                holderNews.title.setText(currentItem.getNewTitle());
            } else {
                holderNews.breakingNews.setVisibility(View.GONE);
                holderNews.tvTitleImprt.setVisibility(View.GONE);
                holderNews.breakingNewsImprt.setVisibility(View.GONE);
                holderNews.title.setVisibility(View.VISIBLE);
                holderNews.title.setText(currentItem.getNewTitle());
            }
            // With no image URL, the preview container is hidden even if the video branch above
            // showed it.
            if (TextUtils.isEmpty(currentItem.getNewImage())) {

                holderNews.video_preview.setVisibility(View.GONE);
                if (photoIndexes.containsKey(String.valueOf(currentItem.getId()))) {
                }
            }
            // With an image URL and a visible ImageView, the preview container is shown and the
            // image is loaded again. When the image is hidden or empty and there is no video,
            // Glide is still given the URL.
            if (!TextUtils.isEmpty(currentItem.getNewImage()) && holderNews.img.getVisibility() == View.VISIBLE) {

                if (photoIndexes.containsKey(String.valueOf(currentItem.getId()))) {

                }
                holderNews.video_preview.setVisibility(View.VISIBLE);
                Glide.with(holderNews.itemView).load(currentItem.getNewImage()).into(holderNews.img);
            } else if (video_id == null)
                Glide.with(holderNews.itemView).load(currentItem.getNewImage()).into(holderNews.img);



            // Stores this item's photo index under "index" in PhotoID whenever photoIndexes has an
            // entry for its id, so merely binding a row can change the stored value.
            if (photoIndexes.get(String.valueOf(currentItem.getId())) != null) {

                if (editor != null) {

                    editor.putInt("index", Integer.parseInt(photoIndexes.get(String.valueOf(currentItem.getId()))));
                    editor.apply();                 }
            }


            //итем лайк
            if (currentItem.getIsLiked() == 1) {
                holderNews.tvLike.setAlpha(1f);
                holderNews.tvDislike.setAlpha(0.7f);
            } else if (currentItem.getIsDisliked() == 1) {
                holderNews.tvLike.setAlpha(0.7f);
                holderNews.tvDislike.setAlpha(1f);
            } else {
                holderNews.tvLike.setAlpha(0.7f);
                holderNews.tvDislike.setAlpha(0.7f);

            }

// item source
            try{
                // Shows the site title in upper case when a site link exists, and blanks the label
                // otherwise. An exception here, such as a null title, is only logged, so the rest
                // of the row still binds.
                if (currentItem.getSiteLink()!=null) {
                    holderNews.itemNewsLink.setText(currentItem.getSiteTitle().toUpperCase());
                }
                else
                {
                    holderNews.itemNewsLink.setText("");
                }

            }
            catch (Exception e){
                e.printStackTrace();
            }
            // Video rows show the site title whether or not a site link is set.
            if (video_id != null) {
                    holderNews.itemNewsLink.setText(currentItem.getSiteTitle().toUpperCase());
            }



            //end item source
            holderNews.tvTime.setText(toTime((int) (currentItem.getTimeinmin())));

            // A zero count shows a label instead of a number; a non-zero comment count is
            // formatted through comments_count, so 3 comments fills it with "3".
            holderNews.tvComments.setText(currentItem.getComments() == 0 ? activity.getString(R.string.comment) :
                    activity.getString(R.string.comments_count, String.valueOf(currentItem.getComments())));


            // Likes and dislikes show the bare number, or the like/dislike label when the count is
            // zero.
            holderNews.tvLike.setText(currentItem.getLikes() == 0 ? activity.getString(R.string.like) : String.valueOf(currentItem.getLikes()));
            holderNews.tvDislike.setText(currentItem.getDislikes() == 0 ? activity.getString(R.string.dislike) : String.valueOf(currentItem.getDislikes()));
        }
    }
    private String getSitename(String url) throws NullPointerException, URISyntaxException {
        URI uri = new URI(url);
        String domain = uri.getHost();
        if (domain == null)
            return "";

        String[] parts = domain.split("\\.");
        if (parts.length == 1) {
            return parts[0];
        }
        return parts[parts.length - 2].toUpperCase();
    }

    /**
     * Returns the 11-character YouTube id from a link starting with http, or null. The pattern
     * looks for youtu.be/, v/, /u/w/, embed/ or watch? and captures the characters up to the next
     * #, & or ?. A link ending in watch?v=abcdefghijk gives abcdefghijk; one ending in watch?v=abc
     * captures only 3 characters and gives null.
     */
    private String getvideoid(String ytUrl) {
        String vid = null;

        if (ytUrl != null && ytUrl.trim().length() > 0 && ytUrl.startsWith("http")) {

            String expression = "^.*((youtu.be"
                    + "\\/)|(v\\/)|(\\/u\\/w\\/)|(embed\\/)|(watch\\?))\\??v?=?([^#\\&\\?]*).*";
            Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(ytUrl);

            if (matcher.matches()) {
                // Group 7 is the id capture; groups 1 to 6 are the marker alternatives before it.
                String groupIndex1 = matcher.group(7);
                if (groupIndex1 != null && groupIndex1.length() == 11)
                    vid = groupIndex1;
            }
        }
        return vid;

    }

    /**
     * Turns an age in minutes into one whole unit, rounded down: 45 gives minutes, 150 gives 2
     * hours and 3000 gives 2 days. A negative age, or any failure reading the strings, gives a
     * single space.
     */
    private String toTime(int diff) {
        if (diff < 0) {
            return " ";
        }

        try {
            if (diff < 60) {
                return diff + " " + activity.getResources().getString(R.string.mints);
            } else if (diff < 1440) {
                return diff / 60 + " " + activity.getResources().getString(R.string.hours);
            } else {
                return diff / 1440 + " " + activity.getResources().getString(R.string.days);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return " ";

    }

    private String calcTime(String createdAt) {

        Date cretedDate = null;
        int days = 0;
        int hours = 0;
        int minutes = 0;

        String resultTime = "";

        SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

        try {
            Log.d("TAGTAGTAG", "calcTime: " + createdAt.trim());
            cretedDate = parser.parse(createdAt.trim());
        } catch (ParseException e) {

            Log.d("TAGTAGTAG", "calcTime: exception " + e.getMessage());
        }

        if (cretedDate != null) {
            Calendar todayDate = Calendar.getInstance();
            Calendar createdDate = Calendar.getInstance();
            createdDate.setTime(cretedDate);

            long diff = todayDate.getTimeInMillis() - createdDate.getTimeInMillis();

            days = (int) (diff / (1000 * 60 * 60 * 24));
            hours = (int) (diff / (1000 * 60 * 60));
            minutes = (int) (diff / (1000 * 60));

            if (days > 0) {
                if (days < 7) {
                    resultTime = days + " " + activity.getResources().getString(R.string.days);
                } else if (days < 30) {
                    resultTime = (days / 7) + " " + activity.getResources().getString(R.string.weeks);
                } else if (days < 360) {
                    resultTime = (days / 30) + " " + activity.getResources().getString(R.string.months);
                } else resultTime = " " + days;
            } else if (hours > 0) {
                resultTime = hours + " " + activity.getResources().getString(R.string.hours);
            } else {
                if (minutes >= 0)
                    resultTime = minutes + " " + activity.getResources().getString(R.string.mints);
                else
                    resultTime = days + " " + hours + " " + minutes;
            }
        } else
            resultTime = createdAt.trim();

        return resultTime;
    }

    @Override
    public int getItemCount() {
        // A null result is counted as an empty list.
        return result == null ? 0 : result.size();
    }

    /**
     * Clears both lists together, so any filter is dropped along with the data.
     */
    public void removeAll() {
        result = new ArrayList<>();
        tempResult = result;
        notifyDataSetChanged();
    }

    /**
     * Uses list itself, not a copy, and inserts null ad slots into it, so the caller's list
     * changes too. A null or empty list leaves the rows as they are, though catID is still
     * updated. Any filter is dropped, since result and tempResult become one list.
     */
    public void updateList(List<NewsData> list, int catID) {
        this.catID = catID;

        if (list != null && !list.isEmpty()) {

            result = list;
            this.tempResult = result;
            switch (elementShape) {
                case 0: {
                    // Shape 0 puts a null after the first item and then one every fifth row. Ten
                    // items get nulls at 1, 6 and 11, for 13 rows; each insert shifts later items,
                    // which the step of 5 already allows for.
                    for (int i = 1; i < result.size(); i = i + 5) {
                        result.add(i, null);
                    }
                    break;
                }
                case 1:
                case 2: {
                    // Shapes 1 and 2 take five items, then a null: at 5, 11, 17 and so on.
                    for (int i = 5; i < result.size(); i = i + 6) {
                        result.add(i, null);
                    }
                    break;
                }

                case 3:
                case 4: {

                    // Shapes 3 and 4 take ten items, then a null. The bound is the growing size,
                    // so 21 items get nulls at 10 and 21, the second becoming the last row.
                    for (int i = 10; i < result.size(); i = i + 11) {
                        result.add(i, null);

                    }
                    break;
                }
            }

            notifyDataSetChanged();
        }
    }

    /**
     * Appends to the full list, which may be the caller's list from updateList; a filtered view
     * stays as it is until the filter is cleared. The first
     * placeholder of the new page goes at the old size (old size + 1 for shape 0), so the ad
     * spacing restarts at each page boundary.
     */
    public void addList(List<NewsData> list) {

        if (list != null && !list.isEmpty()) {
            // The shown list is set aside so that appending and the null inserts work on the full
            // list. Without a filter both are the same list, so the new page appears at once.
            List<NewsData> shown = result;
            result = tempResult;
            int size = result.size();
            result.addAll(list);
            switch (elementShape) {
                case 0: {
                    // Shape 0, old size 13 plus 5 items: one null at 14, making 19 rows.
                    for (int i = size + 1; i < result.size(); i = i + 5) {
                        result.add(i, null);
                    }
                    break;
                }
                case 1:
                case 2: {
                    // Shapes 1 and 2, old size 12 plus 7 items: nulls at 12 and 18, making 21
                    // rows.
                    for (int i = size; i < result.size(); i = i + 6) {
                        result.add(i, null);
                    }
                    break;
                }
                case 3:
                case 4: {
                    // Shapes 3 and 4, old size 21 plus 15 items: nulls at 21 and 32, making 38
                    // rows.
                    for (int i = size; i < result.size(); i = i + 11) {
                        result.add(i, null);
                    }
                    break;
                }
            }

            // Restores the shown list before refreshing, so notifyDataSetChanged redraws whichever
            // list is on screen.
            result = shown;
            notifyDataSetChanged();
        }
    }


    @Override
    public Filter getFilter() {

        // performFiltering runs on a worker thread and publishResults on the UI thread, where the
        // shown list is swapped.
        return new Filter() {

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Replaces only result; tempResult stays the full list, so later queries and
                // addList still see every item.
                result = (List<NewsData>) results.values; // has the filtered values
                notifyDataSetChanged();  // notifies the data with new filtered values
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<NewsData> FilteredArrList;

                // A null or blank query gives back the full list, ad slots included, which ends
                // filtering.
                if (constraint == null || constraint.toString().trim().length() == 0) {

                    FilteredArrList = tempResult;
                } else {

                    // The query is lowercased here and each title in getFilteredResults, so
                    // matching ignores case.
                    FilteredArrList = getFilteredResults(constraint.toString().toLowerCase());
                }

                FilterResults results = new FilterResults();
                results.values = FilteredArrList;

                return results;
            }
        };
    }

    /**
     * Keeps items whose title contains the query, in their original order, and skips null ad
     * slots, so a filtered list has no ad rows. The query "elect" keeps a title "Election
     * Results".
     */
    protected List<NewsData> getFilteredResults(String constraint) {
        List<NewsData> results = new ArrayList<>();

        for (NewsData newsData : tempResult) {
            if (newsData != null && newsData.getNewTitle().toLowerCase().contains(constraint))
                results.add(newsData);
        }
        return results;
    }

    /**
     * Requests one native ad when the holder is created. The template stays hidden until an ad
     * arrives and is hidden again if loading fails. Binding never reloads, so a recycled ad row
     * keeps whatever ad it already has.
     */
    static class AdHolder extends RecyclerView.ViewHolder {


        AdHolder(final Activity ctx, final View view) {
            super(view);
            TemplateView template = view.findViewById(R.id.my_template);
            template.setVisibility(View.GONE);

            AdLoader adLoader = new AdLoader.Builder(ctx, ctx.getResources().getString(R.string.ad_native_id))
                    .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                        @Override
                        public void onNativeAdLoaded(NativeAd nativeAd) {
                            template.setVisibility(View.VISIBLE);
                            template.setNativeAd(nativeAd);
                        }
                    })
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError adError) {
                            template.setVisibility(View.GONE);
                        }
                    })
                    .withNativeAdOptions(new NativeAdOptions.Builder()
                            .build())
                    .build();
            adLoader.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Inner class, so its listeners read the adapter's result list and the static index at click
     * time; each listener finds its item through getAdapterPosition rather than through a field
     * set on bind.
     */
    class NewsHolder extends RecyclerView.ViewHolder {

        private final TextView title;
        private final TextView itemNewsTitle;
        private final TextView itemNewsLink;
        private final TextView tvTime;
        private final TextView tvComments;
        private final TextView tvLike;
        private final TextView tvDislike;
        private final TextView itemNewsSource;
        private final ImageView img;
        private final ConstraintLayout layout;
        private final TextView tvTitleImprt;
        private final TextView breakingNewsImprt;
        private final TextView breakingNews;
        private final RelativeLayout video_preview;
        private final ImageView play_btn;

        NewsHolder(View itemView) {
            super(itemView);
            tvComments = itemView.findViewById(R.id.tv_comments);
            layout = itemView.findViewById(R.id.layout);

            tvTime = itemView.findViewById(R.id.tv_time);
            tvTitleImprt = itemView.findViewById(R.id.tv_title_imprt);
            breakingNewsImprt = itemView.findViewById(R.id.breaking_news_imprt);
            breakingNews = itemView.findViewById(R.id.breaking_news);
            // title and itemNewsTitle come from the same id and are the same view, so the click
            // listener set on itemNewsTitle below covers title too.
            title = itemView.findViewById(R.id.item_news_title);
            itemNewsLink = itemView.findViewById(R.id.item_news_link);
            tvLike = itemView.findViewById(R.id.tv_like);
            tvDislike = itemView.findViewById(R.id.tv_dislike);
            img = itemView.findViewById(R.id.item_news_img);
            itemNewsTitle = itemView.findViewById(R.id.item_news_title);
            video_preview = itemView.findViewById(R.id.video_preview);
            play_btn = itemView.findViewById(R.id.play_btn);
            // Each handler returns early on NO_POSITION, which getAdapterPosition reports while
            // the row's position is unknown, for example between notifyDataSetChanged and the next
            // layout pass.
            tvLike.setOnClickListener(view -> {
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                ShareUtils.updateClicks(activity);
                // Votes are sent as type "new" with no comment id. The position is captured now,
                // so addLike works on this item even if rows move before the reply.
                addLike(String.valueOf(result.get(getAdapterPosition()).getId()), null, "like", "new", getAdapterPosition());
            });
            tvDislike.setOnClickListener(view -> {
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                ShareUtils.updateClicks(activity);
                addLike(String.valueOf(result.get(getAdapterPosition()).getId()), null, "dislike", "new", getAdapterPosition());
            });

            // Sharing hands the whole NewsData for the clicked row to ShareUtils.
            itemView.findViewById(R.id.tv_share).setOnClickListener((View view) -> {
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                ShareUtils.updateClicks(activity);
                NewsData data = result.get(getAdapterPosition());
                ShareUtils.share(activity, data);

            });
            itemNewsSource = itemView.findViewById(R.id.item_news_source);

            itemNewsSource.setOnClickListener((View view) -> {
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                ShareUtils.updateClicks(activity);

                // Opens the item's own link in WebBrowsingActivity; with FLAG_ACTIVITY_CLEAR_TOP,
                // if an instance is already in the task, the activities above it are cleared.
                Intent intent = new Intent(activity, WebBrowsingActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("url", result.get(getAdapterPosition()).getNewLink());
                activity.startActivity(intent);
            });
            // Delegates to the source label's handler, which runs its own position check.
            itemNewsLink.setOnClickListener((View view) -> {
                ShareUtils.updateClicks(activity);
                itemNewsSource.performClick();
            });
            // The image, play button, preview, title and whole row all open the detail screen.
            // Each first copies the item's photo index into the static index when photoIndexes has
            // one.
            img.setOnClickListener(view -> {
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                if (photoIndexes.containsKey(String.valueOf(result.get(getAdapterPosition()).getId()))) {

                    index = Integer.parseInt(photoIndexes.get(String.valueOf(result.get(getAdapterPosition()).getId())));
                }

                goDetailes();
            });


            play_btn.setOnClickListener(view -> {
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                if (photoIndexes.containsKey(String.valueOf(result.get(getAdapterPosition()).getId()))) {

                    index = Integer.parseInt(photoIndexes.get(String.valueOf(result.get(getAdapterPosition()).getId())));
                }
                goDetailes();
            });

            video_preview.setOnClickListener(view -> {
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                if (photoIndexes.containsKey(String.valueOf(result.get(getAdapterPosition()).getId()))) {

                    index = Integer.parseInt(photoIndexes.get(String.valueOf(result.get(getAdapterPosition()).getId())));
                }
                goDetailes();
            });

            // The try covers only the setting of the listeners; an exception thrown later while a
            // click runs is not caught here.
            try {
                itemView.setOnClickListener((View view) -> {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    if (photoIndexes.containsKey(String.valueOf(result.get(getAdapterPosition()).getId()))) {

                        index = Integer.parseInt(Objects.requireNonNull(photoIndexes.get(String.valueOf(result.get(getAdapterPosition()).getId()))));
                    }
                    goDetailes();
                });
                itemNewsTitle.setOnClickListener((View view) -> {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    if (photoIndexes.containsKey(String.valueOf(result.get(getAdapterPosition()).getId()))) {

                        index = Integer.parseInt(Objects.requireNonNull(photoIndexes.get(String.valueOf(result.get(getAdapterPosition()).getId()))));
                    }

                    goDetailes();

                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Saves the static index to PhotoID and starts WebViewActivity with the NewsData, its
         * category id and the index. Null rows are skipped by the check.
         */
        private void goDetailes() {
            if (result.get(getAdapterPosition()) != null) {
                SharedPreferences sharedPreferences = null;
                SharedPreferences.Editor editor = null;

                try {
                    sharedPreferences = activity.getSharedPreferences("PhotoID", Context.MODE_PRIVATE);
                    editor = sharedPreferences.edit();
                    editor.putInt("index", index);
                    editor.apply();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ShareUtils.updateClicks(activity);
                Intent intent = new Intent(activity, WebViewActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Passing the NewsData object as an extra requires it to be Serializable or
                // Parcelable.
                intent.putExtra(NEWS_URL, result.get(getAdapterPosition()));
                intent.putExtra(CATID, result.get(getAdapterPosition()).getCategory().getId());
                intent.putExtra("index", index);
                activity.startActivity(intent);
            }
        }
    }


    /**
     * Reads category "187" from the local database first and fetches from the network only when
     * that is empty.
     */
    class VideoHolder extends RecyclerView.ViewHolder {

        private final TextView title;
        private RecyclerView child_recyclerView;
        VideosAdapter videosAdapter;
        private UserDao userDao;

        VideoHolder(final View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.top_videos_header);
            child_recyclerView = itemView.findViewById(R.id.top_videos);
            child_recyclerView.setNestedScrollingEnabled(true);
            child_recyclerView.setHasFixedSize(true);

            // On ACTION_DOWN and ACTION_UP the parent is told it may intercept again. The listener
            // always returns false, so the strip's own RecyclerView still handles each event.
            child_recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
                @Override
                public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                    int action = e.getAction();
                    if (action == MotionEvent.ACTION_DOWN) {
                        rv.getParent().requestDisallowInterceptTouchEvent(false);
                    } else if (action != MotionEvent.ACTION_UP) {
                        return false;
                    }

                    rv.getParent().requestDisallowInterceptTouchEvent(false);

                    return false;
                }

                @Override
                public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                }

                @Override
                public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
                }
            });

            // On every event from the strip, the outer feed is asked not to intercept, so
            // horizontal swipes stay with the strip; returning false leaves the event for the
            // strip itself.
            child_recyclerView.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {

                    if (v.getId() == R.id.top_videos) {
                        if (MotionEventCompat.getActionMasked(event)
                                == MotionEvent.ACTION_UP) {

                            recyclerView.requestDisallowInterceptTouchEvent(true);
                        }
                        if (MotionEventCompat.getActionMasked(event)
                                == MotionEvent.ACTION_DOWN) {
                            recyclerView.requestDisallowInterceptTouchEvent(true);
                        } else
                            recyclerView.requestDisallowInterceptTouchEvent(true);
                    }
                    return false;
                }
            });

            // Horizontal layout that never scrolls vertically, leaving vertical movement to the
            // outer feed.
            child_recyclerView.setLayoutManager(new LinearLayoutManager(activity,
                    RecyclerView.HORIZONTAL, false) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });

            // Looked up in the constructor, so the cache read below runs each time a VideoHolder
            // is created.
            userDao = DatabaseClient.getInstance(activity).getAppDatabase().Dao();

            // The cached list for category 187 is shown when present; the network is used only
            // when that list is empty.
            List<NewsData> list2 = userDao.getNews("187");
            if (list2.isEmpty()) {
                // Requests page 1 of category 187 in the user's country; user_id is added only
                // when a stored id exists.
                HashMap<String, Object> map = new HashMap<>();
                map.put("category_id", "187");
                map.put("page", 1);
                map.put("country_id", SharedPrefUtils.getCountryID(activity));
                if (!utils.getId(activity).isEmpty())
                    map.put("user_id", utils.getId(activity));
                RetrofitClient.getApi(RetrofitServices.class).getNews(map).enqueue(new Callback<CategoryNewsModel>() {
                    @Override
                    public void onResponse(Call<CategoryNewsModel> call, Response<CategoryNewsModel> response) {
                        // Only an HTTP 200 with a body is used: the page is cached through
                        // insertNews, then shown in a new VideosAdapter.
                        if (response.code() == 200) {
                            if (response.body() != null) {
                                List<NewsData> list = response.body().getResult().getData();
                                userDao.insertNews(list);
                                videosAdapter =
                                        new VideosAdapter(activity, list);
                                child_recyclerView.setAdapter(videosAdapter);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<CategoryNewsModel> call, Throwable t) {
                        // Cached rows are appended only if an adapter already exists for the
                        // strip.
                        if (videosAdapter != null)
                            videosAdapter.addList(userDao.getNews("187"));
                    }
                });

            } else
                videosAdapter =
                        new VideosAdapter(activity, list2);


            // On the network path videosAdapter is still null here, so the strip stays empty until
            // onResponse sets its own adapter.
            child_recyclerView.setAdapter(videosAdapter);
        }

    }

    private void share(int id) {
        RetrofitClient.getApi(RetrofitServices.class).share(utils.getRegToken(activity), id).enqueue(new Callback<MessageResponse>() {
            @Override
            public void onResponse(Call<MessageResponse> call, Response<MessageResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().getStatus()) {
                        Toast.makeText(activity, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<MessageResponse> call, Throwable t) {
            }
        });
    }

    /**
     * Updates the first non-null row with this id, and the same item in tempResult.
     */
    public void itemUpdate(int id, int like, int dislike, int isLiked, int isDisliked, int important) {
        // Rows are matched by id and null ad slots are skipped. The matched object is then found
        // in tempResult with indexOf, which finds that very object when no filter is active.
        if (result != null) {
            for (int i = 0; i < result.size(); i++) {
                if (result.get(i) != null) {
                    if (result.get(i).getId() == id) {
                        result.get(i).setIsLiked(isLiked);
                        result.get(i).setIsDisliked(isDisliked);
                        result.get(i).setLikes(like);
                        result.get(i).setDislikes(dislike);
                        NewsData full = tempResult.get(tempResult.indexOf(result.get(i)));
                        full.setIsLiked(isLiked);
                        full.setIsDisliked(isDisliked);
                        full.setLikes(like);
                        full.setDislikes(dislike);
                        // Only the matched row is redrawn, at its index in the shown list.
                        notifyItemChanged(i);
                        break;
                    }
                }
            }
        }
    }

    private void setTitle(String title) {
        getPreferences().edit()
                .putString("ad_title", title)
                .apply();
    }

    private void setBody(String body) {
        getPreferences().edit()
                .putString("ad_body", body)
                .apply();
    }

    private SharedPreferences getPreferences() {
        if (preferences == null)
            preferences = activity.getSharedPreferences("User_data", Context.MODE_PRIVATE);
        return preferences;
    }

    /**
     * Local counts change only after the server reports success, and only for the item that was
     * clicked, wherever it is now. Liking a disliked item moves one vote across, so
     * likes 4 / dislikes 2 becomes 5 / 1. Liking an item that is already liked changes nothing.
     */
    private void addLike(final String newId, String commentId, final String like, String type, final int position) {
        // The item is taken from the shown list at call time, and the reply updates this object
        // rather than whatever occupies the position later.
        final NewsData item = result.get(position);

        // Sends the item id, comment id, the token from utils.getRegToken and the vote kind.
        RetrofitClient.getApi(RetrofitServices.class).addLike(newId,
                commentId,
                utils.getRegToken(activity),
                like,
                type).enqueue(new Callback<MessageResponse>() {
            @Override
            public void onResponse(Call<MessageResponse> call, Response<MessageResponse> response) {
                // A missing body or a false status leaves the counts untouched, as does a network
                // failure.
                if (response.body() == null || !response.body().getStatus())
                    return;

                if (like.equals("like")) {
                    if (item.getIsDisliked() == 1) {
                        item.setIsDisliked(0);
                        item.setDislikes(item.getDislikes() - 1);
                        item.setIsLiked(1);
                        item.setLikes(item.getLikes() + 1);
                    } else if (item.getIsLiked() == 0) {
                        item.setIsLiked(1);
                        item.setLikes(item.getLikes() + 1);
                    }
                } else if (like.equals("dislike")) {
                    // Disliking a liked item moves one vote the other way, so likes 4 / dislikes 2
                    // becomes 3 / 3. Disliking an item that is already disliked changes nothing.
                    if (item.getIsLiked() == 1) {
                        item.setIsLiked(0);
                        item.setLikes(item.getLikes() - 1);
                        item.setIsDisliked(1);
                        item.setDislikes(item.getDislikes() + 1);
                    } else if (item.getIsDisliked() == 0) {
                        item.setIsDisliked(1);
                        item.setDislikes(item.getDislikes() + 1);
                    }
                }

                notifyItemChanged(result.indexOf(item));
            }

            @Override
            public void onFailure(Call<MessageResponse> call, Throwable t) {

            }
        });
    }
}
