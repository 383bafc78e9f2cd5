/*
 * Sort and filter dialog for the alphabetical list: it gives SortDialogFragment the filters_alpha
 * layout and the ALPHA filter type, and saves each filter change to AlphaListPrefs.
 */
package com.calvalin.illico.mobile.ui.dialog;

import com.calvalin.illico.mobile.R;
import com.calvalin.illico.mobile.prefs.AlphaListPrefs;
import com.calvalin.illico.mobile.ui.view.FiltersAlphaView;
import com.calvalin.illico.mobile.ui.view.FiltersView;

public class AlphaSortDialogFragment extends SortDialogFragment<FiltersAlphaView> {

    public static AlphaSortDialogFragment newInstance() {
        return new AlphaSortDialogFragment();
    }

    @Override
    protected int getViewId() {
        return R.layout.filters_alpha;
    }

    @Override
    protected FiltersView.FiltersType getFilterType() {
        return FiltersView.FiltersType.ALPHA;
    }

    @Override
    protected FiltersView.OnFiltersValuesChanged getFiltersValuesChangedListener() {
        return new FiltersView.OnFiltersValuesChanged() {
            // Sort changes are ignored here; only the language and availability filters are stored
            // for this list.
            @Override
            public void onSortValueChanged(int newValue) {
            }

            @Override
            public void onLanguageFilterChanged(int newValue) {
                // The selected index picks the stored value from catalog_language_filter_value,
                // and the index itself is kept too; newValue 1 stores the array's second entry and
                // position 1. newValue must lie inside the array.
                AlphaListPrefs.setLanguageFilter(getActivity(), getResources().getStringArray(R.array.catalog_language_filter_value)[newValue]);
                AlphaListPrefs.setLanguageFilterPosition(getActivity(), newValue);
            }

            @Override
            public void onExcludeUnavailableContentCheckedStateChanged(boolean isExcluded) {
                AlphaListPrefs.setUnavailableContentExcluded(getActivity(), isExcluded);
            }
        };
    }
}
