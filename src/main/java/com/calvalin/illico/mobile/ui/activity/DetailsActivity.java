package com.calvalin.illico.mobile.ui.activity;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;

import com.calvalin.illico.mobile.R;
import com.calvalin.illico.mobile.cache.CacheManager;
import com.calvalin.illico.mobile.data.cursorreader.ContentViewerCursorReader;
import com.calvalin.illico.mobile.ui.actionbar.ActionBarHelper;
import com.calvalin.illico.mobile.ui.activity.navigationdrawer.NavigationDrawerActivity;
import com.calvalin.illico.mobile.ui.loader.ContentsLoadingCursorLoader;
import com.calvalin.illico.mobile.ui.loader.LoadingCallbacks;
import com.calvalin.illico.mobile.ui.navigation.NavigationHelper;
import com.calvalin.illico.mobile.ui.navigation.TemplateFactory;
import com.calvalin.illico.mobile.ui.navigation.TemplateLoaderArgs;

/**
 * The details of a content: loads it from the server, then shows the details template of its type
 * (series, season and episode, or film, bundle and the others).
 */
public class DetailsActivity extends NavigationDrawerActivity {

    /** Clear of the ids the navigation drawer gives its loaders on the same manager (1, 290). */
    private static final int LOADER_ID = 1 << 11;

    /** The season shown last, kept across the series fragment's re-creation. */
    public String currentSeasonUri;

    public static Intent newIntent(Context context, TemplateLoaderArgs templateLoaderArgs) {
        return new Intent(context, DetailsActivity.class).putExtra("EXTRA_TEMPLATE_LOADER_ARGS", templateLoaderArgs);
    }

    /**
     * The same screen, opened once the sign-in screen that asked for it has finished.
     */
    public static Intent newIntentFromPreference(Context context, TemplateLoaderArgs templateLoaderArgs, String urlRedirect) {
        return newIntent(context, templateLoaderArgs).putExtra(EXTRA_URL_REDIRECT, urlRedirect);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRightDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        ActionBarHelper.setDetailsActivityActionBar(this, getTemplateLoaderArgs().title);
        if (savedInstanceState == null) {
            getLoaderManager().initLoader(LOADER_ID, null, loaderCallbacks);
        } else if (getFragmentManager().findFragmentById(R.id.container) == null) {
            // Re-created while the content loaded: the kept loader answers the old screen, so the
            // content is loaded again for this one.
            getLoaderManager().restartLoader(LOADER_ID, null, loaderCallbacks);
        }
    }

    /**
     * Shows the content again from the server, e.g. once it has been ordered.
     */
    public void forceRefresh() {
        CacheManager.getInstance(getApplicationContext()).clearCache(getApplicationContext());
        getLoaderManager().restartLoader(LOADER_ID, null, loaderCallbacks);
    }

    private final LoadingCallbacks loadingCallbacks = new LoadingCallbacks() {
        @Override
        public void onStarted() {
        }

        @Override
        public void onFailed(Exception exception) {
            // the loader shows the error itself
        }

        @Override
        public void onCompleted(Cursor cursor) {
            if (cursor != null && cursor.moveToFirst() && !isFinishing()) {
                NavigationHelper.changeFragment(getFragmentManager(),
                        TemplateFactory.getFragmentByContentObjectType(ContentViewerCursorReader.getObjectType(cursor),
                                getTemplateLoaderArgs()),
                        new NavigationHelper.NavigateToFragmentArgs(R.id.container));
            }
        }

        @Override
        public void onCanceled(Cursor cursor) {
        }
    };

    private final LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            return new ContentsLoadingCursorLoader(DetailsActivity.this, getTemplateLoaderArgs().uri, loadingCallbacks, true);
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
        }
    };
}
