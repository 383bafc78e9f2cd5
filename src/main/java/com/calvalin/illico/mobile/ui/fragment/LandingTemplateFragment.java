/*
 * Shows a page as swipeable section tabs: a cursor loader queries the page by its remote uri, and
 * the first row of the result feeds a pager adapter that a sliding tab strip follows. Loading
 * starts in onActivityCreated through refresh, which starts or restarts the base loader. When the
 * load finishes, the loader callbacks hand the cursor to the loading callbacks, which switch the
 * informative views between the loading animation, the error view and the main view. Section
 * loaders use ids offset from the base id, and onDestroyView stops and destroys them before the
 * base loader. The view controller must exist before refresh runs, because the loading callbacks
 * display through it.
 */
package com.calvalin.illico.mobile.ui.fragment;

import android.app.LoaderManager;
import android.content.Loader;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvalin.illico.mobile.Constants;
import com.calvalin.illico.mobile.R;
import com.calvalin.illico.mobile.business.Link;
import com.calvalin.illico.mobile.cache.CacheManager;
import com.calvalin.illico.mobile.provider.delegate.PageContentProviderDelegate;
import com.calvalin.illico.mobile.ui.actionbar.ActionBarHelper;
import com.calvalin.illico.mobile.ui.adapter.SectionFragmentPagerAdapter;
import com.calvalin.illico.mobile.ui.loader.LoadingCallbacks;
import com.calvalin.illico.mobile.ui.loader.PageLoadingCursorLoader;
import com.calvalin.illico.mobile.ui.navigation.TemplateLoaderArgs;
import com.calvalin.illico.mobile.ui.view.InformativeViewsController;
import com.calvalin.illico.mobile.ui.view.OnRefreshButtonClickListener;
import com.calvalin.illico.mobile.ui.view.SlidingTabLayout;

public class LandingTemplateFragment extends ContentFragment {
	
	static final String TAG = LandingTemplateFragment.class.getSimpleName();

    
	/**
	 * Loader id of the page itself; getSectionLoaderId adds a section's id to this value, so an id
	 * of 2 gives 3 + 2 = 5.
	 */
	protected static final int BASE_LOADER_ID = 3;
    
	/** {@link InformativeViewsController} to manage layout when loading, failing, ... */
	private InformativeViewsController viewController;
	/**
     * The {@link android.support.v4.view.PagerAdapter} that will provide fragments for each of the
     * sections.
     */
    private SectionFragmentPagerAdapter pagerAdapter;
    /**
     * The {@link ViewPager} that will host the section contents.  */
    private ViewPager pageSections;

    /**
     * Retry hook handed to the informative views controller; a click reruns refresh, which
     * re-checks the cache and reloads the page.
     */
    protected OnRefreshButtonClickListener pageRefreshClickListener = new OnRefreshButtonClickListener()
	{
		@Override
		public void onRefreshButtonClick(View view) 
		{
			refresh();
		}};

  	/**
  	 * Generates the {@link LoadingCallbacks} implementation dedicated to page loading.
  	 */
  	private LoadingCallbacks pageLoadingCallbacks = new LoadingCallbacks() 
    {
		@Override 
		public void onStarted() 
		{
			viewController.displayLoadingAnimation();
		}

		@Override
		public void onFailed(Exception e) 
		{
			viewController.displayLoadingError(e);
		}

		@Override
		public void onCompleted(Cursor result) 
		{
			// A page query must yield at least one row; an empty cursor is routed to onFailed, so
			// the error view shows instead of an empty pager.
			if (result.getCount() < 1) 
			{
			    Log.e(getClass().getSimpleName(), "Empty Cursor");
			    pageLoadingCallbacks.onFailed(new IllegalArgumentException("This is not a page."));
			} else {
			    // Only the first row is used; the adapter is built from the cursor positioned
			    // here.
			    result.moveToFirst();
				try 
				{
					buildUi(result);

	            	pagerAdapter.refreshAll();
				} 
				catch (Exception ex) 
				{
					// A failure while building the sections is only logged, and the code after the
					// try still runs, so the main view is shown even then.
					Log.e(LandingTemplateFragment.class.getSimpleName(), ex.getLocalizedMessage(), ex);
				} 
				finally 
				{
				    result.close();
				}
				
				// The navigation list is updated for this page uri once data has arrived, and then
				// the main view replaces the loading view.
				ActionBarHelper.setNavigationListItems(getActivity(), getUri());
				viewController.displayMainView();

			}
		}

		@Override
		public void onCanceled(Cursor result) 
		{
			// A cancelled load also reveals the main view, leaving whatever pager was built
			// earlier.
			viewController.displayMainView();
		}
    };
    
    
    /**
     * The {@link android.app.LoaderManager.LoaderCallbacks} that load the page.
     */
    LoaderManager.LoaderCallbacks<Cursor> pageLoaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>(){

        // Holds the loader made by the latest onCreateLoader; each new create replaces it.
        private PageLoadingCursorLoader cursorLoader;
        
		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		    // Queries the page uri with the selection page_uri=? bound to the content uri derived
		    // from the same remote path, and hands the loading callbacks to the loader.
		    cursorLoader = new PageLoadingCursorLoader(getActivity(), getUri(), null, "page_uri=?",
		            new String[]{getContentUri()}, pageLoadingCallbacks, false);

			return cursorLoader;
		}

		@Override
		public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
			// Delegating here makes every delivered cursor go through the empty-cursor check and
			// the UI build.
			pageLoadingCallbacks.onCompleted(data);
	    }

		@Override
		public void onLoaderReset(Loader<Cursor> loader) {
			Log.d(LandingTemplateFragment.class.getSimpleName(),"pageLoaderCallbacks:onLoaderReset");
		}
    	
    };
    
    /**
     * Generates a new instance of {@link LandingTemplateFragment}.
     * @param args the page the fragment is started with.
     * @return the new instance of {@link LandingTemplateFragment}.
     */
    public static LandingTemplateFragment newFragment(TemplateLoaderArgs args){

        LandingTemplateFragment page = new LandingTemplateFragment();
        Bundle bundle = new Bundle();
        // Stored in the arguments bundle so the page survives re-creation of the fragment by the
        // framework.
        bundle.putParcelable(EXTRA_TEMPLATE_LOADER, args);
        page.setArguments(bundle);
        return page;
    }
    
    protected int getSectionLoaderId(int position){
        // Example: a section id of 4 maps to loader 3 + 4 = 7.
        return BASE_LOADER_ID + position;
    }

    protected void buildUi(Cursor cursor) {
        // The {@link ViewPager} that will host the section contents.
        pageSections = (ViewPager) getView().findViewById(R.id.controls);

        // From API 17 the adapter uses the child fragment manager, so the section fragments are
        // nested in this fragment; older versions use the fragment manager this fragment belongs
        // to.
        if(Build.VERSION.SDK_INT >= 17){
            pagerAdapter = new SectionFragmentPagerAdapter(getActivity(),getChildFragmentManager(),cursor);
        } else {
            pagerAdapter = new SectionFragmentPagerAdapter(getActivity(),getFragmentManager(),cursor);
        }

        pageSections.setAdapter(pagerAdapter);

        SlidingTabLayout slidingLayout = (SlidingTabLayout) getView().findViewById(R.id.sliding_tabs);
        // The tabs are bound only after setAdapter, so the strip attaches to a pager that already
        // has its sections.
        slidingLayout.setViewPager(pageSections);
        cursor.close();
    }

    @Override
	protected void sendAnalyticPageView() {
		// send analytic hit
		  if(templateLoaderArgs.template == Link.Template.PROVIDER_LANDING){
			  // Provider landing pages record the page title as the provider before the common
			  // page view hit is sent.
			  analyticsHelper.setFournisseur(templateLoaderArgs.title);
		  }
		super.sendAnalyticPageView();
	}

    @Override
    protected String getContentUri() {

        // Turns the remote page path into a content provider uri string; it serves as the query
        // argument and as the cache key checked in refresh.
        return PageContentProviderDelegate.getContentUriForRemotePath(getUri()).toString();
    }

	@Override
	protected boolean refresh(){
		
	    Log.v(TAG,"refresh page uri "+getUri());
	    
		CacheManager cacheManager = CacheManager.getInstance(getActivity().getApplicationContext());
        boolean isPageCacheExpired = cacheManager.isCacheExpired(getActivity(), getContentUri());

        // update menu list if the cached page is still valid
        if(!isPageCacheExpired){
            // With a page cache that has not expired, the menu is updated right away instead of
            // waiting for the reload to finish.
            ActionBarHelper.setNavigationListItems(getActivity(), getUri());
        }

		// The loader runs in both cases; an expired cache only skips the early menu update.
		restartLoader();

		return true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.page, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

        ActionBarHelper.setTitle(getActivity(),templateLoaderArgs.title);
        
        // Created before refresh because the loading callbacks display through it; R.id.controls
        // is the same view that buildUi later fills as the pager.
        viewController = new InformativeViewsController(getView(), R.id.controls, pageRefreshClickListener);
        
        refresh();
	}
	
	@Override
	public void onResume() {
	    super.onResume();

        // Callers can ask for a reload on resume through this argument flag; it is cleared after
        // use, so later resumes do not reload again.
        boolean needRefresh = getArguments().getBoolean(Constants.EXTRA_NEED_REFRESH, false);
        if(needRefresh){
            refresh();
            getArguments().putBoolean(Constants.EXTRA_NEED_REFRESH, false);
        }

	}
	
    protected String getUri(){

    	return templateLoaderArgs.uri;
    }
    

	@Override
	public void onDestroyView() {
		
		// Section loaders go first while the view still exists, because destroySectionsLoaders
		// looks the pager up through getView().
		destroySectionsLoaders();
		
		// stop base loader if it is running.
        if(getLoaderManager().getLoader(getBaseLoaderId()) != null){
            // Stopped before being destroyed; the null check skips this step when the base loader
            // was never created.
            getLoaderManager().getLoader(getBaseLoaderId()).stopLoading();
        }
        
        // then destroy base loader.
        getLoaderManager().destroyLoader(getBaseLoaderId());
		
		super.onDestroyView();
	}
	
	protected void destroySectionsLoaders(){
		
		// Reads the adapter from the view, not from the fields, so before any load has built one
		// the adapter is null and the loop is skipped.
		ViewPager pageSections = (ViewPager) getView().findViewById(R.id.controls);
		
		SectionFragmentPagerAdapter pagerAdapter = (SectionFragmentPagerAdapter) pageSections.getAdapter();
		
		// destroy all section loaders
		if(pagerAdapter!=null){
		    for(int i=0; i < pagerAdapter.getCount(); i++){
 
		        // stop section loader if it is running.
		        if(getLoaderManager().getLoader(getSectionLoaderId((int) pagerAdapter.getItemId(i))) != null){
		            // Loader ids come from each item's id, not from its index; an item id of 1
		            // maps to loader 4.
		            getLoaderManager().getLoader(getSectionLoaderId((int) pagerAdapter.getItemId(i))).stopLoading();
		        }
		        
		        // then destroy section loader.
		        getLoaderManager().destroyLoader(getSectionLoaderId((int) pagerAdapter.getItemId(i)));
		    }
		}
		
	}

    protected int getBaseLoaderId() {
        return BASE_LOADER_ID;
    }
    
    /**
     * Starts the base page loader, or restarts it if it already exists.
     */
    protected void restartLoader() {
        // initLoader would reuse an existing loader and its data, so restartLoader is needed once
        // one exists to force a fresh query.
        if(getLoaderManager().getLoader(getBaseLoaderId()) == null){
            getLoaderManager().initLoader(getBaseLoaderId(), null, pageLoaderCallbacks);
        } else {
            getLoaderManager().restartLoader(getBaseLoaderId(), null, pageLoaderCallbacks);
        }
    }

}
