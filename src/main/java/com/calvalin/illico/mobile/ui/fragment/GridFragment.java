/*
 * Abstract base for fragments that show a content grid fed by a cursor loader. onCreate builds the
 * loader callbacks, onCreateView builds the loading view, and refresh, called on resume and on
 * selection broadcasts, starts or restarts the loader with the id from getLoaderId. The callbacks
 * build a ContentsLoadingCursorLoader for the template URI and hand each finished cursor to the
 * view, which is cast to GridCursorLoadingView wherever it is used. The selection receiver is
 * registered only between onResume and onPause, and the loader is destroyed along with the view.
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
import android.view.View;
import android.view.ViewGroup;

import com.calvalin.illico.mobile.cache.CacheManager;
import com.calvalin.illico.mobile.prefs.PreferencesHelper;
import com.calvalin.illico.mobile.provider.delegate.ContentsContentProviderDelegate;
import com.calvalin.illico.mobile.ui.actionbar.ActionBarHelper;
import com.calvalin.illico.mobile.ui.loader.ContentsLoadingCursorLoader;
import com.calvalin.illico.mobile.ui.view.ContentItemDisplayable;
import com.calvalin.illico.mobile.ui.view.CursorLoadingView;
import com.calvalin.illico.mobile.ui.view.GridCursorLoadingView;
import com.calvalin.illico.mobile.ui.view.OnRefreshButtonClickListener;

/**
 * Class to abstract grid fragment.
 */
public abstract class GridFragment extends ContentFragment {

    /**
     * Default loader id, 4096 (1 shifted left by 12); subclasses can return a different id from
     * getLoaderId.
     */
    protected static final int BASE_LOADER_ID = 1 << 12;

    /**
     * Created in onCreate and passed to every initLoader and restartLoader call, so it exists
     * before the first refresh in onResume; subclasses supply their own through
     * newLoaderCallbackInstance.
     */
    protected LoaderManager.LoaderCallbacks<Cursor> loaderCallback;

    /**
     * Root view from onCreateView. It is cast to GridCursorLoadingView and, in onActivityCreated,
     * to ContentItemDisplayable, so any replacement view must be both.
     */
    private CursorLoadingView cursorLoadingView;

    /**
     * Handed to the default GridCursorLoadingView, so subclasses must set it before onCreateView
     * runs.
     */
    protected boolean isProvider = false;

    /**
     * Cleared after the first refresh that gets past the login check.
     */
    private boolean isFirstLaunch = true;


    protected BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("ADD_SELECTION_SERVICE_SUCCESS")
                    || intent.getAction().equals("REMOVE_SELECTION_SERVICE_SUCCESS")) {
                refresh();
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Registration is paired with the unregistration in onPause. Broadcasts that arrive while
        // the fragment is paused are missed, but the refresh below reloads on return.
        IntentFilter filter = new IntentFilter();
        filter.addAction("ADD_SELECTION_SERVICE_SUCCESS");
        filter.addAction("REMOVE_SELECTION_SERVICE_SUCCESS");
        getActivity().registerReceiver(receiver, filter);

        refresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering a receiver that is not registered throws IllegalArgumentException, so this
        // call relies on the registration in onResume.
        getActivity().unregisterReceiver(receiver);
    }

    /**
     * Get loader id. Can be overridden by children.
     * 
     * @return loader id.
     */
    protected int getLoaderId() {
        return BASE_LOADER_ID;
    }

    @Override
    protected boolean refresh() {
        // When the template requires login and the user is signed out, the view shows its login
        // message and false is returned, so callers know no load was started.
        if (templateLoaderArgs != null && templateLoaderArgs.requiresLogin
                && !PreferencesHelper.isAuthenticated(getActivity())) {
            // not authenticated
            ((GridCursorLoadingView) cursorLoadingView).displayRequiresLoginMessage();
            return false;
        } else if (!isFirstLaunch) {
            if (CacheManager.getInstance(getActivity().getApplicationContext()).isCacheExpired(getActivity(), getContentUri())) {
                restartLoader(getLoaderId());
                isFirstLaunch = false;
                return true;
            }
            restartLoader(getLoaderId());
            return true;
        }

        restartLoader(getLoaderId());
        isFirstLaunch = false;

        return true;
    }

    @Override
    protected String getContentUri() {
        // Maps the template's remote path to the local content provider URI, which refresh uses as
        // the cache key.
        return ContentsContentProviderDelegate.getContentUriForRemotePath(getUri()).toString();
    }

    /**
     * initLoader is used when no loader with this id exists, either on the first load or after
     * onDestroyView destroyed it. Otherwise restartLoader discards the old loader and calls
     * onCreateLoader again. Args are null because the callbacks read everything from the fragment.
     */
    protected void restartLoader(int loaderId) {
        if (getLoaderManager().getLoader(loaderId) == null) {
            getLoaderManager().initLoader(loaderId, null, loaderCallback);
        } else {
            getLoaderManager().restartLoader(loaderId, null, loaderCallback);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // creating loader callbacks
        loaderCallback = newLoaderCallbackInstance();
    }

    /**
     * Creates the loader callbacks. Can be overridden by children.
     * 
     * @return a loader callback.
     */
    protected LoaderManager.LoaderCallbacks<Cursor> newLoaderCallbackInstance() {
        return new FragmentLoaderCallbacks();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        cursorLoadingView = newCursorLoadingViewInstance(getActivity());
        return cursorLoadingView;
    }

    /**
     * to override to change.
     * 
     * @return a instance of CursorLoadingView. GridCursorLoadingView by default
     */
    protected CursorLoadingView newCursorLoadingViewInstance(Context context) {
        GridCursorLoadingView view = new GridCursorLoadingView(context, templateLoaderArgs != null ? templateLoaderArgs.requiresLogin : false);
        view.setIsProvider(isProvider);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Wired here because the view from onCreateView now exists; the fragment itself receives
        // item clicks.
        super.onActivityCreated(savedInstanceState);
        // set the item click listener
        ((ContentItemDisplayable) cursorLoadingView).setOnContentItemClickListener(this);
        // set refresh button click listener
        cursorLoadingView.setOnRefreshButtonClickListener(refreshButtonClickListener);

    }

    /**
     * Get current uri.
     * 
     * @return uri
     */
    protected String getUri() {
        // Throws NullPointerException if templateLoaderArgs is unset, so no loader may be created
        // before the template args exist.
        return templateLoaderArgs.uri;
    }

    /**
     * OnRefreshButtonClickListener instance.
     */
    protected OnRefreshButtonClickListener refreshButtonClickListener = new OnRefreshButtonClickListener() {

        // Restarts the loader directly, so the login check in refresh is skipped.
        @Override
        public void onRefreshButtonClick(View view) {
            // restart loader to refresh data
            restartLoader(getLoaderId());
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With the loader destroyed, the next restartLoader call finds none and goes through
        // initLoader.
        getLoaderManager().destroyLoader(getLoaderId());
    }

    /**
     * Inner class to define loader callbacks for GridFragment.
     */
    class FragmentLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // Each start builds a fresh loader for the current getUri() and reports progress to
            // the grid view.
            ContentsLoadingCursorLoader cursorLoader = new ContentsLoadingCursorLoader(getActivity(), getUri(),
                    ((GridCursorLoadingView) cursorLoadingView).getLoadingProgressCallback(), true);
            return cursorLoader;
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
            ((GridCursorLoadingView) cursorLoadingView).swapCursor(cursor);

            // Update the navigation drawer items amounts
            ActionBarHelper.setNavigationListItems(getActivity(), getUri());
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
            // cursorLoadingView is null only before onCreateView has run; this guard skips the
            // swap in that case.
            if (cursorLoadingView != null) {
                ((GridCursorLoadingView) cursorLoadingView).swapCursor(null);
            }
        }
    }
}
