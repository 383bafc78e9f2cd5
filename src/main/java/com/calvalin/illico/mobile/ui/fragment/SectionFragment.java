/*
 * Base for grid fragments that each stand for one section, identified by an int section id passed
 * in the arguments. The id serves as the grid view's id and, shifted by a fixed offset, as the
 * loader id, so each section has its own loader. The title comes from the TemplateLoaderArgs
 * parcelable.
 */
package com.calvalin.illico.mobile.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvalin.illico.mobile.ui.navigation.TemplateLoaderArgs;
import com.calvalin.illico.mobile.ui.view.OnRefreshButtonClickListener;

public abstract class SectionFragment extends GridFragment {

	protected static final String EXTRA_SECTION_ID = "EXTRA_SECTION_ID";
	protected static final String EXTRA_LINK_SECTION = "EXTRA_LINK_SECTION";

	private View gridView;

	public CharSequence getTitle() {
		return ((TemplateLoaderArgs)getArguments().getParcelable(EXTRA_TEMPLATE_LOADER)).title;
	}

	public void setOnRefreshButtonClickListener(OnRefreshButtonClickListener listener) {
		refreshButtonClickListener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		gridView = super.onCreateView(inflater, container, savedInstanceState);
		// The section id is stored as the view id, and getSectionId reads it back once the view
		// exists.
		gridView.setId(getArguments().getInt(EXTRA_SECTION_ID));
		return gridView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	protected int getLoaderId() {
		// For example, section id 7 gives loader id 7 + 0x1000 = 4103.
		return getArguments().getInt(EXTRA_SECTION_ID) + 0x1000;
	}

	public int getSectionId() {
		// Before onCreateView the id is read from the arguments; after it, from the view.
		return gridView == null
			? getArguments().getInt(EXTRA_SECTION_ID)
			: gridView.getId();
	}

	/* (non-Javadoc)
	 * @see com.calvalin.illico.mobile.ui.fragment.GridFragment#refresh()
	 */
	@Override
	public boolean refresh() {
		// The loader is restarted only when the parent's refresh returns false; either way this
		// returns true.
		if (!super.refresh()) {
			restartLoader(getLoaderId());
		}
		return true;
	}
}
