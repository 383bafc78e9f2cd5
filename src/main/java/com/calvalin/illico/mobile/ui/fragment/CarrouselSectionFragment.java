/*
 * Provides a section fragment that shows its items in a single-column grid, built on
 * SectionFragment but with a FeaturedGridCursorLoadingView whose login requirement comes from the
 * template arguments.
 */
package com.calvalin.illico.mobile.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvalin.illico.mobile.ui.navigation.TemplateLoaderArgs;
import com.calvalin.illico.mobile.ui.view.CursorLoadingView;
import com.calvalin.illico.mobile.ui.view.FeaturedGridCursorLoadingView;
import com.calvalin.illico.mobile.ui.view.GridCursorLoadingView;

public class CarrouselSectionFragment extends SectionFragment {

    /**
     * newFragment
     * 
     * @param templateLoaderArgs
     *            TemplateLoaderArgs
     * @param sectionId
     *            int
     * @return CarrouselSectionFragment
     */
    public static CarrouselSectionFragment newFragment(TemplateLoaderArgs templateLoaderArgs, int sectionId) {

        CarrouselSectionFragment fragment = new CarrouselSectionFragment();
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_TEMPLATE_LOADER, templateLoaderArgs);
        // The literal key matches the value of AlphaListFragment's EXTRA_SECTION_ID constant.
        args.putInt("EXTRA_SECTION_ID", sectionId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * onCreateView
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The cast relies on the superclass returning a GridCursorLoadingView; one column turns
        // the grid into a vertical list of items.
        GridCursorLoadingView view = (GridCursorLoadingView) super.onCreateView(inflater, container, savedInstanceState);
        view.setNumColumns(1);
        return view;
    }

    /**
     * newCursorLoadingViewInstance
     * 
     * @param context
     *            Context
     * @return CursorLoadingView
     */
    @Override
    protected CursorLoadingView newCursorLoadingViewInstance(Context context) {

        // A null template makes the view treat the section as not requiring login.
        FeaturedGridCursorLoadingView view = new FeaturedGridCursorLoadingView(context, templateLoaderArgs != null
                && templateLoaderArgs.requiresLogin);
        return view;
    }
}
