/*
 * Shows one alphabetical range of a content catalog as a paged list, loading rows through a cursor
 * loader whose URL carries the user's language and availability filters plus a pagination
 * parameter. Refresh clicks, filter broadcasts and selection add/remove broadcasts all go through
 * restartLoader, which inits or restarts the loader under a per-section id. getUriWithFilter and
 * onLoadFinished share the pagination fields. A next-page request sets loaderPaginationNext, and
 * the URL builder records the base URL and login state. The finished load then compares row counts
 * to decide whether the list has ended and pagination should stop.
 */
package com.calvalin.illico.mobile.ui.fragment;

import android.app.LoaderManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvalin.illico.mobile.IllicoConfiguration;
import com.calvalin.illico.mobile.R;
import com.calvalin.illico.mobile.cache.CacheManager;
import com.calvalin.illico.mobile.http.IllicoUrl;
import com.calvalin.illico.mobile.prefs.AlphaListPrefs;
import com.calvalin.illico.mobile.prefs.PreferencesHelper;
import com.calvalin.illico.mobile.provider.delegate.ContentsContentProviderDelegate;
import com.calvalin.illico.mobile.ui.loader.ContentsLoadingCursorLoader;
import com.calvalin.illico.mobile.ui.navigation.NavigationHelper;
import com.calvalin.illico.mobile.ui.navigation.TemplateLoaderArgs;
import com.calvalin.illico.mobile.ui.view.AlphaIndexedListView;
import com.calvalin.illico.mobile.ui.view.FiltersView;
import com.calvalin.illico.mobile.ui.view.OnPaginationListListener;
import com.calvalin.illico.mobile.ui.view.OnRefreshButtonClickListener;
import com.calvalin.illico.mobile.util.Utils;

public class AlphaListFragment extends ContentFragment implements OnPaginationListListener {
    /**
     * base loader id
     */
    private static final int BASE_LOADER_ID = 8192;

    /**
     * Section Id constant
     */
    protected static final String EXTRA_SECTION_ID = "EXTRA_SECTION_ID";

    /**
     * Built once in onCreate and reused for every init and restart; onPaginationListNextPage casts
     * it back to FragmentLoaderCallbacks, so it must stay that type.
     */
    private LoaderManager.LoaderCallbacks<Cursor> loaderCallback;

    /**
     * While true, refresh skips the cache-expiry check entirely, because the || short-circuits
     * before isCacheExpired is evaluated.
     */
    private boolean isFirstLaunch = true;

    /**
     * OnRefreshButtonClickListener
     */
    private OnRefreshButtonClickListener refreshButtonClickListener = new OnRefreshButtonClickListener() {

        /**
         * onRefreshButtonClick
         */
        @Override
        public void onRefreshButtonClick(View view) {
            // Default action for the list's refresh button; setOnRefreshButtonClickListener can
            // replace this listener, but only before onActivityCreated hands the field to the
            // view.
            restartLoader(getLoaderId());
        }
    };

    /**
     * Receiver
     */
    private BroadcastReceiver filterReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Fired by the remove-filter buttons in manageFilterView; the restarted loader
            // rebuilds its URL from the updated preferences, and with no next page pending
            // getUriWithFilter also resets pagination to the full list.
            restartLoader(getLoaderId());
        }
    };

    /**
     * receiver
     */
    protected BroadcastReceiver selectionReceiver = new BroadcastReceiver() {

        /**
         * onReceive
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // Registered in onResume and removed in onPause, so changes broadcast while paused are
            // not seen here; the refresh in onResume reloads the list anyway.
            if (intent.getAction().equals("ADD_SELECTION_SERVICE_SUCCESS")
                    || intent.getAction().equals("REMOVE_SELECTION_SERVICE_SUCCESS")) {
                restartLoader(getLoaderId());
            }
        }
    };
    
	/**
	 * Set by tryNextPage and cleared at the end of onLoadFinished; while set, getUriWithFilter
	 * asks for the next page instead of the whole list.
	 */
	private boolean loaderPaginationNext = false;
	/**
	 * Base URL and login state from the last paginated URL build, and the row count of the last
	 * finished load (-1 after a reset), used to detect a next-page load that brought no new rows.
	 */
	private boolean lastIsAuthenticated = false;
	private String lastUrlWithoutPagination = null;
	private int lastCount = -1;
	
	/**
	 * Once true, onLoadFinished drops the pagination listener and tryNextPage refuses; only a
	 * full-list URL build clears it.
	 */
	private boolean endOfList = false;
	/**
	 * True when the next-page URL was built for the same base URL and login state as the previous
	 * build, which makes an unchanged row count meaningful.
	 */
	private boolean urlAndAuthentifationEqual = false;
	
	private String uri;
	
    /**
     * newFragment
     * 
     * @param templateLoaderArgs
     *            TemplateLoaderArgs
     * @param sectionId
     *            int
     * @return AlphaListFragment
     */
    public static AlphaListFragment newFragment(TemplateLoaderArgs templateLoaderArgs, int sectionId) {

        AlphaListFragment fragment = new AlphaListFragment();
        // The template arguments and section id travel in the arguments bundle so they survive
        // fragment re-creation; the section id later becomes the view id and part of the loader
        // id.
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_TEMPLATE_LOADER, templateLoaderArgs);
        args.putInt(EXTRA_SECTION_ID, sectionId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * onCreate
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any view exists, so every loader call during the fragment's life shares
        // this one callback object and its pagination logic.
        loaderCallback = newLoaderCallbackInstance();
    }

    /**
     * onCreateView
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AlphaIndexedListView view = new AlphaIndexedListView(this.getActivity().getApplicationContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(layoutParams);
        // Using the section id as view id lets getSectionId read the same value back from the
        // view.
        view.setId(getArguments().getInt(EXTRA_SECTION_ID));
        return view;
    }

    /**
     * onActivityCreated
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
        AlphaIndexedListView view = (AlphaIndexedListView) getView();
        view.setOnContentItemClickListener(this);
        view.setOnRefreshButtonClickListener(refreshButtonClickListener);
        // Unlike selectionReceiver, this stays registered until onDestroy, so a filter change made
        // while the fragment is paused still restarts its loader.
        getActivity().registerReceiver(filterReceiver, new IntentFilter("FILTER_RECEIVER"));
    }

    public CharSequence getTitle(){
    	// The title also serves as the range filter in getUri.
    	return ((TemplateLoaderArgs)getArguments().getParcelable(EXTRA_TEMPLATE_LOADER)).title;
    }
    
    /**
     * getMenuResourceId
     * 
     * @return int
     */
    @Override
    protected int getMenuResourceId() {

        return R.menu.home_menu_with_filter;
    }

    /**
     * setOnRefreshButtonClickListener
     * 
     * @param refreshButtonClickListener
     *            OnRefreshButtonClickListener
     */
    public void setOnRefreshButtonClickListener(OnRefreshButtonClickListener refreshButtonClickListener) {
        this.refreshButtonClickListener = refreshButtonClickListener;
    }

    /**
     * getLoaderId
     * 
     * @return int
     */
    protected int getLoaderId() {

        return BASE_LOADER_ID + getArguments().getInt(EXTRA_SECTION_ID);
    }

    /**
     * getSectionId
     * 
     * @return int
     */
    public int getSectionId() {

        // Falls back to the argument before onCreateView or after the view is gone; otherwise
        // reads the view id, which onCreateView set to the same value.
        return getView() == null ? getArguments().getInt(EXTRA_SECTION_ID) : getView().getId();
    }

    /**
     * refresh
     */
    @Override
    protected boolean refresh() {
        // A login-only section seen by an anonymous user gets the login message; the other branch
        // only clears the first-launch flag, since the reload below runs on every path.
        if (templateLoaderArgs != null && templateLoaderArgs.requiresLogin
                && !PreferencesHelper.isAuthenticated(getActivity())) {
            ((AlphaIndexedListView) getView()).displayRequiresLoginMessage();
        } else if (isFirstLaunch || CacheManager.getInstance(getActivity().getApplicationContext()).isCacheExpired(getActivity(), getContentUri())) {
        	isFirstLaunch = false;
        }
        // Restarting makes onCreateLoader build a fresh URL from the current filters and
        // pagination state; the method always reports true.
        restartLoader(getLoaderId());
        return true;
    }

    /**
     * onResume
     */
    @Override
    public void onResume() {
    	super.onResume();
		// Paired with the unregister in onPause; the refresh that follows reloads the list to pick
		// up anything missed while paused.
		IntentFilter iff = new IntentFilter();
		iff.addAction("ADD_SELECTION_SERVICE_SUCCESS");
		iff.addAction("REMOVE_SELECTION_SERVICE_SUCCESS");
		getActivity().registerReceiver(selectionReceiver, iff);
		refresh();
    }

    /**
     * onPause
     */
    @Override
    public void onPause() {
    	super.onPause();
		getActivity().unregisterReceiver(selectionReceiver);
    }

    /**
     * getContentUri
     * 
     * @return String
     */
    @Override
    protected String getContentUri() {
        // Goes through getUri, so each call also runs the pagination bookkeeping in
        // getUriWithFilter.
        return ContentsContentProviderDelegate.getContentUriForRemotePath(getUri()).toString();
    }
    
    /**
     * restartLoader
     * 
     * @param id
     *            int
     */
    protected void restartLoader(int id) {
    	 // Broadcasts and clicks can arrive after the fragment is detached, and the loader manager
    	 // needs an attached activity.
    	 if (getActivity() != null) {       	  
        // attempt to retrieve an existing loader before deciding to
        // init or restart
        Loader<Cursor> loader = getLoaderManager().getLoader(id);
        // initLoader would keep an existing loader with its old URL, so an existing loader is
        // restarted to force onCreateLoader to build a new one.
        if (loader == null) {
        	getLoaderManager().initLoader(id, null, loaderCallback);
        } else {
        	getLoaderManager().restartLoader(id, null, loaderCallback);        	
        }
       }
    }


    
    /**
     * newLoaderCallbackInstance
     * 
     * @return LoaderCallbacks<Cursor>
     */
    private LoaderManager.LoaderCallbacks<Cursor> newLoaderCallbackInstance() {

        return new FragmentLoaderCallbacks();
    }
    
    /**
     * FragmentLoaderCallbacks implementation
     */ 
    class FragmentLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {
    	/**
    	 * onCreateLoader
    	 */
    	@Override
    	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
    		// The URL is fixed when the loader is created, so filter or page changes only take
    		// effect through a restart; manageFilterView then syncs the filter chips with the same
    		// preferences.
    		ContentsLoadingCursorLoader loader = new ContentsLoadingCursorLoader(getActivity(), getUri(), ((AlphaIndexedListView) getView()).getLoadingProgressCallback(), true);
    		manageFilterView();
    		return loader;
    	}
    	/**
    	 * onLoadFinished
    	 */
    	@Override
    	public void onLoadFinished(Loader<Cursor> arg0, Cursor cursor) {
    		if (hasPagination()) {
    			int count = cursor.getCount();		
    			// A next-page load for the same base URL and login state that returns as many rows
    			// as before added nothing, so the list is finished; for example 40 rows, then 40
    			// again.
    			if (loaderPaginationNext && urlAndAuthentifationEqual && count == lastCount) {
    				endOfList = true;
    			}
    			// Saved for the next comparison; reset to -1 whenever a full-list URL is built.
    			lastCount = count;
    			// A short or empty result also ends the list: if the page size were 20, 45 rows
    			// gives 45 % 20 = 5 > 0, so the list ends, while 40 rows gives 0 and paging
    			// continues.
    			if(!endOfList && (count == 0 || count % IllicoConfiguration.getInstance().getItemNbByPage() > 0)){
    				endOfList = true;
    			}
    			((AlphaIndexedListView) getView()).setOnPaginationListListener(endOfList ? null : AlphaListFragment.this);
    		}
    		
			((AlphaIndexedListView) getView()).swapCursor(cursor);
			manageFilterView();
			// Cleared after each load so later reloads build a full-list URL and reset pagination,
			// unless tryNextPage sets the flag again.
			loaderPaginationNext = false;
    	}
    	/**
    	 * onLoaderReset
    	 */
    	@Override
    	public void onLoaderReset(Loader<Cursor> arg0) {
        ((AlphaIndexedListView) getView()).swapCursor(null);		
    	}
    	
    	/**
    	 * Switches to next page loading unless the end of the list was reached.
    	 * 
    	 * @return true if a next page can be loaded
    	 */
    	public boolean tryNextPage() {
    		// The flag stays set until the load finishes; getUriWithFilter only clears endOfList when
    		// it is false.
    		if (!endOfList) {
    			loaderPaginationNext = true;
    			((AlphaIndexedListView) getView()).setLoaderPaginationNext(loaderPaginationNext);
    		}
			// False once the end is reached, so onPaginationListNextPage skips the refresh.
			return !endOfList;
		}    	
    }
    
    /**
     * getUri
     * @return String
     */
    protected String getUri() {
    	// The base URL comes from the templateLoaderArgs field, and the range comes from the title
    	// stored in the arguments bundle.
    	return getUriWithFilter(templateLoaderArgs.uri, ((TemplateLoaderArgs) getArguments().getParcelable(EXTRA_TEMPLATE_LOADER)).title);
    }

    /**
     * @param uri
     * @param range
     * @return the url with language, availability, range and pagination parameters
     */
    protected String getUriWithFilter(String uri,String range) {
    	IllicoUrl.IllicoUrlBuilder b = new IllicoUrl.IllicoUrlBuilder(uri);
        // The saved language position indexes the value array; if that entry is null, the first
        // value is used instead.
        int languageFilterPosition = AlphaListPrefs.getLanguageFilterPosition(getActivity());
		String language = getResources().getStringArray(R.array.catalog_language_filter_value)[languageFilterPosition];  
		if (language == null) {
			language = getResources().getStringArray(R.array.catalog_language_filter_value)[0];
		}
		b.setLanguage(language);
		b.setExcludeUnavailableContent(AlphaListPrefs.isUnavailableContentExcluded(getActivity()));      
    	b.setRange(range);
    	
        boolean isAuthenticated = PreferencesHelper.isAuthenticated(getActivity());
    	if (hasPagination()) {        		
          	if (loaderPaginationNext) {
   	            // Must run before the last-URL and last-login fields are overwritten below, since
   	            // it compares against the previous build; because getContentUri also comes through
   	            // here, that build may be one made moments earlier by refresh.
   	            urlAndAuthentifationEqual = TextUtils.equals(uri, lastUrlWithoutPagination)
            		&& isAuthenticated == lastIsAuthenticated;
            	b.setPaginationNextQueryStringParameter();
    		} else {
    			// Any full-list request starts pagination over by clearing the end flag and the
    			// last count, so onLoadFinished evaluates the new result from scratch.
    			endOfList = false;
    			lastCount = -1;
    			b.setPaginationAllQueryStringParameter();
    		} 
          	// Stores the unfiltered base URL, so a change of language or availability filter alone
          	// does not make two next-page builds compare unequal.
          	lastUrlWithoutPagination = uri;
          	lastIsAuthenticated = isAuthenticated;
    	}
		return b.build().getUrl();
	}
    @Override
    protected boolean hasPagination() {
    	// Always true here, so every load takes the pagination branches in getUriWithFilter and
    	// onLoadFinished.
    	return true;
    }
    
    private void manageFilterView() {
    	// The filter chips live in the activity layout, not in this fragment's view; if the
    	// activity has no filter container, nothing is changed.
    	View filtersDetailView = getActivity().findViewById(R.id.filters_detail_layout);
        if (filtersDetailView != null) {
        	View horizontalSpaceView = getActivity().findViewById(R.id.horizontal_space_detail_layout);
        	// Position 0 means no language filter, which is also what the chip's remove button
        	// restores.
        	if (AlphaListPrefs.getLanguageFilterPosition(getActivity()) != 0) {
                View vLanguage = getActivity().findViewById(R.id.language_detail_layout);
            	if (vLanguage != null) {  
            		String[] languageArray = getResources().getStringArray(R.array.catalog_language_filter);
            		TextView txtView = (TextView)vLanguage.findViewById(R.id.language_textview);
        			txtView.setText(getResources().getString(R.string.language_detail)+" "+ languageArray[AlphaListPrefs.getLanguageFilterPosition(getActivity())]);	
            		ImageButton imageButtonLanguage = (ImageButton) vLanguage.findViewById(R.id.btn_remove_language_filter);
            		// A new drawable from the constant state gives each button its own instance
            		// instead of sharing one.
            		imageButtonLanguage.setImageDrawable(Utils.getFilterStateButton(getActivity()).getConstantState().newDrawable());
            		imageButtonLanguage.setOnClickListener(new View.OnClickListener() {	        		
						@Override
						public void onClick(View v) {
							// Resetting and broadcasting makes filterReceiver restart the loader,
							// whose onCreateLoader calls back into this method and hides the chip.
							AlphaListPrefs.setLanguageFilterPosition(getActivity(), 0);
							getActivity().sendBroadcast(new Intent("FILTER_RECEIVER"));
						} 
	        		});
            		vLanguage.setVisibility(View.VISIBLE);
            	}            	            	
            } else {
            	View vLanguage = getActivity().findViewById(R.id.language_detail_layout);
            	if (vLanguage != null) {
            		vLanguage.setVisibility(View.GONE);
            	}
            }            
        	if (AlphaListPrefs.isUnavailableContentExcluded(getActivity())) {
        		View vUnavailableContentExcluded = getActivity().findViewById(R.id.unavailable_content_detail_layout);
    			if (vUnavailableContentExcluded != null) {
    				ImageButton imageButtonUnavailableContent = (ImageButton) vUnavailableContentExcluded.findViewById(R.id.btn_remove_unavailable_content_filter);
    				imageButtonUnavailableContent.setImageDrawable(Utils.getFilterStateButton(getActivity()).getConstantState().newDrawable());
    				imageButtonUnavailableContent.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Same pattern as the language chip: clear the preference, then
							// broadcast so the list reloads and the chip is hidden.
							AlphaListPrefs.setUnavailableContentExcluded(getActivity(), false);
							getActivity().sendBroadcast(new Intent("FILTER_RECEIVER"));
							
						}
					});
    				vUnavailableContentExcluded.setVisibility(View.VISIBLE);
        		} 
        	} else {
        		View vUnavailableContentExcluded = getActivity().findViewById(R.id.unavailable_content_detail_layout);
        		if (vUnavailableContentExcluded != null) {
        			vUnavailableContentExcluded.setVisibility(View.GONE);
        		}        		        		
        	}
        	
        	// The container hides when neither filter is active, and the spacer between chips
        	// shows only when both are.
        	if (AlphaListPrefs.getLanguageFilterPosition(getActivity()) == 0 && !AlphaListPrefs.isUnavailableContentExcluded(getActivity())) {
            	filtersDetailView.setVisibility(View.GONE);
            	horizontalSpaceView.setVisibility(View.GONE);
            } else {
            	if (AlphaListPrefs.getLanguageFilterPosition(getActivity()) != 0 && AlphaListPrefs.isUnavailableContentExcluded(getActivity())) {
            		horizontalSpaceView.setVisibility(View.VISIBLE);
            	} else {
            		horizontalSpaceView.setVisibility(View.GONE);
            	}
            	filtersDetailView.setVisibility(View.VISIBLE);
            }
        }
    }

    	
    /**
     * onDestroyView
     */
    @Override
    public void onDestroyView() {
    	super.onDestroyView();
        int loaderId = getLoaderId();
        // Destroyed with the view because the callbacks cast getView(); a later restartLoader
        // finds no loader and creates a new one through initLoader.
        getLoaderManager().destroyLoader(loaderId);
    }
    
    /**
     * onDestroy
     */
	@Override
	public void onDestroy() {  
		super.onDestroy();
		// Balances the registration made in onActivityCreated.
		getActivity().unregisterReceiver(filterReceiver);
	}
    
	/**
	 * onOptionsItemSelected
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int menuId = item.getItemId();
		if (R.id.action_filter == menuId) {
			NavigationHelper.displaySortDialog(getActivity().getFragmentManager(), FiltersView.FiltersType.ALPHA);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * onPaginationListNextPage
	 */
	@Override
	public void onPaginationListNextPage(AbsListView view) {
		// tryNextPage sets loaderPaginationNext first, so this refresh builds a next-page URL;
		// nothing happens once the end of the list is reached.
		if (((FragmentLoaderCallbacks)loaderCallback).tryNextPage()) {
			refresh();
		}
	}
    
}
