/*
 * Filter panel for the alphabetical list, reading its language position and unavailable-content
 * choice from AlphaListPrefs. init sets up the language choice, the unavailable-content check and
 * sign-in, then applies the visibility that depends on authentication. Sorting is never set up, so
 * both sorting hooks return 0.
 */
package com.calvalin.illico.mobile.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.calvalin.illico.mobile.R;
import com.calvalin.illico.mobile.prefs.AlphaListPrefs;
import com.calvalin.illico.mobile.prefs.PreferencesHelper;

public class FiltersAlphaView extends FiltersView {

    public FiltersAlphaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init() {
        initLanguage();
        initUnavailableContent();
        initSignIn();
        displayExclusions();
    }

    @Override
    protected int getLangFilterPosition() {
        return AlphaListPrefs.getLanguageFilterPosition(getContext());
    }

    @Override
    protected int getLangArrayResourceId() {
        return R.array.catalog_language_filter;
    }

    /**
     * A signed-out user sees the sign-in button instead of the unavailable-content check, and a
     * signed-in user sees the check instead; the button may be absent, hence the null checks.
     */
    @Override
    protected void displayExclusions() {
        // If not authenticated, don't show the check box
        if (!PreferencesHelper.isAuthenticated(getContext())) {
            unavalaibleContentCheck.setVisibility(View.GONE);
            if (signInButton != null) {
                signInButton.setVisibility(View.VISIBLE);
            }
        } else {
            unavalaibleContentCheck.setVisibility(View.VISIBLE);
            if (signInButton != null) {
                signInButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected boolean isUnavailbaleContentChecked() {
        return AlphaListPrefs.isUnavailableContentExcluded(getContext());
    }

    @Override
    protected int getSortingPosition() {
        return 0;
    }

    @Override
    protected int getSortingArrayResId() {
        return 0;
    }
}
