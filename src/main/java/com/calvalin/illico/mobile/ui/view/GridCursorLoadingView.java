/*
 * CursorLoadingView variant whose main view is a medium Grid, with a "loading" strip beneath it
 * for next-page loads. Most calls are forwarded to the grid. When setLoaderPaginationNext(true) is
 * set before a next-page load, the loading, error and main-view displays show and hide only the
 * strip, and the base class's full-view switching is skipped. Showing the main view or an error
 * clears the flag; an error also lets the grid request the page again.
 */
package com.calvalin.illico.mobile.ui.view;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.calvalin.illico.mobile.R;
import com.calvalin.illico.mobile.business.Link;

/**
 * <p>This is a specialized version of the {@link CursorLoadingView} which displays a grid instead of a list.</p>
 *
 */
public class GridCursorLoadingView extends CursorLoadingView implements PaginationListCallbacks, ContentItemDisplayable {
	/**
	 * Assigned only in initMainView; every method except getMainView and swapCursor uses it
	 * without a null check.
	 */
	protected Grid gridView;
	private View paginationLoadingLayout;
	private boolean loaderPaginationNext = false;
	private boolean isProvider;

	public GridCursorLoadingView(Context context) {
		// A null second argument cannot match a boolean parameter, so this resolves to the
		// (Context, String, boolean) constructor with a null title and showAll false.
		this(context, null, false);
	}

	public GridCursorLoadingView(Context context, boolean requiresLogin) {
		// Filters are displayed by default.
		this(context, requiresLogin, true);
	}

	public GridCursorLoadingView(Context context, boolean requiresLogin, boolean displayFilters) {
		super(context, requiresLogin, displayFilters);
	}

	public GridCursorLoadingView(Context context, boolean requiresLogin, boolean displayFilters, boolean showAll, Link showAllDestination) {
		super(context, requiresLogin, displayFilters, showAll, showAllDestination);
	}

	public GridCursorLoadingView(Context context, String title) {
		super(context, title, false, false);
	}
	
	public GridCursorLoadingView(Context context, String title, boolean showAll) {
		super(context, title, false, showAll);
	}

	public GridCursorLoadingView(Context context, String title, boolean useAlternateColorForTitle, boolean showAll) {
		super(context, title, useAlternateColorForTitle, showAll);
	}

	@Override
	protected void initMainView(Context context) {
		// false selects the medium grid layout.
		gridView = Grid.newGrid(context, false);
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		paginationLoadingLayout = layoutInflater.inflate(R.layout.loading, null, false);
		paginationLoadingLayout.setVisibility(View.GONE);
		// With height 0 and weights 8 and 2, the grid and the strip split the height 80/20 while
		// the strip is visible; while it is GONE it takes no space, so the grid fills the whole
		// height.
		addView(gridView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 8f));
		addView(paginationLoadingLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 2f));
	}

	@Override
	public View getMainView() {
		if (gridView == null) {
			// Thrown when initMainView has not yet added the grid.
			throw new NullPointerException("No view was added to this layout");
		}
		return gridView;
	}

	@Override
	public void swapCursor(final Cursor newCursor) {
		if (gridView != null) {
			gridView.swapCursor(newCursor);
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		gridView.setAdapter(adapter);
	}

	@Override
	public void setOnContentItemClickListener(OnContentItemClickListener listener) {
		gridView.setOnContentItemClickListener(listener);
	}

	public void setMultiChoiceModeListener(AbsListView.MultiChoiceModeListener listener) {
		gridView.setMultiChoiceModeListener(listener);
		// A non-null listener enables modal multiple choice, and null returns the grid to no
		// choice mode.
		int choiceMode = (listener != null ? AbsListView.CHOICE_MODE_MULTIPLE_MODAL : getDefaultChoiceMode());
		gridView.setChoiceMode(choiceMode);
	}

	private int getDefaultChoiceMode() {
		return AbsListView.CHOICE_MODE_NONE;
	}


	public void setExpanded(boolean expanded) {
		gridView.setExpanded(expanded);
	}

	public void setNumColumns(int nbColumns) {
		gridView.setNumColumns(nbColumns);
	}

	public void setIsProvider(boolean asProvider) {
		// false is ignored, so once the grid is marked as a provider, this method cannot unmark
		// it.
		if (asProvider) {
			gridView.setIsProvider();
		}
	}

	@Override
	public void setOnPaginationListListener(OnPaginationListListener listener) {
		gridView.setOnPaginationListListener(listener);

	}

	@Override
	public void setLoaderPaginationNext(boolean loaderPaginationNext) {
		this.loaderPaginationNext = loaderPaginationNext;
	}

	@Override
	protected void displayMainView() {
		// During a next-page load the grid is already showing, so only the strip is hidden and the
		// flag is cleared for the next load.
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
			// Only the strip appears for a next-page load, so the items already in the grid stay
			// visible.
			super.displayLoadingAnimation();
		} else {
			paginationLoadingLayout.setVisibility(View.VISIBLE);
		}

	}

	@Override
	protected void displayLoadingError() {
		if (!loaderPaginationNext) {
			// A next-page failure hides the strip and clears the flag. It also clears the grid's
			// pagination flag so that scrolling to the bottom again retries, rather than replacing
			// the grid with the error view.
			super.displayLoadingError();
		} else {
			paginationLoadingLayout.setVisibility(View.GONE);
			setLoaderPaginationNext(false);
			gridView.onErrorCursorLoading();
		}
	}

}
