package com.calvalin.illico.mobile.ui.view;

import android.view.View;

/**
 * A listener interface to implement on UI elements like ActionBars, if they happen to contain a REFRESH button which they must somehow notify to their container.
 * 
 */
public interface OnRefreshButtonClickListener {

    /**
     * Handles a user click on the ActionBar REFRESH button.
     */
    void onRefreshButtonClick(final View view);

}
