/*
 * Builds two grid section pages for the user's selections from the caller's template loader
 * arguments, one titled available and one titled other platforms. Both pages share the template,
 * uri and analytics page view of the incoming arguments and set the boolean argument to true. They
 * differ only in title and in the number passed to newFragment. Selecting either page ends the
 * action mode in both.
 */
package com.calvalin.illico.mobile.ui.adapter;

import android.app.FragmentManager;
import android.content.Context;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.calvalin.illico.mobile.R;
import com.calvalin.illico.mobile.ui.fragment.MySelectionsGridSectionFragment;
import com.calvalin.illico.mobile.ui.fragment.SectionFragment;
import com.calvalin.illico.mobile.ui.navigation.TemplateLoaderArgs;

import java.util.ArrayList;

public class MySelectionSectionFragmentPagerAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener {

	private ArrayList<SectionFragment> fragments = new ArrayList<>();
	
	public MySelectionSectionFragmentPagerAdapter(Context context, FragmentManager fm, TemplateLoaderArgs templateLoaderArgs) {
		super(fm);
		
		TemplateLoaderArgs newArgs = new TemplateLoaderArgs(templateLoaderArgs.template, 
															context.getString(R.string.available), 
															templateLoaderArgs.uri,
															true, 
															templateLoaderArgs.analyticsPageView);
		
		SectionFragment availableSectionFragment = MySelectionsGridSectionFragment.newFragment(newArgs, 2049);
		
		// Copies from newArgs, which holds the same template, uri and analytics values as the
		// caller's arguments, so only the title changes.
		TemplateLoaderArgs otherPlatformsArgs = new TemplateLoaderArgs(newArgs.template, 
				context.getString(R.string.other_platforms), 
				newArgs.uri,
				true, 
				newArgs.analyticsPageView);
		
		SectionFragment otherPlatformsSectionFragment = MySelectionsGridSectionFragment.newFragment(otherPlatformsArgs, 2050);
			
		// Page 0 is available and page 1 is other platforms; getItem throws
		// IndexOutOfBoundsException for any other index.
		fragments.add(availableSectionFragment);
		fragments.add(otherPlatformsSectionFragment);
	}
	
	@Override
	public SectionFragment getItem(int index) {
		return fragments.get(index);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}	
	
	@Override
	public CharSequence getPageTitle(int position) {
		return getItem(position).getTitle();
	}
	
	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		
		// The cast relies on both entries having come from
		// MySelectionsGridSectionFragment.newFragment.
		for (SectionFragment fragment : fragments) {
			
			if (fragment != null) {
				((MySelectionsGridSectionFragment)fragment).stopActionMode();
			}
		}
	}
}
