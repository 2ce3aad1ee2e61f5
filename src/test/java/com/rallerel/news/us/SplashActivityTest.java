package com.rallerel.news.us;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.rallerel.news.us.activity.MainActivity;
import com.rallerel.news.us.activity.SplashActivity;
import com.rallerel.news.us.model.Category;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

public class SplashActivityTest extends AppTestBase {

    @Test
    public void loadsCategoriesThenOpensMain() {
        ShadowActivity splash = shadowOf(Robolectric.buildActivity(SplashActivity.class).setup().get());
        waitFor(() -> splash.peekNextStartedActivity() != null);

        assertEquals(MainActivity.class.getName(), splash.getNextStartedActivity().getComponent().getClassName());
        assertEquals(5, dao.getCategories().size());
        assertEquals("TOP", dao.getCategory(-1).getEnName());
    }

    @Test
    public void withoutServerOpensMainOnlyOnCachedCategories() {
        server.stop();
        ShadowActivity nothingCached = shadowOf(Robolectric.buildActivity(SplashActivity.class).setup().get());
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertNull(nothingCached.getNextStartedActivity());

        Category cached = new Category();
        cached.setId(2);
        cached.setEnName("Sports");
        dao.insertCategories(Collections.singletonList(cached));
        ShadowActivity splash = shadowOf(Robolectric.buildActivity(SplashActivity.class).setup().get());
        waitFor(() -> splash.peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), splash.getNextStartedActivity().getComponent().getClassName());
    }
}
