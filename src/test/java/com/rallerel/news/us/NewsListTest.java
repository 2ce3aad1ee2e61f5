/*
 * Tests the news tabs in MainActivity: each category's grid shape and ad rows, paging, pull to
 * refresh, the Room cache with the server down, a late like answer after a reload, search with a
 * likes broadcast, restore in a new process, page curl, the top tab's breaking news and video
 * strip, and row actions. tab() finds a tab's fragment by its "cat" argument. list() waits until
 * that tab shows items and its refresh has stopped. row() scrolls to a position and waits for its
 * view holder. list() and row() are package-visible because DetailTest uses them too.
 */
package com.rallerel.news.us;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.rallerel.news.us.activity.MainActivity;
import com.rallerel.news.us.activity.WebBrowsingActivity;
import com.rallerel.news.us.activity.WebViewActivity;
import com.rallerel.news.us.fragment.NewsFragment;
import com.rallerel.news.us.model.NewsData;
import com.rallerel.news.us.pageCurl.PageCurlFrameLayout;
import com.rallerel.news.us.remote.RetrofitClient;
import com.rallerel.news.us.remote.RetrofitServices;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

import newsserver.NewsServer;

public class NewsListTest extends AppTestBase {

    /**
     * Compares each fragment's "cat" argument with the id as a string, so -1 matches "-1".
     * requireArguments throws for a fragment in the manager without arguments.
     */
    private static Fragment tab(MainActivity activity, int categoryId) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f.requireArguments().getString("cat").equals(String.valueOf(categoryId)))
                return f;
        throw new AssertionError("no tab " + categoryId);
    }

    /** The tab's list once the server's news are shown. */
    static RecyclerView list(MainActivity activity, int categoryId) {
        RecyclerView list = tab(activity, categoryId).requireView().findViewById(R.id.news_recycerview);
        SwipeRefreshLayout refresh = tab(activity, categoryId).requireView().findViewById(R.id.swipe_refresh_layout);
        // Both must hold: the adapter has items and the refresh spinner has stopped.
        waitFor(() -> list.getAdapter().getItemCount() > 0 && !refresh.isRefreshing());
        return list;
    }

    static View row(RecyclerView list, int position) {
        // scrollToPosition only requests the scroll. The view holder exists only after a layout
        // pass runs on the looper, hence the wait.
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void eachTabHasItsShapeAndAdRows() throws Exception {
        MainActivity activity = openMain();
        // Parallel arrays per category: the grid's span count, and the adapter position of the
        // first row of view type 0, taken here as the ad row. The row before it must have another
        // type. For the top tab, span 1 puts the ad at position 1, right after one news row.
        int[] categories = {-1, 1, 2, 3, 187};
        int[] spans = {1, 6, 2, 6, 6};
        int[] firstAd = {1, 5, 5, 10, 10};
        for (int i = 0; i < 5; i++) {
            RecyclerView list = list(activity, categories[i]);
            assertEquals(spans[i], ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
            assertEquals(0, list.getAdapter().getItemViewType(firstAd[i]));
            assertTrue(list.getAdapter().getItemViewType(firstAd[i] - 1) != 0);
        }
        // The ad template in the top tab's row 1 turns visible only once its ad loads, so it is
        // awaited.
        View ad = row(list(activity, -1), 1).findViewById(R.id.my_template);
        waitFor(() -> ad.getVisibility() == View.VISIBLE);
    }

    @Test
    public void scrollingToTheBottomLoadsTheNextPage() throws Exception {
        RecyclerView top = list(openMain(), -1);
        int firstPage = top.getAdapter().getItemCount();
        // Scrolling to the last row must load the next page, so the count rises above the first
        // page's.
        top.scrollToPosition(firstPage - 1);
        waitFor(() -> top.getAdapter().getItemCount() > firstPage);
    }

    @Test
    public void pullToRefreshShowsTheServersNewState() throws Exception {
        MainActivity activity = openMain();
        RecyclerView world = list(activity, 1);
        assertEquals("1", text(row(world, 0), R.id.tv_like));

        // A like is added to news 1 through the API, outside the UI, with a fresh token. The
        // refresh listener is then read from the private field mListener and called, as a finished
        // swipe would, and the row's count must go from 1 to 2.
        String token = RetrofitClient.getApi(RetrofitServices.class).login("user@example.com", "secret").execute().body().getResult().getToken();
        RetrofitClient.getApi(RetrofitServices.class).addLike("1", null, token, "like", "new").execute();
        SwipeRefreshLayout refresh = tab(activity, 1).requireView().findViewById(R.id.swipe_refresh_layout);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refresh, "mListener").onRefresh();
        waitFor(() -> text(row(world, 0), R.id.tv_like).equals("2"));
    }

    /** The main screen with World's news cached and the server down. */
    private MainActivity offlineMain() throws Exception {
        // Caches the categories and category 1's first page in Room, then stops the server before
        // MainActivity is built, so every tab starts with no server.
        dao.insertCategories(RetrofitClient.getApi(RetrofitServices.class).categories().execute().body());
        dao.insertNews(RetrofitClient.getApi(RetrofitServices.class).getNews(Collections.singletonMap("category_id", 1))
                .execute().body().getResult().getData());
        server.stop();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void withTheServerDownTheCachedNewsShowOnce() throws Exception {
        MainActivity activity = offlineMain();
        // World's 11 news, with 3 ad rows in TOP's shape and 2 in World's.
        assertEquals(14, list(activity, -1).getAdapter().getItemCount());
        RecyclerView world = list(activity, 1);
        assertEquals("Storm warning issued for the East Coast", text(row(world, 0), R.id.item_news_title));
        // World shows its 11 cached items plus 2 ad rows.
        assertEquals(13, world.getAdapter().getItemCount());

        SwipeRefreshLayout refresh = tab(activity, 1).requireView().findViewById(R.id.swipe_refresh_layout);
        // A refresh with the server down must finish with the same 13 rows, so the cached items
        // are not added twice.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refresh, "mListener").onRefresh();
        waitFor(() -> !refresh.isRefreshing());
        assertEquals(13, world.getAdapter().getItemCount());
    }

    @Test
    public void aLikeAnsweredAfterTheListWasReloadedCrashesNothing() throws Exception {
        MainActivity activity = offlineMain();
        RecyclerView world = list(activity, 1);

        // A new server comes up after the tab was filled from the cache, and login() stores a
        // session against it. The like is sent, and the scroll must leave the adapter empty while
        // it is pending. list() then waits for news to show again, and the test passes if the late
        // answer throws nothing.
        server = NewsServer.start(0, null);
        System.setProperty("news.server", "http://localhost:" + server.getPort() + "/");
        login();
        row(world, 0).findViewById(R.id.tv_like).performClick();
        world.scrollBy(0, 100_000);
        assertEquals(0, world.getAdapter().getItemCount());
        list(activity, 1);
    }

    @Test
    public void searchFiltersTheShownTabAndClosingRestoresItWithTheNextPage() throws Exception {
        MainActivity activity = openMain();
        RecyclerView top = list(activity, -1);
        int firstPage = top.getAdapter().getItemCount();
        SearchView search = activity.findViewById(R.id.searchView);
        // Submitting the query must narrow the top tab to the one matching item.
        search.setQuery("storm warning", true);
        waitFor(() -> top.getAdapter().getItemCount() == 1);
        assertEquals("Storm warning issued for the East Coast", text(row(top, 0), R.id.tv_title_imprt));

        // Sent with the action the app listens for: the filtered row with id 1 must show 7 likes.
        app.sendBroadcast(new Intent("com.rallerel.news.ACTION_UPDATE_LIKES").putExtra("id", 1).putExtra("likes", 7)
                .putExtra("dislikes", 0).putExtra("is_liked", 1).putExtra("is_disliked", 0));
        waitFor(() -> text(row(top, 0), R.id.tv_like).equals("7"));

        // Clearing the query and pressing close must restore more rows than the first page held.
        // Row 0 then shows the plain like label, so the broadcast's 7 is not kept.
        search.setQuery("", false);
        search.findViewById(R.id.search_close_btn).performClick();
        waitFor(() -> top.getAdapter().getItemCount() > firstPage);
        assertEquals(app.getString(R.string.like), text(row(top, 0), R.id.tv_like));
    }

    @Test
    public void tabsWorkAgainInANewProcess() throws Exception {
        dao.insertCategories(RetrofitClient.getApi(RetrofitServices.class).categories().execute().body());
        ActivityController<MainActivity> before = Robolectric.buildActivity(MainActivity.class).setup();
        list(before.get(), -1);
        Bundle saved = new Bundle();
        // State is saved before destroy, so the second MainActivity is set up from that Bundle and
        // its FragmentManager restores the tabs.
        before.saveInstanceState(saved).pause().stop().destroy();
        // A new process starts with the fragments' static fields unset.
        ReflectionHelpers.setStaticField(NewsFragment.class, "context", null);
        ReflectionHelpers.setStaticField(NewsFragment.class, "searchView", null);

        // The restored top tab must still page on scroll with those static fields unset.
        RecyclerView top = list(Robolectric.buildActivity(MainActivity.class).setup(saved).get(), -1);
        int firstPage = top.getAdapter().getItemCount();
        top.scrollToPosition(firstPage - 1);
        waitFor(() -> top.getAdapter().getItemCount() > firstPage);
    }

    @Test
    public void swipingTabsCurlsThePage() throws Exception {
        MainActivity activity = openMain();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        PageCurlFrameLayout first = (PageCurlFrameLayout) tab(activity, -1).requireView();
        // Dragging left by half the pager's width must give the first tab's page a curl factor of
        // about -0.5 and a translationX of about half the width. With a width of 1000 that is -0.5
        // and 500, within 0.05 and 50.
        pager.beginFakeDrag();
        pager.fakeDragBy(-pager.getWidth() / 2f);
        assertEquals(-0.5f, first.getCurlFactor(), 0.05f);
        assertEquals(pager.getWidth() / 2f, first.getTranslationX(), pager.getWidth() * 0.05f);
        pager.endFakeDrag();
    }

    @Test
    public void topTabShowsBreakingNewsAndTheVideoStrip() throws Exception {
        RecyclerView top = list(openMain(), -1);
        View breaking = row(top, 0);
        // Row 0 of the top tab uses the breaking-news layout, with its badge visible, and row 4
        // also shows a breaking badge.
        assertEquals("Major outage hits cloud services", text(breaking, R.id.tv_title_imprt));
        assertEquals(View.VISIBLE, breaking.findViewById(R.id.breaking_news_imprt).getVisibility());
        assertEquals(View.VISIBLE, row(top, 4).findViewById(R.id.breaking_news).getVisibility());

        // Row 2 hosts a horizontal video strip, whose own adapter must reach 11 items.
        RecyclerView videos = row(top, 2).findViewById(R.id.top_videos);
        waitFor(() -> videos.getAdapter() != null && videos.getAdapter().getItemCount() == 11);
    }

    @Test
    public void rowOpensDetailAndSourceVotesAndShares() throws Exception {
        login();
        MainActivity activity = openMain();
        View row = row(list(activity, 1), 0);

        // A row tap starts WebViewActivity with item 1 and catid 1. The source label starts
        // WebBrowsingActivity with the item's link.
        row.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, ((NewsData) detail.getSerializableExtra("News URL")).getId());
        assertEquals(1, detail.getIntExtra("catid", 0));

        row.findViewById(R.id.item_news_source).performClick();
        Intent source = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebBrowsingActivity.class.getName(), source.getComponent().getClassName());
        assertEquals("https://example.com/news/1", source.getStringExtra("url"));

        // Like takes the count from 1 to 2. A dislike then sets dislikes to 1 and brings likes
        // back to 1, so the two votes exclude each other. Row 0 is looked up again through list()
        // and row() before each step.
        row.findViewById(R.id.tv_like).performClick();
        waitFor(() -> text(row(list(activity, 1), 0), R.id.tv_like).equals("2"));
        row(list(activity, 1), 0).findViewById(R.id.tv_dislike).performClick();
        waitFor(() -> text(row(list(activity, 1), 0), R.id.tv_dislike).equals("1"));
        assertEquals("1", text(row(list(activity, 1), 0), R.id.tv_like));

        row(list(activity, 1), 0).findViewById(R.id.tv_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the send intent in EXTRA_INTENT, and its text must contain the
        // item's link.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("https://example.com/news/1"));
    }
}
