/*
 * Supplies a featured-style grid as the main view of GridCursorLoadingView, with constructors that
 * only forward their arguments.
 */
package com.calvalin.illico.mobile.ui.view;

import android.content.Context;

/**
 * Extends the {@code GridCursorLoadingView} to work with featured content.
 */
public class FeaturedGridCursorLoadingView extends GridCursorLoadingView {

    public FeaturedGridCursorLoadingView(Context context, String title, boolean useAlternateColorForTitle) {
        super(context, title, useAlternateColorForTitle);
    }

    public FeaturedGridCursorLoadingView(Context context, String title) {
        super(context, title, false);
    }

    public FeaturedGridCursorLoadingView(Context context) {
        this(context, null);
    }

    /**
     * Passing only the sign-in flag turns filters on by default.
     */
    public FeaturedGridCursorLoadingView(Context context, boolean requiresLogin) {
        this(context, requiresLogin, true);
    }

    public FeaturedGridCursorLoadingView(Context context, boolean requiresLogin, boolean displayFilters) {
        super(context, requiresLogin, displayFilters);
    }

    /**
     * Called from the base constructor; the grid fills the width, wraps its height and is kept in
     * the inherited gridView field.
     */
    @Override
    protected void initMainView(Context context) {
        gridView = Grid.newGrid(context, true);
        addView(gridView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

}
