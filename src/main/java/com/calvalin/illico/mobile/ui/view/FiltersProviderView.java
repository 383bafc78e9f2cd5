/*
 * Filter panel for providers that offers only a language choice, read from ProviderPrefs with the
 * provider language array. The exclusions hook does nothing, the unavailable-content choice is
 * always false and both sorting hooks return 0, since init sets up neither.
 */
package com.calvalin.illico.mobile.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.calvalin.illico.mobile.R;
import com.calvalin.illico.mobile.prefs.ProviderPrefs;

public class FiltersProviderView extends FiltersView {

    public FiltersProviderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init() {
        initLanguage();
    }
    @Override
    protected void displayExclusions() {
        // Noop
    }

    @Override
    protected int getLangFilterPosition() {
        return ProviderPrefs.getLanguageFilterPosition(getContext());
    }

    @Override
    protected int getLangArrayResourceId() {
        return R.array.provider_language_filter_feedback;
    }

    @Override
    protected boolean isUnavailbaleContentChecked() {
        return false;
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
