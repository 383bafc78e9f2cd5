package com.calvalin.illico.mobile.ui.view;

import android.database.Cursor;
import android.view.View;

/**
 * This interface allows for further ease in UI management when handling a click for an item.
 * 
 */
public interface OnContentItemClickListener {

    /**
     * Handles a click on a content item.
     * 
     * @param view
     *            The clicked view.
     */
    public void onContentItemClick(View view);

    /**
     * Handles a long click on a content item.
     * 
     * @param view
     *            The clicked view.
     * @param cursor
     *            The data of the clicked item.
     * @return true if the long click event was handled, false otherwise.
     */
    public boolean onContentLongClick(View view, Cursor cursor);
}
