/*
 * Shows a paged grid of catalog content whose request URL is built from the template arguments
 * plus the user's stored language, sorting and unavailable-content preferences. Filter changes
 * arrive either through the filtersValuesCallBacks hooks or as a FILTER_RECEIVER broadcast, and
 * both restart the loader, which rebuilds the URL from the current preferences.
 * FragmentLoaderCallbacks keeps pagination state across loads. Scrolling to the end calls
 * tryNextPage, which flags the next load as a next-page request, and onLoadFinished decides from
 * the row count whether more pages remain. The active-filter chips in the host activity are
 * redrawn by manageFilterView when a load starts and again when it finishes.
 */
package com.calvalin.illico.mobile.ui.fragment;

import android.app.LoaderManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.calvalin.illico.mobile.IllicoConfiguration;
import com.calvalin.illico.mobile.R;
import com.calvalin.illico.mobile.business.Link;
import com.calvalin.illico.mobile.http.IllicoUrl;
import com.calvalin.illico.mobile.prefs.CatalogPrefs;
import com.calvalin.illico.mobile.prefs.PreferencesHelper;
import com.calvalin.illico.mobile.tagmanager.TagManagerEventHelper;
import com.calvalin.illico.mobile.ui.actionbar.ActionBarHelper;
import com.calvalin.illico.mobile.ui.activity.SearchableActivity;
import com.calvalin.illico.mobile.ui.adapter.SearchContentAdapter;
import com.calvalin.illico.mobile.ui.loader.ContentsLoadingCursorLoader;
import com.calvalin.illico.mobile.ui.navigation.NavigationHelper;
import com.calvalin.illico.mobile.ui.navigation.TemplateLoaderArgs;
import com.calvalin.illico.mobile.ui.view.CatalogCursorLoadingView;
import com.calvalin.illico.mobile.ui.view.CursorLoadingView;
import com.calvalin.illico.mobile.ui.view.FiltersView;
import com.calvalin.illico.mobile.ui.view.OnPaginationListListener;
import com.calvalin.illico.mobile.util.Utils;

/**
 * Fragment for view catalog templates.
 *
 */
public class CatalogTemplateFragment extends GridFragment implements OnPaginationListListener {
    static final String TAG = CatalogTemplateFragment.class.getSimpleName();

    /**
     * Factory method to create a template fragment.
     *
     * @param templateLoaderArgs the {@link TemplateLoaderArgs} to execute to load the catalog template
     * @return the instance of {@link CatalogTemplateFragment}
     */
    public static CatalogTemplateFragment newFragment(TemplateLoaderArgs templateLoaderArgs) {
        // The template arguments travel in the fragment's argument Bundle under
        // EXTRA_TEMPLATE_LOADER; nothing is set on the instance directly.
        CatalogTemplateFragment f = new CatalogTemplateFragment();

        Bundle b = new Bundle();
        b.putParcelable(EXTRA_TEMPLATE_LOADER, templateLoaderArgs);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }



    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (templateLoaderArgs.template == Link.Template.SEARCH) {
            // getView() is cast to CatalogCursorLoadingView, the type newCursorLoadingViewInstance
            // returns.
            CatalogCursorLoadingView loadingView = (CatalogCursorLoadingView) getView();
            loadingView.setAdapter(new SearchContentAdapter(getActivity().getApplicationContext()));
        }
        // The receiver registered here is unregistered in onDestroy; any FILTER_RECEIVER broadcast
        // in between, including those sent by the filter chips' remove buttons, restarts the
        // loader.
        getActivity().registerReceiver(filterReceiver, new IntentFilter("FILTER_RECEIVER"));
        ActionBarHelper.setTitle(getActivity(), templateLoaderArgs.title);
    }

    @Override
    protected void sendAnalyticPageView() {
        // Search templates skip the generic page view; their tracking is sent from onLoadFinished
        // instead.
        if (Link.Template.SEARCH != templateLoaderArgs.template) {
            super.sendAnalyticPageView();
        }
    }

    @Override
    protected CursorLoadingView newCursorLoadingViewInstance(Context context) {
        // When no template arguments are set, the view is created as not requiring login.
        return new CatalogCursorLoadingView(context, templateLoaderArgs != null ? templateLoaderArgs.requiresLogin
                .booleanValue() : false);
    }

    @Override
    protected LoaderManager.LoaderCallbacks<Cursor> newLoaderCallbackInstance() {
        return new FragmentLoaderCallbacks();
    }

    @Override
    protected int getMenuResourceId() {
        // This menu carries the filter action handled in onOptionsItemSelected.
        return R.menu.home_menu_with_filter;
    }

    /**
     * Builds the request URL without pagination; getUriWithFilter adds the pagination parameter on
     * top. Search templates use the SOLR variant of each builder setter, and other templates use
     * the plain ones. When no language filter is stored, the first entry of
     * catalog_language_filter_value is used, which is the same value the remove-language button
     * writes back.
     */
    @Override
    protected String getUri() {
        // first we override to add sorting and filtering param
        IllicoUrl.IllicoUrlBuilder illicoUrlBuilder = new IllicoUrl.IllicoUrlBuilder(templateLoaderArgs.uri);
        String langFilter;
        if (templateLoaderArgs.template == Link.Template.SEARCH) {
            langFilter = CatalogPrefs.getLanguageFilter(getActivity());
            illicoUrlBuilder.setLanguageSOLR(langFilter != null ? langFilter : getResources().getStringArray(
                    R.array.catalog_language_filter_value)[0]);
            illicoUrlBuilder.setSortingSOLR(CatalogPrefs.getSorting(getActivity()));
            illicoUrlBuilder.setExcludeUnavailableContentSOLR(CatalogPrefs.isUnavailableContentExcluded(getActivity()));
        } else {
            langFilter = CatalogPrefs.getLanguageFilter(getActivity());
            illicoUrlBuilder.setLanguage(langFilter != null ? langFilter : getResources().getStringArray(
                    R.array.catalog_language_filter_value)[0]);
            illicoUrlBuilder.setSorting(CatalogPrefs.getSorting(getActivity()));
            illicoUrlBuilder.setExcludeUnavailableContent(CatalogPrefs.isUnavailableContentExcluded(getActivity()));
        }
        return illicoUrlBuilder.build().getUrl();
    }

    @Override
    protected boolean hasPagination() {
        // Inside a SearchableActivity, getUriWithFilter adds no pagination parameter and
        // onLoadFinished never sets the scroll listener.
        return !(getActivity() instanceof SearchableActivity);
    }

    @Override
    public void onPaginationListNextPage(AbsListView view) {
        Log.i(TAG, "onPaginationListNextPage() - view:" + view);

        // The cast relies on newLoaderCallbackInstance returning a FragmentLoaderCallbacks. The
        // reload runs only when tryNextPage reports that more pages may exist, and by then it has
        // already flagged the next load as a next-page request.
        FragmentLoaderCallbacks fragmentLoaderCallbacks = (FragmentLoaderCallbacks) loaderCallback;
        if (fragmentLoaderCallbacks.tryNextPage()) {
            refresh();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        // The filter action opens the content sort dialog and consumes the event; every other item
        // goes to the superclass.
        if (R.id.action_filter == item.getItemId()) {
            NavigationHelper.displaySortDialog(getActivity().getFragmentManager(), FiltersView.FiltersType.CONTENT);
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Shows a removable chip in the host activity's filter bar for each active filter. The
     * language chip appears when the stored position is not 0, and the other chip appears when
     * unavailable content is excluded. Views are looked up in the activity, not the fragment, and
     * the method does nothing when the activity has no filters_detail_layout.
     */
    private void manageFilterView() {
        View parentFilterView = getActivity().findViewById(R.id.filters_detail_layout);
        if(parentFilterView != null) {
            View horizontalSpaceView = getActivity().findViewById(R.id.horizontal_space_detail_layout);
            if (CatalogPrefs.getLanguageFilterPosition(getActivity()) != 0) {
                View vLanguage = getActivity().findViewById(R.id.language_detail_layout);
                if (vLanguage != null) {
                    // The label is taken from the display array at the stored position, so it must
                    // stay index-aligned with catalog_language_filter_value.
                    String[] languageArray = getResources().getStringArray(R.array.catalog_language_filter);

                    TextView txtView = (TextView) vLanguage.findViewById(R.id.language_textview);
                    txtView.setText(getResources().getString(R.string.language_detail)
                            + " "
                            + languageArray[CatalogPrefs
                                    .getLanguageFilterPosition(getActivity())]);

                    ImageButton imageButtonLanguage = (ImageButton) vLanguage.findViewById(R.id.btn_remove_language_filter);
                    // newDrawable() gives each button its own drawable instance built from the
                    // shared constant state.
                    imageButtonLanguage.setImageDrawable(Utils.getFilterStateButton(getActivity()).getConstantState()
                            .newDrawable());
                    imageButtonLanguage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Resets both the position and the value to index 0, then broadcasts;
                            // the fragment's own receiver restarts the loader, and its
                            // onCreateLoader redraws these chips.
                            CatalogPrefs.setLanguageFilterPosition(getActivity(), 0);
                            CatalogPrefs.setLanguageFilter(getActivity(), getResources().getStringArray(R.array.catalog_language_filter_value)[0]);
                            getActivity().sendBroadcast(new Intent("FILTER_RECEIVER"));
                        }
                    });
                    vLanguage.setVisibility(View.VISIBLE);
                }
            } else {
                View vLanguage = getActivity().findViewById(R.id.language_detail_layout);
                if (vLanguage != null) {
                    vLanguage.setVisibility(View.GONE);
                }
            }
            if (CatalogPrefs.isUnavailableContentExcluded(getActivity())) {
                View vUnavailableContentExcluded = getActivity().findViewById(R.id.unavailable_content_detail_layout);
                if (vUnavailableContentExcluded != null) {
                    ImageButton imageButtonUnavailableContent = (ImageButton) vUnavailableContentExcluded.findViewById(R.id.btn_remove_unavailable_content_filter);
                    imageButtonUnavailableContent.setImageDrawable(Utils.getFilterStateButton(getActivity()).getConstantState()
                            .newDrawable());
                    imageButtonUnavailableContent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Clearing the exclusion and broadcasting restarts the loader the same
                            // way the language chip does.
                            CatalogPrefs.setUnavailableContentExcluded(getActivity(), false);
                            getActivity().sendBroadcast(new Intent("FILTER_RECEIVER"));
                        }
                    });
                    vUnavailableContentExcluded.setVisibility(View.VISIBLE);
                }
            } else {
                View vUnavailableContentExcluded = getActivity().findViewById(R.id.unavailable_content_detail_layout);
                if (vUnavailableContentExcluded != null) {
                    vUnavailableContentExcluded.setVisibility(View.GONE);
                }
            }
            // The bar hides when neither filter is active, and the spacer shows only when both
            // are. For example, language at position 2 with exclusion on shows both chips and the
            // spacer, while exclusion alone shows one chip and no spacer.
            if (CatalogPrefs.getLanguageFilterPosition(getActivity()) == 0 && !CatalogPrefs.isUnavailableContentExcluded(getActivity())) {
                parentFilterView.setVisibility(View.GONE);
                horizontalSpaceView.setVisibility(View.GONE);
            } else {
                if (CatalogPrefs.getLanguageFilterPosition(getActivity()) != 0 && CatalogPrefs.isUnavailableContentExcluded(getActivity())) {
                    horizontalSpaceView.setVisibility(View.VISIBLE);
                } else {
                    horizontalSpaceView.setVisibility(View.GONE);
                }
                parentFilterView.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Each handler stores the new preference and restarts the loader. Because loaderPaginationNext
     * is false outside a pending next-page load, the rebuilt URL uses the all-pages parameter, and
     * the end-of-list state is reset.
     */
    protected FiltersView.OnFiltersValuesChanged filtersValuesCallBacks = new FiltersView.OnFiltersValuesChanged() {
        @Override
        public void onSortValueChanged(int selectedSortValue) {
            CatalogPrefs.setSortingPosition(getActivity(), selectedSortValue);
            // The selected position indexes catalog_sorting_value, and both the position and the
            // resolved value are stored.
            CatalogPrefs.setSorting(getActivity(), getResources().getStringArray(R.array.catalog_sorting_value)[selectedSortValue]);
            restartLoader(getLoaderId());
        }

        @Override
        public void onLanguageFilterChanged(int selectedFilterValue) {
            // Value and position are stored from the same index, and manageFilterView relies on
            // that to pick the display label.
            CatalogPrefs.setLanguageFilter(getActivity(),getResources()
                    .getStringArray(R.array.catalog_language_filter_value)[selectedFilterValue]);
            CatalogPrefs.setLanguageFilterPosition(getActivity(), selectedFilterValue);
            restartLoader(getLoaderId());
        }

        @Override
        public void onExcludeUnavailableContentCheckedStateChanged(boolean isChecked) {
            CatalogPrefs.setUnavailableContentExcluded(getActivity(),isChecked);
            restartLoader(getLoaderId());
        }
    };

    /**
     * The {@link BroadcastReceiver} used to receive notification from filter updates.
     */
    private BroadcastReceiver filterReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any FILTER_RECEIVER broadcast, whether from this fragment's chips or elsewhere,
            // reloads with the current preferences.
            restartLoader(getLoaderId());
        }
    };

    @Override
    public void onDestroy() {
        // Pairs with the registration in onActivityCreated, so the receiver does not stay
        // registered on the activity after the fragment is destroyed.
        getActivity().unregisterReceiver(filterReceiver);
        super.onDestroy();
    }

    /**
     * Holds the pagination state between loads in its fields, so the same instance has to serve
     * every load of this fragment.
     */
    class FragmentLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {

        private String uri;
        /**
         * Set by tryNextPage and cleared at the end of onLoadFinished; while it is set, the next
         * onCreateLoader requests the next page instead of using the all-pages parameter.
         */
        private boolean loaderPaginationNext = false;
        // information about last loaded url
        private boolean lastIsAuthenticated = false;
        /**
         * URL and login state of the previous paginated request, compared in getUriWithFilter to
         * decide whether a next-page result can be measured against lastCount.
         */
        private String lastUrlWithoutPagination = null;

        /**
         * -1 means there is no previous count, so the first comparison in onLoadFinished cannot
         * match a real row count.
         */
        private int lastCount = -1;
        private boolean endOfList = false;

        /**
         * True only when the current next-page request has the same URL and login state as the
         * previous one; only then can an unchanged count end the list.
         */
        private boolean urlAndAuthentifationEqual = false;

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // The URL is rebuilt on every start or restart, so it reflects the current preferences
            // and pagination flag; it is kept in uri for the navigation list after loading.
            uri = getUriWithFilter(templateLoaderArgs.uri);
            ContentsLoadingCursorLoader c = new ContentsLoadingCursorLoader(getActivity(), uri,
                    ((CatalogCursorLoadingView) getView()).getLoadingProgressCallback(), true);
            Log.i(TAG, TAG +
                    ".loaderCallback.onCreateLoader() - " +
                    "uri:" + templateLoaderArgs.uri + ", with filter:" +
                    uri + ", urlAndAuthentifationEqual:" + urlAndAuthentifationEqual);
            // Refreshes the filter chips as soon as a load starts, before any results arrive.
            manageFilterView();
            return c;
        }

        /**
         * Adds the pagination parameter to getUri() and updates the pagination state. For a
         * next-page request it records whether the URL and login state match the previous request.
         * Otherwise it clears endOfList and lastCount and uses the all-pages parameter. The last
         * URL and login state are saved only when pagination is on; without pagination, no
         * pagination parameter is added.
         */
        private String getUriWithFilter(String uri) {
            String urlWithoutPagination = getUri();
            IllicoUrl.IllicoUrlBuilder builder = new IllicoUrl.IllicoUrlBuilder(urlWithoutPagination);
            boolean isAuthenticated = PreferencesHelper.isAuthenticated(getActivity());
            // add pagination query parameters
            if (hasPagination()) {
                if (loaderPaginationNext) {
                    urlAndAuthentifationEqual = TextUtils.equals(urlWithoutPagination, lastUrlWithoutPagination)
                            && isAuthenticated == lastIsAuthenticated;
                    builder.setPaginationNextQueryStringParameter();
                } else {
                    endOfList = false;
                    lastCount = -1;
                    builder.setPaginationAllQueryStringParameter();
                }
                lastUrlWithoutPagination = urlWithoutPagination;
                lastIsAuthenticated = isAuthenticated;
            }

            return builder.build().getUrl();
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            Log.i(TAG, "catalog....onLoadFinished loading content count:" + data.getCount());
            if (hasPagination()) {

                // if empty or content only on one page, do nothing
                // save count value for comparison of next load finished
                int count = data.getCount();
                // An unchanged count after a next-page load with the same URL and login state
                // means the page added no rows, for example 40 rows before and 40 after.
                if (loaderPaginationNext && urlAndAuthentifationEqual) {
                    if (count == lastCount) {
                        // if data count did not change after next page call,
                        // mark as
                        // end of list
                        endOfList = true;
                    }
                }
                lastCount = count;
                if (!endOfList) {
                    // Otherwise, more pages may exist only when the count is a non-zero exact
                    // multiple of the page size. With 20 items per page, 40 rows keep the list
                    // open (40 % 20 = 0), while 35 rows (remainder 15) or 0 rows end it.
                    if (count != 0 && count % IllicoConfiguration.getInstance().getItemNbByPage() <= 0) {
                        // do nothing, we need to scroll to load next page
                    } else {
                        endOfList = true;
                    }

                }

                // At the end of the list the scroll listener is removed, so scrolling triggers no
                // further next-page loads.
                OnPaginationListListener listener = endOfList ? null : CatalogTemplateFragment.this;
                ((CatalogCursorLoadingView) getView()).setOnPaginationListListener(listener);
            }
            ((CatalogCursorLoadingView) getView()).swapCursor(data);
            manageFilterView();
            // Cleared after every load, so a restart caused by a filter change or a broadcast
            // starts again with the all-pages request.
            loaderPaginationNext = false; // reset this flag for the
                                            // next call

            ActionBarHelper.setNavigationListItems(getActivity(), uri);
            // analytics
            analyticsHelper.searchResult(templateLoaderArgs.analyticsPageView, templateLoaderArgs.title, data
                    .getCount() != 0);
            // Reports the search title and the number of rows returned, including 0.
            if (templateLoaderArgs.template == Link.Template.SEARCH) {
                TagManagerEventHelper.eventSearch(getActivity(), templateLoaderArgs.title, data.getCount());
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
            // Dropping the cursor from the view on reset keeps the view from using a cursor the
            // loader is releasing.
            Log.i(TAG, "catalog....onLoaderReset");
            ((CatalogCursorLoadingView) getView()).swapCursor(null);
        }

        /**
         * Returns whether another page may exist. When one may, it arms the next-page flag both
         * here and in the loading view before the caller reloads; at the end of the list it
         * changes nothing.
         */
        public boolean tryNextPage() {
            if (!endOfList) {
                loaderPaginationNext = true;
                ((CatalogCursorLoadingView) getView()).setLoaderPaginationNext(loaderPaginationNext);
            }

            return !endOfList;
        }
    }

}
