/*
 * Lists a provider's channels loaded from a remote path, optionally narrowed by a language filter
 * stored in ProviderPrefs. onCreate makes the loader callbacks, onCreateView builds a
 * ChannelsCursorLoadingView, onActivityCreated registers a "FILTER_RECEIVER" broadcast receiver
 * and the click and refresh listeners, and onResume calls refresh. refresh either shows a login
 * message or restarts the loader on first launch or when the cache has expired. The loader URI
 * comes from getUri, which joins the template URI and the current language filter, so a filter
 * change broadcasts and reloads. The isFirstLaunch flag is shared between the receiver and
 * refresh, and onDestroy destroys the loader and unregisters the receiver.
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
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvalin.illico.mobile.R;
import com.calvalin.illico.mobile.cache.CacheManager;
import com.calvalin.illico.mobile.prefs.PreferencesHelper;
import com.calvalin.illico.mobile.prefs.ProviderPrefs;
import com.calvalin.illico.mobile.provider.delegate.ContentsContentProviderDelegate;
import com.calvalin.illico.mobile.ui.actionbar.ActionBarHelper;
import com.calvalin.illico.mobile.ui.adapter.ChannelsListAdapter;
import com.calvalin.illico.mobile.ui.loader.ContentsLoadingCursorLoader;
import com.calvalin.illico.mobile.ui.navigation.NavigationHelper;
import com.calvalin.illico.mobile.ui.navigation.TemplateLoaderArgs;
import com.calvalin.illico.mobile.ui.view.ChannelsCursorLoadingView;
import com.calvalin.illico.mobile.ui.view.ContentItemDisplayable;
import com.calvalin.illico.mobile.ui.view.CursorLoadingView;
import com.calvalin.illico.mobile.ui.view.FiltersView;
import com.calvalin.illico.mobile.ui.view.OnRefreshButtonClickListener;
import com.calvalin.illico.mobile.util.Utils;

public class ProviderListTemplateFragment extends ContentFragment {

    protected LoaderManager.LoaderCallbacks<Cursor> loaderCallback;
    protected static final int BASE_LOADER_ID = 4113;

    private boolean isFirstLaunch = true;

    /**
     * If the view is gone, it only marks isFirstLaunch, so the next refresh reloads with the new
     * filter; otherwise it reloads at once.
     */
    private BroadcastReceiver filterReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (getView() == null) {
                isFirstLaunch = true;
                return;
            }
            restartLoader(getLoaderId());
        }
    };

    public static ProviderListTemplateFragment newFragment(final TemplateLoaderArgs args) {
        ProviderListTemplateFragment fragment = new ProviderListTemplateFragment();
        final Bundle bundle = new Bundle();
        bundle.putParcelable(ContentFragment.EXTRA_TEMPLATE_LOADER, args);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Returns true only when a load was started; for example, a login-required page with a
     * signed-out user shows the login message and returns false.
     */
    @Override
    protected boolean refresh() {
        boolean result = false;

        if (this.templateLoaderArgs != null && this.templateLoaderArgs.requiresLogin && !PreferencesHelper.isAuthenticated(this.getActivity())) {
            ((ChannelsCursorLoadingView) this.getView()).displayRequiresLoginMessage();
        }
        else {
            // After the first load, resumes reuse the loaded data unless the cache entry for the
            // current content URI has expired.
            if (isFirstLaunch || CacheManager.getInstance(this.getActivity().getApplicationContext()).isCacheExpired(this.getActivity(), this.getContentUri())) {
                this.restartLoader(this.getLoaderId());
                isFirstLaunch = false;
                result = true;
            }
        }

        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loaderCallback = newLoaderCallbackInstance();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered here and unregistered in onDestroy; the two calls must stay paired or the
        // receiver leaks or unregister throws.
        getActivity().registerReceiver(filterReceiver, new IntentFilter("FILTER_RECEIVER"));
        ((ContentItemDisplayable) this.getView()).setOnContentItemClickListener(this);
        ((CursorLoadingView) this.getView()).setOnRefreshButtonClickListener(new OnRefreshButtonClickListener() {
            @Override
            public void onRefreshButtonClick(final View view) {
                restartLoader(getLoaderId());
            }
        });

        ActionBarHelper.setTitle(getActivity(), templateLoaderArgs.title);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Built with the application context and sized to fill its parent.
        CursorLoadingView listView = newCursorLoadingViewInstance(getActivity().getApplicationContext());
        listView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT));
        return listView;
    }

    protected CursorLoadingView newCursorLoadingViewInstance(final Context context) {
        return new ChannelsCursorLoadingView(context);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean result;
        // The filter item opens the provider sort dialog; any other item goes to the superclass.
        if (R.id.action_filter == item.getItemId()) {
            NavigationHelper.displaySortDialog(getActivity().getFragmentManager(), com.calvalin.illico.mobile.ui.view.FiltersView.FiltersType.PROVIDER);
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * function to handle language filter
     */
    private void manageFilterView() {
        // Filter position 0 means no language filter: it hides the language row, the filter
        // container and the spacer. Any other position shows the text filter_channel plus ": "
        // plus that entry of the feedback array, so position 2 shows the third entry. The remove
        // button resets the filter and broadcasts, which reloads the list through filterReceiver.
        View filtersDetailView = getActivity().findViewById(R.id.filters_detail_layout);
        if (filtersDetailView != null) {
            final View horizontalSpaceView = getActivity().findViewById(R.id.horizontal_space_detail_layout);
            if (ProviderPrefs.getLanguageFilterPosition(getActivity()) != 0) {
                View v = getActivity().findViewById(R.id.language_detail_layout);
                if (v != null) {
                    final String[] languageArray = getResources().getStringArray(R.array.provider_language_filter_feedback);
                    TextView txtView = (TextView) v.findViewById(R.id.language_textview);
                    txtView.setText(getResources().getString(R.string.filter_channel)+" : "+languageArray[ProviderPrefs.getLanguageFilterPosition(getActivity())]);
                    ImageButton imageButtonLanguage = ((ImageButton) v.findViewById(R.id.btn_remove_language_filter));
                    // newDrawable gives this button its own drawable instance built from the
                    // shared constant state.
                    imageButtonLanguage.setImageDrawable(Utils.getFilterStateButton(getActivity()).getConstantState().newDrawable());
                    imageButtonLanguage.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(final View v) {
                            ProviderPrefs.setLanguageFilterPosition(ProviderListTemplateFragment.this.getActivity(), 0);
                            // "ALL" is the value getUri treats as no filter, so no lang parameter
                            // is appended.
                            ProviderPrefs.setLanguageFilter(ProviderListTemplateFragment.this.getActivity(), "ALL");
                            getActivity().sendBroadcast(new Intent("FILTER_RECEIVER"));
                        }
                    });
                    v.setVisibility(View.VISIBLE);
                }
            } else {
                View v = getActivity().findViewById(R.id.language_detail_layout);
                if (v != null) {
                    v.setVisibility(View.GONE);
                }
            }
            // The spacer is only ever hidden here; nothing in this method makes it visible again.
            if (ProviderPrefs.getLanguageFilterPosition(getActivity()) == 0) {
                filtersDetailView.setVisibility(View.GONE);
                horizontalSpaceView.setVisibility(View.GONE);
            } else {
                filtersDetailView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroy() {
        // The loader is destroyed before the receiver is unregistered and before super.onDestroy
        // detaches the fragment.
        destroyLoader();
        getActivity().unregisterReceiver(filterReceiver);
        super.onDestroy();
    }

    /**
     * Subclasses can supply other callbacks; onCreate assigns the result to loaderCallback before
     * any load is started.
     */
    protected LoaderManager.LoaderCallbacks<Cursor> newLoaderCallbackInstance() {
        return new FragmentLoaderCallbacks();
    }

    @Override
    protected int getMenuResourceId() {
        return R.menu.home_menu_with_filter;
    }

    /**
     * Wraps the filtered remote URI in a local content URI, so the cache expiry check is made per
     * language filter.
     */
    @Override
    protected String getContentUri() {
        return ContentsContentProviderDelegate.getContentUriForRemotePath(getUri()).toString();
    }

    /**
     * The resulting uri is uri?lang=xx, or uri&amp;lang=xx when the uri already has a query,
     * unless no language filter is set.
     *
     * @return the uri to load.
     */
    protected String getUri() {
        // For example, "/list?x=1" with the filter "fr" becomes "/list?x=1&lang=fr", and "/list"
        // becomes "/list?lang=fr". The comparison with "ALL" is exact and case-sensitive, and a
        // null filter would throw.
        StringBuilder remoteUri = new StringBuilder(templateLoaderArgs.uri);
        final String languageFilter = ProviderPrefs.getLanguageFilter(getActivity());
        String langParamFormat ;

        if(remoteUri.toString().contains("?")){
            langParamFormat = "&lang=%s";
            
        }else{
            langParamFormat = "?lang=%s";
        }
        if (languageFilter.compareTo("ALL") != 0) {
            remoteUri.append(String.format(langParamFormat, languageFilter));
        }
        return remoteUri.toString();
    }

    protected int getLoaderId() {
        return BASE_LOADER_ID;
    }

    /**
     * Passes no args, because onCreateLoader reads getUri itself, so each restart picks up the
     * current language filter.
     */
    protected void restartLoader(final int loaderId) {
        if (getLoaderManager().getLoader(loaderId) == null) {
            getLoaderManager().initLoader(loaderId, null, loaderCallback);
        } else {
            getLoaderManager().restartLoader(loaderId, null, loaderCallback);
        }
    }

    /**
     * Works on the fragment's own LoaderManager with the same id that restartLoader uses.
     */
    protected void destroyLoader() {
        if (getLoaderManager().getLoader(getLoaderId()) != null) {
            getLoaderManager().getLoader(getLoaderId()).stopLoading();
        }
        getLoaderManager().destroyLoader(getLoaderId());
    }

    /**
     * Loader callbacks that build the channel loader from the current URI, update the filter row
     * after each load, and clear the list on reset.
     */
    class FragmentLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {

        /**
         * {@inheritDoc}
         */
        @Override
        public Loader<Cursor> onCreateLoader(final int id, final Bundle args) {
            // Uses the view's progress callback, so the view must be a ChannelsCursorLoadingView
            // before a load starts.
            ContentsLoadingCursorLoader cursorLoader = new ContentsLoadingCursorLoader(getActivity(), getUri(),
                ((ChannelsCursorLoadingView) ProviderListTemplateFragment.this.getView()).getLoadingProgressCallback(), true);
            manageFilterView();
            return cursorLoader;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onLoadFinished(final Loader<Cursor> loader, final Cursor cursor) {
            // Each load installs a new ChannelsListAdapter with recording mode off, then refreshes
            // the filter row and the navigation items for the current URI.
            cursor.moveToFirst();
            ((ChannelsCursorLoadingView) ProviderListTemplateFragment.this.getView()).listView.setAdapter(new ChannelsListAdapter(getActivity(), cursor));
            ((ChannelsListAdapter) ((ChannelsCursorLoadingView) ProviderListTemplateFragment.this.getView()).listView.getAdapter()).setRecordingMode(false);
            manageFilterView();
            ActionBarHelper.setNavigationListItems(getActivity(), getUri());
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onLoaderReset(final Loader<Cursor> loader) {
            // After the view is destroyed getView returns null, so the cursor is only detached
            // from a view that still exists.
            if (ProviderListTemplateFragment.this.getView() != null) {
                ((ChannelsCursorLoadingView) ProviderListTemplateFragment.this.getView()).swapCursor(null);
            }
        }

    }

}
