/*
 * Paginated grid shown as a section, built by factories that store the template args, a section id
 * and an optional link in the fragment arguments. The loader callbacks keep pagination state
 * across loads. onCreateLoader asks getUriPagination for either the full-list URL or the next-page
 * URL, and onLoadFinished uses the row count to decide whether the list has ended. Until it has,
 * the view's pagination listener calls onPaginationListNextPage, which flags the next page through
 * tryNextPage and then calls refresh.
 */
package com.calvalin.illico.mobile.ui.fragment;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.calvalin.illico.mobile.IllicoConfiguration;
import com.calvalin.illico.mobile.business.Link;
import com.calvalin.illico.mobile.http.IllicoUrl;
import com.calvalin.illico.mobile.prefs.PreferencesHelper;
import com.calvalin.illico.mobile.ui.actionbar.ActionBarHelper;
import com.calvalin.illico.mobile.ui.loader.ContentsLoadingCursorLoader;
import com.calvalin.illico.mobile.ui.navigation.TemplateLoaderArgs;
import com.calvalin.illico.mobile.ui.view.CursorLoadingView;
import com.calvalin.illico.mobile.ui.view.GridCursorLoadingView;
import com.calvalin.illico.mobile.ui.view.OnPaginationListListener;

/**
 * Paginated grid fragment displayed as a section.
 */
public class GridSectionFragment extends SectionFragment implements OnPaginationListListener {

    private View mainView;

    /**
     * Factory method to create new instance of section fragment.
     * 
     * @param args
     *            the template loader args.
     * @param sectionId
     *            the section id.
     * @return a new instance of section fragment.
     */
    public static GridSectionFragment newFragment(TemplateLoaderArgs args, int sectionId) {
        GridSectionFragment fragment = new GridSectionFragment();
        // Values kept in the arguments bundle are restored when the framework recreates the
        // fragment.
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_TEMPLATE_LOADER, args);
        bundle.putInt("EXTRA_SECTION_ID", sectionId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Factory method to create new instance of section fragment.
     * 
     * @param args
     *            the template loader args.
     * @param sectionId
     *            the section id.
     * @param linkSection
     *            the section link.
     * @return a new instance of section fragment.
     */
    public static GridSectionFragment newFragmentWithLink(TemplateLoaderArgs args, int sectionId, Link linkSection) {
        GridSectionFragment fragment = new GridSectionFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_TEMPLATE_LOADER, args);
        bundle.putParcelable("EXTRA_LINK_SECTION", linkSection);
        bundle.putInt("EXTRA_SECTION_ID", sectionId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected CursorLoadingView newCursorLoadingViewInstance(Context context) {

        // With a link, the view gets the extra flags and the link; otherwise it is a plain grid
        // view. In both cases the second argument, which GridFragment fills from requiresLogin, is
        // false, and setIsProvider is not called.
        if (getArguments().getParcelable("EXTRA_LINK_SECTION") != null) {
            Link link = (Link) getArguments().getParcelable("EXTRA_LINK_SECTION");

            return new GridCursorLoadingView(context, false, true, true, link);
        } else {

            return new GridCursorLoadingView(context, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = super.onCreateView(inflater, container, savedInstanceState);
        // The factory's section id becomes the root view's id. mainView is kept so the callbacks
        // can cast it to GridCursorLoadingView.
        mainView.setId(getArguments().getInt("EXTRA_SECTION_ID"));

        return mainView;
    }

    @Override
    protected LoaderManager.LoaderCallbacks<Cursor> newLoaderCallbackInstance() {
        return new GridSectionFragmentLoaderCallbacks();
    }

    @Override
    public void onPaginationListNextPage(AbsListView listView) {
        // A false result means the end of the list has been reached, and nothing is reloaded.
        if (((GridSectionFragmentLoaderCallbacks) loaderCallback).tryNextPage()) {
            refresh();
        }
    }

    @Override
    protected boolean hasPagination() {
        // Always true, so every pagination branch in the callbacks runs.
        return true;
    }

    /**
     * Inner class to define paginated loader callbacks for GridSectionFragment.
     */
    class GridSectionFragmentLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {

        /**
         * URL last handed to a loader, including its page parameter.
         */
        private String uri;

        /**
         * Set by tryNextPage. In getUriPagination it decides whether the next page or the whole
         * list is requested.
         */
        private boolean loaderPaginationNext = false;

        /**
         * Row count of the previous load. The value -1 means no load yet, so the first comparison
         * in onLoadFinished cannot match.
         */
        private int lastCount = -1;

        private boolean endOfList = false;

        /**
         * True only when a next-page request has the same base URL and sign-in state as the
         * request before it; only then can an unchanged row count end the list.
         */
        private boolean urlAndAuthentifationEqual = false;

        private boolean lastIsAuthenticated = false;

        private String lastUrlWithoutPagination = null;

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            uri = getUriPagination(getUri());
            ContentsLoadingCursorLoader cursorLoader = new ContentsLoadingCursorLoader(getActivity(), uri,
                    ((GridCursorLoadingView) mainView).getLoadingProgressCallback(), true);
            return cursorLoader;
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            if (hasPagination()) {
                int count = data.getCount();
                // For example, a next-page load that returns 40 rows after a previous load of 40
                // ends the list, because nothing new arrived.
                if (loaderPaginationNext && urlAndAuthentifationEqual && count == lastCount) {
                    endOfList = true;
                }
                lastCount = count;
                // With 20 items per page, a count of 45 ends the list because 45 % 20 = 5 is a
                // partial page, and 0 rows end it too; 40 or 60 keep it open. Once the list has
                // ended, the pagination listener is set to null, so the view stops asking for more
                // pages.
                if (!endOfList && (count == 0 || count % IllicoConfiguration.getInstance().getItemNbByPage() > 0)) {
                    endOfList = true;
                }
                ((GridCursorLoadingView) mainView).setOnPaginationListListener(endOfList ? null : GridSectionFragment.this);
            }
            ((GridCursorLoadingView) mainView).swapCursor(data);

            // Update the navigation drawer items amounts
            ActionBarHelper.setNavigationListItems(getActivity(), getUri());
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
            if (mainView != null) {
                ((GridCursorLoadingView) mainView).swapCursor(null);
            }
        }

        private String getUriPagination(String uri) {
            String urlWithoutPagination = uri;
            IllicoUrl.IllicoUrlBuilder builder = new IllicoUrl.IllicoUrlBuilder(urlWithoutPagination);
            boolean isAuthenticated = PreferencesHelper.isAuthenticated(getActivity());
            if (hasPagination()) {            
                if (loaderPaginationNext) {
                    // Computed before lastUrlWithoutPagination and lastIsAuthenticated are
                    // overwritten below, so it compares against the previous request.
                    urlAndAuthentifationEqual = TextUtils.equals(urlWithoutPagination, lastUrlWithoutPagination)
                            && isAuthenticated == lastIsAuthenticated;
                    builder.setPaginationNextQueryStringParameter();
                } else {
                    // A full-list request resets the end marker and the last count, so pagination
                    // starts over from the first page.
                    endOfList = false;
                    lastCount = -1;
                    builder.setPaginationAllQueryStringParameter();
                }
                lastUrlWithoutPagination = urlWithoutPagination;
                lastIsAuthenticated = isAuthenticated;
            }
            return builder.build().getUrl();
        }

        /**
         * Try to load next page.
         * 
         * @return true if next page is loading.
         */
        public boolean tryNextPage() {
            // Once endOfList is set, this returns false and changes nothing. Otherwise the view,
            // taken from getView(), is told that a next-page load is pending.
            if (!endOfList) {
                loaderPaginationNext = true;
                ((GridCursorLoadingView) getView()).setLoaderPaginationNext(loaderPaginationNext);
            }
            return !endOfList;
        }
    }
}
