/*
 * Loads the bundled BlenderPro-Bold font from the app assets, creating a new Typeface on every
 * call.
 */
package com.calvalin.illico.mobile.ui.view;

import android.content.Context;
import android.graphics.Typeface;

final public class BlenderFont {

    private static final String PATH = "fonts/BlenderPro-Bold.otf";


    public static Typeface getTypeFace(Context context) {
        return Typeface.createFromAsset(context.getAssets(), PATH);
    }

}
