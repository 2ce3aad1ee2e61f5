/*
 * Starts the app from SplashActivity on a server seeded from the file named by the "seed" system
 * property, follows the intent the splash screen sends, and opens MainActivity with it. It then
 * prints the tab titles and the first tab's visible headlines instead of asserting them.
 */
package com.rallerel.news.us;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.rallerel.news.us.activity.MainActivity;
import com.rallerel.news.us.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import newsserver.NewsServer;

/**
 * Starts the app as a user would, against the stub news server, under Robolectric (the host here):
 * launches SplashActivity, opens the MainActivity it asks for, then prints the tabs and the
 * headlines shown. Run it with the README's start command; -Dseed=FILE takes another seed.
 */
@Config(qualifiers = "w411dp-h891dp")
public class AppLauncher extends AppTestBase {

    @Test
    public void launch() throws Exception {
        // The server from AppTestBase is stopped and replaced. When the "seed" property is unset,
        // getProperty returns null, the same argument the base class passes. Port 0 asks for any
        // free port, so the real port is read back before the app is pointed at it.
        server.stop();
        server = NewsServer.start(0, System.getProperty("seed"));
        System.setProperty("news.server", "http://localhost:" + server.getPort() + "/");
        System.out.println("News server on http://localhost:" + server.getPort() + "/");

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash screen starts MainActivity asynchronously. peekNextStartedActivity leaves the
        // intent queued, so getNextStartedActivity can then take it, and MainActivity is built
        // from that intent so its extras carry over.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        // visible() attaches the window so the RecyclerView lays out its rows. getChildCount
        // counts only laid-out rows, which the wait below relies on.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().visible().get();

        TabLayout tabs = main.findViewById(R.id.tabs);
        // Fragment 0 is read as the first tab's fragment.
        RecyclerView list = main.getSupportFragmentManager().getFragments().get(0).requireView()
                .findViewById(R.id.news_recycerview);
        waitFor(() -> list.getChildCount() > 0);
        StringBuilder shown = new StringBuilder("Tabs:");
        for (int i = 0; i < tabs.getTabCount(); i++)
            shown.append(" [").append(((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.title)).getText()).append("]");
        shown.append("\nHeadlines shown on the first tab:");
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // A row may use either of two layouts, so both title ids are tried and only a visible
            // title is printed.
            for (int id : new int[]{R.id.item_news_title, R.id.tv_title_imprt}) {
                TextView title = row.findViewById(id);
                if (title != null && title.getVisibility() == View.VISIBLE)
                    shown.append("\n - ").append(title.getText());
            }
        }
        System.out.println(shown);
    }
}
