package com.calvalin.illico.mobile.ui.view;

import android.view.View;

/**
 * Called from MediaHeaderView when the selection star is clicked; v is the checkbox whose tag
 * holds the favorite data.
 */
public interface OnSelectionCheckBoxClickListener {

    /**
     * Set the state of the CheckBox canvas
     * 
     * @param v
     *            the view where there is the CheckBox Be aware that the auth of the user will decide if the state is visible or not:<br />
     *            An Illico user will see the selection CheckBox<br />
     *            An Anonymous user will not see the selection CheckBox
     */
    public void onSelectionCheckBoxClick(View v);

}
