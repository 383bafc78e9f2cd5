/*
 * Defines the contract for views that show an alphabetically indexed cursor list: swapping the
 * data, scrolling to a position, wiring the click, filter and refresh listeners, and exposing the
 * loading callbacks.
 */
package com.calvalin.illico.mobile.ui.view;

import android.database.Cursor;

import com.calvalin.illico.mobile.ui.loader.LoadingCallbacks;

public interface AlphaIndexedView{

    void swapCursor(Cursor cursor);
    void setSelection(int position);
    void setOnFiltersValuesChanged(FiltersView.OnFiltersValuesChanged listener);
    void setOnContentItemClickListener(OnContentItemClickListener listener);
    LoadingCallbacks getLoadingProgressCallback();
    void setOnRefreshButtonClickListener(OnRefreshButtonClickListener refreshButtonListener);
}
