/*
 * Runs the launch screen: it shows the splash fragment, may obtain and store a device id, and on
 * first launch shows a one-time Android 7 notice before checking for the older app package. If
 * that package is installed and enabled, an inline panel offers to uninstall it or proceed.
 * Proceeding starts a cursor loader against the init content provider, and loadingCallback then
 * stores the returned URLs and routes onward. A deep link in the launch intent opens its target
 * above home, an authenticated user goes home after a delay, and anyone else sees the fragment's
 * buttons. The shared fields newFragment and oldAppScreenVisible, plus the static link fields of
 * IllicoApplication, carry state between these steps.
 */
package com.calvalin.illico.mobile.ui.activity;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.app.LoaderManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.obteria.media.ActiveCloakAgent;
import com.obteria.media.ActiveCloakDeviceIdChangedListener;
import com.obteria.media.ActiveCloakException;
import com.calvalin.illico.mobile.IllicoApplication;
import com.calvalin.illico.mobile.IllicoConfiguration;
import com.calvalin.illico.mobile.R;
import com.calvalin.illico.mobile.business.Link;
import com.calvalin.illico.mobile.http.ForcedUpdateException;
import com.calvalin.illico.mobile.prefs.PreferencesHelper;
import com.calvalin.illico.mobile.ui.AuthenticationBroadcastReceiver;
import com.calvalin.illico.mobile.ui.fragment.SplashFragment;
import com.calvalin.illico.mobile.ui.loader.InitLoadingCursorLoader;
import com.calvalin.illico.mobile.ui.loader.LoadingCallbacks;
import com.calvalin.illico.mobile.ui.navigation.CacheExceptionHelper;
import com.calvalin.illico.mobile.ui.navigation.NavigationHelper;
import com.calvalin.illico.mobile.ui.navigation.TemplateLoaderArgs;
import com.calvalin.illico.mobile.util.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * SplashActivity class
 *
 */
public class SplashActivity extends FragmentActivity {
    
    /** The BASE_LOADER_ID */
    private static final int BASE_LOADER_ID = 1;

    /**
     * Created in onCreate and used by onStart to hide the buttons and by onCompleted to show them,
     * so onCreate must run first, which the lifecycle ensures.
     */
    private SplashFragment newFragment;
    /**
     * Package looked up to detect the older app and used to build the settings URI that lets the
     * user uninstall it.
     */
    public static final String OBSOLETE_VERSION_PACKAGE_NAME = "com.illico";
    /**
     * Set when the obsolete-app panel is added and cleared by either of its buttons, so a later
     * onStart reuses the panel already on screen instead of inflating a second one.
     */
    private Boolean oldAppScreenVisible = false;
    
    /**
     * Closes the splash when a login or guest-mode broadcast arrives; onResume registers it with
     * both filters.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    private LoadingCallbacks loadingCallback = new LoadingCallbacks() {
        
        // isDialogVisible keeps at most one error dialog open. isOnStartedCalled lets only a load
        // that reported onStarted show an error, and every outcome resets it.
        Boolean isDialogVisible = false;
        Boolean isOnStartedCalled = false;
        
        @Override
        public void onStarted() {
            
            Log.d(SplashActivity.class.getSimpleName(), "loadingCallback:onStarted");
            isOnStartedCalled = true;
            
        }
        
        @Override
        public void onFailed(Exception exception) {
            
            // An error shows only when no dialog is open and the current load announced its start.
            // A second failure for the same load therefore stays silent.
            if (!isDialogVisible && isOnStartedCalled) {
                
                // A ForcedUpdateException produces no dialog in this callback, though the started
                // flag is still cleared below.
                if (!(exception instanceof ForcedUpdateException)) {
                    
                    isDialogVisible = true;
                    
                    Utils.displayDialog(SplashActivity.this, null,
                            CacheExceptionHelper.getErrorMessage(getActivity().getApplicationContext(), exception),
                            new Utils.ConfirmDialogCallback() {
                                
                                @Override
                                public void onConfirmDialog() {
                                    
                                    isDialogVisible = false;
                                    
                                    // With a custom server enabled, confirming opens settings so
                                    // the server can be changed; otherwise the splash closes.
                                    if (IllicoConfiguration.getInstance().getEnableCustomServer()) {
                                        NavigationHelper.navigateToSettingsScreen(getActivity());
                                    } else {
                                        finish();
                                    }
                                    
                                }
                            });
                }
            }
            
            isOnStartedCalled = false;
        }
        
        @Override
        public void onCompleted(Cursor cursor) {
            
            // Only the first row is read. Each column name becomes a key mapped to that column's
            // string value, so columns a and b give a two-entry map that is saved as URLs.
            if (cursor != null && cursor.getCount() > 0) {
                
                if (cursor.moveToNext()) {
                    
                    Map<String, String> urls = new HashMap<String, String>();
                    
                    for (String name : cursor.getColumnNames()) {
                        urls.put(name, cursor.getString(cursor.getColumnIndex(name)));
                    }
                    
                    PreferencesHelper.saveUrls(getActivity().getApplicationContext(), urls);
                }
                
                cursor.close();
            }
            
            // The launching intent's data string, when present, is treated as a deep link.
            String data = getIntent().getDataString();
            Link deepLink = null;
            
            if (data != null) {
                GsonBuilder gsonBuilder = new GsonBuilder();
                Gson gson = gsonBuilder.create();
                try {
                    // The string is percent-decoded and the link prefix is stripped before the
                    // rest is parsed as JSON into a Link. Malformed JSON is logged, deepLink stays
                    // null, and the code falls through to the normal routes.
                    deepLink = gson.fromJson(Uri.decode(data).replaceAll("illico.tv://link=", ""), Link.class);
                } catch (JsonParseException e) {
                    Log.w(SplashActivity.class.getSimpleName(), "Invalid link data", e);
                }
            }
            
            if (deepLink != null) {
                TemplateLoaderArgs lastLink = new TemplateLoaderArgs(deepLink);
                
                // The home link behind a deep link takes its path from the stored "home_page_path"
                // preference.
                IllicoApplication.currentLinkMenuSelected = new Link(Link.Template.LANDING,
                        getApplicationContext().getString(R.string.home_screen_default_title),
                        PreferencesHelper.getPreference(getActivity().getApplicationContext(), "home_page_path"), 
                        "Accueil",
                        null);
                
                // Home is placed below the deep-link target in the task stack, so Back from the
                // target returns home instead of leaving the app.
                TaskStackBuilder stackBuilder = TaskStackBuilder.create(SplashActivity.this);

                stackBuilder.addNextIntent(HomeActivity.newIntent(
                        SplashActivity.this,
                        null,
                        new TemplateLoaderArgs(IllicoApplication.currentLinkMenuSelected), true, true));
                
                stackBuilder.addNextIntent(NavigationHelper.getNavigateToIntent(SplashActivity.this, lastLink));
                
                stackBuilder.startActivities();
                finish();
            } else if (PreferencesHelper.isAuthenticated(getActivity())) {
                
                // Authenticated users stay on the splash for the configured delay before home
                // opens and the splash finishes.
                new Handler().postDelayed(new Runnable() { // Time to show the
                                                          // splash
                    @Override
                    public void run() {
                        
                        NavigationHelper.navigateToHomeScreen(getActivity());
                        finish();
                    }
                }, IllicoConfiguration.getInstance().getSplashScreenDelay());
            } else {
                
                // For a user who is not authenticated, the home link uses the configured home page
                // path instead of the stored preference.
                IllicoApplication.currentLinkMenuSelected = new Link(Link.Template.LANDING,
                        getApplicationContext().getString(R.string.home_screen_default_title),
                        IllicoConfiguration.getInstance().getHomePagePath(), 
                        "Accueil",
                        null);

                // Fall back to the current menu link when no previous one has been set
                if (IllicoApplication.previousLinkMenuSelected.getUri().isEmpty()){
                    IllicoApplication.previousLinkMenuSelected = IllicoApplication.currentLinkMenuSelected;
                }
                
                // Reveals the fragment's buttons, which onStart hid, since no automatic navigation
                // happens in this branch.
                newFragment.showButtons(true);
            }
            
            isOnStartedCalled = false;
        }
        
        @Override
        public void onCanceled(Cursor cursor) {
            
            // A canceled load may still hand over a cursor, so it is closed here.
            if (cursor != null) {
                cursor.close();
            }
            
            isOnStartedCalled = false;
        }
    };
    
    private LoaderManager.LoaderCallbacks<Cursor> loaderCallback = new LoaderManager.LoaderCallbacks<Cursor>() {
        
        private InitLoadingCursorLoader cursorLoader;
        
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
            
            // The init URI carries the stored device id and Build.SERIAL as query parameters. On
            // Android 7 the device id may be empty because onCreate does not fetch one there.
            String deviceId = PreferencesHelper.getDeviceId(SplashActivity.this);
            
            StringBuilder strBuilder = new StringBuilder();
            
            strBuilder.append("content://com.calvalin.illico.mobile.provider.delegate.InitContentProvider/init");
            strBuilder.append("?deviceId=").append(deviceId).append("&deviceHint=").append(Build.SERIAL);
            
            // Passing loadingCallback lets the loader report start, failure, completion and
            // cancellation, which drive all routing.
            cursorLoader = new InitLoadingCursorLoader(getActivity(), strBuilder.toString(), loadingCallback, true);
            return cursorLoader;
        }
        
        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            
            Log.d(SplashActivity.class.getSimpleName(), "loaderCallback:onLoadFinished");
        }
        
        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
            
            Log.d(SplashActivity.class.getSimpleName(), "loaderCallback:onLoaderReset");
            
        }
    };

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_layout);
        
        // Uses the framework fragment manager, not the support one, even though this class extends
        // FragmentActivity.
        FragmentTransaction ft = getFragmentManager().beginTransaction();

        newFragment = SplashFragment.newFragment(); // Create a new Fragment to
                                                  // be placed in the activity
                                                  // layout
        ft.replace(R.id.splash_container, newFragment, SplashFragment.class.getSimpleName());

        ft.commit(); // Commit the transaction
        
        // A device id is requested only off Android 7 and only when none is stored, so a stored id
        // is reused on later launches.
        if (!IllicoApplication.isAndroid7Version()) {
            
            if (PreferencesHelper.getDeviceId(this).isEmpty()) {
                try {
                    // The change listener is empty, so id changes reported later are not written
                    // to preferences.
                    ActiveCloakAgent acAgent = new ActiveCloakAgent(this, new ActiveCloakDeviceIdChangedListener(){
                        
                        @Override
                        public void deviceIdChanged(String oldID, String newID) {
                        }
                        
                    });
                    
                    PreferencesHelper.setDeviceId(this, acAgent.getDeviceId());
                    
                } catch (ActiveCloakException e) {
                    
                    // On failure the error is only printed and the stored id stays empty, so the
                    // init request sends an empty deviceId.
                    String errorMessage = "";
                    
                    System.out.print(e.toString());
                    e.printStackTrace();
                    errorMessage += "An ActiveCloakException was thrown by when trying to set deviceId.\n";
                    errorMessage += "Result =  \n";
                    errorMessage += "Message = " + e.getMessage();
                    System.out.print(errorMessage);
                    
                }
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onStart()
     */
    @Override
    protected void onStart() {

        super.onStart();
        
        // Buttons are hidden at every start and appear again only when an init load completes
        // without a deep link or authentication.
        newFragment.showButtons(false);
        
        // First launch passes through the Android 7 check, which chains into the obsolete-app
        // check; later launches go straight to that check.
        if (PreferencesHelper.isFirstLaunch(getActivity())) {
            checkForAndroidNVersion();
        } else {
            checkForObsoleteVersion();
        }
    }
    
    /*
     * ---------------
     * LIFECYCLE
     * ---------------
     */
    
    @Override
    protected void onResume() {
        
        super.onResume();
        registerReceiver(receiver, AuthenticationBroadcastReceiver.newGuestModeIntentFilter());
        registerReceiver(receiver, AuthenticationBroadcastReceiver.newLoginIntentFilter());
    }
    
    @Override
    protected void onDestroy() {
        
        super.onDestroy();
        unregisterReceiver(receiver);
    }
    
    private void checkForAndroidNVersion(){
        
        if (IllicoApplication.isAndroid7Version()) { //we display the dialog only on Android 7
            
            // The tag check prevents stacking a second notice when onStart runs again. Because the
            // first-launch flag is set only on confirm, the notice returns on each start until
            // confirmed.
            if (!Utils.isShownByTagName(getActivity(), "CustomDialogFragment")) {
            
                Utils.displayDialog(getActivity(), getActivity().getString(R.string.dialog_technical_android7_title),
                        getActivity().getString(R.string.dialog_technical_android7_text), new Utils.ConfirmDialogCallback() {
                    
                    @Override
                    public void onConfirmDialog() {
                        
                        PreferencesHelper.setFirstLaunchDone(getActivity());
                        
                        checkForObsoleteVersion();
                    }
                });
            }
        } else { //And for other versions, skip this dialog permanently
            
            // Devices not on Android 7 never see the notice, so first launch is marked done at
            // once.
            PreferencesHelper.setFirstLaunchDone(getActivity());
            checkForObsoleteVersion();
        }
    }
    
    private void checkForObsoleteVersion(){
        
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, and the
            // catch below then goes straight to the init request.
            PackageInfo obsoleteVersion = getPackageManager().getPackageInfo(OBSOLETE_VERSION_PACKAGE_NAME, 0);
            
            // Detection can be switched off through the panel's "don't show" checkbox, which
            // clears this configuration flag.
            if (obsoleteVersion != null && IllicoConfiguration.getInstance().getShouldDetectOldVersion()){
            
                final ApplicationInfo obsoleteApp = getPackageManager().getApplicationInfo(OBSOLETE_VERSION_PACKAGE_NAME, 0);
                if (obsoleteApp != null && obsoleteApp.enabled) { // if the app is disabled, we don't show the dialog
                    final ViewGroup parentView = (ViewGroup) findViewById(R.id.splash_container);
                    
                    View view;
                    View tmpView = null;
                    // The first display inflates the panel and adds it to the container; later
                    // calls find the existing panel by id and only rebind the buttons.
                    if (!oldAppScreenVisible) {
                        oldAppScreenVisible = true;
                        tmpView = getLayoutInflater().inflate(R.layout.obsolete_app_version_uninstall_dialog, parentView, false);
                        parentView.addView(tmpView);
                    } else {
                        tmpView = parentView.findViewById(R.id.obsolete_app_version_uninstall_dialog);
                    }
                    
                    view = tmpView;
                    
                    // Uninstall removes the panel and opens the system page without requesting
                    // init. Returning from that page runs onStart again, which repeats the check.
                    findViewById(R.id.uninstall).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            
                            oldAppScreenVisible = false;
                            dismissVersionCheckDialog(parentView, view);
                            launchUninstallObsoleteAppIntent();
                        }
                    });
                    
                    // Proceed removes the panel and starts the init request despite the older app
                    // still being installed.
                    findViewById(R.id.proceed).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            
                            oldAppScreenVisible = false;
                            dismissVersionCheckDialog(parentView, view);
                            retrieveInitFromServer();
                        }
                    });
                } else {
                    retrieveInitFromServer();
                }
            } else {
                retrieveInitFromServer();
            }
        } catch (PackageManager.NameNotFoundException e) {
            retrieveInitFromServer();
        }
    }
    
    private void launchUninstallObsoleteAppIntent(){
        
        // Opens the system details page for the older package, where the user can uninstall it.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.parse("package:" + OBSOLETE_VERSION_PACKAGE_NAME);
        intent.setData(uri);
        startActivity(intent);
    }
    
    private void dismissVersionCheckDialog(ViewGroup parentView, View view){
        
        CheckBox checkbox = (CheckBox) findViewById(R.id.checkbox_dont_show);
        if (checkbox != null) {
            
            // A checked box turns detection off, so the panel is skipped on later checks.
            IllicoConfiguration.getInstance().setShouldDetectOldVersion(!checkbox.isChecked());
        }
        
        parentView.removeView(view);
    }
    
    /** Return this Activity */
    private Activity getActivity() {
        return this;
    }
    
    private void retrieveInitFromServer() {
        
        restartLoader();
    }
    
    /**
     * Gets the loader id.
     * 
     * @return the loader id
     */
    protected int getLoaderId() {
        
        return BASE_LOADER_ID;
    }
    
    /**
     * Restart the loader of this Activity.
     */
    protected void restartLoader() {
        
        // initLoader is used the first time. Afterwards restartLoader discards the previous loader
        // so each call issues a fresh init request instead of reusing an old result.
        if (getLoaderManager().getLoader(getLoaderId()) == null) {
            getLoaderManager().initLoader(getLoaderId(), null, loaderCallback);
        } else {
            getLoaderManager().restartLoader(getLoaderId(), null, loaderCallback);
        }
    }
    
}
