/*
 * Builds the main news screen: categories read from the local database become one coloured tab
 * each in a ViewPager, and pages turn with a page-curl effect. The drawer offers account screens
 * that depend on whether a user id is stored. Taps on the screen's controls, and
 * ACTION_UPDATE_CLICKS broadcasts, go through updateClicks, which may show one interstitial ad.
 * Broadcast receivers push like/dislike changes into whichever NewsAdapter the shown tab last
 * passed to setNewsAdapter, or close the screen. onCreate also sends the push token to the server
 * and asks for an in-app review that onResume launches. If the database has no categories,
 * onCreate stops before any listener or receiver is set up.
 */
package com.rallerel.news.us.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.facebook.login.LoginManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.iid.FirebaseInstanceId;
import com.rallerel.news.us.R;
import com.rallerel.news.us.SharedPrefUtils;
import com.rallerel.news.us.adapter.NewsAdapter;
import com.rallerel.news.us.adapter.TabsPagerAdapter;
import com.rallerel.news.us.model.Category;
import com.rallerel.news.us.model.MessageResponse;
import com.rallerel.news.us.model.NewsData;
import com.rallerel.news.us.pageCurl.PageCurl;
import com.rallerel.news.us.remote.RetrofitClient;
import com.rallerel.news.us.remote.RetrofitServices;
import com.rallerel.news.us.room.DatabaseClient;
import com.rallerel.news.us.room.UserDao;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends BaseActivity {

    private static final String TAG = "MainActivity";
    /**
     * Preferences helper, assigned in onCreate and then used by the click handlers, onStart and
     * the ad logic.
     */
    private SharedPrefUtils utils;
    private DrawerLayout drawerLayout;
    private NavigationView navView;
    private CircleImageView civProfile;
    private TabLayout tabs;
    private RecyclerView recyclerView;
    private int tab_index = 0;
    private SwipeRefreshLayout swipeRefreshLayout;
    private boolean isLoading = false;
    /**
     * Id of the first category, which the tabs start on and which is handed to TabsPagerAdapter.
     */
    private int categID = -1;
    private String catName = "";
    /**
     * Page number handed to TabsPagerAdapter; onCreate resets it to 1.
     */
    private int page = 1;
    private boolean refresh = false;
    /**
     * Stays null until a tab calls setNewsAdapter, so the like receiver and the search callbacks
     * act on nothing before that.
     */
    private NewsAdapter newsAdapter;

    /**
     * The list of the shown tab, which the like updates and the search act on.
     */
    public void setNewsAdapter(NewsAdapter newsAdapter) {
        this.newsAdapter = newsAdapter;
    }
    /**
     * Counts taps once the ad chance has passed; loadAd resets it to 0 and updateClicks reads it
     * to decide whether to show the ad.
     */
    private int click = 0;
    private SearchView searchView;
    /**
     * Treats each ACTION_UPDATE_CLICKS broadcast as a tap, so taps made elsewhere count toward the
     * interstitial just like this screen's buttons.
     */
    private final BroadcastReceiver updateClicks = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateClicks();
        }
    };
    private static UserDao userDao;

    private List<NewsData> importantResult = new ArrayList<>();

    private ReviewManager reviewManager;
    private ReviewInfo reviewInfo;

    /**
     * Applies a like/dislike/important change broadcast as ACTION_UPDATE_LIKES to the matching
     * item in the current list.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // An intent without an "id" extra yields the -1 default and is ignored.
            if (intent.getIntExtra("id", -1) != -1) {

                try {
                    int id = intent.getIntExtra("id", -1);
                    int like = intent.getIntExtra("likes", -1);
                    int dislike = intent.getIntExtra("dislikes", -1);
                    int is_liked = intent.getIntExtra("is_liked", -1);
                    int is_disliked = intent.getIntExtra("is_disliked", -1);
                    // Each missing extra arrives as -1 and is passed through unchanged. For
                    // example, id=42 and likes=10 with nothing else gives itemUpdate(42, 10, -1,
                    // -1, -1, -1).
                    int important = intent.getIntExtra("important", -1);

                    // The surrounding try also absorbs the NullPointerException raised when no tab
                    // has set newsAdapter yet.
                    newsAdapter.itemUpdate(id, like, dislike, is_liked, is_disliked, important);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    };
    /**
     * Lets another screen close this one by broadcasting com.app.CLOSE_APP_ACTION.
     */
    private final BroadcastReceiver closeRec = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };
    /**
     * Holds the loaded interstitial; it is null until loading succeeds, and null again after a
     * failed load.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Lays the dark style over the base theme when the dark preference is on. It builds its own
     * SharedPrefUtils instead of using the utils field, which is only assigned in onCreate.
     */
    @Override
    public Resources.Theme getTheme() {
        Resources.Theme theme = super.getTheme();
        SharedPrefUtils sharedPrefUtils = new SharedPrefUtils();
        if (sharedPrefUtils.getStyleDark(getApplicationContext()))
            theme.applyStyle(R.style.AppThemeDark, true);
        return theme;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        recyclerView = findViewById(R.id.recycerview);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);

        swipeRefreshLayout = findViewById(R.id.swipe_refrsh_layout);
        civProfile = findViewById(R.id.civ_profile);
        searchView = findViewById(R.id.searchView);
        tabs = findViewById(R.id.tabs);

        // Starts loading the interstitial before the rest of the setup, so it has time to be ready
        // by the first tap.
        initializeAd();

        drawerLayout = findViewById(R.id.drawerLayout);
        utils = new SharedPrefUtils();
        reviewManager = ReviewManagerFactory.create(this);
        ///init in-app reviews
        Task<ReviewInfo> request = reviewManager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                reviewInfo = task.getResult();
            }
        });
        //init dao and categories list
        userDao = DatabaseClient.getInstance(getApplicationContext()).getAppDatabase()
                .Dao();
        navView = findViewById(R.id.nav_view);
        // The categories from the local database decide how many tabs exist and how each is
        // titled.
        final List<Category> categories = userDao.getCategories();
        if (categories == null || categories.size() == 0) {
            Log.d(TAG, "onCreate: empty categories");
            // Returning here leaves the screen without tabs, click handlers, receivers or a token
            // upload.
            return;
        }

        findViewById(R.id.tv_more).setOnClickListener(view -> {
            updateClicks();
            // Request code 123 makes onActivityResult recreate this activity when the More screen
            // returns RESULT_OK, so any changed preferences are applied.
            startActivityForResult(new Intent(getApplicationContext(), MoreActivity.class), 123);
            overridePendingTransition(R.anim.fad_out, R.anim.fad_in);
        });
        findViewById(R.id.tv_last_news).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // i starts at 0 and is reset below, so i++ makes it 1 on every tap. Each tap
                // therefore jumps to the first tab, and the delayed runnable only sets i to 0
                // again after 250 ms.
                i++;
                updateClicks();
                Handler handler = new Handler();
                Runnable r = new Runnable() {
                    public void run() {
                        i = 0;
                    }
                };

                if (i == 1) {
                    handler.postDelayed(r, 250);
                    i = 0;
                    tabs.getTabAt(0).select();
                    tab_index = 0;
                }
            }
        });

        findViewById(R.id.tv_notifications).setOnClickListener(view -> {
            updateClicks();
            Intent intent = new Intent(getApplicationContext(), NotificationsActivity.class);
            // NEW_TASK together with CLEAR_TOP reuses an existing NotificationsActivity in the
            // task instead of stacking a second one. The other navigation handlers use the same
            // pair.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            startActivity(intent);
            overridePendingTransition(R.anim.fad_out, R.anim.fad_in);
        });

        findViewById(R.id.tv_wall).setOnClickListener(view -> {
            updateClicks();
            Intent intent = new Intent(getApplicationContext(), WallActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            startActivity(intent);
            overridePendingTransition(R.anim.fad_out, R.anim.fad_in);
        });

        findViewById(R.id.iv_search).setOnClickListener(view -> {
            updateClicks();
            Intent intent = new Intent(getApplicationContext(), SearchActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            startActivity(intent);
        });

        // Closing the search hides the view and filters with a null query, which restores the
        // adapter's full list.
        searchView.setOnCloseListener(() -> {
            searchView.setVisibility(View.GONE);
            newsAdapter.getFilter().filter(null);
            return true;
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                newsAdapter.getFilter().filter(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves typing alone, so the list is filtered only when a query
                // is submitted.
                return false;
            }
        });
        civProfile.setOnClickListener(view -> {
            updateClicks();
            // A stored id that is neither blank nor "-1" means signed in, which opens the drawer.
            // Otherwise id 0 is stored and the login screen is opened.
            if (!utils.getId(getApplicationContext()).trim().isEmpty() && !utils.getId(getApplicationContext()).equals("-1")) {
                drawerLayout.openDrawer(GravityCompat.START);
            } else {
                utils.setID(getApplicationContext(), 0);
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                startActivity(intent);
                overridePendingTransition(R.anim.fad_out, R.anim.fad_in);
            }
        });
        page = 1;
        // The first category is the starting selection, matching the tab selected further down.
        categID = categories.get(0).getId();
        catName = categories.get(0).getEnName();

        View devider = findViewById(R.id.devider);

        final TabsPagerAdapter adapter = new TabsPagerAdapter(this, getSupportFragmentManager(), categID, tabs, page, categories, searchView);
        ViewPager viewPager = findViewById(R.id.view_pager);

        tabs.setupWithViewPager(viewPager);
        // Keeps up to 20 pages on each side of the current one alive, so swiping back to a tab
        // does not rebuild its list.
        viewPager.setOffscreenPageLimit(20);
        // Draws pages in reverse order and applies PageCurlPageTransformer while swiping.
        viewPager.setPageTransformer(true, new PageCurlPageTransformer());
        viewPager.setAdapter(adapter);
        // Tab colours are picked with index % 5, so the array needs at least five entries. For
        // example, tab 7 takes colors[2].
        int[] colors = getResources().getIntArray(R.array.tabColor);

        for (int i = 0; i < categories.size(); i++) {
            Log.e("categ", categories.get(i).getEnName());
            // getTabAt returns null when the adapter made fewer tabs than there are categories;
            // those categories get no styling.
            if (tabs.getTabAt(i) != null) {
                tabs.getTabAt(i).setCustomView(R.layout.custom_tab);
                TextView title = tabs.getTabAt(i).getCustomView().findViewById(R.id.title);
                LinearLayout ll = tabs.getTabAt(i).getCustomView().findViewById(R.id.ll);
                title.setText(categories.get(i).getEnName());
                ll.setBackgroundColor(colors[i % 5]);
                // The first tab starts out selected, so it gets the taller selected height and
                // every other tab the shorter one, matching the heights the listener below sets.
                if (i == 0) {
                    ViewGroup.LayoutParams params = ll.getLayoutParams();
                    params.height = getResources().getDimensionPixelSize(R.dimen.text_view_height);
                    ll.setLayoutParams(params);
                } else {
                    ViewGroup.LayoutParams params = ll.getLayoutParams();
                    params.height = getResources().getDimensionPixelSize(R.dimen.text_view_height1);
                    ll.setLayoutParams(params);
                }
            }

        }
        Log.e("tabs", tabs.getTabCount() + "");
        tabs.getTabAt(0).select();

        devider.setBackgroundColor(colors[0]);
        // Calling super keeps the pager following tab taps. The divider then takes the colour of
        // the selected tab, using the same % 5 rule.
        tabs.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                super.onTabSelected(tab);
                int i = tab.getPosition() % 5;
                Log.e("onTabSelected", i + "");
                devider.setBackgroundColor(colors[i]);
            }
        });
        // Gives the selected tab larger text (18) and a taller strip, and puts an unselected tab
        // back to 15 and the shorter height.
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                TextView title = tab.getCustomView().findViewById(R.id.title);
                title.setTextSize(18);
                LinearLayout ll = tab.getCustomView().findViewById(R.id.ll);
                ViewGroup.LayoutParams params = ll.getLayoutParams();
                params.height = getResources().getDimensionPixelSize(R.dimen.text_view_height);
                ll.setLayoutParams(params);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView title = tab.getCustomView().findViewById(R.id.title);
                title.setTextSize(15);

                LinearLayout ll = tab.getCustomView().findViewById(R.id.ll);
                ViewGroup.LayoutParams params = ll.getLayoutParams();
                params.height = getResources().getDimensionPixelSize(R.dimen.text_view_height1);
                ll.setLayoutParams(params);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        try {
            // Any failure to register is caught, so onCreate goes on without live like updates.
            registerReceiver(receiver, new IntentFilter("com.rallerel.news.ACTION_UPDATE_LIKES"));
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Returning false after closing the drawer leaves no menu item marked as checked. Settings
        // uses request code 123, so a RESULT_OK there recreates this screen.
        navView.setNavigationItemSelectedListener((MenuItem item) -> {

            if (item.getItemId() == R.id.my_account) {
                Intent intent = new Intent(getApplicationContext(), ProfileActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                startActivity(intent);
                overridePendingTransition(R.anim.fad_out, R.anim.fad_in);
            } else if (item.getItemId() == R.id.profile) {
                Intent intent = new Intent(getApplicationContext(), ProfileFollowersActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                startActivity(intent);
                overridePendingTransition(R.anim.fad_out, R.anim.fad_in);
            } else if (item.getItemId() == R.id.new_post) {
                Intent intent = new Intent(getApplicationContext(), NewPostActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                startActivity(intent);
                overridePendingTransition(R.anim.fad_out, R.anim.fad_in);
            } else if (item.getItemId() == R.id.settings) {
                startActivityForResult(new Intent(getApplicationContext(), SettingsActivity.class), 123);
                overridePendingTransition(R.anim.fad_out, R.anim.fad_in);
            } else if (item.getItemId() == R.id.logout) {
                // Sign-out errors are swallowed, so the stored token, name, id, image and
                // registration flag below are cleared either way.
                try {
                    FirebaseAuth.getInstance().signOut();
                    LoginManager.getInstance().logOut();

                    GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(
                            getApplicationContext(), GoogleSignInOptions.DEFAULT_SIGN_IN
                    );
                    mGoogleSignInClient.signOut();
                } catch (Exception e) {
                }
                utils.setRegToken(getApplicationContext(), "");
                utils.setName(getApplicationContext(), "");
                utils.setID(getApplicationContext(), 0);
                utils.setImage(getApplicationContext(), "");
                utils.setRegistration(getApplicationContext(), false);

                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                startActivity(intent);
                overridePendingTransition(R.anim.fad_out, R.anim.fad_in);
                // Finishing means Back from the login screen does not return to this signed-out
                // screen.
                finish();

            } else if (item.getItemId() == R.id.login) {
                utils.setID(getApplicationContext(), 0);
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                startActivity(intent);
                overridePendingTransition(R.anim.fad_out, R.anim.fad_in);
                finish();
            } else if (item.getItemId() == R.id.Notifications) {
                Intent intent = new Intent(getApplicationContext(), NotificationsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                startActivity(intent);
                overridePendingTransition(R.anim.fad_out, R.anim.fad_in);
            } else if (item.getItemId() == R.id.my_posts) {
                Intent intent = new Intent(getApplicationContext(), MyPostsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                startActivity(intent);
                overridePendingTransition(R.anim.fad_out, R.anim.fad_in);
            } else if (item.getItemId() == R.id.my_comments) {
                Intent intent = new Intent(getApplicationContext(), MyCommentsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                startActivity(intent);
                overridePendingTransition(R.anim.fad_out, R.anim.fad_in);
            } else if (item.getItemId() == R.id.message) {
                Intent intent = new Intent(getApplicationContext(), MessagesActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                startActivity(intent);
                overridePendingTransition(R.anim.fad_out, R.anim.fad_in);
            } else if (item.getItemId() == R.id.my_friends) {
                Intent intent = new Intent(getApplicationContext(), MyFriendsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                startActivity(intent);
                overridePendingTransition(R.anim.fad_out, R.anim.fad_in);
            }
            drawerLayout.closeDrawers();
            return false;
        });

        // Uses the same signed-in test as the profile tap. It removes the menu group for the other
        // state, so the drawer shows only items that fit the current state.
        if (!utils.getId(getApplicationContext()).trim().isEmpty() && !utils.getId(getApplicationContext()).equals("-1")) {
            navView.getMenu().removeGroup(R.id.user_not_login);
        } else {
            navView.getMenu().removeGroup(R.id.user_login);
        }

        registerReceiver(closeRec, new IntentFilter("com.app.CLOSE_APP_ACTION"));
        sendToken();


        // When started with a "News URL" extra, the screen passes it on to WebViewActivity at
        // once, with catid -1.
        if (getIntent().hasExtra("News URL")) {
            Log.d(TAG, "onCreate: recived news ");

            Intent intent = new Intent(getApplicationContext(), WebViewActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("News URL", getIntent().getSerializableExtra("News URL"));
            intent.putExtra("catid", -1);
            startActivity(intent);
        }
        //action when click on the screen

        registerReceiver(updateClicks, new IntentFilter("com.rallerel.news.ACTION_UPDATE_CLICKS"));

    }

    /**
     * Gets the Firebase instance token and posts it with the platform "android" and the device's
     * ANDROID_ID. The server response is only logged, and nothing is sent if fetching the token
     * fails.
     */
    private void sendToken() {
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(task -> {
                    if (!task.isSuccessful()) {
                        return;
                    }
                    //send token
                    Log.d(TAG, "onComplete: fcm token received");
                    RetrofitClient.getApi(RetrofitServices.class)
                            .storedevicetoken(task.getResult().getToken(), "android",
                                    Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID)).
                            enqueue(new Callback<MessageResponse>() {
                                @Override
                                public void onResponse(Call<MessageResponse> call, Response<MessageResponse> response) {
                                    Log.d(TAG, "onResponse: device token " + response.code());
                                }

                                @Override
                                public void onFailure(Call<MessageResponse> call, Throwable t) {
                                    Log.d(TAG, "onFailure: device token " + t.getMessage());
                                    Log.d(TAG, "onFailure: device token " + t.getLocalizedMessage());
                                }
                            });
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sets key "a" in the "finish" preferences to true on the first resume. commit writes it
        // synchronously.
        SharedPreferences pref = getApplicationContext().getSharedPreferences("finish", 0); // 0 - for private mode

        if (!pref.getBoolean("a", false)) {
            pref.edit().putBoolean("a", true).commit(); // Storing boolean - true/false
        }
        //IN-APP Review
        if (reviewInfo != null) {
            reviewManager.launchReviewFlow(this, reviewInfo);
        }
        reviewInfo = null;
    }

    @Override
    protected void onStart() {
        super.onStart();

        try {
            // The toolbar avatar loads only when a registration token is stored. The drawer header
            // image and name below are set every time.
            if (!utils.getRegToken(getApplicationContext()).isEmpty()) {

                Glide.with(this)
                        .load(utils.getImage(getApplicationContext()))
                        .placeholder(R.drawable.man)
                        .fitCenter()
                        .into(civProfile);
            }
            Glide.with(this)
                    .load(utils.getImage(getApplicationContext()))
                    .placeholder(R.drawable.man)
                    .fitCenter()
                    .into((CircleImageView) navView.getHeaderView(0).findViewById(R.id.civ_profile));

            ((TextView) navView.getHeaderView(0).findViewById(R.id.tv_username)).setText(utils.getName(getApplicationContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // The receivers are unregistered in one try. If onCreate returned early, closeRec was
        // never registered, so the first call throws and the remaining two are skipped.
        try {
            unregisterReceiver(closeRec);
            unregisterReceiver(receiver);
            unregisterReceiver(updateClicks);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }


    private void loadNews() {
        isLoading = true;
        swipeRefreshLayout.setRefreshing(true);
        Map<String, Object> map = new HashMap<>();
        map.put("category_id", categID);
        map.put("page", page);
        map.put("country_id", SharedPrefUtils.getCountryID(this));
        if (!utils.getId(getApplicationContext()).isEmpty())
            map.put("user_id", utils.getId(getApplicationContext()));
    }

    private int i = 0;

    /**
     * Back closes an open drawer first. Off the first tab it returns to the first tab, and on the
     * first tab a second press within 1500 ms exits.
     */
    @Override
    public void onBackPressed() {

        if (drawerLayout.isDrawerOpen(navView))
            drawerLayout.closeDrawer(navView);
        else {
            if (tabs.getSelectedTabPosition() == 0) {
                if (doubleBackToExitPressedOnce) {
                    super.onBackPressed();
                    return;
                }

                this.doubleBackToExitPressedOnce = true;
                Toast.makeText(this, getResources().getString(R.string.double_tab_exit), Toast.LENGTH_SHORT).show();

                new Handler().postDelayed(() -> doubleBackToExitPressedOnce = false, 1500);
            } else {
                if (tabs.getTabCount() > 0) {
                    tabs.getTabAt(0).select();
                } else {
                    // Reached only when there are no tabs to return to.
                    finish();
                }
            }
        }
    }

    /**
     * True for 1500 ms after the first Back press on the first tab.
     */
    boolean doubleBackToExitPressedOnce = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both SettingsActivity and MoreActivity are started with 123, and recreate re-runs
        // onCreate and getTheme so changed settings such as the dark theme take effect.
        if (requestCode == 123 && resultCode == RESULT_OK) {
            recreate();
        }
    }

    private void initializeAd() {
        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this);
        loadAd();
    }

    /**
     * Resets the tap counter and requests one interstitial. It is only called from initializeAd,
     * so each activity instance loads at most one ad.
     */
    private void loadAd() {
        click = 0;
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, getResources().getString(R.string.ad_interstitial_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
                Log.i(TAG, "onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.i(TAG, loadAdError.getMessage());
                mInterstitialAd = null;
            }
        });
    }

    /**
     * With click at 0 and ads enabled, a loaded ad is shown and ads are turned off in preferences.
     * Any later tap only increments click. If the ad is not loaded yet, click stays 0 and the next
     * tap tries again. When ads are off, every tap just counts.
     */
    private void updateClicks() {
        if (click != 0 || !utils.getShowAds(this))
            click++;
        else if (mInterstitialAd != null) {
            mInterstitialAd.show(this);
            utils.setShowAds(this, false);
        }
    }

    /**
     * Curls PageCurl pages in place instead of sliding them.
     */
    class PageCurlPageTransformer implements ViewPager.PageTransformer {

        @Override
        public void transformPage(View page, float position) {
            if (page instanceof PageCurl) {
                if (position > -1 && position < 1) {
                    // Shifting by -position * width cancels the pager's own slide. For example, at
                    // position 0.5 and width 1000 the shift is -500, so the page stays put while
                    // the curl animates.
                    page.setTranslationX(-position * page.getWidth());
                } else {
                    page.setTranslationX(0);
                }

                if (position <= 1 && position >= -1)
                    ((PageCurl) page).setCurlFactor(position);
            }
        }
    }
}
