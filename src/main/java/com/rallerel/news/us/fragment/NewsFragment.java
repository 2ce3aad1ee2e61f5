/*
 * Shows a paged news list for one category, first from the Room cache and then from the server
 * through Retrofit. The arguments carry a category id string, its name and a shape index; the
 * shape index picks one of several grid layouts in onCreateView. Each fetch stores the returned
 * rows through the DAO, then replaces the adapter list on page 1 or appends to it on later pages.
 * Category -1 goes through loadVeryImportant, which fetches one set of rows and then runs the
 * paged loadTop request. Scrolling to the bottom asks for the next page, and swipe-to-refresh asks
 * for page 1 again.
 */
package com.rallerel.news.us.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.rallerel.news.us.R;
import com.rallerel.news.us.SharedPrefUtils;
import com.rallerel.news.us.activity.MainActivity;
import com.rallerel.news.us.adapter.NewsAdapter;
import com.rallerel.news.us.model.Category;
import com.rallerel.news.us.model.CategoryNewsModel;
import com.rallerel.news.us.model.NewsData;
import com.rallerel.news.us.pageCurl.PageCurlFrameLayout;
import com.rallerel.news.us.remote.RetrofitClient;
import com.rallerel.news.us.remote.RetrofitServices;
import com.rallerel.news.us.room.DatabaseClient;
import com.rallerel.news.us.room.UserDao;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewsFragment extends Fragment {
    private static final String TAG = "MainActivity";


    private int tab_index = 0;
    private TabLayout tabs;
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "cat";
    private static final String ARG_PARAM2 = "cat_name";
    private static final String ARG_PARAM3 = "PPP";
    private DrawerLayout drawerLayout;
    private NavigationView navView;
    /**
     * Set true when a request starts and false in every callback; the scroll listener will not
     * start another page while it is true.
     */
    private boolean isLoading = false;
    private SharedPrefUtils utils;
    private SwipeRefreshLayout swipeRefreshLayout;
    private static Context context;
    /**
     * Static, so the shape read in onCreate is shared by every instance of this fragment.
     */
    private static int elementShape;
    private String cat;
    private String cat_name;

    private RecyclerView recyclerView;
    private ReviewManager reviewManager;
    private ReviewInfo reviewInfo;
    private CircleImageView civProfile;
    private static UserDao userDao;
    /**
     * A value of -1 sends loads through loadVeryImportant and loadTop instead of the per-category
     * request.
     */
    private int categID = -1;
    /**
     * Page number, starting at 1; each successful response overwrites it with the server's current
     * page, and each failure sets it to 0.
     */
    private int page = 1;
    private boolean refresh = false;
    /**
     * Counts broadcasts received while no ad is due; loadAd resets it to 0.
     */
    private int click = 0;
    private static SearchView searchView;
    /**
     * Holds null until a load succeeds, and again after a load fails; updateClicks shows the ad
     * only when this is not null.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Initializes the Mobile Ads SDK for the host activity, then requests the first interstitial.
     */
    private void initializeAd() {

        MobileAds.initialize(getActivity());
        loadAd();


    }

    private void loadAd() {
        click = 0;

        AdRequest adRequest = new AdRequest.Builder().build();


        // The load is asynchronous, so mInterstitialAd stays at its previous value until one of
        // the callbacks below runs.
        InterstitialAd.load(getActivity(), getResources().getString(R.string.ad_interstitial_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                        Log.i(TAG, "onAdLoaded");
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error
                        Log.i(TAG, loadAdError.getMessage());
                        mInterstitialAd = null;
                    }
                });
    }

    /**
     * Each broadcast it receives runs updateClicks once.
     */
    private final BroadcastReceiver updateClicks = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateClicks();
        }
    };


    private void updateClicks() {
        // The ad shows only when the counter is 0 and the preference allows ads; showing it turns
        // the preference off. Example: with click 0, ads allowed and an ad loaded, the ad shows;
        // the next call finds ads disallowed and raises click to 1.
        if (click == 0 && utils.getShowAds(getActivity())) {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
                utils.setShowAds(getActivity(),false);
            }
        } else {
            // Any other call, including a call that finds ads disallowed, only counts up.
            click++;
        }
    }

    private NewsAdapter newsAdapter;

    public NewsFragment() {
        // Required empty public constructor
    }


    /**
     * Builds a new fragment rather than configuring this one; onCreate reads the three values back
     * under the same keys. Shape values 0 to 4 each select a layout in onCreateView.
     */
    public NewsFragment newInstance(String param1, String param2,SearchView search, Context con, int shape) {
        NewsFragment fragment = new NewsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        args.putInt(ARG_PARAM3, shape);
        // These fields are static; onCreateView points them at the activity the view is made in,
        // which must be a MainActivity.
        searchView=search;
        context=con;

        fragment.setArguments(args);
        Log.e("SSSS", "" + shape);
        return fragment;
    }

    /**
     * Keeps the last list returned by the very-important request.
     */
    private List<NewsData> importantResult = new ArrayList<>();
    private int i = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            cat = getArguments().getString(ARG_PARAM1);
            cat_name = getArguments().getString(ARG_PARAM2);
            elementShape = getArguments().getInt(ARG_PARAM3);
        }

    }

    /**
     * The order of the steps here matters: utils, swipeRefreshLayout and newsAdapter must all
     * exist before loadNews runs, because loadNews uses each of them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        PageCurlFrameLayout view = (PageCurlFrameLayout) inflater.inflate(R.layout.fragment_news, null);
        utils = new SharedPrefUtils();
        context = requireActivity();
        searchView = requireActivity().findViewById(R.id.searchView);

        // cat must hold an integer string, because Integer.parseInt below throws
        // NumberFormatException on anything else.
        Log.e("cat_idxxx ", cat);
        recyclerView = view.findViewById(R.id.news_recycerview);

        recyclerView.setNestedScrollingEnabled(true);
        recyclerView.setHasFixedSize(false);
        // Adding a vertical divider and a horizontal divider draws lines between grid cells along
        // both axes.
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), RecyclerView.VERTICAL));
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), RecyclerView.HORIZONTAL));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        Log.e("SSS ", elementShape + "");
        switch (elementShape) {
            case 0:
                // Shape 0 is a single column.
                recyclerView.setLayoutManager(new GridLayoutManager(context, 1));
                break;
            case 1:
                GridLayoutManager manager1 = new GridLayoutManager(context, 6);
                manager1.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @SuppressLint("LongLogTag")
                    @Override
                    public int getSpanSize(int position) {

                        // Six spans, repeating every 6 items: positions 0–2 take 2 spans each
                        // (three per row), 3–4 take 3 each (two per row), and 5 takes the full
                        // row. Position is never negative, so the default is not reached.
                        switch (position % 6) {

                            case 0:
                            case 1:
                            case 2:
                                return 2;

                            case 3:
                            case 4:
                                return 3;
                            case 5:
                                return 6;

                            default:
                                return 1;
                        }

                    }
                });

                recyclerView.setLayoutManager(manager1);
                break;
            case 2:
                // Shape 2 uses two spans, repeating every 6 items: positions 0–3 sit two per row,
                // and 4 and 5 each fill a row.
                GridLayoutManager manager2 = new GridLayoutManager(context, 2);
                manager2.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @SuppressLint("LongLogTag")
                    @Override
                    public int getSpanSize(int position) {

                        switch (position % 6) {

                            case 4:
                            case 5:
                                return 2;


                            default:
                                return 1;
                        }

                    }
                });

                recyclerView.setLayoutManager(manager2);
                break;
            case 3:
                GridLayoutManager manager3 = new GridLayoutManager(context, 6);
                manager3.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @SuppressLint("LongLogTag")
                    @Override
                    public int getSpanSize(int position) {

                        // The pattern repeats every 11 items. Positions 0–5 fill two rows of
                        // three, 6 fills one row, 7 and 8 share a row, and 9 and 10 each fill a
                        // row, which makes six rows per cycle.
                        switch (position % 11) {
                            case 6:
                                return 6;

                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                                return 2;
                            case 7:
                            case 8:
                                return 3;
                            case 10:
                            case 9:
                                return 6;

                            default:
                                return 1;
                        }

                    }
                });

                recyclerView.setLayoutManager(manager3);
                break;

            case 4:
                GridLayoutManager manager4 = new GridLayoutManager(context, 6);
                manager4.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @SuppressLint("LongLogTag")
                    @Override
                    public int getSpanSize(int position) {

                        // The pattern repeats every 11 items: 0 fills a row, 1–2 share a row, 3–5
                        // sit three per row, 6 fills a row, 7–9 sit three per row, and 10 fills a
                        // row.
                        switch (position % 11) {


                            case 3:
                            case 4:
                            case 5:
                                return 2;

                            case 1:
                            case 2:
                                return 3;

                            case 0:
                            case 6:

                            case 10:
                                return 6;

                            case 9:
                            case 7:
                            case 8:
                                return 2;


                            default:
                                return 1;
                        }

                    }
                });

                recyclerView.setLayoutManager(manager4);
                break;
        }

        // This must be found before any loadNews call, because every load sets the spinner on it.
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);

        // The DAO sits in a static field shared by all instances.
        userDao = DatabaseClient.getInstance(context).getAppDatabase()
                .Dao();
        List<Category> categoryList = userDao.getCategories();
        for (int i = 0; i < categoryList.size(); i++) {
            Log.e("categId", categoryList.get(i).getId() + ":" + categoryList.get(i).getEnName());
        }


        // Every new view starts again from the first page.
        page = 1;

        categID = Integer.parseInt(cat);

        // The context must be a MainActivity for this cast to succeed.
        newsAdapter = new NewsAdapter((MainActivity) context, categID, recyclerView, cat, elementShape);
        newsAdapter.removeAll();

        recyclerView.setAdapter(newsAdapter);

        Log.e("hussein", cat + ":" + cat_name);
        // cat_name must be non-null. The "TOP" branch fills the list at once from the cache and
        // leaves the network result to replace it later.
        if (cat_name.equals("TOP")) {
            // Passes (page - 1) * 20 to the DAO, which is 0 on page 1 and 20 on page 2.
            final List<NewsData> tops = userDao.getTop((page - 1) * 20);
            Log.e("hussein1", "size:" + tops.size());
            loadNews();
            newsAdapter.updateList(tops, categID);

        } else {
            if (categID == -1) {
                final List<NewsData> news = userDao.getTop((page - 1) * 20);
                Log.e("hussein2", "size:" + news.size());
                loadNews();
                // post runs updateList after onCreateView returns. That is after loadNews has
                // cleared the adapter for page 1, so the cached rows are what the user sees until
                // the response arrives.
                recyclerView.post(() -> newsAdapter.updateList(news, categID));

            } else {

                // A specific category reads every cached row for that id, with no page offset.
                final List<NewsData> news = userDao.getNews(String.valueOf(categID));
                Log.e("hussein2", "size:" + news.size());
                loadNews();
                recyclerView.post(() -> newsAdapter.updateList(news, categID));

            }
        }

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // GridLayoutManager extends LinearLayoutManager, so this cast holds for each
                // layout set above; the null check covers a view with no layout manager.
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                if (!refresh) {
                    if (!isLoading) {

                        // Paging is off while the search view is showing.
                        if (searchView.getVisibility() == View.GONE) {

                            // Loads only once the last item is fully visible. Example: with 20
                            // items, position 19 asks for the next page. After a failure, page is
                            // 0, so this step requests page 1.
                            if (linearLayoutManager != null && linearLayoutManager.findLastCompletelyVisibleItemPosition() == newsAdapter.getItemCount() - 1) {
                                //bottom of list!
                                page += 1;
                                loadNews();

                            }
                        }
                    }

                }
                refresh = false;
            }
        });


        // Refresh only stops the spinner while the search view is showing; otherwise page goes
        // back to 1 so refreshNews requests the first page.
        swipeRefreshLayout.setOnRefreshListener(() -> {

            if (searchView.getVisibility() == View.GONE) {
                page = 1;
                refreshNews();
            } else
                swipeRefreshLayout.setRefreshing(false);

        });


        return view;


    }

    /**
     * Requests a page of latest news for categID. Unlike loadNews, it always sends user_id, even
     * when that value is empty.
     */
    private void loadTop() {
        isLoading = true;

        swipeRefreshLayout.setRefreshing(true);

        final HashMap<String, Object> params = new HashMap<>();
        params.put("category_id", categID);
        params.put("page", page);
        params.put("country_id", SharedPrefUtils.getCountryID(context));
        params.put("user_id", utils.getId(context));
        RetrofitClient.getApi(RetrofitServices.class).latestNews(params).enqueue(new Callback<CategoryNewsModel>() {
            @Override
            public void onResponse(final @NonNull Call<CategoryNewsModel> call, final @NonNull Response<CategoryNewsModel> response) {
                // Any other status skips the list update, but the flags after the try are still
                // reset.
                if (response.code() == 200) {
                    try {
                        final List<NewsData> news = response.body().getResult().getData();
                        // The server's page number replaces the local one, so the page shown
                        // follows what the server actually returned.
                        page = response.body().getResult().getCurrentPage();

                        userDao.insertNews(news);

                        // The adapter is filled from the cache, not from the response. This picks
                        // up the rows just inserted together with any rows that were already
                        // stored.
                        final List<NewsData> topNews = userDao.getTop((page - 1) * 20);
                        if (page == 1) {
                            newsAdapter.updateList(topNews,categID);
                        } else {
                            newsAdapter.addList(topNews);
                        }
                    } catch (Exception e) {
                        // An exception inside the block, such as a null body, is only printed; the
                        // list is left as it was.
                        e.printStackTrace();
                    }

                }
                isLoading = false;
                swipeRefreshLayout.setRefreshing(false);


            }

            @Override
            public void onFailure(final @NonNull Call<CategoryNewsModel> call, final @NonNull Throwable t) {
                // On failure the cached rows of the page replace the list (page 1) or are appended.
                if (page == 1) {
                    newsAdapter.updateList(userDao.getTop((page - 1) * 20), categID);
                } else {
                    newsAdapter.addList(userDao.getTop((page - 1) * 20));
                }

                // Setting page to 0 makes the next bottom scroll ask for page 1.
                page = 0;
                isLoading = false;
                swipeRefreshLayout.setRefreshing(false);

            }
        });

    }


    /**
     * Starts the load for the current page. Category -1 is handed to loadVeryImportant; any other
     * category is requested directly here.
     */
    private void loadNews() {
        isLoading = true;

        swipeRefreshLayout.setRefreshing(true);
        Log.e("XXX", "categID = " + categID);
        if (categID == -1) {
            loadVeryImportant();
        } else {
            // Page 1 clears the list and scrolls to the top before the request, so the first page
            // replaces everything shown.
            if (page == 1) {
                newsAdapter.removeAll();
                recyclerView.scrollToPosition(0);
            }

            HashMap<String, Object> params = new HashMap<>();
            params.put("category_id", categID);
            params.put("page", page);
            params.put("country_id", SharedPrefUtils.getCountryID(context));
            // user_id is sent only when the stored id is non-empty.
            if (!utils.getId(context).isEmpty()) {
                params.put("user_id", utils.getId(context));
            }
            RetrofitClient.getApi(RetrofitServices.class).getNews(params).enqueue(new Callback<CategoryNewsModel>() {
                @Override
                public void onResponse(@NonNull Call<CategoryNewsModel> call, @NonNull Response<CategoryNewsModel> response) {
                    if (response.code() == 200 && response.body() != null) {
                        List<NewsData> news = response.body().getResult().getData();
                        // Taking the page from the response keeps the next scroll request in step
                        // with the server.
                        page = response.body().getResult().getCurrentPage();

                        userDao.insertNews(news);
                        // The response rows replace the list on page 1 and are appended on later
                        // pages.
                        if (page == 1) {
                            newsAdapter.updateList(news, categID);
                        } else {
                            newsAdapter.addList(news);
                        }

                    }
                    isLoading = false;
                    swipeRefreshLayout.setRefreshing(false);
                }

                @Override
                public void onFailure(@NonNull Call<CategoryNewsModel> call, @NonNull Throwable t) {
                    Log.d(TAG, "onFailure: " + t.getMessage());

                    // Whatever the page, a failure replaces the whole list with every cached row
                    // for the category.
                    newsAdapter.updateList(userDao.getNews(String.valueOf(categID)), categID);


                    isLoading = false;
                    page = 0;
                    swipeRefreshLayout.setRefreshing(false);

                }
            });
        }
    }

    /**
     * Run by swipe-to-refresh after page is set to 1. It sends the same request as loadNews, but
     * it does not clear the list first; the list is replaced only when a response arrives.
     */
    public void refreshNews() {
        isLoading = true;

        swipeRefreshLayout.setRefreshing(true);

Log.e("DDD","sdsd");
        Log.e("XXX", "categID = " + categID);
        // Category -1 reuses the very-important path; at page 1, that path fetches the
        // very-important rows and then loads the first latest page.
        if (categID == -1) {
            loadVeryImportant();
        } else {


            HashMap<String, Object> params = new HashMap<>();
            params.put("category_id", categID);
            params.put("page", page);
            params.put("country_id", SharedPrefUtils.getCountryID(context));
            if (!utils.getId(context).isEmpty()) {
                params.put("user_id", utils.getId(context));
            }
            RetrofitClient.getApi(RetrofitServices.class).getNews(params).enqueue(new Callback<CategoryNewsModel>() {
                @Override
                public void onResponse(@NonNull Call<CategoryNewsModel> call, @NonNull Response<CategoryNewsModel> response) {
                    if (response.code() == 200 && response.body() != null) {
                        List<NewsData> news = response.body().getResult().getData();
                        Log.e("ZZZ2", response.body().getResult().getData().toString());
                        page = response.body().getResult().getCurrentPage();

                        userDao.insertNews(news);
                        // A successful response always scrolls to the top and replaces the list,
                        // whatever page the server returns.
                        recyclerView.scrollToPosition(0);
                        newsAdapter.updateList(news,categID);

                    }
                    isLoading = false;
                    swipeRefreshLayout.setRefreshing(false);
                }

                @Override
                public void onFailure(@NonNull Call<CategoryNewsModel> call, @NonNull Throwable t) {
                    Log.d(TAG, "onFailure: " + t.getMessage());

                    // On failure the cached category rows replace the rows shown, and page is set
                    // to 0 so the next bottom scroll asks for page 1.
                    newsAdapter.updateList(userDao.getNews(String.valueOf(categID)), categID);


                    isLoading = false;
                    page = 0;
                    swipeRefreshLayout.setRefreshing(false);

                }
            });
        }
    }


    /**
     * Handles category -1. Any page other than 1 goes straight to loadTop, which is how scroll
     * paging continues for this category.
     */
    private void loadVeryImportant() {
        if (page != 1) {
            loadTop();
        } else {
            // Page 1 scrolls to the top and first asks for the very-important rows, with no
            // category or page parameter.
            recyclerView.scrollToPosition(0);
            HashMap<String, Object> params = new HashMap<>();
            params.put("country_id", SharedPrefUtils.getCountryID(context));
            if (!utils.getId(context).isEmpty()) {
                params.put("user_id", utils.getId(context));
            }
            RetrofitClient.getApi(RetrofitServices.class).veryImportant(params).enqueue(new Callback<CategoryNewsModel>() {
                @Override
                public void onResponse(@NonNull Call<CategoryNewsModel> call, @NonNull Response<CategoryNewsModel> response) {
                    if (response.code() == 200) {
                        importantResult = response.body().getResult().getData();
                        // The old very-important rows are deleted before the new ones are
                        // inserted, so the cache keeps only the latest set.
                        userDao.deleteVeryImportantNews();
                        userDao.insertNews(importantResult);


                    }
                    Log.d(TAG, "onResponse: " + response.message());
                    // The flags are cleared here, and loadTop sets them again straight away for
                    // its own request.
                    isLoading = false;
                    swipeRefreshLayout.setRefreshing(false);
                    // Whether the response succeeds or not, the first latest page is loaded next.
                    loadTop();
                }

                @Override
                public void onFailure(@NonNull Call<CategoryNewsModel> call, @NonNull Throwable t) {
                    Log.d(TAG, "onFailure: " + t.getMessage());
                    isLoading = false;
                    swipeRefreshLayout.setRefreshing(false);
                    // A failure still goes on to loadTop, so the top list loads even when the
                    // very-important request fails.
                    loadTop();

                }
            });
        }
    }
}
