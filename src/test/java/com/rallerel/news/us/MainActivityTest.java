/*
 * Checks that MainActivity builds one tab per category stored in Room, in insertion order, each
 * titled with the category's English name, without any server data.
 */
package com.rallerel.news.us;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.rallerel.news.us.activity.MainActivity;
import com.rallerel.news.us.model.Category;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

public class MainActivityTest extends AppTestBase {

    /**
     * Sets only the id and English name, which are all the tab title needs.
     */
    private static Category category(int id, String name) {
        Category category = new Category();
        category.setId(id);
        category.setEnName(name);
        return category;
    }

    @Test
    public void opensWithOneTabPerCategory() {
        // Written straight into Room, so the test does not depend on the server's categories.
        dao.insertCategories(Arrays.asList(category(-1, "TOP"), category(3, "Sports")));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("TOP", ((TextView) tabs.getTabAt(0).getCustomView().findViewById(R.id.title)).getText().toString());
        assertEquals("Sports", ((TextView) tabs.getTabAt(1).getCustomView().findViewById(R.id.title)).getText().toString());
    }
}
