/*
 * Shows a settings block whose widgets depend on whether the user is signed in: a signed-in user
 * sees a title, their full name and a sign-out button, while others see sign-in, guest-mode and
 * registration buttons. onBindView looks up the widgets and routes clicks to onClick, which
 * navigates, enters guest mode or calls disconnect. disconnect runs a logout request in an
 * AsyncTask under a progress dialog. On a success code it clears cookies, stored requests and the
 * cache, and it saves any authentication status the server returns. When the task ends it
 * broadcasts a logout intent and dismisses the dialog.
 */
package com.calvalin.illico.mobile.prefs;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.preference.Preference;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.velsadex.persistence.provider.RequestDao;
import com.calvalin.illico.mobile.IllicoApplication;
import com.calvalin.illico.mobile.IllicoConfiguration;
import com.calvalin.illico.mobile.R;
import com.calvalin.illico.mobile.business.Link;
import com.calvalin.illico.mobile.cache.CacheManager;
import com.calvalin.illico.mobile.data.DatabaseHelper;
import com.calvalin.illico.mobile.http.HttpUrlConnectionHandler;
import com.calvalin.illico.mobile.http.LogoutHttpRequestBuilder;
import com.calvalin.illico.mobile.provider.parser.JsonResponse;
import com.calvalin.illico.mobile.tagmanager.TagManagerEventHelper;
import com.calvalin.illico.mobile.ui.analytics.AnalyticsTrackingHelper;
import com.calvalin.illico.mobile.ui.navigation.NavigationHelper;
import com.calvalin.illico.mobile.ui.navigation.TemplateLoaderArgs;
import com.calvalin.illico.mobile.util.ConnectionManager;
import com.calvalin.illico.mobile.util.PersistentCookieStore;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;

/**
 * Custom Preference block to display disconnect button
 */
public class AuthenticationPreference extends Preference implements View.OnClickListener {

    /**
     * These widget references stay null until onBindView runs, so setAuthenticationState and
     * disconnect must not be called before the view is bound.
     */
    private TextView authenticateTitle;
    private TextView userMail;
    private Button signInButton;
    private Button signOutButton;
    private Button guestModeButton;
    private Button registrationButton;

    public AuthenticationPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        // The widgets are looked up again on every bind, and their visibility is set from the
        // stored authentication state before the click listeners are attached.
        authenticateTitle = (TextView) view.findViewById(R.id.settings_authenticate_title);
        userMail = (TextView) view.findViewById(R.id.settings_user_mail);
        signInButton = (Button) view.findViewById(R.id.settings_sign_in);
        signOutButton = (Button) view.findViewById(R.id.settings_sign_out);
        guestModeButton = (Button) view.findViewById(R.id.settings_guest_mode);
        registrationButton = (Button) view.findViewById(R.id.settings_registration);

        setAuthenticationState();

        signInButton.setOnClickListener(this);
        signOutButton.setOnClickListener(this);
        guestModeButton.setOnClickListener(this);
        registrationButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The template loader args come from the hosting activity's intent and may be null; the
        // cast requires the preference's context to be an Activity.
        TemplateLoaderArgs args = ((Activity) getContext()).getIntent().getParcelableExtra("EXTRA_TEMPLATE_LOADER_ARGS");
        switch (v.getId()) {
            case R.id.settings_sign_in:
                NavigationHelper.navigateToLoginScreen(getContext(), args, null, true);
                break;
            case R.id.settings_registration:
                NavigationHelper.navigateToRegisterScreen(getContext(), true);
                break;
            case R.id.settings_guest_mode:
                TagManagerEventHelper.eventLogInAsGuestMode(getContext());
                // Guest mode is set on a static field of the application, so it lasts for the rest
                // of the process until something resets it.
                IllicoApplication.isGuestMode = true;
                // With no loader args there is no page to return to, so this navigates to the menu
                // link last selected, first creating a landing-page home link when none exists
                // yet; with args, finishing the activity alone brings back the page below it.
                if (args == null) {
                    // Menu args is null, get menu link
                    if (IllicoApplication.currentLinkMenuSelected == null) {
                        // Create a link defined on Accueil link of the menu
                        IllicoApplication.currentLinkMenuSelected = new Link(Link.Template.LANDING,
                                getContext().getString(R.string.home_screen_default_title),
                                IllicoConfiguration.getInstance().getHomePagePath(), "Accueil", null);
                    }
                    NavigationHelper.navigateTo(getContext(), IllicoApplication.currentLinkMenuSelected);
                } // Else, previous page will be loaded
                // Close settings
                ((Activity) getContext()).finish();
                break;
            case R.id.settings_sign_out:
                disconnect();
                break;
        }
    }

    /**
     * Dereferences the bound widgets, so it only works after onBindView; the full name is read
     * again from preferences on each call.
     */
    public void setAuthenticationState() {
        // Based on authentication state
        if (PreferencesHelper.isAuthenticated(getContext())) {
            signInButton.setVisibility(View.GONE);
            guestModeButton.setVisibility(View.GONE);
            registrationButton.setVisibility(View.GONE);

            authenticateTitle.setVisibility(View.VISIBLE);
            userMail.setVisibility(View.VISIBLE);
            signOutButton.setVisibility(View.VISIBLE);
            userMail.setText(PreferencesHelper.getFullName(getContext()));
        } else {
            authenticateTitle.setVisibility(View.GONE);
            userMail.setVisibility(View.GONE);
            signOutButton.setVisibility(View.GONE);

            signInButton.setVisibility(View.VISIBLE);
            guestModeButton.setVisibility(View.VISIBLE);
            registrationButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing when the user is not authenticated. The task is started and the widgets are
     * refreshed straight away, before the logout request has run, so they show whatever status is
     * stored at that moment.
     */
    public void disconnect() {
        if(PreferencesHelper.isAuthenticated(getContext())) {
            AsyncTask<Void, Void, Void> disconnectTask = new AsyncTask<Void, Void, Void>() {
                // The context is captured on the UI thread in onPreExecute, used by the background
                // callbacks, and cleared again in onPostExecute.
                private Context context;
                private ProgressDialog progressDialog;

                @Override
                protected void onPreExecute() {
                    // Show progress dialog
                    progressDialog = ProgressDialog.show(getContext(), "", getContext().getString(R.string.custom_server_dialog_msg), true, false);
                    this.context = getContext();
                }

                @Override
                protected Void doInBackground(Void... params) {
                    // The logout request carries the persisted cookies, and handle is called on
                    // the background thread with the captured context; the callbacks below receive
                    // the outcome.
                    new HttpUrlConnectionHandler(new LogoutHttpRequestBuilder(PersistentCookieStore.getInstance(this.context).getSetCookies()),
                            new HttpUrlConnectionHandler.HandleResponseCallback() {

                                @Override
                                public void onValidResponseCode(HttpURLConnection pConn) {
                                    // Local session data is cleared only on a success code and
                                    // before the body is read, so cookies, stored requests and
                                    // cache are already gone even if parsing the body then fails.
                                    try {
                                        // Remove all cookies
                                        PersistentCookieStore.getInstance(context).removeAll();
                                        // Remove all references from the DAO
                                        RequestDao.clear(DatabaseHelper.getInstance().getWritableDatabase());
                                        // Clear all data from cache and files
                                        CacheManager.getInstance(context).clearCache(context);

                                        // Get the input stream back and do the work
                                        InputStream is = pConn.getInputStream();

                                        com.google.gson.stream.JsonReader reader =
                                                new com.google.gson.stream.JsonReader(new InputStreamReader(is, "UTF-8"));
                                        // The body is parsed as a generic JsonResponse; the
                                        // authentication status is saved only when the header and
                                        // its user info are both present.
                                        JsonResponse<?> aJsonResponse = (new Gson()).fromJson(reader,
                                                new TypeToken<JsonResponse<?>>() {
                                                }.getType());
                                        if (aJsonResponse != null && aJsonResponse.getHeader() != null
                                                && aJsonResponse.getHeader().getUserInfo() != null) {
                                            PreferencesHelper.saveUserAuthenticationStatus(context,
                                                    Integer.valueOf(aJsonResponse.getHeader().getUserInfo().getStatus()));
                                        }
                                    } catch (Exception ex) {
                                        // Any failure in this block, including a parse failure, is
                                        // only logged, so the task still finishes and the logout
                                        // broadcast is still sent.
                                        Log.e(AuthenticationPreference.class.getSimpleName(), ex.getMessage(), ex);
                                    }
                                }

                                @Override
                                public boolean isValidResponseCode(int pResponseCode) {
                                    // Codes 201, 202 and 200 count as success; any other code, for
                                    // example 401, goes to onInvalidResponseCode instead.
                                    return HttpURLConnection.HTTP_CREATED == pResponseCode
                                            || HttpURLConnection.HTTP_ACCEPTED == pResponseCode
                                            || HttpURLConnection.HTTP_OK == pResponseCode;
                                }

                                @Override
                                public void onInvalidResponseCode(JsonResponse<?> jsonResponse, int pResponseCode, String pResponseMessage) {
                                    // On a failing code no local data is cleared; only a status
                                    // sent in the error body is saved, and the error message is
                                    // logged, which may be null.
                                    if (jsonResponse != null && jsonResponse.getHeader() != null
                                            && jsonResponse.getHeader().getUserInfo() != null) {
                                        PreferencesHelper.saveUserAuthenticationStatus(context,
                                                Integer.valueOf(jsonResponse.getHeader().getUserInfo().getStatus()));
                                    }
                                    Log.e(AuthenticationPreference.class.getSimpleName(), pResponseMessage, null);
                                }

                            },

                            new HttpUrlConnectionHandler.HandleExceptionCallback() {

                                @Override
                                public void onConnectionException(Exception pE) {
                                    // Network status
                                    if (!ConnectionManager.isConnectedToInternet(context)) {
                                        // No connection available: let the connection manager handle it
                                        ConnectionManager.isConnectedToInternetNavigation(context);
                                    } else {
                                        Log.e(AuthenticationPreference.class.getSimpleName(), "onConnectionException()",
                                                pE);
                                    }

                                }
                            }).handle(this.context);
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    // The broadcast is sent whatever the outcome of the request, so listeners are
                    // told of a logout even when the server call failed.
                    try {
                        // Send a disconnect broadcast to "update" other views
                        this.context.sendBroadcast(new Intent("com.calvalin.illicoweb.USER_LOGGED_OUT"));
                        // Hide dialog
                        if (progressDialog != null && progressDialog.getContext() != null && progressDialog.isShowing()) {
                            // The dialog is dismissed only while it still has a context and is
                            // showing, and any exception from the broadcast or the dismissal is
                            // logged instead of thrown.
                            progressDialog.dismiss();
                        }
                    } catch (Exception e) {
                        Log.e(AuthenticationPreference.class.getSimpleName(), "Caught exception " + e.toString());
                    } finally {
                        // Clearing the field means the finished task no longer holds a reference
                        // to the context.
                        this.context = null;
                    }
                    // This uses the preference's own context, because the captured one has just
                    // been cleared, and it sets the analytics status to not logged in whatever the
                    // request outcome was.
                    AnalyticsTrackingHelper.getInstance(getContext().getApplicationContext()).setConnectionStatus("Not_logged-in");
                }
            };
            disconnectTask.execute();
            // Update the state views
            setAuthenticationState();
        }
    }

}
