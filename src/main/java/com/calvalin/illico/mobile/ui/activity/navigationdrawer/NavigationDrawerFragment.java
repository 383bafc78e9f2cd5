/*
 * Shows the app's navigation drawer as a list backed by a cursor over the local menu table, and
 * keeps that table in step with the server. refreshMenu starts MenuAsyncTask, which downloads the
 * menu JSON, replaces the stored menu through persist, and then reloads the list through a cursor
 * loader on the menu content provider. For entries that carry a counter or a user-profile link,
 * follow-up tasks fetch the item count or the current profile, update that row, and reload the
 * list without the loading view. The host activity must implement OnMenuItemClickListener and call
 * setUp once the fragment is attached; the checked row always comes from the static
 * IllicoApplication.currentMenuSelectedPosition.
 */
package com.calvalin.illico.mobile.ui.activity.navigationdrawer;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.velsadex.Builder;
import com.velsadex.http.HttpURLConnectionConfiguration;
import com.calvalin.illico.mobile.IllicoApplication;
import com.calvalin.illico.mobile.IllicoConfiguration;
import com.calvalin.illico.mobile.R;
import com.calvalin.illico.mobile.business.Link;
import com.calvalin.illico.mobile.business.Profile;
import com.calvalin.illico.mobile.data.dao.MenuDao;
import com.calvalin.illico.mobile.http.BaseHttpRequestBuilder;
import com.calvalin.illico.mobile.http.HttpUrlConnectionHandler;
import com.calvalin.illico.mobile.http.MenuHttpRequestBuilder;
import com.calvalin.illico.mobile.prefs.PreferencesHelper;
import com.calvalin.illico.mobile.provider.parser.JsonResponse;
import com.calvalin.illico.mobile.provider.parser.JsonResponseParser;
import com.calvalin.illico.mobile.service.SelectionService;
import com.calvalin.illico.mobile.tagmanager.TagManagerEventHelper;
import com.calvalin.illico.mobile.ui.loader.MenuLoadingCursorLoader;
import com.calvalin.illico.mobile.ui.view.OnRefreshButtonClickListener;
import com.calvalin.illico.mobile.util.PersistentCookieStore;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Set;

/**
 * Drawer fragment whose view is a NavigationDrawerCursorLoadingView; it combines the action bar
 * toggle, two cursor loaders and three kinds of background tasks around that view.
 */
public class NavigationDrawerFragment extends Fragment {

    /**
     * Remember the position of the selected item.
     */
    private static final String CURRENT_SELECTED_POSITION = "CURRENT_SELECTED_POSITION";
    private static final String PREVIOUS_SELECTED_POSITION = "PREVIOUS_SELECTED_POSITION";
    private static final String CURRENT_SELECTED_LINK = "CURRENT_SELECTED_LINK";
    private static final String PREVIOUS_SELECTED_LINK = "PREVIOUS_SELECTED_LINK";

    /**
     * Per the design guidelines, you should show the drawer on launch until the user manually expands it. This shared
     * preference tracks this.
     */
    private static final String PREF_USER_LEARNED_DRAWER = "navigation_drawer_learned";

    /**
     * The loader id.
     */
    private static final int LOADER_ID = 1;
    /**
     * A second loader id, separate from LOADER_ID, so the silent reload runs with its own
     * callbacks and does not replace the loader that drives the loading view.
     */
    private static final int LOADER_ID_WITHOUT_LOADING_VIEW = 290;

    // A pointer to the current callbacks instance (the Activity).
    private NavigationDrawerCursorLoadingView.OnMenuItemClickListener menuListener;

    // Helper component that ties the action bar to the navigation drawer.
    private ActionBarDrawerToggle drawerToggle;

    /**
     * Set only by setUp; the drawer toggle's callbacks and the posted syncState act on it.
     */
    private DrawerLayout drawerLayout;
    /**
     * The drawer child view found by fragment id in setUp; toggleDrawer and the first-launch
     * openDrawer pass it to the activity and the layout.
     */
    private View fragmentContainerView;
    // Menu view
    private NavigationDrawerCursorLoadingView menuView;

    /**
     * Loaded from preferences in onCreate and set to true the first time the drawer closes; while
     * false and not restoring, setUp opens the drawer automatically.
     */
    private boolean userLearnedDrawer;
    /**
     * Set only in onActivityCreated, so setUp sees a restored state only if it runs after that
     * callback; otherwise the flag is still false.
     */
    private boolean fromSavedInstanceState;
    /**
     * Written when the drawer opens with the action bar's navigation mode at that moment.
     */
    private int navigationMode;

    /**
     * Parameter to check whether it receives an explicit request to display the menu
     */
    public static final String EXTRA_RETRIEVE_MENU = "EXTRA_RETRIEVE_MENU";

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before onCreateView and onActivityCreated, so the flag is known before setUp
        // decides whether to auto-open the drawer.
        super.onCreate(savedInstanceState);
        
        // Read in the flag indicating whether or not the user has demonstrated awareness of the drawer. See PREF_USER_LEARNED_DRAWER for details.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        userLearnedDrawer = sp.getBoolean(PREF_USER_LEARNED_DRAWER, false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Relies on onCreateView having already created menuView and on onAttach having set
        // menuListener, both of which the fragment lifecycle runs before this callback.
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            fromSavedInstanceState = true;
        }
        // Set hasOptionsMenu to receive option items.
        setHasOptionsMenu(true);
        // Set the listener.
        menuView.setOnMenuItemClickListener(menuListener);
        // The refresh button only restarts the local loader; it does not call the server the way
        // refreshMenu does.
        menuView.setOnRefreshButtonClickListener(this.refreshButtonClickListener);

        // Each of the three branches calls refreshMenu, so the server menu is requested on every
        // activity creation whatever the EXTRA_RETRIEVE_MENU argument or the table contents are.
        if (this.getArguments() != null && this.getArguments().getBoolean(EXTRA_RETRIEVE_MENU)) {
            this.refreshMenu();
        } else if (new MenuDao().isEmpty()) {
            this.refreshMenu();
        } else {
            this.refreshMenu();
        }               
    }

    /**
     * Handles the view's refresh button by rereading the menu from the content provider with the
     * loading-view callbacks.
     */
    private OnRefreshButtonClickListener refreshButtonClickListener = new OnRefreshButtonClickListener() {

        @Override
        public void onRefreshButtonClick(View view) {
            // restartLoader discards any running query for LOADER_ID and starts a new one, so a
            // tap always shows the current table rows.
            getActivity().getLoaderManager().restartLoader(LOADER_ID, null, loadermanager);
        }
    };
    
    /**
     * Refresh menu
     */
    public void refreshMenu() {
        // Display the loading view
        menuView.getLoadingProgressCallback().onStarted();
        
        // The loading view is started just above; the loader that MenuAsyncTask restarts receives
        // the same progress callback, which lets it end the loading state when the cursor arrives.
        Log.d(this.getClass().getSimpleName(), "Appel server du menu");
        // The task's onPostExecute calls initOrRestartLoader, so the list is reloaded after the
        // background download returns, whether it succeeded or not.
        new MenuAsyncTask().execute();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // init a new menu view.
        menuView = new NavigationDrawerCursorLoadingView(getActivity().getApplicationContext());
        // The view is built on the application context and becomes the fragment's root; later
        // steps reach the ListView through menuView.getMainView().
        return menuView;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onAttach(Activity activity) {
        // Fails fast at attach time when the host activity cannot receive menu clicks, instead of
        // failing later when a row is tapped.
        super.onAttach(activity);
        try {
            menuListener = (NavigationDrawerCursorLoadingView.OnMenuItemClickListener) activity;
        } catch (ClassCastException e) {
            // Replaces the cast error with one that names the activity and the interface it must
            // implement.
            throw new ClassCastException(activity.toString() + " must implement OnMenuItemClickListener");
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped on detach so the fragment holds no reference to an activity that is gone.
        menuListener = null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forward the new configuration the drawer toggle component.
        drawerToggle.onConfigurationChanged(newConfig);
        // setUp must have run before a configuration change, since drawerToggle is used here; the
        // menu is then fetched from the server again.
        this.refreshMenu();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Keep the current menu item checked and visible.
        this.selectCurrentItem(IllicoApplication.currentMenuSelectedPosition, true);
        // Rechecks and scrolls to the shared selected position whenever the options menu is
        // rebuilt.
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean bool;
        // The toggle consumes the home button; the selected row is then rechecked without
        // scrolling, so the list keeps its scroll offset while the drawer opens.
        if (drawerToggle.onOptionsItemSelected(item)) {
            //We change the state of the check when the drawer toggle is opened
            selectCurrentItem(IllicoApplication.currentMenuSelectedPosition, false);
            return true;
        } else {
            // Any item the toggle does not consume falls through to the default Fragment handling.
            bool = super.onOptionsItemSelected(item);
        }
        return bool;
    }

    /**
     * @return the action bar of the activity.
     */
    private ActionBar getActionBar() {
        return getActivity().getActionBar();
    }

    /**
     * @return the drawer toggle receiver.
     */
    public ActionBarDrawerToggle getDrawerToggle() {
        return drawerToggle;
    }

    /**
     * Toggle the menu drawer.
     */
    public void toggleDrawer() {
        // Only a NavigationDrawerActivity host can toggle the drawer; with any other activity this
        // method does nothing.
        if (getActivity() instanceof NavigationDrawerActivity) {
            ((NavigationDrawerActivity) getActivity()).toggleDrawer(fragmentContainerView);
        }
    }

    /**
     * <p>
     * Users of this fragment must call this method to set up the navigation drawer interactions.
     * </p>
     *
     * @param fragmentId the android:id of this fragment in its activity's layout.
     * @param drawerLayout the DrawerLayout containing this fragment's UI.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        // Must be called while the fragment is attached, since both the view lookup and the action
        // bar come from getActivity().
        fragmentContainerView = getActivity().findViewById(fragmentId);
        this.drawerLayout = drawerLayout;

        // Set up the drawer shadow and add the listener to the DrawerLayout.
        this.drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

        ActionBar actionBar = getActionBar();
        // Shows the home affordance that the drawer toggle then draws as the drawer icon and that
        // delivers android.R.id.home clicks.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        // ActionBarDrawerToggle ties together the the proper interactions between the navigation
        // drawer and the action bar app icon.
        drawerToggle = new ActionBarDrawerToggle(
                getActivity(),                                    /* host Activity */
                drawerLayout,                    /* DrawerLayout object */
                R.drawable.ic_drawer,             /* nav drawer image to replace 'Up' caret */
                R.string.navigation_drawer_open,  /* "open drawer" description for accessibility */
                R.string.navigation_drawer_close  /* "close drawer" description for accessibility */
        ) {
            // Before the toggle opens or closes this drawer from the home button, the host
            // activity is asked to close its other drawer, passing this drawer's view so it can be
            // told apart.
            @Override
            public boolean onOptionsItemSelected(MenuItem item) {
                if (item.getItemId() == android.R.id.home) {
                    // When the drawer menu is close, we also have to close the menu of the other fragment.
                    // The full screen mode and the translation mode panel.
                    if(getActivity() instanceof  NavigationDrawerActivity) {
                        ((NavigationDrawerActivity) getActivity()).closeOtherDrawer(drawerLayout.findViewById(R.id.navigation_drawer));
                    }
                }
                // The toggle's own handling decides the returned value, which
                // onOptionsItemSelected above uses to tell a consumed home click.
                return super.onOptionsItemSelected(item);
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                // Only forwards to the toggle so the drawer icon follows the slide offset.
                return;
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);

                // Drawer callbacks can arrive after the fragment is removed; without this check
                // getActivity() below could be null.
                if (!isAdded()) {
                    return;
                }

                // The flag is recorded on the first close, so after one open and close cycle setUp
                // never auto-opens the drawer again.
                if (!userLearnedDrawer) {
                    // The user manually opened the drawer; store this flag to prevent auto-showing the navigation drawer automatically in the future.
                    userLearnedDrawer = true;
                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
                    // apply writes the preference asynchronously, keeping disk work off the UI
                    // thread.
                    sp.edit().putBoolean(PREF_USER_LEARNED_DRAWER, true).apply();
                }

                // Rechecks and scrolls to the shared selection so the drawer shows the current
                // item when reopened.
                selectCurrentItem(IllicoApplication.currentMenuSelectedPosition, true);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // Same guard as on close: no work once the fragment is no longer added.
                if (!isAdded()) {
                    return;
                }
                //The old navigation mode
                navigationMode = getActionBar().getNavigationMode();
                // Reports the menu opening to the tag manager helper.
                TagManagerEventHelper.eventMenuOpened(getActivity());
            }
        };

        // Defer code dependent on restoration of previous instance state.
        this.drawerLayout.post(new Runnable() {
            // Posted to the drawer layout's queue so syncState runs after the layout has restored
            // its open or closed state; syncing now could draw the icon for the wrong state.
            @Override
            public void run() {
                drawerToggle.syncState();
            }
        });

        // The toggle becomes the layout's drawer listener, which is what calls the onDrawerOpened
        // and onDrawerClosed overrides above.
        this.drawerLayout.setDrawerListener(drawerToggle);

        // If the user hasn't 'learned' about the drawer, open it to introduce them to the drawer, per the navigation drawer design guidelines.
        if (!userLearnedDrawer && !fromSavedInstanceState) {
            // First-launch introduction: opened only when the user has never closed the drawer and
            // the fragment is not being restored.
            this.drawerLayout.openDrawer(fragmentContainerView);
        }

        // Select the last selected item.
        this.selectCurrentItem(IllicoApplication.currentMenuSelectedPosition, true);
    }

    /**
     * Select the current item in the menu.
     */
    private void selectCurrentItem(int position, boolean setSelection) {
        // Assumes the loading view's main view is a ListView; any other view type would fail this
        // cast.
        ListView listView = (ListView) menuView.getMainView();
        // setItemChecked marks the row even before the cursor has that row, so the check shows
        // once the adapter is filled.
        listView.setItemChecked(position, true);
        if(setSelection) {
            // setSelection also scrolls the list to the position; callers pass false when the
            // scroll offset should stay.
            listView.setSelection(position);
        }
    }

    /**
     * Initialize or restart the loader
     */
    private void initOrRestartLoader() {

        // If the activity is null return
        if (getActivity() == null) {
            // A detached fragment has no activity and so no LoaderManager; the reload is skipped.
            return;
        }

        // Check that the loader is not init
        Loader<Cursor> loader = getActivity().getLoaderManager().getLoader(LOADER_ID);
        // The activity's LoaderManager keeps loaders across fragment instances, so an existing
        // loader is restarted to force a fresh query instead of reusing its last cursor.
        if (loader == null) {
            getActivity().getLoaderManager().initLoader(LOADER_ID, null, loadermanager);
        } else {
            getActivity().getLoaderManager().restartLoader(LOADER_ID, null, loadermanager);
        }
    }

    /**
     * Initialize or restart the loader without dysplay loading view
     */
    private void initOrRestartLoaderWithtoutDysplayLoadingView() {

        // If the activity is null return
        if (getActivity() == null) {
            // Same guard as initOrRestartLoader: without an activity there is no LoaderManager to
            // reach.
            return;
        }

        // Check that the loader is not init
        Loader<Cursor> loader = getActivity().getLoaderManager().getLoader(LOADER_ID_WITHOUT_LOADING_VIEW);
        // Same init-or-restart choice as initOrRestartLoader, but on the silent loader id and its
        // callbacks, so the loading view stays hidden.
        if (loader == null) {
            getActivity().getLoaderManager().initLoader(LOADER_ID_WITHOUT_LOADING_VIEW, null, loadermanagerWithoutLoadingView);
        } else {
            getActivity().getLoaderManager().restartLoader(LOADER_ID_WITHOUT_LOADING_VIEW, null, loadermanagerWithoutLoadingView);
        }
    }

    /**
     * The loader manager for the menu.
     */
    private LoaderManager.LoaderCallbacks<Cursor> loadermanager = new LoaderManager.LoaderCallbacks<Cursor>() {

        // The loader is given the view's loading progress callback when the view exists, which
        // lets it show and end the loading state.
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            return new MenuLoadingCursorLoader(getActivity(), "content://com.calvalin.illico.mobile.provider.MenuProvider/menus", menuView != null ? menuView.getLoadingProgressCallback() : null, true);
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, final Cursor cursor) {

            // menuView can be null when the cursor arrives before the view exists or after it is
            // gone; the cursor is then not shown.
            if (menuView != null) {
                // Swap cursor
                menuView.swapCursor(cursor);
                // A new cursor rebuilds the rows, so the shared selection is checked again and
                // scrolled into view.
                selectCurrentItem(IllicoApplication.currentMenuSelectedPosition, true);
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
            // Releases the cursor from the adapter when the loader resets.
            menuView.swapCursor(null);
        }

    };

    /**
     * Loader manager without dysplay loading view
     */
    private LoaderManager.LoaderCallbacks<Cursor> loadermanagerWithoutLoadingView = new LoaderManager.LoaderCallbacks<Cursor>() {

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // Same menu query as the other callbacks, but with a null progress callback, which is
            // why these reloads run without the loading view.
            return new MenuLoadingCursorLoader(getActivity(), "content://com.calvalin.illico.mobile.provider.MenuProvider/menus", null, true);
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, final Cursor cursor) {

            if (menuView != null) {
                // Swap cursor
                menuView.swapCursor(cursor);
                selectCurrentItem(IllicoApplication.currentMenuSelectedPosition, true);
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
            menuView.swapCursor(null);
        }

    };

    /**
     * The asynchronous task to get the menu an persist on the data base
     *
     */
    public class MenuAsyncTask extends AsyncTask<String, String, String> {
        
        /**
         * Set from getActivity() at the start of doInBackground and cleared in onPostExecute; the
         * response callbacks read it to save the authentication status.
         */
        private Context context;

        /**
         * Runs the whole menu download, parse and store on the background thread; the return value
         * is always null and is not used.
         */
        @Override
        protected String doInBackground(String... arg0) {
            
            if (getActivity() == null) {
                // When the fragment is detached the task cancels itself, so onPostExecute, and
                // with it the loader restart, does not run.
                this.cancel(true);
            } else {
                
                // Get the application context
                this.context = getActivity().getApplicationContext();
                
                // The handler takes a request builder and two callbacks: responses whose code
                // passes isValidResponseCode go to onValidResponseCode, the others to
                // onInvalidResponseCode, and connection errors to the exception callback.
                new HttpUrlConnectionHandler(
                        getMenuUrlBuilder(this.context),
                        new HttpUrlConnectionHandler.HandleResponseCallback() {

                            @Override 
                            public void onValidResponseCode(HttpURLConnection urlConnection) {
                                try {
                                    // Reads the body as UTF-8 JSON and parses it into a response
                                    // wrapping one root Menu whose submenus are the drawer
                                    // entries.
                                    InputStream inputStream = urlConnection.getInputStream();
                                    
                                    JsonReader reader = new JsonReader(new InputStreamReader(inputStream, "UTF-8"));
                                    
                                    JsonResponseParser<com.calvalin.illico.mobile.business.Menu> parser = getMenuParser();
                                    JsonResponse<com.calvalin.illico.mobile.business.Menu> jsonResponse = parser.parse(reader);

                                    com.calvalin.illico.mobile.business.Menu menu = jsonResponse.getBody().getEntity();
                                    // The local table is cleared and refilled before the counter
                                    // and profile tasks start, so those tasks update rows that
                                    // already exist.
                                    persist(menu, context);
                                    
                                    // The status is saved only when the response header carries
                                    // user info; a missing header leaves the stored status
                                    // unchanged.
                                    if (jsonResponse != null && jsonResponse.getHeader() != null && jsonResponse.getHeader().getUserInfo() != null) {
                                        PreferencesHelper.saveUserAuthenticationStatus(context, Integer.valueOf(jsonResponse.getHeader().getUserInfo().getStatus()));
                                    }              
                                    
                                    // i counts entries in flattened order, each group entry first
                                    // and then its children, and i-1 is passed as the target of
                                    // the follow-up tasks; for top-level entries A as a leaf, B
                                    // with two children and C, the targets are A=0, B's children 2
                                    // and 3, and C=4.
                                    int i = 0;
                                    for (com.calvalin.illico.mobile.business.Menu submenuCount : menu.getSubmenus()) {
                                        i++;
                                        // Items without submenus but with a link are checked directly,
                                        // the others have each of their submenus checked.
                                        if ((submenuCount.getSubmenus() == null || submenuCount.getSubmenus().isEmpty()) && submenuCount.getLink() != null) {
                                            boolean elementCountVerifyable = submenuCount.getCounterActive(); 
                                            // Only entries whose counter is active get a count
                                            // request.
                                            if(elementCountVerifyable){                                   
                                                new CheckElementCountAsyncTask(submenuCount, i-1).execute(submenuCount);
                                            }
                                        
                                            // An entry whose link uses the USER_PROFILE template
                                            // also gets the current profile's name and avatar
                                            // fetched.
                                            if(submenuCount.getLink() != null && submenuCount.getLink().getTemplate().equals(Link.Template.USER_PROFILE)){
                                                new RefreshMenuCurrentProfileAsyncTask(submenuCount, i-1).execute(submenuCount);
                                            }
                                        } else {
                                            // get the subfolder of submenu and for each of them check the element count
                                            for (com.calvalin.illico.mobile.business.Menu menuElementCount : submenuCount.getSubmenus()) {
                                                // Each child advances the same counter, so children
                                                // take positions right after their group entry.
                                                i++;    
                                                boolean elementCountVerifyable = menuElementCount.getCounterActive(); 
                                                
                                                if(elementCountVerifyable){
                                                    new CheckElementCountAsyncTask(menuElementCount, i-1).execute(menuElementCount);
                                                }                    

                                                if(menuElementCount.getLink() != null && menuElementCount.getLink().getTemplate().equals(Link.Template.USER_PROFILE)){
                                                    new RefreshMenuCurrentProfileAsyncTask(menuElementCount, i-1).execute(menuElementCount);
                                                }
                                            }                          
                                        }
                                    }
                                    
                                } catch (Exception e) {
                                    // Parse, storage and task-start errors are only logged;
                                    // onPostExecute still reloads whatever the table holds.
                                    Log.e(this.getClass().getSimpleName(), e.getMessage(), e);
                                }
                            }
    
                            @Override 
                            public void onInvalidResponseCode(JsonResponse<?> jsonResponse, int statusCode, String message) {
                                // Even on an error response the user's authentication status is
                                // saved when the body carried user info.
                                if (jsonResponse != null && jsonResponse.getHeader() != null && jsonResponse.getHeader().getUserInfo() != null) {
                                    PreferencesHelper.saveUserAuthenticationStatus(context, Integer.valueOf(jsonResponse.getHeader().getUserInfo().getStatus()));
                                }
                                Log.e(this.getClass().getSimpleName(), statusCode + " : " + message);
                            }
    
                            @Override
                            public boolean isValidResponseCode(int responseCode) {
                                // Only HTTP 200 counts as a valid response; any other code goes to
                                // onInvalidResponseCode.
                                return responseCode == HttpURLConnection.HTTP_OK;
                            }

                }, new HttpUrlConnectionHandler.HandleExceptionCallback() {

                            @Override
                            public void onConnectionException(Exception exception) {
                                Log.e(SelectionService.class.getSimpleName(), exception.getMessage(), exception);
                            }

                }).handle(this.context);
                
            }
            return null;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread once doInBackground returns.
            super.onPostExecute(result);
            
            // Drops the application context reference before the task object is released.
            this.context = null;
            // Restart the loader
            initOrRestartLoader();
        }

    }

    /**
     * Fetches the item count behind one menu entry's link and, when it differs from the stored
     * count, updates that row and silently reloads the list.
     */
    public class CheckElementCountAsyncTask extends AsyncTask<com.calvalin.illico.mobile.business.Menu, String, Void> {

        /**
         * Evaluated when the task is constructed, so it must be created while the fragment is
         * attached, or this initializer throws.
         */
        private Context context = getActivity().getApplicationContext();
        private com.calvalin.illico.mobile.business.Menu mMenu;
        /**
         * Position of the entry in the flattened order computed by MenuAsyncTask.
         */
        private int mTarget;
        /**
         * Filled with a message when doInBackground catches an exception.
         */
        private String errorMessage;
        
        public CheckElementCountAsyncTask(com.calvalin.illico.mobile.business.Menu menu, int target){
            this.mMenu = menu;
            this.mTarget = target;
        }
        
        @Override
        protected Void doInBackground(com.calvalin.illico.mobile.business.Menu... params) {
            try {
                // Context is read again from the activity on the background thread; if the
                // fragment has since detached this throws and is caught below.
                context = getActivity().getApplicationContext();

                com.calvalin.illico.mobile.business.Menu menu = this.mMenu;
                // menu.getLink() must be non-null; a null link ends in the NullPointerException
                // branch.
                Log.i(this.getClass().getSimpleName(), "doInBackground() - url:" + menu.getLink().getUri());

                this.callForToken(menu, this.mTarget);
            } catch (NullPointerException e) {
                Log.e(this.getClass().getSimpleName(), e.getMessage(), e);
                // A NullPointerException is turned into the app's generic unexpected-error string;
                // any other exception keeps its own message.
                errorMessage = context.getString(R.string.unexpected_order_error);
            } catch (Exception e) {
                Log.e(this.getClass().getSimpleName(), e.getMessage(), e);
                errorMessage = e.getMessage();
            }
            
            // The task produces no result; its effect is the database update and the silent
            // reload.
            return null;
        }
        
        /**
         * {@inheritDoc}
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
        
        /**
         * Requests the entry's link URI with the stored cookies and compares the returned count
         * with the entry's stored count.
         */
        protected void callForToken(final com.calvalin.illico.mobile.business.Menu menu, final int target) {
            
            new HttpUrlConnectionHandler(
                    new MenuHttpRequestBuilder(menu.getLink().getUri(), PersistentCookieStore.getInstance(this.context).getSetCookies()), 
                     new HttpUrlConnectionHandler.HandleResponseCallback() {
         
                @Override
                public void onValidResponseCode(HttpURLConnection urlConnection) {
                    try {
                        InputStream inputStream = urlConnection.getInputStream();
                        
                        JsonReader reader = new JsonReader(new InputStreamReader(inputStream, "UTF-8"));
                        
                        // Only the response header is needed here, so the body type is left as a
                        // wildcard.
                        JsonResponse<?> jsonResponse = new Gson().fromJson(reader, new TypeToken<JsonResponse<?>>(){}.getType());
                        
                        if (jsonResponse != null && jsonResponse.getHeader() != null && jsonResponse.getHeader().getUserInfo() != null) {
                            PreferencesHelper.saveUserAuthenticationStatus(context, Integer.valueOf(jsonResponse.getHeader().getUserInfo().getStatus()));
                        }
                        // The total element count is preferred; when the header lacks it, the
                        // returned element count is used, so a header with total 12 and returned 5
                        // gives 12, and one with no total and returned 5 gives 5.
                        int count = 0;
                        if(jsonResponse.getHeader().getTotalElementCount() != null){
                            
                             count = jsonResponse.getHeader().getTotalElementCount().intValue();
                        }
                        else {
                            count = jsonResponse.getHeader().getReturnedElementCount().intValue();
                        }
                        
                        // For a stored count of 3 and a returned count of 5, the count becomes 5,
                        // the row is updated and the list reloaded; equal counts write nothing and
                        // cause no reload.
                        if(menu.getTotalElementCount() != count) {
                            
                            menu.setTotalElementCount(count);

                            MenuDao menuDao = new MenuDao();

                            menuDao.insertOrUpdate(menu);
                            
                            // Loader calls are made on the UI thread, so the reload is posted
                            // there from the network callback.
                            getActivity().runOnUiThread(new Runnable() {
                                
                                @Override
                                public void run() {

                                    initOrRestartLoaderWithtoutDysplayLoadingView();
                                }
                            });
                        }
                    } catch (Exception e) {
                        // Parse and storage errors are logged only; the stored count is left as it
                        // was.
                        Log.e(this.getClass().getSimpleName(), e.getMessage(), e);
                    }
                }
                
                @Override
                public void onInvalidResponseCode(JsonResponse<?> jsonResponse, int statusCode, String message) {
                    // An error response can still carry user info, and the authentication status
                    // is saved from it.
                    if (jsonResponse != null && jsonResponse.getHeader() != null && jsonResponse.getHeader().getUserInfo() != null) {
                        PreferencesHelper.saveUserAuthenticationStatus(context, Integer.valueOf(jsonResponse.getHeader().getUserInfo().getStatus()));
                    }
                    Log.e(this.getClass().getSimpleName(), statusCode + " : " + message);
                }
         
                @Override
                public boolean isValidResponseCode(int responseCode) {
                    // Only HTTP 200 is treated as valid, as in the menu request.
                    return responseCode == HttpURLConnection.HTTP_OK;
                }
        
            }, new HttpUrlConnectionHandler.HandleExceptionCallback() {
        
                @Override
                public void onConnectionException(Exception e) {
                    Log.e(SelectionService.class.getSimpleName(), e.getMessage(), e);
                }
        
            }).handle(context);
        }
    }
    
    /**
     * Fetches the profile list behind a USER_PROFILE entry and copies the current profile's name
     * and avatar onto that menu row.
     */
    public class RefreshMenuCurrentProfileAsyncTask extends AsyncTask<com.calvalin.illico.mobile.business.Menu, String, Void> {

        /**
         * Like CheckElementCountAsyncTask, the context is taken from the activity at construction,
         * so the task must be built while the fragment is attached.
         */
        private Context context = getActivity().getApplicationContext();
        private com.calvalin.illico.mobile.business.Menu mMenu;
        private int mTarget;
        private String errorMessage;
        
        public RefreshMenuCurrentProfileAsyncTask(com.calvalin.illico.mobile.business.Menu menu, int target){
            this.mMenu = menu;
            this.mTarget = target;
        }
        
        @Override
        protected Void doInBackground(com.calvalin.illico.mobile.business.Menu... params) {
            try {
                // Same background flow as the count task: refresh the context, log the URI and
                // make the request, with a null link ending in the NullPointerException branch.
                context = getActivity().getApplicationContext();

                com.calvalin.illico.mobile.business.Menu menu = this.mMenu;
                Log.i(this.getClass().getSimpleName(), "doInBackground() - url:" + menu.getLink().getUri());

                this.callForToken(menu, this.mTarget);
            } catch (NullPointerException e) {
                Log.e(this.getClass().getSimpleName(), e.getMessage(), e);
                // NullPointerException maps to the generic unexpected-error string, other
                // exceptions to their own message.
                errorMessage = context.getString(R.string.unexpected_order_error);
            } catch (Exception e) {
                Log.e(this.getClass().getSimpleName(), e.getMessage(), e);
                errorMessage = e.getMessage();
            }
            
            return null;
        }
        
        /**
         * {@inheritDoc}
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
        
        /**
         * Requests the entry's link URI with the stored cookies and parses the body as a list of
         * profiles.
         */
        protected void callForToken(final com.calvalin.illico.mobile.business.Menu menu, final int target) {
            
            new HttpUrlConnectionHandler(
                    new MenuHttpRequestBuilder(menu.getLink().getUri(), PersistentCookieStore.getInstance(this.context).getSetCookies()), 
                     new HttpUrlConnectionHandler.HandleResponseCallback() {
         
                @Override
                public void onValidResponseCode(HttpURLConnection urlConnection) {
                    try {
                        
                        InputStream inputStream = urlConnection.getInputStream();
                        
                        JsonReader reader = new JsonReader(new InputStreamReader(inputStream, "UTF-8"));
                        
                        // The type token keeps the List<Profile> element type, which Gson needs to
                        // build Profile objects instead of generic maps.
                        JsonResponse<List<Profile>> jsonResponse = new Gson().fromJson(reader, new TypeToken<JsonResponse<List<Profile>>>(){}.getType());
                        
                        if (jsonResponse != null && jsonResponse.getHeader() != null && jsonResponse.getHeader().getUserInfo() != null) {
                            PreferencesHelper.saveUserAuthenticationStatus(context, Integer.valueOf(jsonResponse.getHeader().getUserInfo().getStatus()));
                        }
                        List<Profile> listProfile = jsonResponse.getEntity();
                        Profile profile = null;
                        // A null or empty profile list leaves profile null, so nothing is written.
                        if(listProfile != null && !listProfile.isEmpty()){
                        
	                        // The loop does not stop at the first match, so when several profiles
	                        // report themselves current, the last one in the list is used.
	                        for (Profile newProfile : listProfile) {
	                            if(newProfile.isCurrentProfile()){                
	                                profile = newProfile;
	                            }
	                        }
                        }
                        
                        // The entry's label and image become the current profile's name and
                        // avatar, the row is updated, and the list reloads on the UI thread
                        // without the loading view.
                        if(profile != null){
                            menu.setLabel(profile.getName());
                            menu.setImage(profile.getAvatar());
                            MenuDao menuDao = new MenuDao();
                            menuDao.insertOrUpdate(menu);
                            
                            getActivity().runOnUiThread(new Runnable() {
                                
                                @Override
                                public void run() {

                                    initOrRestartLoaderWithtoutDysplayLoadingView();
                                }
                            });
                        }
                    } catch (Exception e) {
                        // Errors are logged only; the menu row keeps its previous label and image.
                        Log.e(this.getClass().getSimpleName(), e.getMessage(), e);
                    }
                }
                
                @Override
                public void onInvalidResponseCode(JsonResponse<?> jsonResponse, int statusCode, String message) {
                    // Same handling as the other requests: the authentication status is saved from
                    // an error body when it has user info.
                    if (jsonResponse != null && jsonResponse.getHeader() != null && jsonResponse.getHeader().getUserInfo() != null) {
                        PreferencesHelper.saveUserAuthenticationStatus(context, Integer.valueOf(jsonResponse.getHeader().getUserInfo().getStatus()));
                    }
                    Log.e(this.getClass().getSimpleName(), statusCode + " : " + message);
                }
         
                @Override
                public boolean isValidResponseCode(int responseCode) {
                    // Only HTTP 200 leads to the profile parse.
                    return responseCode == HttpURLConnection.HTTP_OK;
                }
        
            }, new HttpUrlConnectionHandler.HandleExceptionCallback() {
        
                @Override
                public void onConnectionException(Exception e) {
                    Log.e(SelectionService.class.getSimpleName(), e.getMessage(), e);
                }
        
            }).handle(context);
        }
    }

    /**
     * Get the menu parser
     * @return The menu parser
     */
    protected JsonResponseParser<com.calvalin.illico.mobile.business.Menu> getMenuParser() {
        // The anonymous TypeToken subclass keeps the generic JsonResponse<Menu> type so Gson can
        // build the nested Menu body.
        JsonResponseParser<com.calvalin.illico.mobile.business.Menu> parser = new JsonResponseParser<com.calvalin.illico.mobile.business.Menu>(new TypeToken<JsonResponse<com.calvalin.illico.mobile.business.Menu>>() {}, new Gson());
        return parser;
    }
    
    /**
     * Get the menu url
     * @param context The context
     * @return The menu url builder
     */
    private Builder<HttpURLConnectionConfiguration> getMenuUrlBuilder(final Context context) {
        // Create the url profile builder
        return new BaseHttpRequestBuilder() {           
            
            @Override
            protected String buildURL() {
                // The URL comes from the shared configuration each time the builder builds a
                // request.
                return IllicoConfiguration.getInstance().getMenuUrl();
            }
    
            @Override
            protected Set<String> buildCookie() {
                // Cookies are read from the persistent store when the request is built, so the
                // session cookies current at that moment are sent.
                return PersistentCookieStore.getInstance(context).getSetCookies();
            }
        };
    }

    /**
     * Persist the menu
     * @param menu The menu
     * @param context The context
     * @return Always 0
     */
    public long persist(com.calvalin.illico.mobile.business.Menu menu, Context context) {
        // Replaces the stored menu completely: the table is cleared first, so entries missing from
        // the new response disappear.
        MenuDao menuDao = new MenuDao();

        // Clear the table of menu
        menuDao.clear();

        // Insert each menu
        for (com.calvalin.illico.mobile.business.Menu submenu : menu.getSubmenus()) {
            // Only the root menu's direct submenus are passed to insert; a root with no submenus
            // leaves the table empty.
            menuDao.insert(submenu);
        }
        
        // Insert or update the sorted menu list 
        menuDao.insertSortedMenu(context);    

        // The return value is always 0 and the download task ignores it.
        return 0;
    }

}
