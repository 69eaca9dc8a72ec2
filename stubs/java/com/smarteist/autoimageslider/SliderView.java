/*
 * Builds a ViewPager filling the frame with a row of dots overlaid at its bottom centre.
 * setSliderAdapter registers an observer, so the dots are rebuilt whenever the adapter reports a
 * change, and each selected page paints its dot white and the rest gray. startAutoCycle posts a
 * Runnable that re-posts itself, moving one page per scroll time; with fewer than two pages it
 * moves nothing. Back-and-forth cycling keeps its current direction in the forward field.
 */
package com.smarteist.autoimageslider;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

/**
 * Stand-in for the auto image slider library's SliderView: a ViewPager showing a
 * SliderViewAdapter's pages, with a row of dots marking the current one. While auto cycling it
 * moves one page every scroll time, in the set direction.
 */
public class SliderView extends FrameLayout {
    public static final int AUTO_CYCLE_DIRECTION_RIGHT = 0;
    public static final int AUTO_CYCLE_DIRECTION_LEFT = 1;
    public static final int AUTO_CYCLE_DIRECTION_BACK_AND_FORTH = 2;

    private final ViewPager pager;
    private final LinearLayout dots;
    private SliderViewAdapter<?> adapter;
    private int direction = AUTO_CYCLE_DIRECTION_RIGHT;
    private long scrollTimeMs = 2000;
    private boolean forward = true;

    private final Runnable cycle = new Runnable() {
        @Override
        public void run() {
            showNextPage();
            postDelayed(this, scrollTimeMs);
        }
    };

    private final DataSetObserver pagesChanged = new DataSetObserver() {
        @Override
        public void onChanged() {
            makeDots();
        }
    };

    public SliderView(Context context) {
        this(context, null);
    }

    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dots = new LinearLayout(context);
        LayoutParams dotsParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        dotsParams.bottomMargin = dp(8);
        addView(dots, dotsParams);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markDot(position);
            }
        });
    }

    public void setSliderAdapter(SliderViewAdapter<?> sliderAdapter) {
        if (adapter != null) adapter.unregisterDataSetObserver(pagesChanged);
        adapter = sliderAdapter;
        adapter.registerDataSetObserver(pagesChanged);
        pager.setAdapter(adapter);
        makeDots();
    }

    /**
     * The dot moves to the new page at once, whichever animation is asked for.
     */
    public void setIndicatorAnimation(IndicatorAnimations animation) {
    }

    /**
     * SIMPLETRANSFORMATION is the pager's plain slide.
     */
    public void setSliderTransformAnimation(SliderAnimations animation) {
        pager.setPageTransformer(false, null);
    }

    /**
     * One of the AUTO_CYCLE_DIRECTION_ values.
     */
    public void setAutoCycleDirection(int direction) {
        this.direction = direction;
    }

    public void setScrollTimeInSec(int seconds) {
        scrollTimeMs = seconds * 1000L;
    }

    public void startAutoCycle() {
        removeCallbacks(cycle);
        postDelayed(cycle, scrollTimeMs);
    }

    private void showNextPage() {
        int count = adapter == null ? 0 : adapter.getCount();
        if (count < 2) return;
        int current = pager.getCurrentItem();
        int next;
        if (direction == AUTO_CYCLE_DIRECTION_BACK_AND_FORTH) {
            if (current == count - 1) forward = false;
            else if (current == 0) forward = true;
            next = forward ? current + 1 : current - 1;
        } else if (direction == AUTO_CYCLE_DIRECTION_LEFT) {
            next = current == 0 ? count - 1 : current - 1;
        } else {
            next = current == count - 1 ? 0 : current + 1;
        }
        pager.setCurrentItem(next, true);
    }

    private void makeDots() {
        dots.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(8), dp(8));
            params.setMargins(dp(4), 0, dp(4), 0);
            dots.addView(new View(getContext()), params);
        }
        markDot(pager.getCurrentItem());
    }

    private void markDot(int current) {
        for (int i = 0; i < dots.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == current ? Color.WHITE : Color.GRAY);
            dots.getChildAt(i).setBackground(dot);
        }
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
