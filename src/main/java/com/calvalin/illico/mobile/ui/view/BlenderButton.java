/*
 * A Button that sets its typeface to the Blender font in both constructors, so the font applies
 * whether the button is built in code or inflated from XML.
 */
package com.calvalin.illico.mobile.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class BlenderButton extends Button {

    public BlenderButton(Context context) {
        super(context);
        this.initialize(context);
    }

    public BlenderButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initialize(context);
    }

    private void initialize(Context context) {
        this.setTypeface(BlenderFont.getTypeFace(this.getContext()));
    }
}
