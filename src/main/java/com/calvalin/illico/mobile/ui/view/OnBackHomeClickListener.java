/*
 * Callback for a click on a back-to-home button.
 */
package com.calvalin.illico.mobile.ui.view;

public interface OnBackHomeClickListener {

    public void onBackHomeButtonClick();

}
