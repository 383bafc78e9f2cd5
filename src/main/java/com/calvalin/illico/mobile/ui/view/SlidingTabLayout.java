/*
 * Shows one text tab per page of a ViewPager inside a horizontal scroll view and keeps the tabs
 * and the pager in step both ways. setViewPager rebuilds the tabs from the adapter's count and
 * titles and installs its own pager listener. Tapping a tab sets the pager's current item. Each
 * page selection recolors the tabs and scrolls the selected one toward the center. A listener
 * given to setOnPageChangeListener gets every pager event forwarded from the installed listener.
 */
package com.calvalin.illico.mobile.ui.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvalin.illico.mobile.R;

/**
 * A row of tabs, one per page of a ViewPager, titled by the adapter's page titles: a tap shows its
 * page, and the tab of the shown page is highlighted and scrolled into view.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    private final LinearLayout tabStrip;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener onPageChangeListener;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Fill-viewport stretches the strip to the scroll view's width when the tabs are narrower,
        // and because each tab has a weight of 1 the spare width is shared among them.
        setFillViewport(true);
        tabStrip = new LinearLayout(context);
        addView(tabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Also told of the pager's page changes, since this layout listens to the pager itself.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        onPageChangeListener = listener;
    }

    public void setViewPager(ViewPager pager) {
        // The old tabs are removed first, so a null pager leaves an empty strip and a new pager
        // never adds to the previous pager's tabs.
        tabStrip.removeAllViews();
        viewPager = pager;
        if (pager == null) {
            return;
        }
        // This replaces any listener the pager already had, so an outside listener has to go
        // through setOnPageChangeListener to keep getting events.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                selectTab(position);
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });

        PagerAdapter adapter = pager.getAdapter();
        // Twelve density-independent pixels converted to this screen's pixels and used on all four
        // sides of each tab.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        for (int i = 0; i < adapter.getCount(); i++) {
            // Copied into a final local so that each click listener keeps its own page index.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, padding, padding, padding);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            tabStrip.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        selectTab(pager.getCurrentItem());
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            TextView tab = (TextView) tabStrip.getChildAt(i);
            tab.setTextColor(getResources().getColor(i == position ? R.color.yellow : R.color.white));
        }
        View selected = tabStrip.getChildAt(position);
        if (selected != null) {
            // Centers the tab in the view: with a width of 400 and a tab 100 wide at left 500, the
            // target is 500 - (400 - 100) / 2 = 350, which puts the tab at 150..250 on screen.
            smoothScrollTo(selected.getLeft() - (getWidth() - selected.getWidth()) / 2, 0);
        }
    }
}
