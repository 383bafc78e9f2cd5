/*
 * Sort and filter dialog for catalog content: it gives SortDialogFragment the filters_catalog
 * layout and the CONTENT filter type, and writes every sort, language and availability change to
 * CatalogPrefs.
 */
package com.calvalin.illico.mobile.ui.dialog;

import com.calvalin.illico.mobile.R;
import com.calvalin.illico.mobile.prefs.CatalogPrefs;
import com.calvalin.illico.mobile.ui.view.FiltersCatalogView;
import com.calvalin.illico.mobile.ui.view.FiltersView;

public class CatalogSortDialogFragment extends SortDialogFragment<FiltersCatalogView> {

  public static CatalogSortDialogFragment newInstance() {
    return new CatalogSortDialogFragment();
  }

  @Override
  protected int getViewId() {
    return R.layout.filters_catalog;
  }

  @Override
  protected FiltersView.FiltersType getFilterType() {
    return FiltersView.FiltersType.CONTENT;
  }

  @Override
  protected FiltersView.OnFiltersValuesChanged getFiltersValuesChangedListener() {
    return new FiltersView.OnFiltersValuesChanged() {
      @Override
      public void onSortValueChanged(int newValue) {
        // Both the chosen index and its value from catalog_sorting_value are saved, so the dialog
        // position and the sort key stay in step; newValue must index that array.
        CatalogPrefs.setSortingPosition(getActivity(), newValue);
        CatalogPrefs.setSorting(getActivity(), getResources().getStringArray(R.array.catalog_sorting_value)[newValue]);
      }

      @Override
      public void onLanguageFilterChanged(int newValue) {
        // Language works the same way, using the catalog_language_filter_value array that the
        // alphabetical dialog also reads.
        CatalogPrefs.setLanguageFilter(getActivity(), getResources().getStringArray(R.array.catalog_language_filter_value)[newValue]);
        CatalogPrefs.setLanguageFilterPosition(getActivity(), newValue);
      }

      @Override
      public void onExcludeUnavailableContentCheckedStateChanged(boolean isExcluded) {
        CatalogPrefs.setUnavailableContentExcluded(getActivity(), isExcluded);
      }
    };
  }

}
