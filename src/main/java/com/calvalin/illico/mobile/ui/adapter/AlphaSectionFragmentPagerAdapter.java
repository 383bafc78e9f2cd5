/*
 * Builds one AlphaListFragment per letter up front and serves those same instances as pager pages,
 * each page's title coming from its fragment.
 */
package com.calvalin.illico.mobile.ui.adapter;

import android.app.FragmentManager;
import android.content.Context;
import android.support.v13.app.FragmentStatePagerAdapter;

import com.calvalin.illico.mobile.ui.fragment.AlphaListFragment;
import com.calvalin.illico.mobile.ui.navigation.TemplateLoaderArgs;
import com.calvalin.illico.mobile.ui.view.SectionView;

import java.util.ArrayList;

public class AlphaSectionFragmentPagerAdapter extends FragmentStatePagerAdapter {

    private FragmentManager mFragmentManager;

    private ArrayList<AlphaListFragment> fragments = new ArrayList<AlphaListFragment>();

    public AlphaSectionFragmentPagerAdapter(Context context, FragmentManager fm, String[] letters, TemplateLoaderArgs args) {
        super(fm);
        this.mFragmentManager = fm;

        for(int i = 0; i < letters.length; i++) {
        	// Each letter gets new args that copy template, uri and analytics page view from the
        	// previous args and set the fourth argument to false; the loop index goes to
        	// newFragment.
        	args = new TemplateLoaderArgs(args.template,
        								  letters[i],
        								  args.uri,
        								  false,
        								  args.analyticsPageView);
            fragments.add(AlphaListFragment.newFragment(args, i));
        }
    }

    @Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	@Override
    public AlphaListFragment getItem(int i) {
        return fragments.get(i);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return getItem(position).getTitle();
    }

    /**
     * Linear search by section id; returns the fragment's view cast to SectionView, which is null
     * before that fragment creates its view, and throws when no fragment matches.
     */
    public SectionView getItemViewById(int id) {
        for(AlphaListFragment fragment : fragments) {
            if (id == fragment.getSectionId()) {
                return (SectionView) fragment.getView();
            }
        }
        throw new IllegalStateException("Impossible de trouver le fragment ayant pour id : " + id);
    }
}
