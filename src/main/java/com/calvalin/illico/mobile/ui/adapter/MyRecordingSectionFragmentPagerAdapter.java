/*
 * Builds the three recording pages (saved, upcoming and in progress) once in the constructor. Each
 * fragment is created with a title string, a number and the recording status it lists. The pager
 * returns those same instances by index and uses each fragment's title as its tab label. As a page
 * change listener, it ends the action mode in every page whenever a page is selected.
 */
package com.calvalin.illico.mobile.ui.adapter;

import android.app.FragmentManager;
import android.content.Context;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.calvalin.illico.mobile.R;
import com.calvalin.illico.mobile.business.enp.EnpRecording;
import com.calvalin.illico.mobile.ui.fragment.RecordingSectionFragment;

import java.util.ArrayList;

public class MyRecordingSectionFragmentPagerAdapter  extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener {

	private ArrayList<RecordingSectionFragment> fragments = new ArrayList<>();
	
	public MyRecordingSectionFragmentPagerAdapter(Context context, FragmentManager fm) {
		super(fm);

		RecordingSectionFragment savedFragment =
				RecordingSectionFragment.newFragment(context.getString(R.string.recorder_saved_section), 257, EnpRecording.EnpRecordingStatus.SAVED);

		RecordingSectionFragment upcomingFragment =
				RecordingSectionFragment.newFragment(context.getString(R.string.recorder_comingsoon_section), 514, EnpRecording.EnpRecordingStatus.UPCOMING);

		RecordingSectionFragment inProgressFragment =
				RecordingSectionFragment.newFragment(context.getString(R.string.recorder_inprogress_section), 771, EnpRecording.EnpRecordingStatus.IN_PROGRESS);

		// List order sets page order: index 0 is saved, 1 upcoming and 2 in progress; getItem
		// throws IndexOutOfBoundsException for any other index.
		fragments.add(savedFragment);
		fragments.add(upcomingFragment);
		fragments.add(inProgressFragment);
	}
	
	@Override
	public RecordingSectionFragment getItem(int index) {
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
		
		// All three pages are told to stop, including the one just selected, so no action mode
		// outlives a page switch.
		for (RecordingSectionFragment fragment : fragments) {
			
			if (fragment != null) {
				fragment.stopActionMode();
			}
		}
	}
}
