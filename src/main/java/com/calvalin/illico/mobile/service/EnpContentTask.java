/*
 * Loads one ENP recording content from its URI off the UI thread, then decides on the UI thread
 * which recording screen or dialog to show. onPreExecute shows a blocking loading dialog.
 * doInBackground builds a Retrofit EnpService and passes it an EnpRecordingContentServiceCallback,
 * and the content and error message held by that callback reach onPostExecute. onPostExecute shows
 * the error if there is one; otherwise it tries the content's actions in a fixed order: modify,
 * manual modify, send, then delete. The send confirmation path casts the context to Activity, so
 * callers should pass an Activity.
 */
package com.calvalin.illico.mobile.service;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RelativeLayout;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.calvalin.illico.mobile.IllicoApplication;
import com.calvalin.illico.mobile.IllicoConfiguration;
import com.calvalin.illico.mobile.R;
import com.calvalin.illico.mobile.business.enp.EnpRecordingAction;
import com.calvalin.illico.mobile.business.enp.EnpRecordingActionType;
import com.calvalin.illico.mobile.business.enp.EnpRecordingContent;
import com.calvalin.illico.mobile.business.media.Content;
import com.calvalin.illico.mobile.provider.delegate.service.EnpService;
import com.calvalin.illico.mobile.provider.deserializer.ContentDeserializer;
import com.calvalin.illico.mobile.provider.parser.JsonResponse;
import com.calvalin.illico.mobile.ui.actionbar.ActionBarHelper;
import com.calvalin.illico.mobile.ui.dialog.CustomDialogFragment;
import com.calvalin.illico.mobile.ui.dialog.CustomDialogFragment.ButtonStyle;
import com.calvalin.illico.mobile.ui.dialog.CustomDialogFragment.CustomDialogCallback;
import com.calvalin.illico.mobile.ui.navigation.NavigationHelper;
import com.calvalin.illico.mobile.ui.viewholder.DetailsRecordingViewHolder;
import com.calvalin.illico.mobile.util.ImageLoaderHelper;
import com.calvalin.illico.mobile.util.RetrofitServiceBuilder;
import com.calvalin.illico.mobile.util.Utils;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Takes the content URI as its only parameter; execute must receive at least one string because
 * doInBackground reads params[0].
 */
public class EnpContentTask extends AsyncTask<String, Void, EnpRecordingContent> {

    /**
     * Used for resource strings, dialogs and navigation on the UI thread, and also to build the
     * Retrofit service in doInBackground.
     */
    private Context context;
    /**
     * Created in onPreExecute as an indeterminate, non-cancelable dialog, so the user cannot close
     * it and only onPostExecute dismisses it.
     */
    private ProgressDialog progressDialog;
    /**
     * Written in doInBackground from the service callback and read in onPostExecute; AsyncTask
     * makes the background write visible to the UI-thread step.
     */
    private String errorMessage;

    public static final String TAG = EnpContentTask.class.getSimpleName();

    public EnpContentTask(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        progressDialog = ProgressDialog.show(context, "", context.getString(R.string.loading), true, false);
    }

    @Override
    protected EnpRecordingContent doInBackground(String... params) {
        // The first parameter is normalized before use; calling execute with no parameters fails
        // here with an index exception.
        String contentUri = Utils.normalizePath(params[0]);

        // The service targets the configured base path and the current display language, so the
        // returned content follows the app's language setting.
        EnpService enpService = new RetrofitServiceBuilder<>(EnpService.class).context(context).endpoint(IllicoConfiguration.getInstance().getBasePath()).displayLanguage(IllicoApplication.getDisplayLanguage())
                .contentType("charset=UTF-8").build();
        EnpRecordingContentServiceCallback enpRecordingContentServiceCallback = new EnpRecordingContentServiceCallback();

        enpService.getContent(contentUri, enpRecordingContentServiceCallback);

        // Copies the callback's error message into the task field, since onPostExecute has no
        // access to the callback itself.
        errorMessage = enpRecordingContentServiceCallback.getErrorMessage();

        // The returned content may be null, for example when the callback stored none;
        // onPostExecute checks for that before reading actions.
        return enpRecordingContentServiceCallback.getEnpRecordingContent();
    }

    @Override
    protected void onPostExecute(final EnpRecordingContent enpRecordingContent) {
        // Dismisses only while the dialog still has a context and is showing, so a dialog that is
        // already closed is not dismissed again.
        if (progressDialog != null && progressDialog.getContext() != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // A non-empty error message takes priority: the error dialog is shown and no action is
        // examined, even when content was also returned.
        if (errorMessage != null && !TextUtils.isEmpty(errorMessage)) {
            String title = context.getString(R.string.recording_linear_content_error_title);
            Utils.displayDialog(context, title, errorMessage, null);
        } else if (enpRecordingContent != null && enpRecordingContent.getActions() != null) {
            // Navigate to modify schedule reservation if allowed
            final EnpRecordingAction enpModifyRecordingAction = findAction(enpRecordingContent.getActions(), EnpRecordingActionType.MODIFY_RECORDING);
            // Actions are tried in a fixed priority. Example: with actions [SEND_RECORDING
            // allowed, MODIFY_RECORDING allowed], this branch opens the modify screen and the send
            // dialog is never shown.
            if (enpModifyRecordingAction != null && enpModifyRecordingAction.allowed) {
                NavigationHelper.navigateToRecordingScreen(context, enpModifyRecordingAction, enpRecordingContent);
            } else {
                final EnpRecordingAction enpModifyManualRecordingAction = findAction(enpRecordingContent.getActions(), EnpRecordingActionType.MODIFY_MANUAL_RECORDING);
                // Reached when MODIFY_RECORDING is missing or not allowed; the manual modify
                // action is the next choice.
                if (enpModifyManualRecordingAction != null && enpModifyManualRecordingAction.allowed) {
                    NavigationHelper.navigateToRecordingScreen(context, enpModifyManualRecordingAction, enpRecordingContent);
                } else {
                    // Send is checked only when neither modify action is allowed. Delete is
                    // checked only when there is no send action.
                    final EnpRecordingAction enpSendRecordingAction = findAction(enpRecordingContent.getActions(), EnpRecordingActionType.SEND_RECORDING);
                    if (enpSendRecordingAction != null) {
                        // A send action that is present but not allowed shows the locked-channel
                        // dialog instead of falling through to the delete check.
                        if (enpSendRecordingAction.allowed) {
                            // Get the parameters
                            RecordingParameterObject recordingPO = new RecordingParameterObject(enpRecordingContent.getProvider().getImage(), enpRecordingContent.getTitle(),
                                    enpRecordingContent.getTitle(), Utils.getAiringDateTime(context, enpRecordingContent.getCurrentStartTime(), enpRecordingContent.getLengthInMinutes()),
                                    enpRecordingContent.getLengthInMinutes());
                            // Inflate the dialog and bind the data
                            RelativeLayout customLayoutDetails = (RelativeLayout) RelativeLayout.inflate(context, R.layout.program_details_dialog_layout, null);
                            // The view holder gives access to the logo, title and details views of
                            // the inflated layout, which is then passed to the dialog as its
                            // custom content.
                            DetailsRecordingViewHolder detailsViewHolder = new DetailsRecordingViewHolder(customLayoutDetails);
                            ImageLoaderHelper.bindProviderLogo(context, detailsViewHolder.channelLogo, recordingPO.channelLogo);
                            detailsViewHolder.title.setText(recordingPO.title);
                            detailsViewHolder.details.setText(recordingPO.airingTime);

                            // Two styles, listed in the same order as the two button labels passed
                            // below.
                            List<ButtonStyle> buttonsStyle = new ArrayList<>();
                            buttonsStyle.add(ButtonStyle.DEFAULT);
                            buttonsStyle.add(ButtonStyle.YELLOW);

                            // Only the second button, the confirm label, triggers navigation; the
                            // other two callbacks do nothing, so cancelling leads to no screen
                            // change.
                            CustomDialogFragment.createCustomVerticalAlertDialog(context, null, null,
                                        context.getResources().getString(R.string.cancel),
                                        context.getResources().getString(R.string.recording_confirm),
                                        null, buttonsStyle, false, customLayoutDetails, new CustomDialogCallback() {
                                    @Override
                                    public void onButton1Click() {
                                        // We don't handle this here
                                    }

                                    @Override
                                    public void onButton2Click() {
                                        // Remove transparent background
                                        ActionBarHelper.setTransparency((Activity) context, false);
                                        // Passes the send action captured above together with the
                                        // loaded content.
                                        NavigationHelper.navigateToRecordingScreen(context, enpSendRecordingAction, enpRecordingContent);
                                    }

                                    @Override
                                    public void onButton3Click() {
                                        // We don't handle this here
                                    }
                                });
                        } else {
                            // Recording not allowed: the channel is locked
                            List<ButtonStyle> buttonsStyle = new ArrayList<>();
                            buttonsStyle.add(ButtonStyle.YELLOW);
                            // The only button is OK and none of its handlers does any work, so
                            // this dialog only informs the user.
                            CustomDialogFragment.createCustomHorizontalAlertDialog(context, null,
                                    context.getResources().getString(R.string.catfish_channel_locked_label),
                                    context.getResources().getString(R.string.ok), null, null, buttonsStyle, false, null, new CustomDialogCallback() {
                                        @Override
                                        public void onButton1Click() {
                                            // We don't handle this here
                                        }

                                        @Override
                                        public void onButton2Click() {
                                            // We don't handle this here
                                        }

                                        @Override
                                        public void onButton3Click() {
                                            // We don't handle this here
                                        }
                                    });
                        }
                    } else {
                        // This runs only when there is no send action.
                        final EnpRecordingAction enpDeleteRecordingAction = findAction(enpRecordingContent.getActions(), EnpRecordingActionType.DELETE_RECORDING);
                        // A missing or disallowed delete action ends the chain with no screen and
                        // no dialog; the same happens when no action type matches at all.
                        if (enpDeleteRecordingAction != null && enpDeleteRecordingAction.allowed) {
                            NavigationHelper.navigateToRecordingScreen(context, enpDeleteRecordingAction, enpRecordingContent);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the first action whose type matches, or null when none does; with duplicate types,
     * later entries are ignored. The list must not be null, which onPostExecute checks before
     * calling.
     */
    private EnpRecordingAction findAction(List<EnpRecordingAction> actions, EnpRecordingActionType type) {
        for (EnpRecordingAction action : actions) {
            if (action.type == type) {
                return action;
            }
        }

        return null;
    }

    /**
     * Stores the Retrofit result in its own fields instead of acting on it, so the task can read
     * the content and the error message through the two getters.
     */
    private class EnpRecordingContentServiceCallback implements Callback<JsonResponse<EnpRecordingContent>> {

        private EnpRecordingContent enpRecordingContent;
        private String errorMessage;

        @Override
        public void success(JsonResponse<EnpRecordingContent> enpRecordingResponseJsonResponse, Response response) {
            // A server error whose message equals the json_no_detail_message string is not treated
            // as an error, so it does not block navigation.
            if (enpRecordingResponseJsonResponse.getError() != null && !enpRecordingResponseJsonResponse.getError().getMessage().equals(context.getString(R.string.json_no_detail_message))) {
                errorMessage = enpRecordingResponseJsonResponse.getError().getMessage();
            }

            // The entity is stored even when an error message was recorded; onPostExecute then
            // ignores it because the error takes priority.
            enpRecordingContent = enpRecordingResponseJsonResponse.getEntity();
        }

        @Override
        public void failure(RetrofitError retrofitError) {
            Log.e(EnpContentTask.TAG,  "An error has occurred while communicating with the ENP services.", retrofitError);

            // When there is no response, for example on a network failure, no message is set, and
            // onPostExecute receives no content and no error, so nothing is shown.
            if (retrofitError != null && retrofitError.getResponse() != null) {
                try {
                    InputStreamReader isr = new InputStreamReader(retrofitError.getResponse().getBody().in(), "UTF-8");

                    GsonBuilder gsonBuilder = new GsonBuilder();
                    // Reads the error body as a JsonResponse of Content with the Content
                    // deserializer registered, only to extract its error message.
                    gsonBuilder.registerTypeAdapter(Content.class, new ContentDeserializer());
                    JsonResponse<Content> response = gsonBuilder.create().fromJson(isr, new TypeToken<JsonResponse<Content>>() {
                    }.getType());

                    // This assumes the error body has an error object. If it does not, the next
                    // line fails with a runtime exception, which the catch below also handles.
                    errorMessage = response.getError().getMessage();
                } catch (IOException | RuntimeException e) {
                    // Any read or parse failure leaves errorMessage unset, so no error dialog
                    // follows.
                    e.printStackTrace();
                }

            }
        }

        public EnpRecordingContent getEnpRecordingContent() {
            return enpRecordingContent;
        }

        public String getErrorMessage() {
            return errorMessage;
        }
    }

    /**
     * Values shown in the recording confirmation dialog.
     */
    public static class RecordingParameterObject {
        /**
         * Only channelLogo, title and airingTime are read in this file; showName and title both
         * receive the content title.
         */
        public String channelLogo;
        public String showName;
        public String title;
        public String airingTime;
        public int lengthInMinutes;
        public RecordingParameterObject(String channelLogo, String showName, String title, String airingTime, int lengthInMinutes) {
            this.channelLogo = channelLogo;
            this.showName = showName;
            this.title = title;
            this.airingTime = airingTime;
            this.lengthInMinutes = lengthInMinutes;
        }
    }
}
