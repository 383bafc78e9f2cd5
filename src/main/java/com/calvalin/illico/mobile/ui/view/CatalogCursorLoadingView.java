/*
 * Shows a catalog section's items from a cursor in a Grid inflated from catalog_grid, with a
 * footer spinner for pagination. The cursor, the adapter and the click and pagination listeners
 * all go straight to the Grid, which decides on its own when to ask for more. This view keeps only
 * the loaderPaginationNext flag, which makes the loading, success and error hooks toggle the
 * footer instead of the whole-view states.
 */
package com.calvalin.illico.mobile.ui.view;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.calvalin.illico.mobile.R;

public class CatalogCursorLoadingView extends CursorLoadingView
        implements PaginationListCallbacks, ContentItemDisplayable {

    private View mainView;
    private Grid gridView;
    private View paginationLoadingLayout;
    /**
     * This field has an initializer, so it is reset to false after the superclass constructor
     * runs. mainView, gridView and paginationLoadingLayout have no initializers and keep the
     * values initMainView set.
     */
    private boolean loaderPaginationNext = false;

    public CatalogCursorLoadingView(Context context, String title, boolean useAlternateColorForTitle, boolean showAll) {
        super(context, title, useAlternateColorForTitle, showAll);
    }

    /**
     * Builds a view without a title, with the last superclass argument fixed at true.
     */
    public CatalogCursorLoadingView(Context context, boolean requiresLogin) {
        super(context, requiresLogin, true);
    }

    public CatalogCursorLoadingView(Context context, String title, boolean showAll) {
        this(context, title, false, showAll);
    }

    public CatalogCursorLoadingView(Context context, String title) {
        this(context, title, false);
    }

    /**
     * The shortest constructor ends with a null title, the standard title colour and showAll set
     * to false.
     */
    public CatalogCursorLoadingView(Context context) {
        this(context, null);
    }

    @Override
    protected void initTitle(Context context, String title, boolean useAlternateColorForTitle) {
        super.initTitle(context, title, useAlternateColorForTitle);
    }

    @Override
    protected void initMainView(Context context) {
        mainView = View.inflate(context, R.layout.catalog_grid, null);
        gridView = (Grid) mainView.findViewById(R.id.grid_view);
        paginationLoadingLayout = mainView.findViewById(R.id.pagination_loading_layout);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        addView(mainView, params);
    }

    @Override
    public View getMainView() {
        // Throws when called before initMainView has run.
        if (mainView == null)
            throw new NullPointerException("No view was added to this layout");
        return mainView;
    }

    @Override
    public void swapCursor(Cursor cursor) {
        gridView.swapCursor(cursor);
    }

    @Override
    public void setAdapter(ListAdapter listAdapter) {
        gridView.setAdapter(listAdapter);
    }

    @Override
    public void setOnContentItemClickListener(OnContentItemClickListener listener) {
        gridView.setOnContentItemClickListener(listener);
    }

    @Override
    public void setOnPaginationListListener(OnPaginationListListener listener){
        // Detecting when to load the next page is left to the Grid; this view reacts only through
        // setLoaderPaginationNext and the display hooks.
        gridView.setOnPaginationListListener(listener);
    }

    @Override
    public void setLoaderPaginationNext(boolean loaderPaginationNext){
        this.loaderPaginationNext = loaderPaginationNext;
    }

    public void setExpanded(boolean expanded) {
        gridView.setExpanded(expanded);
    }

    @Override
    protected void displayMainView() {
        Log.i("CatalogCursorLoadingView", "CatalogCursorLoadingView.hideLoading(), loaderPaginationNext:"+loaderPaginationNext);
        if(!loaderPaginationNext){
            super.displayMainView();
        }else {
            // A finished next-page load hides only the footer and clears the flag, keeping the
            // grid in view.
            paginationLoadingLayout.setVisibility(View.GONE);
            setLoaderPaginationNext(false);
        }
    }

    @Override
    protected void displayLoadingAnimation() {
        Log.i("CatalogCursorLoadingView", "CatalogCursorLoadingView.displayLoadingMessage(), loaderPaginationNext:"+loaderPaginationNext);
        if(!loaderPaginationNext){
            super.displayLoadingAnimation();
        }else {
            paginationLoadingLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void displayLoadingError() {
        Log.i("CatalogCursorLoadingView", "CatalogCursorLoadingView.displayLoadingError(), loaderPaginationNext:"+loaderPaginationNext);
        if(!loaderPaginationNext){
            super.displayLoadingError();
        }else {
            paginationLoadingLayout.setVisibility(View.GONE);
            setLoaderPaginationNext(false);
            // On a next-page failure, the Grid is notified through onErrorCursorLoading instead of
            // the whole view showing an error.
            gridView.onErrorCursorLoading();
        }
    }

}
