/*
 * Exposes methods that JavaScript in a WebView can call to show or hide a loading spinner, follow
 * a link to content or the PVR page, and report initialization. Each method first parses its data
 * argument as JSON; invalid JSON is only logged, and the call does nothing else. The WebView calls
 * these methods off the UI thread, so each spinner change is posted with runOnUiThread, and the
 * context must be an Activity for those casts. The shared dismissProgressDialog runnable is the
 * single place that closes and clears the spinner.
 */
package com.calvalin.illico.mobile.service;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.webkit.JavascriptInterface;

import com.calvalin.illico.mobile.R;
import com.calvalin.illico.mobile.business.Link;
import com.calvalin.illico.mobile.ui.fragment.WebViewTemplateFragment;
import com.calvalin.illico.mobile.ui.navigation.NavigationHelper;
import com.calvalin.illico.mobile.ui.navigation.TemplateLoaderArgs;
import com.calvalin.illico.mobile.util.ConnectionManager;

import org.json.JSONException;
import org.json.JSONObject;

public class EnpJavascriptInterface {

    private Context context;
    /**
     * Read and written only inside runnables posted to the UI thread, so show and dismiss steps
     * run one after another and never overlap.
     */
    private ProgressDialog progressDialog;
    public static final String TAG = EnpJavascriptInterface.class.getSimpleName();

    /**
     * Optional; stays null with the one-argument constructor, and in that case init does nothing
     * beyond parsing.
     */
    private EnpJavascriptCallback callback;

    /** Dismisses the spinner on the UI thread, after any spinner that showSpinner queued there. */
    private final Runnable dismissProgressDialog = new Runnable() {
        @Override
        public void run() {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    };

    public interface EnpJavascriptCallback {
        /**
         * Receives the label argument of the JavaScript init call, not its data.
         */
        void initCalled(String url);
    }

    public EnpJavascriptInterface(Context context) {
        this.context = context;
    }

    public EnpJavascriptInterface(Context context, EnpJavascriptCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @JavascriptInterface
    public void showSpinner(String data, String label) {
        try {
            JSONObject object = new JSONObject(data);

            // The spinner is shown on the UI thread; a second call dismisses the first spinner
            // before it replaces the reference.
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissProgressDialog.run();
                    progressDialog = ProgressDialog.show(context, "", context.getString(R.string.loading), true, false);
                }
            });
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
    }

    @JavascriptInterface
    public void dismissSpinner(String data, String label) {
        try {
            // The data is parsed only to reject invalid JSON; a valid call posts the shared
            // dismiss runnable.
            JSONObject object = new JSONObject(data);
            ((Activity) context).runOnUiThread(dismissProgressDialog);
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
    }

    @JavascriptInterface
    public void link(String data, String label) {
        try {
            // Expects a link object with template, title, uri, analyticPageValue and id; any
            // missing key throws JSONException, which skips both the navigation and the spinner
            // dismissal.
            JSONObject object = new JSONObject(data);
            Object linkObject = object.get("link");
            JSONObject linkJSONObject = new JSONObject(linkObject.toString());

            Link link = new Link(Link.getTemplateFromString(linkJSONObject.getString("template")), linkJSONObject.getString("title"), linkJSONObject.getString("uri"), linkJSONObject.getString
                    ("analyticPageValue"), null);
            link.setId(linkJSONObject.getLong("id"));

            if (ConnectionManager.isConnectedToInternet(context)) {
                // link to content
                if (link.getTemplate().equals(Link.Template.CONTENT)) {
                    // Content links hand the URI to EnpContentTask, which shows its own loading
                    // dialog and chooses the recording screen.
                    new EnpContentTask(context).execute(link.getUri());
                } // link to ePG or PVR
                else if (link.getTemplate().equals(Link.Template.TAB_EPG_RESULT) || link.getTemplate().equals(Link.Template.PVR)) {
                    // EPG result links and PVR links both open the PVR web template at path "/";
                    // any other template opens nothing.
                    NavigationHelper.changeFragment(((Activity) context).getFragmentManager(), WebViewTemplateFragment.newFragment(new TemplateLoaderArgs(
                                            Link.Template.PVR, context.getString(R.string.menu_pvr_condensed), "/", Boolean
                                                    .valueOf(true)),
                                    false),
                            new NavigationHelper.NavigateToFragmentArgs(R.id.container, true));
                }

            } else {
                ConnectionManager.isConnectedToInternetNavigation(context);
            }
            // make sure the progress dialog is dismissed, if any
            // This runs whether or not a connection was available, but it is skipped when the
            // JSON is invalid.
            ((Activity) context).runOnUiThread(dismissProgressDialog);
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
    }

    @JavascriptInterface
    public void init(String data, String label) {
        try {
            // The JSON is parsed only as a check; the callback is called with the label and only
            // when one was supplied.
            JSONObject object = new JSONObject(data);
            if (this.callback != null)
                this.callback.initCalled(label);
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
    }
}
