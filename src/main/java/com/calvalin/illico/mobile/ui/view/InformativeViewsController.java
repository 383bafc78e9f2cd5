package com.calvalin.illico.mobile.ui.view;

import android.view.View;

import com.velsadex.persistence.DataAccessException;
import com.calvalin.illico.mobile.R;

/**
 * Switches between one main view and the informative layout found under the same top view, keeping
 * exactly one of them visible.
 */
public class InformativeViewsController {
	final InformativeView infoViews;
	final View mainView;

	/**
	 * <p>Create required elements. Use findViewById on the top view provided in parameter.</p>
	 * @param topView Need to be the top View of the layout.
	 * @param mainViewId The view identifier to control
	 * @param pageRefreshClickListener The listener to be call back on refresh button clicked
	 * @param backHomeButtonListener The listener to be call back on back home button clicked, may be null
	 */
	public InformativeViewsController(View topView, int mainViewId, OnRefreshButtonClickListener pageRefreshClickListener, OnBackHomeClickListener backHomeButtonListener) {
		// Both ids must exist under topView; a missing informative_layout fails on the next line.
		mainView = topView.findViewById(mainViewId);
		infoViews = (InformativeView)topView.findViewById(R.id.informative_layout);
		infoViews.setOnRefreshButtonClickListener(pageRefreshClickListener);
		if(backHomeButtonListener != null) {
			infoViews.setBackHomeButtonClickListener(backHomeButtonListener);
		}
	}

	/**
	 * <p>Create required elements. Use findViewById on the top view provided in parameter.</p>
	 * @param topView Need to be the top View of the layout.
	 * @param mainViewId The view identifier to control
	 * @param pageRefreshClickListener The listener to be call back on refresh button clicked
	 */
	public InformativeViewsController(View topView, int mainViewId, OnRefreshButtonClickListener pageRefreshClickListener) {
		this(topView, mainViewId, pageRefreshClickListener, null);
	}
	
	/**
	 * Any id other than the main view's or the informative layout's hides both views.
	 */
	private void displayView(int id) {
		mainView.setVisibility(mainView.getId() == id ? View.VISIBLE : View.GONE);
		infoViews.setVisibility(infoViews.getId() != id ? View.GONE : View.VISIBLE);
	}

	public void displayMainView() {
		displayView(mainView.getId());
	}
	
	/**
	 * <p>On loading error used in general cases....</p><br/>
	 * <p>By default display the refresh button</p>
	 * @param cacheException If value different than null to display the back home button if 
	 * Content not available exception type. Put it null if not used.
	 */
	public void displayLoadingError(Exception cacheException) {
		infoViews.displayLoadingError();
		
		if (cacheException != null && cacheException instanceof DataAccessException && ((DataAccessException) cacheException).isContentNotAvailable()) {
			infoViews.setContentNotAvailable();
		} else {
			infoViews.setDefaultError();
		}
		
		displayView(R.id.informative_layout);
	}

	public void displayLoadingAnimation() {
		infoViews.displayLoadingAnimation();
		displayView(R.id.informative_layout);
	}
}
