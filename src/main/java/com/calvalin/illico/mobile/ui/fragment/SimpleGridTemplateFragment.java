/*
 * Grid screen for a single template described by TemplateLoaderArgs. Once the activity is created
 * it sets the action bar title, logs a screen-open event, pads the view below the action bar, and
 * empties both the request table and the cache.
 */
package com.calvalin.illico.mobile.ui.fragment;

import android.app.Fragment;
import android.os.Bundle;

import com.velsadex.persistence.provider.RequestDao;
import com.calvalin.illico.mobile.R;
import com.calvalin.illico.mobile.cache.CacheManager;
import com.calvalin.illico.mobile.data.DatabaseHelper;
import com.calvalin.illico.mobile.tagmanager.TagManagerEventHelper;
import com.calvalin.illico.mobile.ui.actionbar.ActionBarHelper;
import com.calvalin.illico.mobile.ui.navigation.TemplateLoaderArgs;

public class SimpleGridTemplateFragment extends GridFragment {

	public static Fragment newFragment(TemplateLoaderArgs args) {
		SimpleGridTemplateFragment f = new SimpleGridTemplateFragment();
		Bundle b = new Bundle();
		// The args are stored under EXTRA_TEMPLATE_LOADER, the key the templateLoaderArgs title is
		// later read from.
		b.putParcelable(EXTRA_TEMPLATE_LOADER, args);
		f.setArguments(b);
		return f;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// templateLoaderArgs is used only after super.onActivityCreated has returned.
		ActionBarHelper.setTitle(getActivity(), templateLoaderArgs.title);

		TagManagerEventHelper.eventOpenScreen(getActivity(), templateLoaderArgs.title);

		getView().setPadding(getView().getPaddingLeft(), getResources().getDimensionPixelSize(R.dimen.abc_action_bar_default_height), getView().getPaddingRight(), getView().getPaddingBottom());
		// Stored requests and cached content are cleared every time this runs, so the grid does
		// not start from earlier cached results.
		RequestDao.clear(DatabaseHelper.getInstance().getWritableDatabase());
		CacheManager.getInstance(getActivity()).clearCache(getActivity());
	}
}
