/*
 * Content GridView backed by a CursorAdapter, built through newGrid, which picks a large or medium
 * layout. Its constructor, run by the inflater, creates a ContentAdapter using the static featured
 * flag that newGrid set just before inflating. Pagination works through a scroll listener that
 * asks the pagination listener for the next page once the last item is visible. The
 * paginationNextPageCalled flag then blocks further requests until setOnPaginationListListener or
 * onErrorCursorLoading clears it. When expanded, the grid measures itself at its full content
 * height.
 */
package com.calvalin.illico.mobile.ui.view;

import android.content.Context;
import android.database.Cursor;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.calvalin.illico.mobile.R;
import com.calvalin.illico.mobile.ui.TiledBackgroundHelper;
import com.calvalin.illico.mobile.ui.adapter.ContentAdapter;
import com.calvalin.illico.mobile.ui.loader.LoadingCallbacks;

public class Grid extends GridView implements SectionView, PaginationListCallbacks, ContentItemDisplayable {

	/**
	 * Static, so it is shared by every Grid; newGrid sets it right before inflating, and only
	 * grids inflated afterwards see the new value.
	 */
	private static boolean isFeaturedContent;

	private boolean expanded = false;
	private OnContentItemClickListener itemClickListener;

	private OnPaginationListListener paginationListener = null;
	private static final String LOG_TAG = "Grid";

	private boolean paginationNextPageCalled = false;
	private boolean isProvider = false;
	private boolean scrollable = false;

	AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			// Example: firstVisibleItem 12, visibleItemCount 8 and totalItemCount 20 give 12 + 8
			// == 20, so the next page is requested. The totalItemCount > 0 test stops an empty
			// grid (0 + 0 == 0) from firing.
			if ((totalItemCount > 0) &&
					(firstVisibleItem + visibleItemCount == totalItemCount) &&
					paginationListener != null && !paginationNextPageCalled) {
				Log.i(LOG_TAG, "Grid...onScroll() firstVisibleItem:" + firstVisibleItem + ", visibleItemCount:" + visibleItemCount + ", totalItemCount:" + totalItemCount);
				// Set before calling the listener, so the repeated onScroll calls that arrive
				// while the page loads do not request it again.
				paginationNextPageCalled = true;
				paginationListener.onPaginationListNextPage(Grid.this);
			}
		}
	};

	public static Grid newGrid(Context context, boolean featuredContent) {
		Grid grid;
		isFeaturedContent = featuredContent;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (isFeaturedContent) {
			// Inflated without a root, so the caller supplies layout params when it adds the grid.
			grid = (Grid) inflater.inflate(R.layout.large_grid, null, false);
		} else {
			grid = (Grid) inflater.inflate(R.layout.medium_grid, null, false);
		}
		return grid;
	}

	public void setIsProvider() {
		isProvider = true;
	}

	public Grid(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Setting the adapter here lets getAdapter's CursorAdapter cast hold, unless setAdapter
		// later installs another adapter type.
		setAdapter(new ContentAdapter(context, isFeaturedContent));
	}


	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		TiledBackgroundHelper.fixBackgroundRepeat(this);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
	}

	@Override
	public CursorAdapter getAdapter() {
		// Throws ClassCastException if the current adapter is not a CursorAdapter.
		return (CursorAdapter) super.getAdapter();
	}

	/**
	 * Swaps the cursor of the adapter, if an adapter is set.
	 * @param newCursor The new cursor to display
	 */
	@Override
	public void swapCursor(final Cursor newCursor) {
		if (getAdapter() != null) {
			getAdapter().swapCursor(newCursor);
		}
	}

	public void setExpanded(boolean isExpanded) {
		expanded = isExpanded;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// When expanded, the grid is measured with an AT_MOST bound large enough to fit all its
		// rows, instead of using the height its parent offers.
		if (expanded) {
			// Calculate entire height by providing a very large height hint.
			// But do not use the highest 2 bits of this integer; those are
			// reserved for the MeasureSpec mode. (bottom 30 bits = 1073741823)
			// (not more than 29 bits) 
			int expandSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(0x1FFFFFFF),
					MeasureSpec.AT_MOST);
			super.onMeasure(widthMeasureSpec, expandSpec);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	public void setOnContentItemClickListener(OnContentItemClickListener listener) {
		itemClickListener = listener;
		super.setOnItemClickListener(new GridView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A short click forwards only the item view.
				itemClickListener.onContentItemClick(view);
			}
		});

		super.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// CursorAdapter.getItem moves the cursor to the position and returns it, so the
				// listener gets the row's data; its return value decides whether the long click is
				// consumed.
				return itemClickListener.onContentLongClick(view, (Cursor) getAdapter().getItem(position));
			}
		});
	}

	@Override
	public LoadingCallbacks getLoadingProgressCallback() {
		return null;
	}

	public OnContentItemClickListener getContentItemClickListener() {
		return itemClickListener;
	}

	@Override
	public void setOnPaginationListListener(OnPaginationListListener listener) {
		this.paginationListener = listener;
		// A null listener removes the scroll listener, so no pagination checks run.
		OnScrollListener usedListener = null;
		if (listener != null) {
			usedListener = onScrollListener;
		}
		setOnScrollListener(usedListener);
		// Cleared so that a newly set listener can receive a next-page request.
		paginationNextPageCalled = false;
	}

	@Override
	public void setLoaderPaginationNext(boolean loaderPaginationNext) {
		// No content
	}

	public void onErrorCursorLoading() {
		// Clearing the flag after a failed load lets the next scroll to the bottom request the
		// page again.
		paginationNextPageCalled = false;
	}

}
