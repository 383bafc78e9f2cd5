/*
 * Provides the provider filter dialog to SortDialogFragment by supplying the filters_provider
 * layout, the PROVIDER type, and a listener that stores only the language choice in ProviderPrefs.
 */
package com.calvalin.illico.mobile.ui.dialog;

import com.calvalin.illico.mobile.R;
import com.calvalin.illico.mobile.prefs.ProviderPrefs;
import com.calvalin.illico.mobile.ui.view.FiltersProviderView;
import com.calvalin.illico.mobile.ui.view.FiltersView;

public class ProviderSortDialogFragment extends SortDialogFragment<FiltersProviderView> {

    public static ProviderSortDialogFragment newInstance() {
        return new ProviderSortDialogFragment();
    }

    @Override
    protected int getViewId() {
        return R.layout.filters_provider;
    }

    @Override
    protected FiltersView.FiltersType getFilterType() {
        return FiltersView.FiltersType.PROVIDER;
    }

    @Override
    protected FiltersView.OnFiltersValuesChanged getFiltersValuesChangedListener() {
        return new FiltersView.OnFiltersValuesChanged() {
			
			@Override
			public void onSortValueChanged(int position) {
				// The provider filter doesn't use the sort filter
				
			}
			
			// Stores the position and the matching value. Position 0 stores "ALL", and any other
			// position stores the entry at that index of catalog_language_filter_value, for
			// example position 2 stores the third entry.
			@Override
			public void onLanguageFilterChanged(int position) {
				ProviderPrefs.setLanguageFilterPosition(getActivity(), position);
                ProviderPrefs.setLanguageFilter(getActivity(), position > 0 ?
                        getResources().getStringArray(R.array.catalog_language_filter_value)[position] : "ALL");
			}


            // The exclude-unavailable toggle has no effect in this dialog.
            @Override
            public void onExcludeUnavailableContentCheckedStateChanged(boolean checked) {

            }
        };
    }

}
