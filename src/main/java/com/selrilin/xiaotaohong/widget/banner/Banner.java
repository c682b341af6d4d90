/*
 * Wraps a ViewPager2 and keeps the image loader, pixel corner radius and click listener on the
 * Banner itself. It copies them into the adapter whenever either side changes, so the setters work
 * in any order. Auto-paging is a self-reposting runnable: start schedules it, each run advances
 * one page and schedules the next, and detaching from the window removes it.
 */
package com.selrilin.xiaotaohong.widget.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.viewpager2.widget.ViewPager2;

import app.common.widget.banner.BannerClickListener;
import app.common.widget.banner.BannerImageLoader;
import app.dynamic.model.BannerItem;
import app.dynamic.ui.adapter.BannerAdapter;

/**
 * A paged banner that turns to the next page every loop time once started. The corner radius is
 * given in dp.
 */
public class Banner extends FrameLayout {
    private final ViewPager2 pager;
    private BannerAdapter adapter;
    private BannerImageLoader loader;
    private BannerClickListener<BannerItem> listener;
    private int radius;
    private long loopTime = 3000L;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            if (adapter != null && adapter.getItemCount() > 1) {
                // Wraps from the last page to the first: with three pages, page 2 becomes 0. A
                // single page never turns, but the runnable keeps rescheduling.
                pager.setCurrentItem((pager.getCurrentItem() + 1) % adapter.getItemCount(), true);
            }
            // Reposted whether or not a turn happened, so a banner whose adapter gets pages later
            // starts turning without another start call.
            postDelayed(this, loopTime);
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager2(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Banner setAdapter(BannerAdapter adapter) {
        this.adapter = adapter;
        apply();
        pager.setAdapter(adapter);
        return this;
    }

    public Banner setImageLoader(BannerImageLoader loader) {
        this.loader = loader;
        apply();
        return this;
    }

    public Banner setBannerRound(float dp) {
        // Converted to pixels once: 8dp at density 2.5 stores 20.
        radius = (int) (dp * getResources().getDisplayMetrics().density);
        apply();
        return this;
    }

    public Banner setCornerRadius(float dp) {
        return setBannerRound(dp);
    }

    public Banner setLoopTime(long loopTime) {
        // Takes effect from the next repost, since the runnable reads loopTime when it schedules
        // itself.
        this.loopTime = loopTime;
        return this;
    }

    /** ViewPager2 turns its pages at its own speed, so the duration asked for is not used. */
    public Banner setScrollTime(int scrollTime) {
        return this;
    }

    public Banner setOnBannerListener(BannerClickListener<BannerItem> listener) {
        this.listener = listener;
        apply();
        return this;
    }

    public Banner setOnBannerClickListener(BannerClickListener<BannerItem> listener) {
        return setOnBannerListener(listener);
    }

    public Banner start() {
        // Cleared first so that repeated start calls never run two loops at once.
        removeCallbacks(turn);
        postDelayed(turn, loopTime);
        return this;
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(turn);
        super.onDetachedFromWindow();
    }

    private void apply() {
        if (adapter != null) {
            adapter.loader = loader;
            adapter.radius = radius;
            adapter.listener = listener;
            // Rebinds the visible pages so they pick up the new values.
            adapter.notifyDataSetChanged();
        }
    }
}
