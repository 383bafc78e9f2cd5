/*
 * Hosts an alphabetical catalog screen: a view pager with sliding tabs whose adapter receives the
 * range labels from alpha_list_range and the shared template arguments. On creation it reads those
 * arguments, records an analytics page view and a tag manager screen event, and sets up the action
 * bar. While resumed it listens for login and logout broadcasts that call refresh, an empty hook
 * in this class. Analytics are dispatched when the fragment stops.
 */
package com.calvalin.illico.mobile.ui.fragment;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvalin.illico.mobile.R;
import com.calvalin.illico.mobile.tagmanager.TagManagerEventHelper;
import com.calvalin.illico.mobile.ui.AuthenticationBroadcastReceiver;
import com.calvalin.illico.mobile.ui.actionbar.ActionBarHelper;
import com.calvalin.illico.mobile.ui.actionbar.ActionBarMenuHelper;
import com.calvalin.illico.mobile.ui.adapter.AlphaSectionFragmentPagerAdapter;
import com.calvalin.illico.mobile.ui.analytics.AnalyticsTrackingHelper;
import com.calvalin.illico.mobile.ui.navigation.TemplateLoaderArgs;
import com.calvalin.illico.mobile.ui.view.SlidingTabLayout;

public class AlphaTemplateFragment extends Fragment {
    /**
     * TemplateLoaderArgs
     */
    protected TemplateLoaderArgs templateLoaderArgs;

    /**
     * ARG TEMPLATE LOADER
     */
    protected static String EXTRA_TEMPLATE_LOADER = "EXTRA_TEMPLATE_LOADER";

    private Menu optionsMenu;
    
    protected static final String RANGE_BUNDLE_ARG = "RANGE_BUNDLE_ARG";


    /**
     * AnalyticsTrackingHelper
     */
    private AnalyticsTrackingHelper analyticsHelper;

    /**
     * newFragment
     * 
     * @param templateLoaderUrl
     *            TemplateLoaderArgs
     * @return AlphaTemplateFragment
     */
    public static AlphaTemplateFragment newFragment(TemplateLoaderArgs templateLoaderUrl) {
        AlphaTemplateFragment sectionFragment = new AlphaTemplateFragment();
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_TEMPLATE_LOADER, templateLoaderUrl);
        sectionFragment.setArguments(args);
        return sectionFragment;
    }

    /**
     * onCreate Method
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Read once here; every later lifecycle step uses this field rather than the bundle.
        templateLoaderArgs = getArguments().getParcelable(EXTRA_TEMPLATE_LOADER);

        // Required for onCreateOptionsMenu and onPrepareOptionsMenu to be called on this fragment.
        setHasOptionsMenu(true);
    }

    /**
     * onActivityCreated
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        analyticsHelper = AnalyticsTrackingHelper.getInstance(getActivity().getApplicationContext());

        // Pages with an empty page-view name are not tracked.
        if (templateLoaderArgs != null && !templateLoaderArgs.analyticsPageView.equals("")) {
            analyticsHelper.pageView(templateLoaderArgs.analyticsPageView);
        }

        ActionBarHelper.setAlphaTemplateFragmentActionBar(getActivity(), templateLoaderArgs.title, templateLoaderArgs.uri);

        TagManagerEventHelper.eventOpenScreen(getActivity(), templateLoaderArgs.title);
    }

    /**
     * onCreateView
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.alpha, container, false);
    }
    private ViewPager pageSections;


    /**
     * onViewCreated
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        pageSections = (ViewPager) getView().findViewById(R.id.controls);
        // retrieving section titles for the fragment pager adapter
        String[] labels = getActivity().getResources().getStringArray(R.array.alpha_list_range);

        // creating a page fragment adapter
	        AlphaSectionFragmentPagerAdapter pageSectionsAdapter;
	        // Child fragment managers only exist from API 17; older devices fall back to the
	        // shared fragment manager, so the section pages are then not nested in this fragment.
	        if (Build.VERSION.SDK_INT >= 17) {
	        	pageSectionsAdapter = new AlphaSectionFragmentPagerAdapter(getActivity(), getChildFragmentManager(),
	                labels, templateLoaderArgs);
	        }else{
	        	pageSectionsAdapter = new AlphaSectionFragmentPagerAdapter(getActivity(), getFragmentManager(),
		                labels, templateLoaderArgs);
	        }
        // assigning the page fragment adapter to the page controller
        pageSections.setAdapter(pageSectionsAdapter);

        // configuring the sliding tab navigation
        SlidingTabLayout slidingTabs = (SlidingTabLayout) getView().findViewById(R.id.sliding_tabs);

        // assigning the sliding tab navigation controller to the page
        // controller
        slidingTabs.setViewPager(pageSections);
    }
    
    /**
     * refresh
     */
    protected void refresh() {
    }

    protected void refresh(Integer id) {
    	
    }
    
    
    /**
     * receiver
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        /**
         * onReceive
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // refresh is empty in this class, so a login or logout broadcast only has an effect in
            // subclasses that override it.
            refresh();
        }
    };

    /**
     * onResume
     */
    @Override
    public void onResume() {

        // One receiver is registered under both the login and logout filters; the single
        // unregister in onPause removes both registrations.
        getActivity().registerReceiver(receiver, AuthenticationBroadcastReceiver.newLoginIntentFilter());
        getActivity().registerReceiver(receiver, AuthenticationBroadcastReceiver.newLogoutIntentFilter());
        super.onResume();

        // Runs on every resume, so an override also catches login changes made while the receiver
        // was unregistered.
        refresh();

        ActionBarMenuHelper.onResume(getActivity(), optionsMenu);
    }

    /**
     * onPause
     */
    @Override
    public void onPause() {

        getActivity().unregisterReceiver(receiver);
        super.onPause();
    }

    /**
     * onStop
     */
    @Override
    public void onStop() {

        super.onStop();
        // Asks the analytics helper obtained in onActivityCreated to dispatch each time the
        // fragment stops.
        analyticsHelper.dispatch();
    }

    /**
     * onDestroyView
     */
    @Override
    public void onDestroyView() {
    	super.onDestroyView();
    }

    /**
     * onDestroy
     */
    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    /**
     * onPrepareOptionsMenu
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        ActionBarMenuHelper.onPrepareOptionsMenu(getActivity(), menu);
    }

    /**
     * onCreateOptionsMenu
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {     
    	ActionBarMenuHelper.onCreateOptionsMenu(getActivity(), menu, R.menu.home_menu);
    	// Kept so onResume can pass the same menu to ActionBarMenuHelper.
    	this.optionsMenu = menu;
    }
}
