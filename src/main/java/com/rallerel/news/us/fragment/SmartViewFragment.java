/*
 * Shows one news item inside a ViewPager page. It fills in the title, category label and HTML
 * body, and shows either an embedded YouTube player or the item's image. It also loads two native
 * ads, the comments and a list of suggested news. Like, dislike, comment, follow and share taps
 * change the shared NewsData object on screen at once and send requests through RetrofitClient.
 * Each successful like or comment request fetches the comment list again. The changeDone flag
 * records local changes, and onDestroy broadcasts the final like and follow state only when it is
 * set.
 */
package com.rallerel.news.us.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.google.android.youtube.player.YouTubePlayerView;
import com.rallerel.news.us.CommentReaction;
import com.rallerel.news.us.R;
import com.rallerel.news.us.ShareUtils;
import com.rallerel.news.us.SharedPrefUtils;
import com.rallerel.news.us.adapter.AdapterComments;
import com.rallerel.news.us.adapter.AdapterSuggsRecyclerview;
import com.rallerel.news.us.model.CategoryNewsModel;
import com.rallerel.news.us.model.CommentsResponse;
import com.rallerel.news.us.model.MessageResponse;
import com.rallerel.news.us.model.NewsData;
import com.rallerel.news.us.remote.RetrofitClient;
import com.rallerel.news.us.remote.RetrofitServices;
import com.rallerel.news.us.room.DatabaseClient;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements CommentReaction so AdapterComments, which receives this fragment, can send
 * comment-level likes, dislikes, replies and removals into the same addLike and addComment calls
 * used for the news item.
 */
public class SmartViewFragment extends Fragment implements CommentReaction {

    private static final String TAG = "SmartViewFragment";
    private Context context;
    private AdapterComments commentsAdapter;
    /**
     * Starts empty and is handed to the adapter. After each successful fetch it is replaced by the
     * server's list, which is then passed to the adapter's update.
     */
    private List<CommentsResponse.Result> comments = new ArrayList<>();
    private TextView tvLikes, tvDislikes, tvNumberComments;
    private SharedPrefUtils utils;
    private ViewPager viewPager;
    private TextView tvFollow;
    /**
     * Set when the like/dislike state or the follow status changes here. sendBroadcast reads it
     * when the fragment is destroyed and sends nothing if it is still false.
     */
    private boolean changeDone = false;
    private RecyclerView suggestionsRV;
    /**
     * Suggestions for the catID -1 path. loadVeryImportant sets it from the very important
     * response, and loadTop appends the latest news after those items.
     */
    List<NewsData> importantResult;
    String API_KEY = "YOUR_YOUTUBE_API_KEY";
    FrameLayout frame_fragment;
    YouTubePlayerSupportFragment youTubePlayerFragment;
    private YouTubePlayerView youTubePlayerView;

    private NewsData result;

    /**
     * A value of -1 selects the "top" label and the very-important-plus-latest suggestions. Any
     * other value is a category id, used for the label lookup, the suggestions query and the
     * follow request.
     */
    private int catID;

    /**
     * The framework needs a no-argument constructor to recreate the fragment. In that case the
     * fields come back only through the arguments that onCreateView reads.
     */
    public SmartViewFragment() {
    }

    /**
     * Also writes result and catID into the arguments bundle, so they survive recreation. NewsData
     * is stored as a Serializable. viewPager is not stored in the bundle, and onCreateView takes
     * it from the container instead.
     */
    public SmartViewFragment(NewsData result, int catID, ViewPager viewPager) {
        this.result = result;
        this.catID = catID;
        this.viewPager = viewPager;
        Bundle args = new Bundle();
        args.putSerializable("result", result);
        args.putInt("catID", catID);
        setArguments(args);
        Log.d(TAG, "SmartViewFragment: " + result.getId());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cached for later use by the Toasts, the Glide loads, the database lookup and the network
        // callbacks, which run after this method returns.
        context = getContext();
        // The bundle overrides whatever the constructor set, so a recreated instance and a freshly
        // built one read their data the same way.
        result = (NewsData) requireArguments().getSerializable("result");
        catID = requireArguments().getInt("catID");
        // The cast means this fragment must be hosted directly in a ViewPager. Any other container
        // type throws ClassCastException. The continue-reading tap uses this pager.
        viewPager = (ViewPager) container;
        return inflater.inflate(R.layout.fragment_webview_smart, container, false);
    }

    /**
     * setPackage limits the plain-text send to the Twitter app. If that app is missing,
     * startActivity throws ActivityNotFoundException and a toast is shown instead.
     */
    private void shareAppLinkViaTwitter(String urlToShare, String title) {
        try {
            Intent tweetIntent = new Intent(Intent.ACTION_SEND);
            tweetIntent.setType("text/plain");
            tweetIntent.putExtra(Intent.EXTRA_TEXT, urlToShare);
            tweetIntent.setPackage("com.twitter.android");

            startActivity(tweetIntent);

        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "twitter not installed", Toast.LENGTH_SHORT).show();
            Log.i("Twitter intent", "no twitter native", e);
        }
    }

    /**
     * Tries the Facebook app first. Any exception falls back to opening the web sharer page in a
     * browser, with the link passed as its u parameter.
     */
    private void shareAppLinkViaFacebook(String urlToShare, String title) {
        Log.d(TAG, "shareAppLinkViaFacebook: ");
        try {
            Intent facebookIntent = new Intent(android.content.Intent.ACTION_SEND);
            facebookIntent.setType("text/plain");
            facebookIntent.putExtra(android.content.Intent.EXTRA_TEXT, urlToShare);
            facebookIntent.setPackage("com.facebook.katana");

            startActivity(facebookIntent);
        } catch (Exception e) {
            // Uri.encode escapes the shared link, so its own ?, & and = characters do not break
            // the sharer's query string.
            String sharerUrl = "https://www.facebook.com/sharer/sharer.php?u=" + Uri.encode(urlToShare);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sharerUrl));
            startActivity(intent);

        }
    }

    /**
     * Loads two native ads into two separate TemplateView slots with the same ad unit id from
     * resources. Each slot starts GONE and is shown only when its own ad arrives, so a failed load
     * leaves that space collapsed. getActivity() must be non-null, so this may only run while the
     * fragment is attached.
     */
    void createAd(View view) {

        final TemplateView template = view.findViewById(R.id.my_template);
        template.setVisibility(View.GONE);
        AdLoader adLoader = new AdLoader.Builder(getActivity(), getActivity().getResources().getString(R.string.ad_native_id))
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // Show the ad.
                        template.setVisibility(View.VISIBLE);
                        template.setNativeAd(nativeAd);
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        // gone the whole ad layout.
                        template.setVisibility(View.GONE);
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder().build())
                .build();
        // loadAd returns at once; the listeners above run later, when the ad loads or fails.
        adLoader.loadAd(new AdRequest.Builder().build());


        final TemplateView template1 = view.findViewById(R.id.my_template1);
        template1.setVisibility(View.GONE);
        AdLoader adLoader1 = new AdLoader.Builder(getActivity(), getActivity().getResources().getString(R.string.ad_native_id))
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // Show the ad.
                        template1.setVisibility(View.VISIBLE);
                        template1.setNativeAd(nativeAd);
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        // gone the whole ad layout.
                        template1.setVisibility(View.GONE);
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder().build())
                .build();
        adLoader1.loadAd(new AdRequest.Builder().build());


    }

    /**
     * Finds the views, attaches the listeners, fills in the content and starts the network loads.
     * utils is created first because every network helper reads the login token and user id from
     * it. commentsAdapter is created before getComments because that callback calls
     * commentsAdapter.update.
     */
    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        utils = new SharedPrefUtils();

        ImageView ivFaceShare = v.findViewById(R.id.iv_face_share);
        ImageView ivTwitterShare = v.findViewById(R.id.iv_twitter_share);

        tvFollow = v.findViewById(R.id.tv_follow);
        TextView tvViews = v.findViewById(R.id.tv_views);
        TextView tvContinueReading = v.findViewById(R.id.tv_continue_reading);

        CircleImageView ivPerson = v.findViewById(R.id.iv_profile);
        tvNumberComments = v.findViewById(R.id.tv_number_comments);

        ivFaceShare.setOnClickListener(view -> {
            ShareUtils.updateClicks(getContext());
            shareAppLinkViaFacebook(result.getNewLink(), result.getNewTitle());
        });
        ivTwitterShare.setOnClickListener(view -> {
            ShareUtils.updateClicks(getContext());
            shareAppLinkViaTwitter(result.getNewLink(), result.getNewTitle());

        });

        tvFollow.setOnClickListener(view -> {
            ShareUtils.updateClicks(getContext());
            addToFav();
        });

        try {
            // Any exception from this profile image load is ignored, so the rest of the screen
            // still gets set up.
            Glide.with(context).load(new SharedPrefUtils().getImage(getContext())).fitCenter().placeholder(R.drawable.ic_my_profile).into(ivPerson);
        } catch (Exception ignored) {
        }

        suggestionsRV = v.findViewById(R.id.recycerview_sug);
        // A single vertical column makes the suggestions show as a plain list.
        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        suggestionsRV.setLayoutManager(gridLayoutManager);

        // At this point getView() returns the same inflated layout as v.
        TextView tvNewTitle = getView().findViewById(R.id.tv__new_title);
        TextView tvSiteTitle = getView().findViewById(R.id.tv_site_title);
        TextView tvRss = getView().findViewById(R.id.tv_rss);

        ImageView iv = getView().findViewById(R.id.iv);

        frame_fragment = getView().findViewById(R.id.frame_fragment);

        RecyclerView commentRV = v.findViewById(R.id.recycerview_comments);

        // A player fragment is created for every item, but it is only attached further down, when
        // the link yields a video id.
        youTubePlayerFragment = YouTubePlayerSupportFragment.newInstance();


        ImageView ivLike = v.findViewById(R.id.iv_like);
        ImageView ivDisLike = v.findViewById(R.id.iv_dis_like);
        tvLikes = v.findViewById(R.id.tv_likes);
        tvDislikes = v.findViewById(R.id.tv_dislikes);
        ImageView ivShare = v.findViewById(R.id.tv_share);

        tvContinueReading.setOnClickListener(view -> {
            ShareUtils.updateClicks(getContext());
            // Moves the pager to page index 1. What that page shows depends on the pager's
            // adapter.
            viewPager.setCurrentItem(1);
        });
        EditText edtComment = v.findViewById(R.id.edt_comment);

        createAd(v);
        // Pressing send posts a top-level comment. An empty commentID marks it as top-level, while
        // replies pass a comment id from addCommentToComment. Whitespace-only text sends nothing,
        // but the field is cleared either way. The text is sent untrimmed. Returning false leaves
        // the event unconsumed.
        edtComment.setOnEditorActionListener((textView, i, keyEvent) -> {
            if (i == EditorInfo.IME_ACTION_SEND) {
                ShareUtils.updateClicks(getContext());
                if (!edtComment.getText().toString().trim().isEmpty())
                    addComment(edtComment.getText().toString(), String.valueOf(result.getId()), "");
                edtComment.setText("");
            }
            return false;
        });

        String desc = result.getNewDescription();
        // Chooses the category label. catID -1 shows the "top" string. Otherwise a non-blank
        // getArName() on the item's category is used. If that is blank, the category is looked up
        // in the local database by catID, using getEnName() when the display language reads
        // "English" and getArName() otherwise. getDisplayLanguage() names the language in the
        // default locale, so only English-locale devices match.
        if (catID == -1) {
            tvRss.setText(getResources().getString(R.string.top));
        } else if (result.getCategory().getArName() != null && !result.getCategory().getArName().trim().isEmpty()) {
            tvRss.setText(result.getCategory().getArName());

        } else {
            if (Locale.getDefault().getDisplayLanguage().equalsIgnoreCase("English")) {
                tvRss.setText(DatabaseClient.getInstance(context).getAppDatabase().Dao().getCategory(catID).getEnName());
            } else {
                tvRss.setText(DatabaseClient.getInstance(context).getAppDatabase().Dao().getCategory(catID).getArName());
            }
        }

        new SharedPrefUtils().getStyleDark(context);

        WebView web = getView().findViewById(R.id.tv_desc);
        // A plain WebViewClient keeps link taps inside this WebView instead of passing them to
        // another app.
        web.setWebViewClient(new WebViewClient());
        web.getSettings().setJavaScriptEnabled(true);
        web.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        web.getSettings().setPluginState(WebSettings.PluginState.ON);
        // Media in the article body can start playing without a tap.
        web.getSettings().setMediaPlaybackRequiresUserGesture(false);
        // Every permission request from page content, such as camera or microphone, is denied.
        // PermissionRequest exists only from API 21, hence the version check.
        web.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onPermissionRequest(PermissionRequest request) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    request.deny();
                }
            }
        });
        // Wraps the description in a page that loads a font from the app's assets and justifies
        // the body text. desc is inserted as is, so it is rendered as HTML markup.
        web.loadDataWithBaseURL(null, "<html><head><style type=\"text/css\">@font-face {" +
                "font-family: MyFont;" +
                "src: url(\"file:///android_asset/font/sourcesanspro_semibold.ttf\")}" +

                "body {" +
                "font-family: MyFont;" + "font-size: " + "medium" + "; " +
                "text-align: justify;" + "}" +
                "</style></head><body>" + desc + "</body></html>", "text/html", "UTF-8", null);

        // The RSS feed or its description may be missing. The exception is caught, so the site
        // title stays as the layout set it.
        try {
            tvSiteTitle.setText(result.getRssFeed().getDescription().toUpperCase());
        } catch (Exception e) {
            e.printStackTrace();
        }

        tvNewTitle.setText(result.getNewTitle());
        try {
            SharedPreferences preferences1 = requireActivity().getSharedPreferences("PhotoID", Context.MODE_PRIVATE);
            int IndexPhoto = preferences1.getInt("index", 0);
            Log.d("TAG", "onViewCreated: " + result.getNewImage());
            Log.e("mah", "IndexPhoto: " + IndexPhoto);

            // Null unless the link is an http(s) video link with an 11-character id.
            String video_id = getvideoid(result.getNewLink());


            // Both media views are hidden first, and then exactly one is shown: the player frame
            // when an id was found, otherwise the image view loaded by Glide.
            iv.setVisibility(View.GONE);
            frame_fragment.setVisibility(View.GONE);


            if (video_id != null) {

                frame_fragment.setVisibility(View.VISIBLE);
                Log.e("video_id", video_id);


                YouTubePlayer.OnInitializedListener mOnInitializedListener = new YouTubePlayer.OnInitializedListener() {
                    @Override
                    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean b) {
                        // The player can only be used once this callback runs. loadVideo then
                        // starts the video with the id found earlier.
                        youTubePlayer.loadVideo(video_id);
                        Log.e("video_loaded", "loaded");

                    }

                    @Override
                    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {

                    }
                };

                youTubePlayerFragment.initialize(API_KEY, mOnInitializedListener);

                // The child fragment manager ties the player's lifecycle to this fragment. replace
                // puts it into frame_fragment, and commit runs asynchronously.
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                transaction.replace(R.id.frame_fragment, youTubePlayerFragment);
                transaction.commit();

            } else {
                iv.setVisibility(View.VISIBLE);
                Glide.with(context).load(result.getNewImage()).fitCenter().into(iv);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }


        // A like tap first clears a local dislike, without sending a request for that. If the item
        // is not yet liked, it then sends a like and updates the count and flag. Example: likes 5,
        // dislikes 2, disliked → dislikes 1, likes 6, liked. A second tap while liked does
        // nothing. The counts come from local arithmetic, not from the server reply.
        ivLike.setOnClickListener(view -> {
            ShareUtils.updateClicks(getContext());
            if (result.getIsDisliked() == 1) {
                result.setDislikes(result.getDislikes() - 1);
                result.setIsDisliked(0);
                tvDislikes.setText(String.valueOf(result.getDislikes()));
            }
            if (result.getIsLiked() != 1) {
                addLike(String.valueOf(result.getId()), null, "like", "new");
                result.setIsLiked(1);
                result.setLikes(result.getLikes() + 1);
                tvLikes.setText(String.valueOf(result.getLikes()));
                changeDone = true;
            }
        });
        // Mirrors the like handler: a like is cleared locally, then a dislike is sent only if the
        // item is not already disliked. Example: likes 6, liked → likes 5, and dislikes goes from
        // 1 to 2.
        ivDisLike.setOnClickListener(view -> {
            ShareUtils.updateClicks(getContext());
            if (result.getIsLiked() == 1) {
                result.setIsLiked(0);
                result.setLikes(result.getLikes() - 1);
                tvLikes.setText(String.valueOf(result.getLikes()));
            }
            if (result.getIsDisliked() != 1) {
                addLike(String.valueOf(result.getId()), null, "dislike", "new");
                result.setDislikes(result.getDislikes() + 1);
                tvDislikes.setText(String.valueOf(result.getDislikes()));
                changeDone = true;
                result.setIsDisliked(1);


            }
        });

        ivShare.setOnClickListener(view -> {
            ShareUtils.updateClicks(getContext());
            ShareUtils.share(getContext(), result);
        });

        // Initial counts come from the item passed in, not from the server.
        tvLikes.setText(String.valueOf(result.getLikes()));
        tvDislikes.setText(String.valueOf(result.getDislikes()));

        // The adapter gets this fragment as its CommentReaction and the news id, so comment
        // actions come back to the methods below.
        commentsAdapter = new AdapterComments(getActivity(), comments, this, result.getId());
        commentRV.setAdapter(commentsAdapter);

        // getComments also runs in onStart, which comes after this method, so the comments are
        // requested twice when the fragment is first shown.
        getComments();
        loadNews();


        // The starting label comes from the category's isInterest flag. addToFav later sets it
        // from the server's status.
        if (result.getCategory().getIsInterest() == 1) {
            tvFollow.setText(getResources().getString(R.string.following));
        } else {
            tvFollow.setText(getResources().getString(R.string.follow));

        }

    }

    // Returns the 11-character YouTube video id contained in the link, or null.
    private String getvideoid(String urlYoutube) {
        // Only non-blank strings that start with "http" go to the regex; anything else returns
        // null right away.
        if (urlYoutube != null && !urlYoutube.trim().isEmpty() && urlYoutube.startsWith("http")) {
            // Group 7 is the text after the last marker found (youtu.be/, v/, /u/w/, embed/ or
            // watch?), after skipping an optional ?, v and =, up to the first #, & or ?. Example:
            // a watch?v= link followed by an 11-character id and "&t=10" gives exactly those 11
            // characters. An id of any other length gives null.
            String pattern = "^.*((youtu.be\\/)|(v\\/)|(\\/u\\/w\\/)|(embed\\/)|(watch\\?))\\??v?=?([^#\\&\\?]*).*";
            Pattern compiledPattern = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
            Matcher matcher = compiledPattern.matcher(urlYoutube);
            if (matcher.matches()) {
                String videoId = matcher.group(7);
                if (videoId != null && videoId.length() == 11)
                    return videoId;

            }
        }
        return null;
    }


    /**
     * The broadcast is sent from onDestroy, so listeners get one update carrying the final state
     * rather than one per tap.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        sendBroadcast();
    }

    /**
     * Sends an implicit broadcast with the item id, both counts, both flags and the very-important
     * value, but only if changeDone was set. It uses the context cached in onCreateView.
     */
    private void sendBroadcast() {
        if (changeDone) {
            Intent intent = new Intent("com.rallerel.news.ACTION_UPDATE_LIKES");
            intent.putExtra("id", result.getId());
            intent.putExtra("likes", result.getLikes());
            intent.putExtra("dislikes", result.getDislikes());
            intent.putExtra("is_liked", result.getIsLiked());
            intent.putExtra("is_disliked", result.getIsDisliked());
            intent.putExtra("important", result.getVeryImportant());
            context.sendBroadcast(intent);
        }
    }

    /**
     * Needs a non-blank registration token; without one a login toast is shown and nothing is
     * sent. commentID is empty for a top-level comment and holds the parent id for a reply. A
     * successful response fetches the comments again. Failures are only logged.
     */
    private void addComment(String body, String newID, String commentID) {
        if (utils.getRegToken(context).trim().isEmpty()) {
            Toast.makeText(context, context.getResources().getString(R.string.need_login), Toast.LENGTH_SHORT).show();
            return;
        }

        RetrofitClient.getApi(RetrofitServices.class)
                .addComment(body, newID, utils.getRegToken(context), commentID)
                .enqueue(new Callback<MessageResponse>() {
                    @Override
                    public void onResponse(Call<MessageResponse> call, Response<MessageResponse> response) {
                        if (response.isSuccessful()) {
                            getComments();
                        } else
                            Log.d(TAG, "onResponse: " + response.code());

                    }

                    @Override
                    public void onFailure(Call<MessageResponse> call, Throwable t) {
                        Log.d(TAG, "onFailure: " + t.getMessage());
                    }
                });
    }


    @Override
    public void onStart() {
        super.onStart();
        getComments();
    }

    /**
     * Requests the comments for this news id with the token and the user id. A successful response
     * with true status replaces the list, updates the adapter and sets the count text from the
     * adapter's item count. Exceptions, such as a null body, are caught and printed.
     */
    private void getComments() {
        RetrofitClient.getApi(RetrofitServices.class)
                .getComments(String.valueOf(result.getId()), utils.getRegToken(context), utils.getId(context))
                .enqueue(new Callback<CommentsResponse>() {
                    @Override
                    public void onResponse(Call<CommentsResponse> call, Response<CommentsResponse> response) {
                        if (response.isSuccessful()) {
                            try {
                                if (response.body().getStatus()) {
                                    comments = response.body().getResult();
                                    commentsAdapter.update(comments);
                                    tvNumberComments.setText(String.valueOf(commentsAdapter.getItemCount()));
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        } else
                            Log.d(TAG, "onResponse: " + response.message());

                    }

                    @Override
                    public void onFailure(Call<CommentsResponse> call, Throwable t) {
                        t.getMessage();
                    }
                });
    }

    /**
     * One request shape covers several actions. For the news item, type is "new", newID is set and
     * commentId is null. For comments, type is "comment" with both ids set. removeLike sends a
     * null newID and an empty action. There is no login check here, unlike addComment. Success
     * refreshes the comment list.
     */
    private void addLike(String newID, String commentId, String like, String type) {
        RetrofitClient.getApi(RetrofitServices.class).addLike(newID, commentId, utils.getRegToken(context), like, type)
                .enqueue(new Callback<MessageResponse>() {
                    @Override
                    public void onResponse(Call<MessageResponse> call, Response<MessageResponse> response) {
                        if (response.isSuccessful()) {
                            getComments();

                        } else
                            Log.d(TAG, "onResponse: " + response.code());

                    }

                    @Override
                    public void onFailure(Call<MessageResponse> call, Throwable t) {
                        Log.d(TAG, "onFailure: " + t.getMessage());
                    }
                });
    }


    @Override
    public void addLikeToNews(int commentID) {
        addLike(String.valueOf(result.getId()), String.valueOf(commentID), "like", "comment");
    }

    @Override
    public void addDisLikeToNews(int commentID) {
        addLike(String.valueOf(result.getId()), String.valueOf(commentID), "dislike", "comment");
    }

    @Override
    public void addCommentToComment(int commentID, String body) {
        addComment(body, String.valueOf(result.getId()), String.valueOf(commentID));
    }

    /**
     * Sends an empty action with no news id for this comment.
     */
    @Override
    public void removeLike(int commentID) {
        addLike(null, String.valueOf(commentID), "", "comment");
    }


    /**
     * catID -1 hands off to the chained very-important and latest loads. Any other value sends a
     * single category query with country id, plus user id when one is stored. A response with code
     * 200 replaces the suggestions adapter.
     */
    private void loadNews() {
        Log.d(TAG, "loadNews: " + catID);
        if (catID == -1) {
            loadVeryImportant();
        } else {
            HashMap<String, Object> data = new HashMap<>();
            data.put("category_id", catID);
            data.put("country_id", SharedPrefUtils.getCountryID(requireContext()));
            if (!utils.getId(context).isEmpty())
                data.put("user_id", utils.getId(context));

            Log.d(TAG, "loadNews: " + data.toString());

            RetrofitClient.getApi(RetrofitServices.class).getNews(data).enqueue(new Callback<CategoryNewsModel>() {
                @Override
                public void onResponse(Call<CategoryNewsModel> call, Response<CategoryNewsModel> response) {
                    if (response.code() == 200) {

                        Log.e("XXX", response.body().getResult().getData().toString());
                        suggestionsRV.setAdapter(new AdapterSuggsRecyclerview(getActivity(), response.body().getResult().getData(), catID));


                    }
                }

                @Override
                public void onFailure(Call<CategoryNewsModel> call, Throwable t) {
                    Log.d(TAG, "onFailure: " + t.getMessage());
                }
            });
        }


    }


    /**
     * Resets importantResult, then requests the very important news. loadTop runs after both
     * success and failure, so the latest news still appear if this request fails. A non-200 reply
     * leaves the list null.
     */
    private void loadVeryImportant() {
        importantResult = null;
        HashMap<String, Object> data = new HashMap<>();
        data.put("country_id", SharedPrefUtils.getCountryID(requireContext()));
        if (!utils.getId(context).isEmpty())
            data.put("user_id", utils.getId(context));
        RetrofitClient.getApi(RetrofitServices.class).veryImportant(data).enqueue(new Callback<CategoryNewsModel>() {
            @Override
            public void onResponse(Call<CategoryNewsModel> call, Response<CategoryNewsModel> response) {
                if (response.code() == 200) {
                    importantResult = response.body().getResult().getData();

                }
                // Starting loadTop only after this reply puts the very important items first in
                // the merged list.
                loadTop();
            }

            @Override
            public void onFailure(Call<CategoryNewsModel> call, Throwable t) {
                Log.d(TAG, "onFailure: " + t.getMessage());
                loadTop();
            }
        });
    }

    /**
     * Called only from the catID -1 path, so category_id is sent as -1. A code 200 reply either
     * becomes the whole list, when importantResult is null, or is appended after it. Example: 3
     * very important items plus 10 latest gives 13 items, with the very important ones first.
     */
    private void loadTop() {
        HashMap<String, Object> data = new HashMap<>();
        data.put("category_id", catID);
        data.put("country_id", SharedPrefUtils.getCountryID(context));
        if (!utils.getId(context).isEmpty())
            data.put("user_id", utils.getId(context));
        RetrofitClient.getApi(RetrofitServices.class).latestNews(data).enqueue(new Callback<CategoryNewsModel>() {
            @Override
            public void onResponse(Call<CategoryNewsModel> call, Response<CategoryNewsModel> response) {
                if (response.code() == 200) {
                    if (importantResult == null) importantResult = response.body().getResult().getData();
                    else importantResult.addAll(response.body().getResult().getData());
                    suggestionsRV.setAdapter(new AdapterSuggsRecyclerview(getActivity(), importantResult, catID));
                }
            }

            @Override
            public void onFailure(Call<CategoryNewsModel> call, Throwable t) {
                Log.d(TAG, "onFailure: " + t.getMessage());
            }
        });
    }

    /**
     * Needs a non-blank registration token, or a login toast is shown. Sends the token and catID
     * to the interest endpoint. The reply's status sets the label (true → following, false →
     * follow) and is stored as the very-important value 1 or 0. changeDone is set so the broadcast
     * carries that value. A null body changes nothing.
     */
    private void addToFav() {

        if (utils.getRegToken(context).trim().isEmpty()) {
            Toast.makeText(context, context.getResources().getString(R.string.need_login), Toast.LENGTH_SHORT).show();
            return;
        }
        RetrofitClient.getApi(RetrofitServices.class)
                .interest(utils.getRegToken(getContext()), catID)
                .enqueue(new Callback<MessageResponse>() {
                    @Override
                    public void onResponse(Call<MessageResponse> call, Response<MessageResponse> response) {
                        if (response.isSuccessful()) {
                            if (response.body() != null) {
                                if (response.body().getStatus())
                                    tvFollow.setText(context.getResources().getString(R.string.following));
                                else
                                    tvFollow.setText(context.getResources().getString(R.string.follow));

                                result.setVeryImportant(response.body().getStatus() ? 1 : 0);
                                changeDone = true;
                                Log.d(TAG, "onResponse: " + response.body().getStatus());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<MessageResponse> call, Throwable t) {
                        Log.d(TAG, "onFailure: " + t.getMessage());
                    }
                });
    }

}
