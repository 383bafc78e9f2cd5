/*
 * Filter panel for the catalog, backed by CatalogPrefs for sorting, language and the
 * unavailable-content choice, and using the catalog sorting and language arrays.
 */
package com.calvalin.illico.mobile.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.calvalin.illico.mobile.R;
import com.calvalin.illico.mobile.prefs.CatalogPrefs;
import com.calvalin.illico.mobile.prefs.PreferencesHelper;

public class FiltersCatalogView extends FiltersView {
    public FiltersCatalogView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * displayExclusions runs last, after the unavailable-content and sign-in parts are set up,
     * because it sets the check's visibility without a null check.
     */
    @Override
    public void init() {
        initSort();
        initLanguage();
        initUnavailableContent();
        initSignIn();
        displayExclusions();
    }


    /**
     * Only stores the listener in the inherited signInListener; nothing is attached to the button
     * here.
     */
    @Override
    public void setOnSignInClick(OnSignInClick listener) {
        signInListener = listener;
    }

    @Override
    protected int getLangArrayResourceId() {
        return R.array.catalog_language_filter;
    }

    @Override
    protected void displayExclusions() {
        // Signed-out users get the sign-in button in place of the unavailable-content check;
        // signed-in users get the reverse.
        if (!PreferencesHelper.isAuthenticated(getContext())) {
            unavalaibleContentCheck.setVisibility(View.GONE);
            if (signInButton != null) {
                signInButton.setVisibility(View.VISIBLE);
            }
        } else {
            if (signInButton != null) {
                signInButton.setVisibility(View.GONE);
            }
            unavalaibleContentCheck.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected int getLangFilterPosition() {
        return CatalogPrefs.getLanguageFilterPosition(getContext());
    }


    @Override
    protected boolean isUnavailbaleContentChecked() {
        return CatalogPrefs.isUnavailableContentExcluded(getContext());
    }


    @Override
    protected int getSortingArrayResId() {
        return R.array.catalog_sorting;
    }


    @Override
    protected int getSortingPosition() {
        return CatalogPrefs.getSortingPosition(getContext());
    }
}
