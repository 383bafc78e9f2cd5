/*
 * Detects Wi-Fi and general network connectivity through the platform WifiManager and
 * ConnectivityManager. When the state is unsuitable for streaming, it shows one of six custom
 * dialogs, chosen from airplane mode and the user's Wi-Fi-only and warn-on-mobile preferences.
 * Public check methods return the connectivity result at once and open a dialog only as a side
 * effect, so callers get their answer before the user responds. Dialog buttons later report back
 * through ConnectionManagerCallback and VideoPlayerObteriaHelperCallback and may rewrite those
 * preferences. All dialogs share the static isDialogAlreadyDisplayed guard, so only one is opened
 * until a button handler clears it, and a nested receiver debounces network broadcasts and reruns
 * the checks.
 */
package com.calvalin.illico.mobile.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.calvalin.illico.mobile.R;
import com.calvalin.illico.mobile.prefs.PreferencesHelper;
import com.calvalin.illico.mobile.ui.dialog.CustomDialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Class that hold all connection management for the app
 */
public class ConnectionManager {
    private static ConnectionManager instance = new ConnectionManager();

    /**
     * Just boolean to check if a dialog is already displayed or not, to avoid several dialogs at the same time
     */
    public static boolean isDialogAlreadyDisplayed = false;

    /**
     * Mirrors the checkbox in the mobile-data dialog. createCheckBoxView resets it to false and
     * its listener updates it, then that dialog's button handlers read it to decide whether the
     * chosen action is also saved as a preference.
     */
    static boolean isCheckboxChecked = false;


    /**
     * Checks if connected to Wi-Fi. If not, it launches the adequate dialog
     * @param context The context
     * @param mCallback A callback that returns the state of the action (for example callback when it goes back, or
     *                  continue on 3G)
     * @param videoPlayerObteriaHelperCallback VideoPlayerObteriaHelper callback for play/pause video
     * @return True if connected to WiFi or False if not
     */
    public static boolean isWifiConnected(Context context, ConnectionManagerCallback mCallback, 
            VideoPlayerObteriaHelperCallback videoPlayerObteriaHelperCallback) {
        // The Wi-Fi test itself opens no dialog; the branches below only decide which prompt, if
        // any, to open on top of the returned result.
        boolean isWiFiConnected = isWifiConnected(context);
        
        // Example: off Wi-Fi with Wi-Fi-only off and warn-on-mobile on, the mobile-data prompt
        // opens. With Wi-Fi-only on, the Wi-Fi-only prompt opens whatever the warning preference
        // is. With both off, no dialog is shown and false is simply returned.
        if (!isWiFiConnected) {             
            // If the 3G dialog is enabled && the Wifi only streaming is not enabled in the settings
            if (!PreferencesHelper.isOnlyWifiStreaming(context) && PreferencesHelper.isWarnMeOn3G(context)) {
                createDialogFor3GConnected(context, mCallback, videoPlayerObteriaHelperCallback);
            } else if (PreferencesHelper.isOnlyWifiStreaming(context)) {
                createDialogForWiFiOnly(context, mCallback, videoPlayerObteriaHelperCallback);
            }
        }

        // Returned immediately, even while a dialog waits for an answer, so false means only that
        // the device is not on Wi-Fi, not that the user declined.
        return isWiFiConnected;
    }

    /**
     *  Checks if connected to Wi-Fi. No dialog is displayed.
     *
     * @param context THe context
     * @return True if connected to WiFi or False if not
     */
    public static boolean isWifiConnected(Context context) {
        boolean isWiFiConnected = false;
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi must be enabled on the device, and the active network must be of Wi-Fi type and
        // connected or connecting. With the radio off, the connectivity service is not queried and
        // the result stays false.
        if (wifiManager.isWifiEnabled()) {
            ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mWifi = connManager.getActiveNetworkInfo();

            // A null active network, meaning no connection at all, makes both flags false.
            // Connecting counts as connected, so a Wi-Fi link still being set up already yields
            // true.
            boolean isConnected = mWifi != null && mWifi.isConnectedOrConnecting();
            boolean isTypeWifi = mWifi != null && mWifi.getType() == ConnectivityManager.TYPE_WIFI;

            isWiFiConnected = (isConnected && isTypeWifi);
        }

        return isWiFiConnected;
    }


    /**
     * Checks if connected to Internet. If not, it launches the adequate dialog
     * @param context The context
     * @param mCallback A callback that returns the state of the action (for example callback when it goes back)
     * @return True if connected to Internet or False if not
     */
    public static boolean isConnectedToInternetVideoPlayer(Context context, ConnectionManagerCallback mCallback) {

        // The airplane-mode check only picks which prompt is shown; the returned value is the
        // plain connectivity result.
        boolean isConnected = isConnectedToInternet(context);
        if (!isConnected) {
            if (isAirPlaneModeEnabled(context)) {
                createDialogForAirPlaneMode(context, mCallback);
            } else {
                createDialogForNoInternetConnection(context, mCallback);
            }
        }

        return isConnected;
    }
    
    
    /**
     * Checks if connected to Internet. If not, it launches the adequate dialog
     * @param context The context
     */
    public static void isConnectedToInternetNavigation(Context context) {

        // Same checks as the video-player variant, but the navigation dialogs take no callback, so
        // nothing is notified and no result is returned.
        boolean isConnected = isConnectedToInternet(context);
        if (!isConnected) {
            if (isAirPlaneModeEnabled(context)) {
                createDialogForAirPlaneModeNavigation(context);
            } else {
                createDialogForNoInternetConnectionNavigation(context);
            }
        }
    }

    /**
     * Checks if connected to Internet.
     * @param context The context
     * @return True if connected to Internet or False if not
     */
    public static boolean isConnectedToInternet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // Any active network type counts, Wi-Fi or mobile, and a network still connecting is
        // treated as connected; no active network gives false.
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();

        return isConnected;
    }

    /**
     * Interface that return the state of the action (for example callback when it goes back, or continue on 3G)
     */
    public interface ConnectionManagerCallback {
        /**
         * Callback when network state has changed 
         */
        void onNetworkStateChanged();

        /**
         * Callback when network state has changed  and install SD vs HD dialog must be shown, no need to replay the video
         */
        void onNetworkStateChangedSDvsHD();

        /**
         * Callback when network state has changed for video player
         * @param play True if need to play the video
         */
        void onNetworkStateChangedVideoPlayer(boolean play);

        /**
         * Callback when no internet connection
         */
        void onNetworkStateNoInternetConnection();

    }
    
    /**
     * Video player Obteria Helper callback to pause/play
     */
    public interface VideoPlayerObteriaHelperCallback {
        /**
         * Callback to play video
         */
        void onPlayVideo();

        /**
         * Callback to not play video
         */
        void onNotPlayVideo();

    }



    /**
     * Airplane-mode prompt for the video player. The callback hears
     * onNetworkStateNoInternetConnection before the dialog is built, but only when no other dialog
     * holds the guard, so a blocked call does nothing at all.
     */
    private static void createDialogForAirPlaneMode(Context context, final ConnectionManagerCallback mCallback) {

        if (!isDialogAlreadyDisplayed) {

            if(mCallback != null) {
                mCallback.onNetworkStateNoInternetConnection();
            }

            // Claimed before the dialog is created, so a second check arriving meanwhile returns
            // without stacking another dialog; the two button handlers below release it.
            isDialogAlreadyDisplayed = true;
            // **** Create buttons style ****
            final List<CustomDialogFragment.ButtonStyle> buttonsStyle = new ArrayList<>();
            // Two styles for the two non-null button labels passed below; the Wi-Fi-only dialog
            // passes three labels and builds three styles.
            buttonsStyle.add(CustomDialogFragment.ButtonStyle.DEFAULT);
            buttonsStyle.add(CustomDialogFragment.ButtonStyle.YELLOW);



            CustomDialogFragment.createCustomVerticalAlertDialog(
                    context,
                    context.getResources().getString(R.string.dialog_flight_mode_title),
                    context.getResources().getString(R.string.dialog_flight_mode),
                    context.getResources().getString(R.string.dialog_phone_settings),
                    context.getResources().getString(R.string.close),
                    null,
                    buttonsStyle,
                    false,
                    null,
                    new CustomDialogFragment.CustomDialogCallback() {
                        @Override
                        public void onButton1Click() {
                            // Opens the system settings screen so the user can change the setting,
                            // then releases the guard.
                            context.startActivity(new Intent(Settings.ACTION_SETTINGS));
                            isDialogAlreadyDisplayed = false;
                        }

                        @Override
                        public void onButton2Click() {
                            if(mCallback != null) {
                                // false tells the player not to resume, as there is still no
                                // connection.
                                mCallback.onNetworkStateChangedVideoPlayer(false);
                            }
                            isDialogAlreadyDisplayed = false;
                        }

                        // Left empty; in this dialog the guard is released only by the two
                        // handlers above.
                        @Override
                        public void onButton3Click() {

                        }
                    });
        }

    }


    /**
     * Same flow, callbacks and button actions as the airplane-mode prompt, with different texts,
     * for when there is no connection but airplane mode is off.
     */
    private static void createDialogForNoInternetConnection(Context context, final ConnectionManagerCallback mCallback) {

        if (!isDialogAlreadyDisplayed) {

            if(mCallback != null) {
                mCallback.onNetworkStateNoInternetConnection();
            }

            isDialogAlreadyDisplayed = true;
            // **** Create buttons style ****
            final List<CustomDialogFragment.ButtonStyle> buttonsStyle = new ArrayList<>();
            buttonsStyle.add(CustomDialogFragment.ButtonStyle.DEFAULT);
            buttonsStyle.add(CustomDialogFragment.ButtonStyle.YELLOW);



            CustomDialogFragment.createCustomVerticalAlertDialog(
                    context,
                    context.getResources().getString(R.string.dialog_internet_connected_title),
                    context.getResources().getString(R.string.dialog_internet_connected),
                    context.getResources().getString(R.string.dialog_phone_settings),
                    context.getResources().getString(R.string.close),
                    null,
                    buttonsStyle,
                    false,
                    null,
                    new CustomDialogFragment.CustomDialogCallback() {
                        @Override
                        public void onButton1Click() {
                            context.startActivity(new Intent(Settings.ACTION_SETTINGS));
                            isDialogAlreadyDisplayed = false;
                        }

                        @Override
                        public void onButton2Click() {
                            if(mCallback != null) {
                                mCallback.onNetworkStateChangedVideoPlayer(false);
                            }
                            isDialogAlreadyDisplayed = false;
                        }

                        @Override
                        public void onButton3Click() {

                        }
                    });
        }

    }


    /**
     * Mobile-data prompt, laid out horizontally with the checkbox view attached.
     * onNetworkStateChanged is sent before it opens, and then one of the two handlers decides
     * playback for both callbacks.
     */
    private static void createDialogFor3GConnected(Context context, final ConnectionManagerCallback mCallback, 
            final VideoPlayerObteriaHelperCallback videoPlayerObteriaHelperCallback) {

        if (!isDialogAlreadyDisplayed) {

            if(mCallback != null) {
                mCallback.onNetworkStateChanged();
            }

            isDialogAlreadyDisplayed = true;
            // **** Create buttons style ****
            final List<CustomDialogFragment.ButtonStyle> buttonsStyle = new ArrayList<>();
            buttonsStyle.add(CustomDialogFragment.ButtonStyle.DEFAULT);
            buttonsStyle.add(CustomDialogFragment.ButtonStyle.YELLOW);

            

            // createCheckBoxView runs while the arguments are evaluated, so isCheckboxChecked is
            // back to false before this dialog appears and afterwards tracks only its checkbox.
            CustomDialogFragment.createCustomHorizontalAlertDialog(
                    context,
                    context.getResources().getString(R.string.dialog_wifi_not_connected_title),
                    context.getResources().getString(R.string.dialog_wifi_not_connected),
                    context.getResources().getString(R.string.no),
                    context.getResources().getString(R.string.yes),
                    null,
                    buttonsStyle,
                    false,
                    createCheckBoxView(context), 
                    new CustomDialogFragment.CustomDialogCallback() {
                        @Override
                        public void onButton1Click() {

                            // Declining: both the player callback and the helper are told not to
                            // play.
                            if(mCallback != null) {
                                mCallback.onNetworkStateChangedVideoPlayer(false);
                            }

                            if (videoPlayerObteriaHelperCallback != null) {
                                videoPlayerObteriaHelperCallback.onNotPlayVideo();
                            }

                            // Only wifi
                            if (isCheckboxChecked) {
                                // With the checkbox ticked, declining is remembered by turning on
                                // Wi-Fi-only streaming, so the next off-Wi-Fi check opens the
                                // Wi-Fi-only prompt instead of this one.
                                PreferencesHelper.setOnlyWifiStreaming(context, true);
                            }

                            isDialogAlreadyDisplayed = false;
                        }

                        @Override
                        public void onButton2Click() {
                            if(mCallback != null) {
                                mCallback.onNetworkStateChangedVideoPlayer(true);
                            }
                            
                            if (videoPlayerObteriaHelperCallback != null) {
                                videoPlayerObteriaHelperCallback.onPlayVideo();
                            }

                            // Warn me on 3G
                            if (isCheckboxChecked) {
                                // With the checkbox ticked, accepting turns off the mobile-data
                                // warning. If Wi-Fi-only is also off, later off-Wi-Fi checks show
                                // no dialog and the receiver reports onNetworkStateChangedSDvsHD
                                // directly.
                                PreferencesHelper.setWarnMeOn3G(context, false);
                            }

                            isDialogAlreadyDisplayed = false;
                        }

                        @Override
                        public void onButton3Click() {

                        }
                    });
        }

    }


    /**
     * Prompt shown when Wi-Fi-only streaming is on and the device is off Wi-Fi. It offers three
     * outcomes: play once and keep the preference, play and drop the preference, or don't play.
     */
    private static void createDialogForWiFiOnly(Context context, final ConnectionManagerCallback mCallback, 
            final VideoPlayerObteriaHelperCallback videoPlayerObteriaHelperCallback) {
        
        if (!isDialogAlreadyDisplayed) {

            if(mCallback != null) {
                mCallback.onNetworkStateChanged();
            }

            isDialogAlreadyDisplayed = true;
            // **** Create buttons style ****
            final List<CustomDialogFragment.ButtonStyle> buttonsStyle = new ArrayList<>();
            // Three styles because three labels are passed below.
            buttonsStyle.add(CustomDialogFragment.ButtonStyle.DEFAULT);
            buttonsStyle.add(CustomDialogFragment.ButtonStyle.DEFAULT);
            buttonsStyle.add(CustomDialogFragment.ButtonStyle.YELLOW);



            CustomDialogFragment.createCustomVerticalAlertDialog(
                    context,
                    context.getResources().getString(R.string.dialog_wifi_not_connected_pref_disabled_title),
                    context.getResources().getString(R.string.dialog_wifi_not_connected_pref_disabled),
                    context.getResources().getString(R.string.yes_this_time_only),
                    context.getResources().getString(R.string.yes_always),
                    context.getResources().getString(R.string.no),
                    buttonsStyle,
                    false,
                    null,
                    new CustomDialogFragment.CustomDialogCallback() {
                        @Override
                        public void onButton1Click() {
                            // Play this time only: both callbacks start playback and no preference
                            // changes, so this same prompt returns on the next off-Wi-Fi check.
                            if(mCallback != null) {
                                mCallback.onNetworkStateChangedVideoPlayer(true);
                            }
                            
                            if (videoPlayerObteriaHelperCallback != null) {
                                videoPlayerObteriaHelperCallback.onPlayVideo();
                            }
                            isDialogAlreadyDisplayed = false;
                        }

                        @Override
                        public void onButton2Click() {
                            if(mCallback != null) {
                                mCallback.onNetworkStateChangedVideoPlayer(true);
                            }

                            if (videoPlayerObteriaHelperCallback != null) {
                                videoPlayerObteriaHelperCallback.onPlayVideo();
                            }

                            // If yes always, disable
                            PreferencesHelper.setOnlyWifiStreaming(context, false);

                            isDialogAlreadyDisplayed = false;
                        }

                        @Override
                        public void onButton3Click() {
                            // Declining: playback is refused and the preferences stay as they are.
                            if(mCallback != null) {
                                mCallback.onNetworkStateChangedVideoPlayer(false);
                            }
                            
                            if (videoPlayerObteriaHelperCallback != null) {
                                videoPlayerObteriaHelperCallback.onNotPlayVideo();
                            }
                            isDialogAlreadyDisplayed = false;
                        }
                    });
        }

    }


    /**
     * Navigation variant of the airplane-mode prompt. There is no caller callback, so the two
     * buttons only open settings or close, and each releases the guard.
     */
    private static void createDialogForAirPlaneModeNavigation(Context context) {

        if (!isDialogAlreadyDisplayed) {

            isDialogAlreadyDisplayed = true;
            // **** Create buttons style ****
            final List<CustomDialogFragment.ButtonStyle> buttonsStyle = new ArrayList<>();
            buttonsStyle.add(CustomDialogFragment.ButtonStyle.DEFAULT);
            buttonsStyle.add(CustomDialogFragment.ButtonStyle.YELLOW);



            CustomDialogFragment.createCustomVerticalAlertDialog(
                    context,
                    context.getResources().getString(R.string.dialog_flight_mode_navigation_title),
                    context.getResources().getString(R.string.dialog_flight_mode_navigation),
                    context.getResources().getString(R.string.dialog_phone_settings),
                    context.getResources().getString(R.string.close),
                    null,
                    buttonsStyle,
                    false,
                    null,
                    new CustomDialogFragment.CustomDialogCallback() {
                        @Override
                        public void onButton1Click() {
                            context.startActivity(new Intent(Settings.ACTION_SETTINGS));
                            isDialogAlreadyDisplayed = false;
                        }

                        @Override
                        public void onButton2Click() {
                            isDialogAlreadyDisplayed = false;
                        }

                        @Override
                        public void onButton3Click() {

                        }
                    });
        }

    }



    /**
     * Navigation variant of the no-connection prompt, with the same two button actions as the
     * airplane-mode navigation dialog.
     */
    private static void createDialogForNoInternetConnectionNavigation(Context context) {

        if (!isDialogAlreadyDisplayed) {

            isDialogAlreadyDisplayed = true;
            // **** Create buttons style ****
            final List<CustomDialogFragment.ButtonStyle> buttonsStyle = new ArrayList<>();
            buttonsStyle.add(CustomDialogFragment.ButtonStyle.DEFAULT);
            buttonsStyle.add(CustomDialogFragment.ButtonStyle.YELLOW);



            CustomDialogFragment.createCustomVerticalAlertDialog(
                    context,
                    context.getResources().getString(R.string.dialog_internet_connected_navigation_title),
                    context.getResources().getString(R.string.dialog_internet_connected_navigation),
                    context.getResources().getString(R.string.dialog_phone_settings),
                    context.getResources().getString(R.string.close),
                    null,
                    buttonsStyle,
                    false,
                    null,
                    new CustomDialogFragment.CustomDialogCallback() {
                        @Override
                        public void onButton1Click() {
                            context.startActivity(new Intent(Settings.ACTION_SETTINGS));
                            isDialogAlreadyDisplayed = false;
                        }

                        @Override
                        public void onButton2Click() {
                            isDialogAlreadyDisplayed = false;
                        }

                        @Override
                        public void onButton3Click() {

                        }
                    });
        }

    }


    /**
     * Return the checkbox view for a dialog
     * @param context  The context
     * @return the view
     */
    public static View createCheckBoxView(Context context) {
        
        
        // Reset on every call so a tick left from an earlier dialog cannot carry into the new one.
        // The flag is static, so it reflects only the most recently created checkbox.
        isCheckboxChecked = false;
        
        View view = View.inflate(context, R.layout.dialog_checkbox, null);

        CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The listener writes the static flag, which the dialog handlers read when a
                // button is pressed instead of querying the view.
                isCheckboxChecked = isChecked;
            }
        });
        checkBox.setText(context.getResources().getString(R.string.dialog_always_same_action));

        return view;
    }
    
    /**
     * Reads the airplane-mode setting with 0 as default, so a missing value counts as off; only
     * the value 1 means enabled.
     */
    private static Boolean isAirPlaneModeEnabled(Context context){
        return Settings.System.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) == 1;
    }


    /**
     * BroadcastReceiver for network state change for WiFi
     */
    public static class WifiNetworkStateBroadcastReceiver extends BroadcastReceiver {
        /**
         * The no-argument Handler binds to the looper of the thread that constructs the receiver,
         * so the delayed checks run there; it is used to debounce bursts of broadcasts.
         */
        Handler mHandlerNetworkStateChanged = new Handler();
        /**
         * Stays true until the first non-null intent arrives; that first broadcast only clears the
         * flag and schedules nothing.
         */
        Boolean isFirstCall = true;
        /**
         * Called directly in the delayed check without a null test, so the receiver needs a
         * non-null callback.
         */
        ConnectionManagerCallback mCallback;


        public WifiNetworkStateBroadcastReceiver(ConnectionManagerCallback callback) {
            mCallback = callback;
        }


        @Override
        public void onReceive(final Context context, Intent intent) {

            if (intent != null) {
                NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                
                // The first broadcast is ignored
                if (!isFirstCall) {
                    // Each new broadcast cancels any pending check and schedules a fresh one 5000
                    // ms later. A burst of broadcasts each within five seconds of the previous one
                    // therefore leads to a single check five seconds after the last.
                    mHandlerNetworkStateChanged.removeCallbacksAndMessages(null);
                    // The run first checks general connectivity, which opens the airplane-mode or
                    // no-connection prompt on failure and then stops. Only when connected does it
                    // test Wi-Fi, passing no player helper, so a mobile-data or Wi-Fi-only prompt
                    // reports only through mCallback.
                    mHandlerNetworkStateChanged.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            // If we are connected to Internet
                            if (isConnectedToInternetVideoPlayer(context, mCallback)) {
                                // If connected to Wifi
                                if (isWifiConnected(context, mCallback, null)) {
                                    // On Wi-Fi the check above opens no dialog, so the SD/HD
                                    // choice is requested right away.
                                    mCallback.onNetworkStateChangedSDvsHD();
                                } else {
                                    // If the 3G dialog is disabled && the Wifi only streaming is not enabled in the settings
                                    if (!PreferencesHelper.isOnlyWifiStreaming(context)
                                            && !PreferencesHelper.isWarnMeOn3G(context)) {

                                        // Off Wi-Fi with both preferences off, the check above
                                        // opened no dialog, so the SD/HD choice is requested
                                        // directly. In the other cases the dialog that check
                                        // opened handles the outcome.
                                        mCallback.onNetworkStateChangedSDvsHD();
                                    }
                                }
                            }
                        }
                    }, 5000);
                }
                // Cleared after the first non-null intent whether or not a check was scheduled; a
                // null intent leaves the flag untouched.
                isFirstCall = false;

            }
        }

    }

       
}
