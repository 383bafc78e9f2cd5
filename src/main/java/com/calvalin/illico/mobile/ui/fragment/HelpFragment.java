/*
 * Shows the help menu as a list. Once the activity exists, an AsyncTask shows a progress dialog
 * and calls the help service through Retrofit in the background. Back on the UI thread, it either
 * shows the server's error in a dialog or fills helpLinksList with the fetched links plus rows for
 * the app version name and build number. HelpContentServiceCallback stores either the help content
 * or an error message, and the task reads both after getHelp returns. Tapping a row whose view
 * carries a Link opens a help page at the help base path joined with that link's URI.
 */
package com.calvalin.illico.mobile.ui.fragment;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.calvalin.illico.mobile.IllicoApplication;
import com.calvalin.illico.mobile.IllicoConfiguration;
import com.calvalin.illico.mobile.R;
import com.calvalin.illico.mobile.business.Help;
import com.calvalin.illico.mobile.business.HelpLink;
import com.calvalin.illico.mobile.business.HelpMenu;
import com.calvalin.illico.mobile.business.Link;
import com.calvalin.illico.mobile.provider.delegate.service.HelpService;
import com.calvalin.illico.mobile.provider.deserializer.ContentDeserializer;
import com.calvalin.illico.mobile.provider.parser.JsonResponse;
import com.calvalin.illico.mobile.ui.actionbar.ActionBarHelper;
import com.calvalin.illico.mobile.ui.adapter.HelpListAdapter;
import com.calvalin.illico.mobile.ui.navigation.NavigationHelper;
import com.calvalin.illico.mobile.util.RetrofitServiceBuilder;
import com.calvalin.illico.mobile.util.Utils;

import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Fragment responsible for displaying help list.
 */
public class HelpFragment extends Fragment {

    /**
     * Cleared and refilled on each error-free task run, so repeated runs don't pile up rows; the
     * adapter is given this same list.
     */
    private List<HelpLink> helpLinksList = new ArrayList<HelpLink>();

    /**
     * Prefix for help page URLs built in the item click listener. It is read in onCreate, before
     * the task starts.
     */
    private String helpBasePath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helpBasePath = IllicoConfiguration.getInstance().getHelpBasePathExt();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onPostExecute casts this root to ListView, so the root of help_list must stay a
        // ListView.
        View view = inflater.inflate(R.layout.help_list, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ActionBarHelper.setHelpFragmentActionBar(getActivity());
        // Each onActivityCreated call starts a new task and fetches the help list again.
        new HelpContentTask(getActivity()).execute();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * The HelpContentTask used to retrieve help content.
     */
    public class HelpContentTask extends AsyncTask<String, Void, List<HelpLink>> {

        public final String TAG = HelpContentTask.class.getSimpleName();

        /** The progress dialog. */
        private ProgressDialog progressDialog;

        /** The help error message. */
        private String errorMessage;

        private Context context;

        public HelpContentTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            // The dialog is indeterminate and not cancelable, so the user waits until
            // onPostExecute dismisses it.
            progressDialog = ProgressDialog.show(context, "", context.getString(R.string.loading), true, false);
        }

        @Override
        protected List<HelpLink> doInBackground(String... params) {

            // Built on each run from the configured base path and the current display language.
            HelpService helpService = new RetrofitServiceBuilder<HelpService>(HelpService.class).context(context)
                    .endpoint(IllicoConfiguration.getInstance().getBasePath()).displayLanguage(IllicoApplication.getDisplayLanguage())
                    .contentType("charset=UTF-8").build();

            HelpContentServiceCallback helpContentServicecallBack = new HelpContentServiceCallback();
            // getHelp reports only through the callback. The error message and links stored there
            // are read as soon as it returns, and the links become the input of onPostExecute.
            helpService.getHelp(helpContentServicecallBack);
            errorMessage = helpContentServicecallBack.getErrorMessage();
            return helpContentServicecallBack.getHelpLinks();
        }

        @Override
        protected void onPostExecute(List<HelpLink> helpLinks) {
            // Dismissed only if the dialog still has a context and is showing.
            if (progressDialog != null && progressDialog.getContext() != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            // A server error replaces the list: only the dialog is shown, and the list and adapter
            // are left untouched.
            if (errorMessage != null && !TextUtils.isEmpty(errorMessage)) {
                Utils.displayDialog(context, null, errorMessage, null);
            } else {
                helpLinksList.clear();
                if (helpLinks != null) {
                    helpLinksList.addAll(helpLinks);
                }
                // Add version name
                HelpLink appVersionLink = new HelpLink();
                // The version and build rows have an empty id and color, no link and sort order 0,
                // and are always appended after the fetched links.
                appVersionLink.setHelpId("");
                appVersionLink.setLabel(context.getString(R.string.prefs_app_version_title));
                appVersionLink.setSortOrder(0);
                appVersionLink.setColor("");
                appVersionLink.setLink(null);
                appVersionLink.setText(IllicoApplication.getVersionName());
                helpLinksList.add(appVersionLink);

                // Add build number
                HelpLink appVersionCode = new HelpLink();
                appVersionCode.setHelpId("");
                appVersionCode.setLabel(context.getString(R.string.prefs_app_build_title));
                appVersionCode.setSortOrder(0);
                appVersionCode.setColor("");
                appVersionCode.setLink(null);
                appVersionCode.setText(String.valueOf(IllicoApplication.getVersionCode()));
                helpLinksList.add(appVersionCode);

                // If the view is gone by the time the task ends, the list is still filled but is
                // not bound to any view.
                if (getView() == null) {
                    return;
                }
                ((ListView) getView()).setAdapter(new HelpListAdapter(context, R.layout.help_item_layout, helpLinksList));

                ((ListView) getView()).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The row view's tag is read as a Link; a row without one does nothing
                        // when tapped.
                        Link linkHelp = (Link) view.getTag();
                        if (linkHelp != null) {
                            String targetUrl = helpBasePath + linkHelp.getUri();

                            // The page opens through the SETTINGS_HELP template, titled with the
                            // link's title.
                            Link link = new Link(Link.Template.SETTINGS_HELP, linkHelp.getTitle(), targetUrl, null, null);
                            NavigationHelper.navigateTo(getActivity(), link);
                        }

                    }
                });
            }
        }

        /**
         * Service callback class to store both error and success and get results later.
         */
        private class HelpContentServiceCallback implements Callback<JsonResponse<HelpMenu>> {

            private HelpMenu helpContent;

            private String errorMessage;

            public HelpContentServiceCallback() {
            }

            /**
             * An error whose message equals the json_no_detail_message string counts as no error,
             * so the entity is kept. Any other error stores its message and leaves helpContent
             * null.
             */
            @Override
            public void success(JsonResponse<HelpMenu> helpResponse, Response arg1) {
                // Check if error message is there, proceed to get the error message to display
                if (helpResponse.getError() != null
                        && !helpResponse.getError().getMessage()
                                .equals(context.getString(R.string.json_no_detail_message))) {
                    // Error Message
                    errorMessage = helpResponse.getError().getMessage();
                } else {
                    // Success Message
                    helpContent = helpResponse.getEntity();
                }
            }

            public List<HelpLink> getHelpLinks() {
                // Returns null when no content or no help object arrived; onPostExecute then shows
                // only the version and build rows.
                return helpContent != null && helpContent.getHelp() != null ? helpContent.getHelp().getHelpLinks() : null;
            }

            public String getErrorMessage() {
                return errorMessage;
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                // A failure that carries no response is only logged and leaves errorMessage null.
                Log.e(TAG, "An error has occurred while communicating with the help services.", retrofitError);

                // Check if error message is there, proceed to get the error message to display
                if (retrofitError != null && retrofitError.getResponse() != null) {
                    Response response = retrofitError.getResponse();

                    try {
                        // The error body is parsed as JsonResponse<Help> with ContentDeserializer
                        // to pull out the server's message. A response without an error, or an
                        // IOException, leaves errorMessage null, so the empty list is shown.
                        InputStreamReader reader = new InputStreamReader(response.getBody().in(), "UTF-8");
                        Gson gson;

                        GsonBuilder gsonBuilder = new GsonBuilder();
                        gsonBuilder.registerTypeAdapter(Help.class, new ContentDeserializer());
                        gson = gsonBuilder.create();

                        // An anonymous TypeToken subclass keeps the generic type
                        // JsonResponse<Help>, which a plain class literal would lose to erasure.
                        Type helpResponseType = new TypeToken<JsonResponse<Help>>() {
                        }.getType();

                        JsonResponse<Help> helpResponse = gson.fromJson(reader, helpResponseType);

                        if (helpResponse != null && helpResponse.getError() != null) {
                            errorMessage = helpResponse.getError().getMessage();
                        }
                    } catch (IOException e) {
                        // Only the stack trace is printed; errorMessage keeps its previous value.
                        e.printStackTrace();
                    }
                }
            }
        }

    }
}
