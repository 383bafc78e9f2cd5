/*
 * Static helpers that set up the activity's action bar for each kind of screen. They toggle the
 * navigation drawer indicator, title, home and custom display flags, and background. They also
 * switch between a plain title and a sibling-page dropdown filled by ActionBarSiblingsHelper. Most
 * helpers start from setTitle, which re-enables the drawer indicator and clears the dropdown, then
 * override what that screen needs.
 */
package com.calvalin.illico.mobile.ui.actionbar;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.SpinnerAdapter;

import com.calvalin.illico.mobile.R;
import com.calvalin.illico.mobile.ui.activity.navigationdrawer.NavigationDrawerActivity;

public class ActionBarHelper {

	/**
	 * Update action bar title and remove sibling list items cause no provider
	 * name in parameter
	 * 
	 * @param activity
	 * @param title
	 */
	public static void setTitle(Activity activity, String title) {
		ActionBar actionBar = activity.getActionBar();

		if (actionBar != null) {
			setNavigationDrawerIndicatorEnabled(activity, true);
			actionBar.setDisplayShowHomeEnabled(true);
			actionBar.setDisplayShowTitleEnabled(true);
			actionBar.setTitle(title);
			actionBar.setDisplayShowCustomEnabled(false);

			ActionBarSiblingsHelper.clear(activity);
		}
	}

	/**
	 * Update action bar navigation title and menu items cause uri come from
	 * provider page sent in parameter
	 * 
	 * @param activity
	 * @param uri
	 */
	public static void setNavigationListItems(Activity activity, String uri) {
		// The activity itself is used as the sibling selection listener. If it does not implement
		// the interface, the cast failure is rethrown with a message naming the activity.
		try {
			setNavigationListItems(activity, uri,
					(ActionBarSiblingsHelper.OnNavigationItemSelectedListener) activity);
		} catch (ClassCastException cce) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnNavigationItemSelectedListener");
		}
	}

	/**
	 * Update action bar navigation title and menu items cause uri come from
	 * provider page sent in parameter
	 * 
	 * @param activity
	 * @param uri
	 * @param l
	 */
	public static void setNavigationListItems(Activity activity, String uri,
			ActionBarSiblingsHelper.OnNavigationItemSelectedListener l) {

		// URIs containing "NEXT" keep the current action bar; no sibling list is fetched for them.
		if (!uri.contains("NEXT")) {
			ActionBarSiblingsHelper.fetchSiblings(activity, uri, l);
		}
	}

	/**
	 * Switches the bar straight into list navigation with the given adapter, hiding the title
	 * because the dropdown replaces it.
	 */
	public static void setNavigationListItems(Activity activity,
			SpinnerAdapter adapter, ActionBar.OnNavigationListener listener) {
		activity.getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		activity.getActionBar().setDisplayShowTitleEnabled(false);
		activity.getActionBar().setListNavigationCallbacks(adapter, listener);
	}

	/**
	 * Switch the action bar background between fully transparent and the
	 * default color
	 * 
	 * @param activity
	 * @param transparency
	 */
	public static void setTransparency(Activity activity, boolean transparency) {

		ActionBar actionBar = activity.getActionBar();

		if (actionBar != null) {
			if (transparency) {
				actionBar.setBackgroundDrawable(new ColorDrawable(Color
						.parseColor("#00000000")));
			} else {
				actionBar.setBackgroundDrawable(new ColorDrawable(activity
						.getResources().getColor(R.color.default_actionbar_background)));
			}
		}
	}

	/**
	 * Only NavigationDrawerActivity instances have a drawer toggle; for any other activity this
	 * does nothing.
	 */
	public static void setNavigationDrawerIndicatorEnabled(Activity activity, boolean isEnabled) {
		if (activity instanceof NavigationDrawerActivity) {
			((NavigationDrawerActivity) activity).getNavigationDrawerFragment()
					.getDrawerToggle().setDrawerIndicatorEnabled(isEnabled);
		}
	}

	public static void setDetailsActivityActionBar(Activity detailsActivity,
			String titleString) {
		ActionBarHelper.setTitle(detailsActivity, titleString);

		// This must come after setTitle, which turns the drawer indicator back on.
		ActionBarHelper.setNavigationDrawerIndicatorEnabled(detailsActivity, false);

		ActionBar actionBar = detailsActivity.getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayShowHomeEnabled(false);
			// setDisplayOptions replaces every display flag at once, so only up, custom and title
			// stay on, and the home icon stays off.
			actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP
					| ActionBar.DISPLAY_SHOW_CUSTOM
					| ActionBar.DISPLAY_SHOW_TITLE);
		}
	}

	/**
	 * Shows the provider name as the title, then replaces it with the provider's sibling dropdown
	 * if that fetch finds any siblings.
	 */
	public static void setAlphaTemplateFragmentActionBar(Activity activity, String providerName, String providerUri) {
		ActionBarHelper.setTitle(activity, providerName);
		ActionBarHelper.setNavigationListItems(activity, providerUri);
	}

	public static void setProviderLandingTemplateFragmentActionBar(Activity templateActivity) {
		ActionBarHelper.setNavigationDrawerIndicatorEnabled(templateActivity, false);
		ActionBarHelper.setTransparency(templateActivity, false);

		ActionBar actionBar = templateActivity.getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayShowHomeEnabled(false);
			// Unlike the details bar, the title flag is not set here, so no title is shown.
			actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP
					| ActionBar.DISPLAY_SHOW_CUSTOM);
		}
	}

	public static void setHelpContentFragmentActionBar(Activity activity) {
		ActionBarHelper.setTransparency(activity, false);
		ActionBarHelper.setNavigationDrawerIndicatorEnabled(activity, false);

		ActionBar actionBar = activity.getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayShowHomeEnabled(false);
		}
	}
	
	/**
	 * The help title is set first because setTitle enables the drawer indicator, which the next
	 * lines turn off again.
	 */
	public static void setHelpFragmentActionBar(Activity activity) {
		ActionBarHelper.setTitle(activity, activity.getString(R.string.menu_help));
		ActionBarHelper.setTransparency(activity, false);
		ActionBarHelper.setNavigationDrawerIndicatorEnabled(activity, false);
	
		ActionBar actionBar = activity.getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowTitleEnabled(true);
		}
	}

	public static void setEnpFragmentActionBar(Activity activity, String title) {
		ActionBarHelper.setTitle(activity, title);

		ActionBar actionBar = activity.getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP
					| ActionBar.DISPLAY_SHOW_CUSTOM
					| ActionBar.DISPLAY_SHOW_TITLE);
		}
	}
}
