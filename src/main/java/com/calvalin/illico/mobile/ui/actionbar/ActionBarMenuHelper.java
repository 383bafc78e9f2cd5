/*
 * Connects activity option menus to the action bar search view and to menu-item commands.
 * onCreateOptionsMenu inflates the screen's menu and binds the search view to the activity's
 * searchable configuration. onPrepareOptionsMenu and onResume then fill the query from the
 * intent's search extra. Item clicks are mapped to ActionBarMenuItemAction objects and run.
 */
package com.calvalin.illico.mobile.ui.actionbar;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.SearchView;

import com.calvalin.illico.mobile.R;

public class ActionBarMenuHelper {

	public static boolean onCreateOptionsMenu(Activity activity, Menu menu, int activityMenuId) {

		// -1 means the screen has no options menu
		if (activityMenuId == -1) {
			return false;
		}
		
		menu.clear();
		
		if (menu.findItem(R.id.action_search) == null) {
			MenuInflater menuInflater = activity.getMenuInflater();
			menuInflater.inflate(activityMenuId, menu);
	
			SearchManager searchManager = (SearchManager) activity.getSystemService(Context.SEARCH_SERVICE);
	
			SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
			// Links the search view to the searchable configuration declared for this activity, so
			// submitted queries go where that configuration directs.
			searchView.setSearchableInfo(searchManager.getSearchableInfo(activity.getComponentName()));

		}
		
		return true;
	}

	public static boolean onOptionsItemSelected(Activity activity, MenuItem menuItem) {

		ActionBarMenuItemAction action = getActionBarMenuItemAction(activity, menuItem);

		if (action != null) {
			action.run();
		}

		// Returns true only when the item was mapped to an action and run, so unmapped items fall
		// through to the caller's own handling.
		return action != null;
	}

	/**
	 * Only the settings and help ids map to actions; any other id yields null.
	 */
	public static ActionBarMenuItemAction getActionBarMenuItemAction(Activity activity, MenuItem menuItem) {
		ActionBarMenuItemAction action;

		switch (menuItem.getItemId()) {
		case R.id.menu_settings:
			action = new SettingsMenuItemAction(activity);
			break;

		case R.id.menu_help:
			action = new HelpMenuItemAction(activity);
			break;

		default:
			action = null;
		}

		return action;
	}

	/**
	 * Replace the search view icons and fill an empty search query with the
	 * one from the activity intent
	 * 
	 * @param activity
	 * @param menu
	 * @return true
	 */
	public static boolean onPrepareOptionsMenu(Activity activity, Menu menu) {

		 MenuItem searchViewMenuItem = menu.findItem(R.id.action_search);

        if(searchViewMenuItem != null) {
            SearchView searchView = (SearchView) searchViewMenuItem.getActionView();
            if(searchView != null) {
            	// Replace the platform search icons with the app's own
            	int searchIconId = searchView.getContext().getResources().getIdentifier("android:id/search_button", null, null);
            	ImageView searchIcon = ((ImageView)searchView.findViewById(searchIconId));
            	if(searchIcon != null)
            		searchIcon.setImageResource(R.drawable.ic_search);
            	
            	int searchHintIconId = searchView.getContext().getResources().getIdentifier("android:id/search_mag_icon", null, null);
            	ImageView searchHintIcon = ((ImageView)searchView.findViewById(searchHintIconId));
            	if(searchHintIcon != null)
            		searchHintIcon.setImageResource(R.drawable.ic_search);
                
            	String searchQueryValue = searchView.getQuery().toString();
            	// The intent's query is copied in only when the field is empty, so text the user
            	// has typed is kept across menu re-preparation.
            	if(searchQueryValue.isEmpty()) {
            		if (activity != null && activity.getIntent() != null) {
        				String searchQuery = activity.getIntent().getStringExtra(SearchManager.QUERY);
        				searchView.setQuery(searchQuery, false);   
        			} else {
        				searchView.setQuery("", false);
        			}
                }
            }
        }

		return true;
	}

	/**
	 * Unlike onPrepareOptionsMenu, this always overwrites the query with the intent's value, then
	 * clears focus from the search field.
	 */
	public static void onResume(Activity activity, Menu menu) {
        
        if(menu != null) {
        	
            SearchManager searchManager = (SearchManager)activity.getSystemService(Context.SEARCH_SERVICE);
            MenuItem searchViewMenuItem = menu.findItem(R.id.action_search);
            if(searchViewMenuItem != null) {
                SearchView searchView = (SearchView)searchViewMenuItem.getActionView();
                if(searchView != null) {
					if (activity != null && activity.getIntent() != null) {
						String searchQuery = activity.getIntent().getStringExtra(SearchManager.QUERY);
						searchView.setQuery(searchQuery, false);
					} else {
						searchView.setQuery("", false);
					}
                    searchView.clearFocus();
                }
            }
        }
	}
}
