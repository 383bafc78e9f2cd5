/*
 * A grid-based cursor loading view. initMainView inflates the catalog grid layout, keeps the whole
 * layout as its main view and stores the grid in the inherited gridView field. Its initTitle
 * ignores the title arguments and only sets padding.
 */
package com.calvalin.illico.mobile.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.calvalin.illico.mobile.R;

public class ProviderListCursorLoadingView extends GridCursorLoadingView {

	public ProviderListCursorLoadingView(Context context, String title,
			boolean showAll) {
		super(context, title, showAll);
	}

	public ProviderListCursorLoadingView(Context context, String title) {
		this(context, title, false);
	}

	public ProviderListCursorLoadingView(Context context) {
		this(context, null);
	}

	public ProviderListCursorLoadingView(Context context,
			boolean requiresLogin) {
		super(context, requiresLogin, true);
	}

	private View mainView;

	@Override
	protected void initTitle(Context context, String title,
			boolean useAlternateColorForTitle) {
		// Fifteen raw pixels on the left, top and right, with no bottom padding. The value is not
		// scaled for screen density.
		int p = 15;
		setPadding(p, p, p, 0);
	}

	@Override
	protected void initMainView(Context context) {
		mainView = inflate(context, R.layout.catalog_grid, null);
		// The catalog_grid layout must contain a grid_view of type Grid, or this cast fails.
		gridView = (Grid) mainView.findViewById(R.id.grid_view);
		addView(mainView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	@Override
	public View getMainView() {
		// This is only null if initMainView has not yet inflated the layout.
		if (mainView == null) {
			throw new NullPointerException("No view was added to this layout");
		}
		return mainView;
	}
}
