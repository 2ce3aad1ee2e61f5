/*
 * Drives the account screens under Robolectric against the stub news server that AppTestBase
 * starts for each test. It covers login, the drawer's login and logout items, loading and saving
 * the profile with a photo upload, the per-user lists, another user's profile, and posting to the
 * wall. Most tests first call login() so the screens find a token and id in SharedPrefUtils.
 * Server answers arrive off the main thread, so results are polled with waitFor, which idles the
 * main looper between checks. Assertions made right after a click are used only where the screen
 * decides without a request, as for the empty-field toasts.
 */
package com.rallerel.news.us;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.rallerel.news.us.activity.LoginActivity;
import com.rallerel.news.us.activity.MainActivity;
import com.rallerel.news.us.activity.MessagesActivity;
import com.rallerel.news.us.activity.MyCommentsActivity;
import com.rallerel.news.us.activity.MyFriendsActivity;
import com.rallerel.news.us.activity.MyPostsActivity;
import com.rallerel.news.us.activity.NewPostActivity;
import com.rallerel.news.us.activity.ProfileActivity;
import com.rallerel.news.us.activity.ProfileFollowersActivity;
import com.rallerel.news.us.activity.SomeOneProfileActivity;
import com.rallerel.news.us.activity.WallActivity;
import com.rallerel.news.us.remote.RetrofitClient;
import com.rallerel.news.us.remote.RetrofitServices;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class AccountTest extends AppTestBase {

    /**
     * setup() runs create, start and resume, so the returned activity's views can be read at once.
     */
    private static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /**
     * Casts to TextView, which also covers EditText fields. It throws if the id is missing from
     * that layout or is not a text view.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void loginRefusesEmptyFieldsAndWrongPasswordThenKeepsTheSession() {
        LoginActivity login = start(LoginActivity.class);
        // With only the email filled in, the click must be refused before any request is made,
        // which is why this toast is asserted without waiting.
        type(login, R.id.edt_email, "user@example.com");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(app.getString(R.string.fill_fields), ShadowToast.getTextOfLatestToast());

        type(login, R.id.edt_password, "wrong");
        login.findViewById(R.id.btn_login).performClick();
        // The wrong-password answer comes from the server, so the test waits for that toast and
        // then checks the screen stayed open.
        waitFor(() -> "Wrong email or password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());

        type(login, R.id.edt_password, "secret");
        login.findViewById(R.id.btn_login).performClick();
        // A successful login finishes the screen. The stored session must then match the seed's
        // first user, with id "1", the registration flag set and a non-empty token, and
        // MainActivity must be the next screen started.
        waitFor(login::isFinishing);
        SharedPrefUtils utils = new SharedPrefUtils();
        assertEquals("1", utils.getId(app));
        assertEquals("Alex Carter", utils.getName(app));
        assertTrue(utils.getRegistration(app) && !utils.getRegToken(app).isEmpty());
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void drawerFollowsTheLoginStateAndLogoutClearsIt() throws Exception {
        // openMain loads the categories into Room first. Without a session the drawer must offer
        // login but not logout, and tapping the profile picture must lead to LoginActivity.
        MainActivity loggedOut = openMain();
        NavigationView nav = loggedOut.findViewById(R.id.nav_view);
        assertTrue(nav.getMenu().findItem(R.id.login) != null && nav.getMenu().findItem(R.id.logout) == null);
        loggedOut.findViewById(R.id.civ_profile).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(loggedOut).getNextStartedActivity().getComponent().getClassName());

        login();
        // A new MainActivity is built after login() so its drawer menu reflects the stored session
        // rather than the logged-out instance's menu.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView drawer = main.findViewById(R.id.nav_view);
        assertTrue(drawer.getMenu().findItem(R.id.logout) != null && drawer.getMenu().findItem(R.id.login) == null);
        // performIdentifierAction runs the item's handler without opening the drawer. Afterwards
        // the id and token must both read back as empty strings, and LoginActivity is started.
        drawer.getMenu().performIdentifierAction(R.id.logout, 0);
        assertEquals("", new SharedPrefUtils().getId(app));
        assertEquals("", new SharedPrefUtils().getRegToken(app));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void profileLoadsSavesAndChangesThePhoto() throws Exception {
        login();
        ProfileActivity profile = start(ProfileActivity.class);
        waitFor(() -> text(profile, R.id.tv_name).equals("Alex Carter"));
        assertEquals("Boston", text(profile, R.id.tv_city));

        // Registers an 8x8 PNG under this content Uri with the shadow ContentResolver, so the
        // profile screen can open the picked image as if it came from a picker.
        Uri picture = Uri.parse("content://media/external/images/1");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(app.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png.toByteArray()));
        // Calls onActivityResult with request code 1235 directly, standing in for the picker's
        // return. Checked exceptions inside the lambda are wrapped because BooleanSupplier cannot
        // throw them.
        profile.onActivityResult(1235, Activity.RESULT_OK, new Intent().setData(picture));
        waitFor(() -> {
            try {
                return RetrofitClient.getApi(RetrofitServices.class).userAccount(new SharedPrefUtils().getRegToken(app))
                        .execute().body().getResult().getImage().contains("/uploads/");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });

        // This is the email of the seed's second user, whom the later test logs in as. A save with
        // it must leave the profile open.
        type(profile, R.id.tv_email, "sam@example.com");
        profile.findViewById(R.id.iv_save).performClick();
        // Nothing in the UI marks the refused save, so the test lets one second pass while idling
        // the looper. This gives any answer time to arrive before isFinishing is checked.
        long answered = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > answered);
        assertFalse(profile.isFinishing());

        // With the user's own email back and a new city, the save succeeds. The screen finishes,
        // and the server then reports the new city for this token.
        type(profile, R.id.tv_email, "user@example.com");
        type(profile, R.id.tv_city, "Denver");
        profile.findViewById(R.id.iv_save).performClick();
        waitFor(profile::isFinishing);
        assertEquals("Denver", RetrofitClient.getApi(RetrofitServices.class).userAccount(new SharedPrefUtils().getRegToken(app))
                .execute().body().getResult().getCity());
    }

    @Test
    public void profileWithoutAGenderLeavesBothButtonsUnchecked() throws Exception {
        // Logs in as the seed's second user, whose account gives no gender, so neither radio
        // button may be checked.
        login("sam@example.com", "secret2");
        ProfileActivity profile = start(ProfileActivity.class);
        waitFor(() -> text(profile, R.id.tv_name).equals("Sam Rivera"));
        assertFalse(((RadioButton) profile.findViewById(R.id.rb_man)).isChecked());
        assertFalse(((RadioButton) profile.findViewById(R.id.rb_women)).isChecked());
    }

    @Test
    public void accountListsShowTheUsersRowsOrTheirEmptyText() throws Exception {
        // The three arrays are parallel: screen i keeps its list under lists[i] and must show
        // rows[i] items once logged in. The layouts spell the list id two ways, hence the mixed
        // ids.
        Class<?>[] screens = {MyPostsActivity.class, MyCommentsActivity.class, MyFriendsActivity.class, MessagesActivity.class};
        int[] lists = {R.id.recycerview, R.id.recyclerview, R.id.recyclerview, R.id.recycerview};
        int[] rows = {1, 2, 1, 1};
        // Before login, each screen must end up showing its empty text.
        for (int i = 0; i < screens.length; i++) {
            Activity empty = start(screens[i].asSubclass(Activity.class));
            waitFor(() -> empty.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
        }
        login();
        for (int i = 0; i < screens.length; i++) {
            Activity screen = start(screens[i].asSubclass(Activity.class));
            RecyclerView list = screen.findViewById(lists[i]);
            // Copied into a local because the lambda may only capture effectively final values,
            // which the loop index is not.
            int count = rows[i];
            waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
            assertEquals(View.GONE, screen.findViewById(R.id.tv_empty).getVisibility());
        }

        // The logged-in user's own followers screen lists two posts and shows a count of 1 both
        // for followers and for following.
        ProfileFollowersActivity me = start(ProfileFollowersActivity.class);
        RecyclerView posts = me.findViewById(R.id.recycerview);
        waitFor(() -> posts.getAdapter().getItemCount() == 2);
        assertEquals("1", text(me, R.id.followers_num));
        assertEquals("1", text(me, R.id.following_num));
    }

    @Test
    public void someonesProfileShowsTheirNameAndPosts() throws Exception {
        // The "ID" extra is an int, here user 2. No login happens first, so the screen must load
        // another user's name and two posts without a session.
        Intent intent = new Intent(app, SomeOneProfileActivity.class).putExtra("ID", 2);
        SomeOneProfileActivity someone = Robolectric.buildActivity(SomeOneProfileActivity.class, intent).setup().get();
        waitFor(() -> text(someone, R.id.tv_username).equals("Sam Rivera"));
        RecyclerView posts = someone.findViewById(R.id.recycerview);
        waitFor(() -> posts.getAdapter().getItemCount() == 2);
    }

    @Test
    public void newPostRefusesEmptyTextThenShowsFirstOnTheWall() throws Exception {
        login();
        NewPostActivity post = start(NewPostActivity.class);
        // An empty post is refused with the empty_post toast without waiting, so this check runs
        // before any request.
        post.findViewById(R.id.btn_send).performClick();
        assertEquals(app.getString(R.string.empty_post), ShadowToast.getTextOfLatestToast());
        type(post, R.id.edt_post, "Hello wall");
        post.findViewById(R.id.btn_send).performClick();
        waitFor(post::isFinishing);

        WallActivity wall = start(WallActivity.class);
        RecyclerView posts = wall.findViewById(R.id.recycerview);
        waitFor(() -> posts.getAdapter().getItemCount() == 4);
        // Under Robolectric a RecyclerView has no view holders until it is measured and laid out.
        // measure(0, 0) passes UNSPECIFIED specs, and the 1000x2000 layout gives the rows room.
        // The new post must then sit at position 0.
        posts.measure(0, 0);
        posts.layout(0, 0, 1000, 2000);
        assertEquals("Hello wall", ((TextView) posts.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_title)).getText().toString());
    }
}
