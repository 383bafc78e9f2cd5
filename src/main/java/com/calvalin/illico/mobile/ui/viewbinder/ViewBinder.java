package com.calvalin.illico.mobile.ui.viewbinder;

import android.content.Context;
import android.database.Cursor;

/**
 * Fills a view from a single cursor row.
 */
public interface ViewBinder{

    /**
     * Bind the related view to the data of the current cursor row.
     * 
     * @param context
     * @param cursorRow
     */
    public void bind(Context context,Cursor cursorRow);
}
