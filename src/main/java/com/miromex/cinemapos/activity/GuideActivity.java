/*
 * Runs a three-page guide in a ViewPager. The adapter builds each page on demand as a full-size
 * TextView, coloured from the parallel WORDS and COLORS arrays. A page listener reveals the start
 * button only on the last page. That button opens MainActivity and finishes the guide. The pager,
 * the listener and the button share only the two view fields and the arrays' length.
 */
package com.miromex.cinemapos.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miromex.cinemapos.R;
import com.miromex.cinemapos.base.BaseActivity;

/**
 * 引导页, shown once per new version: three plain pages; the last one shows the button that opens
 * the main screen.
 */
public class GuideActivity extends BaseActivity {
    /**
     * Page i shows WORDS[i] on COLORS[i]. getCount uses WORDS.length, so COLORS needs at least as
     * many entries, or instantiateItem indexes past its end.
     */
    private static final String[] WORDS = {"选影片", "选座位", "去观影"};
    private static final String[] COLORS = {"#E0393E", "#F5A623", "#4A90E2"};

    private ViewPager vpGuide;
    private TextView tvGuideStart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        vpGuide = (ViewPager) findViewById(R.id.vp_guide);
        tvGuideStart = (TextView) findViewById(R.id.tv_guide_start);
        vpGuide.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return WORDS.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as the key object, so an identity
                // test is enough to match a view to its key.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TextView page = new TextView(mContext);
                page.setGravity(Gravity.CENTER);
                // The size is in sp, the default unit of setTextSize(float).
                page.setTextSize(32);
                page.setTextColor(Color.WHITE);
                page.setBackgroundColor(Color.parseColor(COLORS[position]));
                page.setText(WORDS[position]);
                // The page must be in the container before it is returned; destroyItem later
                // removes that same view when the pager drops the page.
                container.addView(page, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        vpGuide.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // With three pages, the button shows only for position 2. onPageSelected is not
                // called for the first page shown, so the button's starting visibility comes from
                // the layout.
                tvGuideStart.setVisibility(position == WORDS.length - 1 ? View.VISIBLE : View.GONE);
            }
        });
        tvGuideStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readyGo(MainActivity.class);
                // Finishing here keeps the guide off the back stack, so Back from the main screen
                // does not come back to it.
                finish();
            }
        });
    }
}
