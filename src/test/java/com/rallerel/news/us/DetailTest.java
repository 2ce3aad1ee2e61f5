/*
 * Tests the news detail, the SmartViewFragment that WebViewActivity hosts: its content, comment
 * count, suggestions and ad, video items, survival across recreation, sharing, following, voting
 * on comments and replies, and how MainActivity and WebBrowsingActivity hand on links. news()
 * fetches an item from the server in the form the list passes to the detail. open() starts
 * WebViewActivity with that item and a "catid" extra and returns the fragment's view. controller
 * keeps the ActivityController so tests can read started intents, recreate the activity or take it
 * through its lifecycle. comment() reads comments back from the server, so votes are checked
 * against stored state rather than the UI.
 */
package com.rallerel.news.us;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.rallerel.news.us.activity.MainActivity;
import com.rallerel.news.us.activity.SomeOneProfileActivity;
import com.rallerel.news.us.activity.WebBrowsingActivity;
import com.rallerel.news.us.activity.WebViewActivity;
import com.rallerel.news.us.fragment.SmartViewFragment;
import com.rallerel.news.us.model.CommentsResponse;
import com.rallerel.news.us.model.NewsData;
import com.rallerel.news.us.remote.RetrofitClient;
import com.rallerel.news.us.remote.RetrofitServices;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

public class DetailTest extends AppTestBase {

    /**
     * Set by each open() call, which replaces any earlier controller.
     */
    private ActivityController<WebViewActivity> controller;

    /** The news item as the list hands it to the detail. */
    private NewsData news(int categoryId, int id) throws Exception {
        // The user id is whatever SharedPrefUtils holds, so a call made after login() asks for the
        // list on behalf of that user.
        Map<String, Object> params = new HashMap<>();
        params.put("category_id", categoryId);
        params.put("user_id", new SharedPrefUtils().getId(app));
        // Only the items in this one response are searched. An id not among them fails the test
        // with an AssertionError.
        for (NewsData news : RetrofitClient.getApi(RetrofitServices.class).getNews(params).execute().body().getResult().getData())
            if (news.getId() == id)
                return news;
        throw new AssertionError("no news " + id);
    }

    /**
     * Returns the view of the first SmartViewFragment in the activity's FragmentManager. Its
     * absence fails the test.
     */
    private View open(int categoryId, int id) throws Exception {
        Intent intent = new Intent(app, WebViewActivity.class).putExtra("News URL", news(categoryId, id)).putExtra("catid", categoryId);
        controller = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
        for (Fragment f : controller.get().getSupportFragmentManager().getFragments())
            if (f instanceof SmartViewFragment)
                return f.requireView();
        throw new AssertionError("no detail");
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static CommentsResponse.Result comment(int id) throws Exception {
        // Fetches news 1's comments straight from the API. The tests poll this to see a vote
        // stored by the server.
        for (CommentsResponse.Result c : RetrofitClient.getApi(RetrofitServices.class).getComments("1", "", "1").execute().body().getResult())
            if (c.getId() == id)
                return c;
        throw new AssertionError("no comment " + id);
    }

    @Test
    public void showsTheNewsItsCommentsSuggestionsAndAds() throws Exception {
        // Item 1 of category 1 shows an image and no video frame. The comment count starts at 2,
        // and ten suggestions and the ad template must appear.
        View detail = open(1, 1);
        assertEquals("Storm warning issued for the East Coast", text(detail, R.id.tv__new_title));
        assertEquals("FORECASTERS EXPECT HEAVY RAIN AND STRONG WINDS.", text(detail, R.id.tv_site_title));
        assertEquals("العالم", text(detail, R.id.tv_rss));
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.tv_desc)).getLastLoadDataWithBaseURL().data
                .contains("Forecasters expect heavy rain"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.iv).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.frame_fragment).getVisibility());
        waitFor(() -> text(detail, R.id.tv_number_comments).equals("2"));
        RecyclerView suggestions = detail.findViewById(R.id.recycerview_sug);
        waitFor(() -> suggestions.getAdapter() != null && suggestions.getAdapter().getItemCount() == 10);
        waitFor(() -> detail.findViewById(R.id.my_template).getVisibility() == View.VISIBLE);

        // Manual measure and layout so position 0 has a view holder. Clicking that suggestion
        // starts a new detail whose item id is 1.
        suggestions.measure(0, 0);
        suggestions.layout(0, 0, 1000, 3000);
        suggestions.findViewHolderForAdapterPosition(0).itemView.performClick();
        NewsData opened = (NewsData) shadowOf(controller.get()).getNextStartedActivity().getSerializableExtra("News URL");
        assertEquals(1, opened.getId());

        // Continue reading switches the pager to page 1 and loads the item's source link into
        // web_view.
        detail.findViewById(R.id.tv_continue_reading).performClick();
        assertEquals(1, ((ViewPager) controller.get().findViewById(R.id.pager)).getCurrentItem());
        assertEquals("https://example.com/news/1", shadowOf((WebView) controller.get().findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void videoNewsPlaysItsVideo() throws Exception {
        // Item 26 of category 187 is a video item: the frame is shown and the image hidden. The
        // player fragment sits in the detail fragment's child FragmentManager and holds the item's
        // video id.
        View detail = open(187, 26);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.frame_fragment).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.iv).getVisibility());
        YouTubePlayerSupportFragment player = (YouTubePlayerSupportFragment) FragmentManager.findFragment(detail)
                .getChildFragmentManager().findFragmentById(R.id.frame_fragment);
        assertEquals("Hx7kPq2LmZa", player.getVideoId());
    }

    @Test
    public void theDetailComesBackWhenItsScreenIsRecreated() throws Exception {
        open(1, 1);
        // recreate() destroys and rebuilds the activity. The loop keeps the last SmartViewFragment
        // found, whose restored view must show the same title and a working continue button.
        controller.recreate();
        View detail = null;
        for (Fragment f : controller.get().getSupportFragmentManager().getFragments())
            if (f instanceof SmartViewFragment)
                detail = f.requireView();
        assertEquals("Storm warning issued for the East Coast", text(detail, R.id.tv__new_title));
        detail.findViewById(R.id.tv_continue_reading).performClick();
        assertEquals(1, ((ViewPager) controller.get().findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void closingATopDetailBeforeItsSuggestionsArriveIsSafe() throws Exception {
        // catid -1 is the top tab. The bound ServerSocket never accepts, so requests the detail
        // makes get no answer. The activity is destroyed while they are pending, and one second is
        // then idled so any late callback runs against the destroyed screen; the test passes if
        // nothing throws.
        Intent intent = new Intent(app, WebViewActivity.class).putExtra("News URL", news(3, 19)).putExtra("catid", -1);
        try (ServerSocket unanswered = new ServerSocket(0)) {
            System.setProperty("news.server", "http://localhost:" + unanswered.getLocalPort() + "/");
            Robolectric.buildActivity(WebViewActivity.class, intent).setup().pause().stop().destroy();
        }
        long answered = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > answered);
    }

    @Test
    public void sharesThroughChooserFacebookAndTwitter() throws Exception {
        // The share text opens a chooser, while each share icon starts an intent aimed at a fixed
        // app package, with the item's link as EXTRA_TEXT.
        View detail = open(1, 2);
        detail.findViewById(R.id.tv_share).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(controller.get()).getNextStartedActivity().getAction());
        detail.findViewById(R.id.iv_face_share).performClick();
        Intent facebook = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals("com.facebook.katana", facebook.getPackage());
        assertEquals("https://example.com/news/2", facebook.getStringExtra(Intent.EXTRA_TEXT));
        detail.findViewById(R.id.iv_twitter_share).performClick();
        assertEquals("com.twitter.android", shadowOf(controller.get()).getNextStartedActivity().getPackage());
    }

    @Test
    public void followNeedsLoginThenToggles() throws Exception {
        // Without a session, follow shows the need_login toast instead of calling the server.
        View loggedOut = open(1, 2);
        loggedOut.findViewById(R.id.tv_follow).performClick();
        assertEquals(app.getString(R.string.need_login), ShadowToast.getTextOfLatestToast());

        login();
        // open() again after login() replaces controller. Each tap toggles the label between
        // follow and following, and each change is awaited because it follows the server's answer.
        View detail = open(1, 2);
        assertEquals(app.getString(R.string.follow), text(detail, R.id.tv_follow));
        detail.findViewById(R.id.tv_follow).performClick();
        waitFor(() -> text(detail, R.id.tv_follow).equals(app.getString(R.string.following)));
        detail.findViewById(R.id.tv_follow).performClick();
        waitFor(() -> text(detail, R.id.tv_follow).equals(app.getString(R.string.follow)));
    }

    @Test
    public void commentsAreAddedVotedAndReplied() throws Exception {
        login();
        View detail = open(1, 1);
        EditText edit = detail.findViewById(R.id.edt_comment);
        // A whitespace-only comment is submitted before the real one, and the count must go from 2
        // to 3.
        edit.setText("   ");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
        edit.setText("Take care");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitFor(() -> text(detail, R.id.tv_number_comments).equals("3"));

        RecyclerView comments = detail.findViewById(R.id.recycerview_comments);
        View first = comments.findViewHolderForAdapterPosition(0).itemView;
        // The like on comment 1 is checked on the server: liked and with exactly one like.
        first.findViewById(R.id.tv_like).performClick();
        waitFor(() -> {
            try {
                return comment(1).getIsLiked() && comment(1).getLikes() == 1;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });

        // The reply is typed into row 0's own box and sent with its button. The row's reply count
        // must then reach 2.
        View reply = comments.findViewHolderForAdapterPosition(0).itemView;
        ((EditText) reply.findViewById(R.id.tv_reply)).setText("Thanks");
        reply.findViewById(R.id.tv_add_reply).performClick();
        waitFor(() -> text(comments.findViewHolderForAdapterPosition(0).itemView, R.id.tv_comments_count).equals("2"));

        // Replies live in a nested RecyclerView inside the comment row. Disliking the first reply
        // is confirmed through the server.
        RecyclerView replies = comments.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rv_replies);
        replies.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_dislike).performClick();
        waitFor(() -> {
            try {
                return comment(1).getReplies().get(0).getIsDisliked();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });

        // Tapping the comment author's name starts SomeOneProfileActivity with the int extra "ID"
        // set to 2.
        comments.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_username).performClick();
        Intent author = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(SomeOneProfileActivity.class.getName(), author.getComponent().getClassName());
        assertEquals(2, author.getIntExtra("ID", 0));
    }

    @Test
    public void aVoteInTheDetailUpdatesTheOpenList() throws Exception {
        login();
        // The top tab is loaded first, and its row 0 shows the plain like label. Item 19 of
        // category 3 is then liked in the detail, which shows 1 at once, and after the detail is
        // destroyed the row must show 1 as well.
        MainActivity main = openMain();
        RecyclerView top = NewsListTest.list(main, -1);
        assertEquals(app.getString(R.string.like), text(NewsListTest.row(top, 0), R.id.tv_like));

        View detail = open(3, 19);
        detail.findViewById(R.id.iv_like).performClick();
        assertEquals("1", text(detail, R.id.tv_likes));
        controller.pause().stop().destroy();
        waitFor(() -> text(NewsListTest.row(top, 0), R.id.tv_like).equals("1"));
    }

    @Test
    public void mainForwardsANewsLinkAndWebBrowsingShowsIt() throws Exception {
        // Categories must already be in Room before MainActivity is built. Launched with a "News
        // URL" extra, MainActivity must start WebViewActivity with that same item.
        Intent launch = new Intent(app, MainActivity.class).putExtra("News URL", news(1, 2));
        dao.insertCategories(RetrofitClient.getApi(RetrofitServices.class).categories().execute().body());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(2, ((NewsData) detail.getSerializableExtra("News URL")).getId());

        // WebBrowsingActivity loads the page given in its "url" extra.
        WebBrowsingActivity browsing = Robolectric.buildActivity(WebBrowsingActivity.class,
                new Intent(app, WebBrowsingActivity.class).putExtra("url", "https://example.com/news/2")).setup().get();
        assertEquals("https://example.com/news/2", shadowOf((WebView) browsing.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
