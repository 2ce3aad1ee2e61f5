/*
 * Reads a news item and its category id from intent extras keyed by NewsAdapter's constants, then
 * shows them in a two-page ViewPager. Page 0 is a SmartViewFragment given the item, the category
 * id and the pager. Page 1 is a LinkFragment that loads the item's link. The link travels as a
 * fragment argument, so it is still available when the fragment is recreated from its arguments.
 */
package com.rallerel.news.us.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.rallerel.news.us.R;
import com.rallerel.news.us.adapter.NewsAdapter;
import com.rallerel.news.us.fragment.SmartViewFragment;
import com.rallerel.news.us.model.NewsData;

/**
 * A news item: its detail first, then its page on the source site ("continue reading").
 */
public class WebViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        NewsData news = (NewsData) getIntent().getSerializableExtra(NewsAdapter.NEWS_URL);
        // -1 is what SmartViewFragment receives when the intent has no category id.
        int catID = getIntent().getIntExtra(NewsAdapter.CATID, -1);
        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                if (position == 0)
                    return new SmartViewFragment(news, catID, pager);
                LinkFragment link = new LinkFragment();
                Bundle args = new Bundle();
                // Only the link is put in the bundle, because this page needs nothing else from
                // the item.
                args.putString("url", news.getNewLink());
                link.setArguments(args);
                return link;
            }

            @Override
            public int getCount() {
                // The page count is fixed at two, and getItem treats every position other than 0
                // as the link page.
                return 2;
            }
        });
    }

    /**
     * The news item's link in a WebView.
     */
    public static class LinkFragment extends Fragment {
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Reuses the same layout as WebBrowsingActivity, so the web_view id matches.
            View view = inflater.inflate(R.layout.activity_web_browsing, container, false);
            WebView webView = view.findViewById(R.id.web_view);
            webView.setWebViewClient(new WebViewClient());
            // requireArguments throws if the fragment has no arguments; getItem sets them on every
            // LinkFragment it creates.
            webView.loadUrl(requireArguments().getString("url"));
            return view;
        }
    }
}
