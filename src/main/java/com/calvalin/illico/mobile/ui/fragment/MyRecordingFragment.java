/*
 * Hosts the recording sections in a view pager with a sliding tab strip, plus an options menu item
 * that toggles the right drawer. onCreateView inflates the page layout and unlocks the right
 * drawer when the host is a navigation drawer activity. onActivityCreated then sets the title,
 * builds the pager and logs the screen opening. The adapter is also registered as the page change
 * listener.
 */
package com.calvalin.illico.mobile.ui.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.calvalin.illico.mobile.R;
import com.calvalin.illico.mobile.tagmanager.TagManagerEventHelper;
import com.calvalin.illico.mobile.ui.actionbar.ActionBarHelper;
import com.calvalin.illico.mobile.ui.activity.navigationdrawer.NavigationDrawerActivity;
import com.calvalin.illico.mobile.ui.adapter.MyRecordingSectionFragmentPagerAdapter;
import com.calvalin.illico.mobile.ui.view.SlidingTabLayout;

/**
 * Simple fragment using the {@link MyRecordingSectionFragmentPagerAdapter} to display the tabs.
 *
 */
public class MyRecordingFragment extends Fragment{
    
    static final String TAG = MyRecordingFragment.class.getSimpleName();
    
    /**
     * The {@link android.support.v4.view.PagerAdapter} that will provide fragments for each of the
     * sections.
     */
    private MyRecordingSectionFragmentPagerAdapter pagerAdapter;
    /**
     * The {@link ViewPager} that will host the section contents.  */
    private ViewPager viewpager;

    /**
     * Displays the section tabs.
     */
	private SlidingTabLayout slidingLayout;
    
    /**
     * Generates a new instance of {@link MyRecordingFragment}.
     * @return the new instance of {@link MyRecordingFragment}.
     */
    public static MyRecordingFragment newFragment(){
        
        MyRecordingFragment page = new MyRecordingFragment();
        return page;
    }

    /**
     * Needs the inflated view, so it is called from onActivityCreated.
     */
    protected void buildUi() {
        // The {@link ViewPager} that will host the section contents.
        viewpager = (ViewPager) getView().findViewById(R.id.controls);
        // Uses this fragment's own fragment manager rather than a child manager, so the section
        // fragments are not nested in this fragment.
        pagerAdapter = new MyRecordingSectionFragmentPagerAdapter(getActivity(), getFragmentManager());
        // Set up the ViewPager with the sections adapter.
        viewpager.setAdapter(pagerAdapter);

        slidingLayout = (SlidingTabLayout) getView().findViewById(R.id.sliding_tabs);
        slidingLayout.setViewPager(viewpager);
        
        // The adapter itself serves as the page change listener and is registered on the tab strip
        // rather than on the pager.
        slidingLayout.setOnPageChangeListener(pagerAdapter);
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View pageView = inflater.inflate(R.layout.page, container, false);
		
		// Required for onCreateOptionsMenu to be called for this fragment.
		setHasOptionsMenu(true);
		// The right drawer is unlocked only when the host is a navigation drawer activity; other
		// hosts are left as they are.
		if(getActivity() instanceof NavigationDrawerActivity){
			((NavigationDrawerActivity) getActivity()).setRightDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
		}
		
        return pageView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
        String title = getActivity().getString(R.string.menu_pvr_my_recording);
		ActionBarHelper.setTitle(getActivity(),title);
        
        buildUi();
        
        // The screen-open event uses the same localized title shown in the action bar.
        TagManagerEventHelper.eventOpenScreen(getActivity(),title);
		
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Clearing first drops items added by the activity or other fragments, so only the
		// menu_enp items remain.
		menu.clear();
		inflater.inflate(R.menu.menu_enp, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// The instanceof check guards the casts; with other hosts the item goes straight to the
		// default handling.
		if(item.getItemId() == R.id.action_enp_menu && getActivity() instanceof NavigationDrawerActivity){
			
			View rightDrawer = ((NavigationDrawerActivity) getActivity()).drawerLayout.findViewById(R.id.right_drawer);
			((NavigationDrawerActivity) getActivity()).toggleDrawer(rightDrawer);
			
		}
		
		// The result of super is returned even after the drawer has been toggled.
		return super.onOptionsItemSelected(item);
	}

}
