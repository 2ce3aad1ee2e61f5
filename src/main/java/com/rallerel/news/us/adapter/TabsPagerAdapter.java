package com.rallerel.news.us.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.rallerel.news.us.R;
import com.rallerel.news.us.activity.MainActivity;
import com.rallerel.news.us.fragment.NewsFragment;
import com.rallerel.news.us.model.Category;

import java.util.List;

/**
 * One NewsFragment a category. The list shape cycles through the five shapes with the position,
 * as the tab colours do.
 */
public class TabsPagerAdapter extends FragmentPagerAdapter {

    private final Context context;
    private final List<Category> categories;
    private final SearchView searchView;

    public TabsPagerAdapter(Context context, FragmentManager fm, int categID, TabLayout tabs, int page,
                            List<Category> categories, SearchView searchView) {
        super(fm);
        this.context = context;
        this.categories = categories;
        this.searchView = searchView;
    }

    @Override
    public Fragment getItem(int position) {
        Category category = categories.get(position);
        return new NewsFragment().newInstance(String.valueOf(category.getId()), category.getEnName(),
                searchView, context, position % 5);
    }

    /**
     * The shown tab's list becomes the main screen's.
     */
    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        View view = ((Fragment) object).getView();
        if (view != null)
            ((MainActivity) context).setNewsAdapter((NewsAdapter) ((RecyclerView) view.findViewById(R.id.news_recycerview)).getAdapter());
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return categories.get(position).getEnName();
    }
}
