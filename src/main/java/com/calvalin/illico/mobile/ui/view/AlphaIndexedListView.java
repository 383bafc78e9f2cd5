/*
 * Shows a cursor in a ListView with an alphabetical adapter and loads further pages as the user
 * scrolls. When the last row becomes visible, it asks the pagination listener for the next page
 * once. While the flag set through setLoaderPaginationNext is on, the loading, success and error
 * hooks toggle a small footer spinner instead of the whole view's loading states.
 */
package com.calvalin.illico.mobile.ui.view;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.calvalin.illico.mobile.R;
import com.calvalin.illico.mobile.ui.TiledBackgroundHelper;
import com.calvalin.illico.mobile.ui.adapter.AlphaIndexedListAdapter;

public class AlphaIndexedListView extends CursorLoadingView
        implements ContentItemDisplayable, AlphaIndexedView, PaginationListCallbacks {

    /**
     * Set by initMainView. The field has no initializer, so a value assigned during the superclass
     * constructor is not overwritten afterwards.
     */
    protected ListView mainView;
    private OnPaginationListListener paginationListener = null;
    /**
     * Latch that stops onScroll from requesting the same next page again and again. A pagination
     * error or a new pagination listener clears it; a successful load does not.
     */
    private boolean paginationNextPageCalled = false;
    /**
     * True while the pending load is a next page, which makes the display hooks use the footer
     * spinner.
     */
    private boolean loaderPaginationNext = false;
    OnContentItemClickListener itemClickListener;

    private View paginationLoadingLayout;

    public AlphaIndexedListView(Context context) {
        super(context);
        // Relies on mainView already existing, so initMainView must have run during the superclass
        // constructor.
        this.setAdapter(new AlphaIndexedListAdapter(context));
        initView();
    }

    protected void initView() {
        TiledBackgroundHelper.fixBackgroundRepeat(mainView);
    }

    @Override
    public void swapCursor(Cursor cursor) {
        ((AlphaIndexedListAdapter) mainView.getAdapter()).swapCursor(cursor);
    }

    @Override
    public void setSelection(int position) {
        mainView.setSelection(position);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mainView.setAdapter(adapter);
    }

    @Override
    protected void initMainView(Context context) {
        View view = View.inflate(context, R.layout.alpha_list, null);
        // The layout must contain a ListView with the id android.R.id.list and a view with the id
        // pagination_loading_layout.
        mainView = (ListView) view.findViewById(android.R.id.list);
        paginationLoadingLayout = view.findViewById(R.id.pagination_loading_layout);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        addView(view, params);
    }

    @Override
    public void setOnContentItemClickListener(OnContentItemClickListener listener) {
        mainView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The handlers read itemClickListener only when an event fires, so the assignment
                // after them still takes effect. A null listener fails on the first click.
                itemClickListener.onContentItemClick(view);
            }
        });
        mainView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter item at the pressed position is cast to Cursor and passed to the
                // long-click handler.
                return itemClickListener.onContentLongClick(view,
                        (Cursor) mainView.getAdapter().getItem(position));
            }
        });
        this.itemClickListener=listener;

    }

    @Override
    public View getMainView() {
        return mainView;
    }

    @Override
    public void setOnFiltersValuesChanged(FiltersView.OnFiltersValuesChanged listener) {

    }

    @Override
    protected void displayMainView() {
        // A finished next-page load only hides the footer and clears the flag, leaving the list on
        // screen.
        if (!loaderPaginationNext) {
            super.displayMainView();
        } else {
            paginationLoadingLayout.setVisibility(View.GONE);
            setLoaderPaginationNext(false);
        }
    }

    @Override
    protected void displayLoadingAnimation() {
        if (!loaderPaginationNext) {
            super.displayLoadingAnimation();
        } else {
            paginationLoadingLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void displayLoadingError() {
        if (!loaderPaginationNext) {
            super.displayLoadingError();
        } else {
            // Clearing paginationNextPageCalled lets the next scroll to the bottom retry the
            // failed page.
            paginationLoadingLayout.setVisibility(View.GONE);
            setLoaderPaginationNext(false);
            paginationNextPageCalled = false;
        }
    }

    @Override
    public void setOnPaginationListListener(OnPaginationListListener listener) {
        this.paginationListener = listener;
        // A null listener also removes the scroll listener, so no pagination checks run.
        mainView.setOnScrollListener(listener == null ? null : onScrollListener);
        paginationNextPageCalled = false;
    }

    AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            // Skips empty lists, where 0 + 0 == 0 would otherwise look like reaching the end.
            if (totalItemCount > 0) {

                // True once the last row is on screen. For example, first 40, visible 10 and total
                // 50 give 50 == 50 and request one page.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {

                    if (paginationListener != null && !paginationNextPageCalled) {
                        paginationNextPageCalled = true;
                        paginationListener.onPaginationListNextPage(mainView);

                    }

                }

            }

        }
    };

    @Override
    public void setLoaderPaginationNext(boolean loaderPaginationNext) {
        this.loaderPaginationNext = loaderPaginationNext;
    }

    public interface OnFilterChangeListener {
        void onFilterChanged(View filterSelected);
    }
}
