/*
 * setViewUrls copies the urls, builds the dots and installs a new BannerAdapter. It starts in the
 * middle of a long page range and schedules autoScroll. autoScroll moves one page ahead and posts
 * itself again every INTERVAL. Each page change goes through onPageSelected, which maps the page
 * to an image index and lights that dot. Attach, detach and touch start or stop the timer through
 * removeCallbacks, so at most one tick is pending. All of this touches views and must run on the
 * main thread.
 */
package com.miromex.cinemapos.utils.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.miromex.cinemapos.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片轮播. Shows the images of setViewUrls in a ViewPager that turns to the next page every 3
 * seconds and wraps around, with one dot per image. Scrolling pauses while the finger is down.
 * Clicks report the image's index in the url list.
 */
public class BannerLayout extends FrameLayout {

    public interface OnBannerItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Time between automatic page turns, in milliseconds.
     */
    private static final long INTERVAL = 3000;
    /**
     * Pages per image when there are several: a long loop, yet small enough that the jump to its
     * middle does not make the ViewPager walk a billion page positions.
     */
    private static final int LOOP = 1000;

    private final ViewPager pager;
    private final LinearLayout indicator;
    /**
     * The adapter reads this list directly. Only setViewUrls changes it, and it installs a new
     * adapter straight afterwards.
     */
    private final List<String> urls = new ArrayList<>();
    private OnBannerItemClickListener onBannerItemClickListener;

    /**
     * Page numbers only grow: with 3 images starting at page 1500, ticks go to 1501, 1502 and so
     * on, shown as images 1, 2, and so on.
     */
    private final Runnable autoScroll = new Runnable() {
        @Override
        public void run() {
            pager.setCurrentItem(pager.getCurrentItem() + 1, true);
            postDelayed(this, INTERVAL);
        }
    };

    public BannerLayout(Context context) {
        this(context, null);
    }

    public BannerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        pager = new ViewPager(context);
        // The pager is added first and the indicator second, so the dots draw on top of the
        // images.
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        indicator = new LinearLayout(context);
        indicator.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams indicatorParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // Keeps the dots 8 dp above the bottom edge.
        indicatorParams.bottomMargin = dp(8);
        addView(indicator, indicatorParams);

        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Guards against a modulo by zero when there are no images.
                if (!urls.isEmpty()) {
                    // For example, with 3 images page 1501 gives 1501 % 3 = 1, so the second dot
                    // is lit.
                    showCurrent(position % urls.size());
                }
            }
        });
    }

    private int dp(float value) {
        // Truncates to whole pixels, e.g. at density 2.0 dp(6) is 12 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Replaces the images with urls and shows the banner. titles is not shown: every caller
     * passes null.
     */
    public void setViewUrls(List<String> urls, List<String> titles) {
        // Cancels a pending tick, so the first page turn after new images comes a full INTERVAL
        // later.
        stopAutoScroll();
        this.urls.clear();
        // A null list is treated as empty; the banner is still made visible, with no pages.
        if (urls != null) {
            this.urls.addAll(urls);
        }
        setVisibility(VISIBLE);

        indicator.removeAllViews();
        // A single image gets no dots and, through getCount, no looping.
        if (this.urls.size() > 1) {
            for (int i = 0; i < this.urls.size(); i++) {
                View dot = new View(getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(6), dp(6));
                params.leftMargin = dp(3);
                params.rightMargin = dp(3);
                indicator.addView(dot, params);
            }
        }
        // A new adapter, rather than a notify on the old one, makes the pager rebuild every page
        // from the new list.
        pager.setAdapter(new BannerAdapter());
        // With 3 images the start page is 3 * 500 = 1500, and 1500 % 3 = 0, so the first image
        // shows first.
        if (this.urls.size() > 1) {
            // Start in the middle so the user can also scroll backwards.
            pager.setCurrentItem(this.urls.size() * (LOOP / 2), false);
        }
        if (!this.urls.isEmpty()) {
            // The start page always maps to image 0; with one image there are no dots, so nothing
            // changes.
            showCurrent(0);
        }
        // If the view is not yet attached, nothing is scheduled here; onAttachedToWindow does it
        // later.
        startAutoScroll();
    }

    public void setOnBannerItemClickListener(OnBannerItemClickListener onBannerItemClickListener) {
        this.onBannerItemClickListener = onBannerItemClickListener;
    }

    /** Highlights the dot of the image at index. */
    private void showCurrent(int index) {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            // Builds a new oval for every dot on each call: white for the current dot,
            // half-transparent white for the rest.
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == index ? Color.WHITE : Color.parseColor("#80FFFFFF"));
            indicator.getChildAt(i).setBackground(dot);
        }
    }

    private void startAutoScroll() {
        // Removing first keeps at most one autoScroll pending, so repeated starts from attach,
        // setViewUrls and touch-up do not make the pages turn faster.
        removeCallbacks(autoScroll);
        // getWindowToken is null while the view is detached, so no timer runs off screen.
        if (urls.size() > 1 && getWindowToken() != null) {
            postDelayed(autoScroll, INTERVAL);
        }
    }

    private void stopAutoScroll() {
        removeCallbacks(autoScroll);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                stopAutoScroll();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Resuming restarts a full INTERVAL after the finger lifts.
                startAutoScroll();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAutoScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops before detaching so no posted tick is left pending once the view is detached.
        stopAutoScroll();
        super.onDetachedFromWindow();
    }

    /** Pages repeat the images: page p shows image p % size. */
    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // One image gives 1 page and no wrapping; no images gives 0 pages.
            return urls.size() > 1 ? urls.size() * LOOP : urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The modulo is safe because getCount is 0 when the list is empty, so this method is
            // never called then.
            final int index = position % urls.size();
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // While ImageUtils.isCanNotLoadImg returns true, the page stays an empty ImageView but
            // still takes clicks.
            if (!ImageUtils.isCanNotLoadImg(getContext())) {
                Glide.with(getContext()).load(urls.get(index)).centerCrop().into(imageView);
            }
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onBannerItemClickListener != null) {
                        // Reports the image index in the url list, not the page position.
                        onBannerItemClickListener.onItemClick(index);
                    }
                }
            });
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // object is the ImageView that instantiateItem returned for this page.
            container.removeView((View) object);
        }
    }
}
