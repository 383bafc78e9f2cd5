/*
 * Shows the user's TV channels as a list, loaded from /channels/user/tv and limited to rows whose
 * content_viewer_access equals AccessInfo.Access.PLAY. The loader is started or restarted on every
 * onResume and is stopped and destroyed in onDestroyView. Each finished load installs a new
 * ChannelsListAdapter that carries the recording mode. Recording mode and title come from the
 * argument Bundle written by newFragment, and the action bar menu toggles the right navigation
 * drawer.
 */
package com.calvalin.illico.mobile.ui.fragment;

import android.app.Fragment;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calvalin.illico.mobile.R;
import com.calvalin.illico.mobile.business.AccessInfo;
import com.calvalin.illico.mobile.tagmanager.TagManagerEventHelper;
import com.calvalin.illico.mobile.ui.actionbar.ActionBarHelper;
import com.calvalin.illico.mobile.ui.actionbar.ActionBarMenuHelper;
import com.calvalin.illico.mobile.ui.activity.navigationdrawer.NavigationDrawerActivity;
import com.calvalin.illico.mobile.ui.adapter.ChannelsListAdapter;
import com.calvalin.illico.mobile.ui.loader.ContentsLoadingCursorLoader;
import com.calvalin.illico.mobile.ui.view.ChannelsCursorLoadingView;
import com.calvalin.illico.mobile.ui.view.CursorLoadingView;

/**
 * Fragment for displaying EPG entries (mapping represented by web service /channels/user/tv).
 *
 */
public class ChannelsFragment extends Fragment {
    static final String TAG = ChannelsFragment.class.getSimpleName();

    /**
     * Created once in onCreate and reused by every initLoader and restartLoader call.
     */
    protected LoaderManager.LoaderCallbacks<Cursor> loaderCallback;

    /**
     * Loader id that getLoaderId returns for every init, restart, stop and destroy call.
     */
    protected int BASE_LOADER_ID = 273;

    /**
     * Applied to each ChannelsListAdapter created in onLoadFinished.
     */
    protected boolean recordingMode = false;

    protected String title = "";

    /**
     * Factory method to create a channel fragment.
     *
     * @return the instance of {@link ChannelsFragment}
     */
    public static ChannelsFragment newFragment(boolean isRecordingMode, String title) {
        ChannelsFragment f = new ChannelsFragment();
        // Set through arguments as well, so these values are restored if the system recreates the
        // fragment.
        f.recordingMode = isRecordingMode;
        f.title = title;
        Bundle args = new Bundle();
        args.putBoolean("recordingMode", isRecordingMode);
        args.putString("title", title);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Arguments override the fields: recordingMode keeps its current value when the key is
            // missing, while title becomes null in that case.
            recordingMode = getArguments().getBoolean("recordingMode", recordingMode);
            title = getArguments().getString("title");
        }
        loaderCallback = newLoaderCallbackInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The portrait lock is applied to the host activity, not only to this fragment's view.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setHasOptionsMenu(true); // required to ensure onCreateOptionsMenu
                                    // will be called
        CursorLoadingView loadingView = newCursorLoadingViewInstance(getActivity().getApplicationContext());
        loadingView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        return loadingView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ActionBarHelper.setTitle(getActivity(), title);
        TagManagerEventHelper.eventOpenScreen(getActivity(), title);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads every time the fragment resumes, so channel access is queried again after
        // returning to the screen.
        restartLoader();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        // The loader is torn down together with the view because its callbacks cast getView() to
        // the loading view.
        destroyLoader();
        super.onDestroyView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        ActionBarMenuHelper.onCreateOptionsMenu(getActivity(), menu, R.menu.menu_enp);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_enp_menu) {
            if (getActivity() instanceof NavigationDrawerActivity) {
                // The drawer toggles only when the host is a NavigationDrawerActivity; the item is
                // still passed to the superclass, and its result is returned.
                View rightDrawer = ((NavigationDrawerActivity) getActivity()).drawerLayout
                        .findViewById(R.id.right_drawer);

                ((NavigationDrawerActivity) getActivity()).toggleDrawer(rightDrawer);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        ActionBarMenuHelper.onPrepareOptionsMenu(getActivity(), menu);
    }

    public void destroyLoader() {
        // Stops a running load before destroying it; destroyLoader does nothing when no loader
        // exists.
        if (getLoaderManager().getLoader(getLoaderId()) != null) {
            getLoaderManager().getLoader(getLoaderId()).stopLoading();
        }
        getLoaderManager().destroyLoader(getLoaderId());
    }

    protected CursorLoadingView newCursorLoadingViewInstance(Context context) {
        return new ChannelsCursorLoadingView(context);
    }

    public void restartLoader() {
        // getView() is null before onCreateView returns, so the instanceof check skips the reload
        // until the loading view exists.
        if (getView() instanceof ChannelsCursorLoadingView) {
            restartLoader(getLoaderId());
        }
    }

    protected void restartLoader(int id) {
        // initLoader creates the loader the first time; later calls use restartLoader, so a fresh
        // query runs instead of reusing the previous result.
        if (getLoaderManager().getLoader(id) == null) {
            getLoaderManager().initLoader(id, null, loaderCallback);
        } else {
            getLoaderManager().restartLoader(id, null, loaderCallback);
        }
    }

    protected int getLoaderId() {
        return BASE_LOADER_ID;
    }

    protected LoaderManager.LoaderCallbacks<Cursor> newLoaderCallbackInstance() {
        return new FragmentLoaderCallbacks();
    }

    class FragmentLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {

            // The selection keeps only channels whose viewer access is PLAY, and the value is
            // passed to the loader as a bound argument.
            String selection = "content_viewer_access" + " =? ";
            String[] args1 = new String[] { AccessInfo.Access.PLAY.toString() };

            ContentsLoadingCursorLoader c = new ContentsLoadingCursorLoader(getActivity(),
                    "/channels/user/tv", null, selection, args1, ((ChannelsCursorLoadingView) getView())
                    .getLoadingProgressCallback(), true);
            return c;
        }

        /**
         * Builds a new adapter around each cursor and applies the recording mode once the adapter
         * is attached.
         */
        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            ((ChannelsCursorLoadingView) getView()).listView
                    .setAdapter(new ChannelsListAdapter(getActivity(), data));
            ((ChannelsListAdapter) ((ChannelsCursorLoadingView) getView()).listView
                    .getAdapter()).setRecordingMode(recordingMode);
        }

        /**
         * Clears the cursor from the view so the view no longer holds one the loader is releasing.
         */
        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
            ((ChannelsCursorLoadingView) getView()).swapCursor(null);
        }
    }

}
