package com.rallerel.news.us;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.play.core.review.ReviewManager;
import com.rallerel.news.us.activity.MainActivity;
import com.rallerel.news.us.activity.MessagesActivity;
import com.rallerel.news.us.activity.MoreActivity;
import com.rallerel.news.us.activity.MyCommentsActivity;
import com.rallerel.news.us.activity.MyFriendsActivity;
import com.rallerel.news.us.activity.MyPostsActivity;
import com.rallerel.news.us.activity.NewPostActivity;
import com.rallerel.news.us.activity.NotificationsActivity;
import com.rallerel.news.us.activity.ProfileActivity;
import com.rallerel.news.us.activity.ProfileFollowersActivity;
import com.rallerel.news.us.activity.SearchActivity;
import com.rallerel.news.us.activity.SettingsActivity;
import com.rallerel.news.us.activity.WallActivity;
import com.rallerel.news.us.activity.WebViewActivity;
import com.rallerel.news.us.remote.RetrofitClient;
import com.rallerel.news.us.remote.RetrofitServices;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;

public class ScreensTest extends AppTestBase {

    private static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void notificationsShowTheVeryImportantNewsAndOpenThem() {
        NotificationsActivity notifications = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
        RecyclerView list = notifications.findViewById(R.id.recycerview);
        waitFor(() -> list.getAdapter().getItemCount() == 5);
        NewsListTest.row(list, 0).performClick();
        assertEquals(WebViewActivity.class.getName(), started(notifications));
    }

    @Test
    public void searchFiltersTheCachedNews() throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("category_id", 1);
        dao.insertNews(RetrofitClient.getApi(RetrofitServices.class).getNews(params).execute().body().getResult().getData());
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        RecyclerView list = search.findViewById(R.id.recycerview);
        assertTrue(list.getAdapter().getItemCount() > 11);

        ((SearchView) search.findViewById(R.id.searchView)).setQuery("storm", true);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        ((SearchView) search.findViewById(R.id.searchView)).setQuery("no such words", true);
        waitFor(() -> list.getAdapter().getItemCount() == 0);
    }

    @Test
    public void moreOpensSettingsWallAndNotifications() {
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        RecyclerView rows = more.findViewById(R.id.recycerview);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(123, shadowOf(more).getNextStartedActivityForResult().requestCode);
        more.findViewById(R.id.tv_wall).performClick();
        assertEquals(WallActivity.class.getName(), started(more));
        MoreActivity again = Robolectric.buildActivity(MoreActivity.class).setup().get();
        again.findViewById(R.id.tv_notifications).performClick();
        assertEquals(NotificationsActivity.class.getName(), started(again));
        MoreActivity last = Robolectric.buildActivity(MoreActivity.class).setup().get();
        last.findViewById(R.id.tv_last_news).performClick();
        assertTrue(last.isFinishing());
    }

    @Test
    public void settingsTurnTheAppDarkAndHideImages() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ((SwitchCompat) settings.findViewById(R.id.sw_dark)).setChecked(true);
        ((SwitchCompat) settings.findViewById(R.id.sw_images)).setChecked(false);
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());

        MainActivity main = openMain();
        TypedValue background = new TypedValue();
        main.getTheme().resolveAttribute(android.R.attr.windowBackground, background, true);
        assertEquals(0xFF121212, background.data);
        View row = NewsListTest.row(NewsListTest.list(main, 1), 0);
        assertEquals(View.GONE, row.findViewById(R.id.item_news_img).getVisibility());
    }

    @Test
    public void interstitialShowsOnceAfterClicksAndReviewAndTokenAreSent() throws Exception {
        InterstitialAd.shownCount = 0;
        ReviewManager.launchCount = 0;
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        dao.insertCategories(RetrofitClient.getApi(RetrofitServices.class).categories().execute().body());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        NewsListTest.list(controller.get(), -1);

        ShareUtils.updateClicks(app);
        waitFor(() -> InterstitialAd.shownCount == 1);
        assertFalse(new SharedPrefUtils().getShowAds(app));
        ShareUtils.updateClicks(app);
        waitFor(() -> true);
        assertEquals(1, InterstitialAd.shownCount);

        controller.pause().resume();
        assertEquals(1, ReviewManager.launchCount);

        Map<String, String> devices = ReflectionHelpers.getField(server, "devices");
        waitFor(() -> devices.containsKey("device-1") && devices.get("device-1").startsWith("android "));
    }

    @Test
    public void drawerItemsAndBottomBarOpenTheirScreens() throws Exception {
        login();
        MainActivity main = openMain();
        NavigationView nav = main.findViewById(R.id.nav_view);
        int[] items = {R.id.my_account, R.id.profile, R.id.new_post, R.id.settings, R.id.Notifications,
                R.id.my_posts, R.id.my_comments, R.id.message, R.id.my_friends};
        Class<?>[] screens = {ProfileActivity.class, ProfileFollowersActivity.class, NewPostActivity.class,
                SettingsActivity.class, NotificationsActivity.class, MyPostsActivity.class, MyCommentsActivity.class,
                MessagesActivity.class, MyFriendsActivity.class};
        for (int i = 0; i < items.length; i++) {
            nav.getMenu().performIdentifierAction(items[i], 0);
            assertEquals(screens[i].getName(), started(main));
        }
        int[] buttons = {R.id.tv_wall, R.id.tv_notifications, R.id.tv_more, R.id.iv_search};
        Class<?>[] opened = {WallActivity.class, NotificationsActivity.class, MoreActivity.class, SearchActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            assertEquals(opened[i].getName(), started(main));
        }
    }

    @Test
    public void backClosesTheDrawerGoesToTheFirstTabThenExitsOnASecondPress() throws Exception {
        MainActivity main = openMain();
        DrawerLayout drawer = main.findViewById(R.id.drawerLayout);
        drawer.openDrawer(GravityCompat.START, false);
        main.onBackPressed();
        waitFor(() -> {
            drawer.computeScroll();
            return !drawer.isDrawerOpen(GravityCompat.START);
        });

        TabLayout tabs = main.findViewById(R.id.tabs);
        tabs.getTabAt(2).select();
        main.onBackPressed();
        assertEquals(0, tabs.getSelectedTabPosition());

        main.onBackPressed();
        assertEquals(app.getString(R.string.double_tab_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
