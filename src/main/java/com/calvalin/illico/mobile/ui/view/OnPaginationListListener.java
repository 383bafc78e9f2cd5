package com.calvalin.illico.mobile.ui.view;

import android.widget.AbsListView;

/**
 * Sometimes, a LIST needs to detect whenever the user has scrolled until the end. This interface allows ListView elements (like
 * {@link android.widget.ExpandableListView}) to notify their parent when the end of the list is reached.
 * 
 */
public interface OnPaginationListListener {
    /**
     * 
     * @param listView
     *            The list whose end was reached.
     */
    public void onPaginationListNextPage(AbsListView listView);
}
