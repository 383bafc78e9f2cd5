/*
 * Shows a scheduled program's details and lets the user create or edit a recording of it, then
 * save or delete that recording through a REST service. The fragment restores a serialized
 * ParameterObject from its arguments in onCreate, and isEditionMode reads it to choose between the
 * add flow and the edit flow. In the edit flow the terminal and quality are locked and the delete
 * button is shown. The terminal callback and the spinner listeners write the user's choices into
 * the current* fields and isHd, and the save task reads those fields when it builds the request
 * body. terminalBinder is created in onCreateView and used again in onActivityCreated, so views
 * must be built before the activity-created step runs.
 */
package com.calvalin.illico.mobile.ui.fragment;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import com.calvalin.illico.mobile.IllicoApplication;
import com.calvalin.illico.mobile.IllicoConfiguration;
import com.calvalin.illico.mobile.R;
import com.calvalin.illico.mobile.business.enp.EnpRecordOption;
import com.calvalin.illico.mobile.business.enp.EnpRecordOptionEnvelope;
import com.calvalin.illico.mobile.business.enp.EnpRecordingActionType;
import com.calvalin.illico.mobile.business.enp.EnpRecordingConflictResponse;
import com.calvalin.illico.mobile.business.enp.EnpRepeatMode;
import com.calvalin.illico.mobile.business.enp.EnpResponse;
import com.calvalin.illico.mobile.business.enp.EnpSaveMode;
import com.calvalin.illico.mobile.business.enp.EnpTimeExtension;
import com.calvalin.illico.mobile.provider.delegate.service.EnpService;
import com.calvalin.illico.mobile.provider.parser.JsonResponse;
import com.calvalin.illico.mobile.tagmanager.TagManagerEventHelper;
import com.calvalin.illico.mobile.ui.actionbar.ActionBarHelper;
import com.calvalin.illico.mobile.ui.activity.RecordingActivity;
import com.calvalin.illico.mobile.ui.activity.navigationdrawer.NavigationDrawerActivity;
import com.calvalin.illico.mobile.ui.adapter.EnpSpinnerAdapter;
import com.calvalin.illico.mobile.ui.view.TerminalSelectionCallback;
import com.calvalin.illico.mobile.ui.viewbinder.TerminalSpinnerViewBinder;
import com.calvalin.illico.mobile.ui.viewholder.RecordingViewHolder;
import com.calvalin.illico.mobile.util.ImageLoaderHelper;
import com.calvalin.illico.mobile.util.RetrofitServiceBuilder;
import com.calvalin.illico.mobile.util.SaveStateUtils;
import com.calvalin.illico.mobile.util.Utils;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RecordingDetailsFragment extends Fragment {
	static final String TAG = RecordingDetailsFragment.class.getSimpleName();

	/**
	 * Built in onCreateView; the listeners, spinners and async tasks all reach the layout's
	 * widgets through it.
	 */
	private RecordingViewHolder viewHolder;
	/**
	 * Restored in onCreate and read by almost every method here; onCreateView dereferences its
	 * content and action parameters without null checks.
	 */
	private RecordingActivity.ParameterObject parameterObject;

	/**
	 * Owns the terminal spinner and reports the chosen terminal through terminalSelectionCallback;
	 * onActivityCreated restarts its loader.
	 */
	private TerminalSpinnerViewBinder terminalBinder;
	/**
	 * Stays null until the terminal callback fires; the confirm button stays disabled until then,
	 * so a save started by that button always has a terminal.
	 */
	private String currentTerminal;
	/**
	 * Seeded from the recording parameters in initSpinner and replaced by the recording spinner's
	 * listener; the save task and every tag event read it.
	 */
	private EnpRepeatMode currentRepeatMode;
	private EnpTimeExtension currentTimeExtension;
	private EnpSaveMode currentSaveMode;

	/**
	 * Enables both buttons once a terminal is known; in add mode the delete button is GONE, so
	 * enabling it has no visible effect there.
	 */
	private TerminalSelectionCallback terminalSelectionCallback = new TerminalSelectionCallback() {
		@Override
		public void onTerminalSelected(String terminalId) {
			currentTerminal = terminalId;
			viewHolder.confirmButton.setEnabled(true);
			viewHolder.deleteButton.setEnabled(true);
		}
	};

	/**
	 * Passed only to the success dialogs, so the activity closes after the user acknowledges a
	 * completed save or delete; error dialogs pass null and the screen stays open.
	 */
	private Utils.ConfirmDialogCallback confirmRecordingCallback = new Utils.ConfirmDialogCallback() {
		@Override
		public void onConfirmDialog() {
			getActivity().finish();
		}
	};

	/**
	 * The two channel flags are set only in add mode, from the provider's HD and SD positions;
	 * isHd is the value actually sent in the request.
	 */
	private boolean isChannelHd = false;
	private boolean isChannelSd = false;
	private boolean isHd = false;

	/**
	 * Both factories store the parameters under the key that onCreate reads back; this overload
	 * serializes the object, the other takes an already serialized string.
	 */
	public static RecordingDetailsFragment newFragment(RecordingActivity.ParameterObject parameterObject) {
		RecordingDetailsFragment fragment = new RecordingDetailsFragment();
		Bundle args = new Bundle();
		SaveStateUtils.serializeIntoBundle(parameterObject, args, "EXTRA_FRAGMENT_PARAMETER_OBJECT");
		fragment.setArguments(args);
		return fragment;
	}

	public static RecordingDetailsFragment newFragment(String serializedParameterObject) {
		RecordingDetailsFragment fragment = new RecordingDetailsFragment();
		Bundle args = new Bundle();
		args.putString("EXTRA_FRAGMENT_PARAMETER_OBJECT", serializedParameterObject);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restored here rather than in onCreateView, so parameterObject is available before any
		// view code touches it.
		parameterObject = (RecordingActivity.ParameterObject) SaveStateUtils.restoreFromBundle(getArguments(),
				"EXTRA_FRAGMENT_PARAMETER_OBJECT", RecordingActivity.ParameterObject.class);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View root = inflater.inflate(R.layout.details_recording_layout, container, false);
		terminalBinder = new TerminalSpinnerViewBinder(getActivity(), root, 801, null,
				terminalSelectionCallback);
		viewHolder = new RecordingViewHolder(root);
		// Both buttons stay disabled until terminalSelectionCallback reports a terminal.
		viewHolder.confirmButton.setEnabled(false);
		viewHolder.deleteButton.setEnabled(false);

		// load provider logo
		String logoUrl = parameterObject.content.getProvider().getImage();
		ImageLoaderHelper.bindProviderLogo(getActivity(), viewHolder.channelImage, logoUrl);

		// case: title
		String text = parameterObject.content.getTitle();
		viewHolder.title.setText(text);

		// case: text holder description
		text = Utils.getAiringDateTime(getActivity(), parameterObject.content.getCurrentStartTime(),
				parameterObject.content.getLengthInMinutes());
		viewHolder.textHolder.setText(text);

		// case: confirm button
		viewHolder.confirmButton.requestFocus();
		viewHolder.confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The save request runs asynchronously, so the tag event below is sent right away
				// and does not depend on the outcome; it logs the values held in the current*
				// fields at click time.
				saveRecording();
				if (isEditionMode()) {
					TagManagerEventHelper.eventEnpModifyProgram(getActivity(),
							parameterObject.content.getProvider().getTitle(), viewHolder.title.getText().toString(),
							parameterObject.content.getCurrentStartTime(),
							parameterObject.content.getLengthInMinutes(), currentTimeExtension.secondsValue,
							currentRepeatMode.repeat, currentSaveMode.toString());
				} else {
					TagManagerEventHelper.eventEnpSaveProgram(getActivity(),
							parameterObject.content.getProvider().getTitle(), viewHolder.title.getText().toString(),
							parameterObject.content.getCurrentStartTime(),
							parameterObject.content.getLengthInMinutes(), currentTimeExtension.secondsValue,
							currentRepeatMode.repeat, currentSaveMode.toString());
				}
			}
		});
		// case: delete button
		viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// As with saving, the delete event is logged immediately with the current
				// selections, whatever the service later answers.
				deleteRecording();
				TagManagerEventHelper.eventEnpDeleteProgram(getActivity(),
						parameterObject.content.getProvider().getTitle(), viewHolder.title.getText().toString(),
						parameterObject.content.getCurrentStartTime(),
						parameterObject.content.getLengthInMinutes(), currentTimeExtension.secondsValue,
						currentRepeatMode.repeat, currentSaveMode.toString());
			}
		});

		// case: create/edit recording
		viewHolder.qualityMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Keeps isHd in step with the switch; while the switch is disabled, only the
				// setChecked calls below can change it.
				isHd = isChecked;
			}
		});

		// Editing keeps the recording's original terminal and quality, so the terminal spinner and
		// the quality switch are disabled and isHd comes from the stored parameters.
		if (isEditionMode()) {
			// case: edit recording
			terminalBinder.getTerminalSpinner().setEnabled(false);
			viewHolder.deleteButton.setVisibility(View.VISIBLE);
			isHd = parameterObject.action.parameters.hd;
			viewHolder.qualityMode.setEnabled(false);
			viewHolder.qualityMode.setChecked(isHd);
		} else {
			// case: select quality
			isChannelHd = parameterObject.content.getProvider().getHdPosition() != null;
			isChannelSd = parameterObject.content.getProvider().getSdPosition() != null;
			viewHolder.deleteButton.setVisibility(View.GONE);
			if (isChannelSd && isChannelHd) {
				viewHolder.qualityMode.setChecked(true);
				viewHolder.qualityMode.setEnabled(true);
				isHd = true;
			} else if (isChannelSd && !isChannelHd) {
				viewHolder.qualityMode.setChecked(false);
				viewHolder.qualityMode.setEnabled(false);
				isHd = false;
			} else if (!isChannelSd && isChannelHd) {
				viewHolder.qualityMode.setChecked(true);
				viewHolder.qualityMode.setEnabled(false);
				isHd = true;
			} else {
				viewHolder.qualityMode.setChecked(false);
				viewHolder.qualityMode.setEnabled(false);
				isHd = false;
			}
		}
		// Seeds the current* fields and spinner selections from the parameters, then preselects
		// the terminal the recording already targets.
		initSpinner();
		terminalBinder.setDefaultTerminal(parameterObject.action.parameters.terminalId);

		setHasOptionsMenu(false);
		
		if (getActivity() instanceof NavigationDrawerActivity) {
			// keep the right drawer locked closed
			((NavigationDrawerActivity) getActivity()).setRightDrawerLockMode(1);
		}

		return root;
	}

	private void initSpinner() {

		// Each lookup turns the stored parameter value back into the enum item that the spinners
		// hold, so getPosition can find it later.
		currentRepeatMode = (EnpRepeatMode) EnpRepeatMode.findRepeatModeFromValue(parameterObject.action.parameters.repeat);
		currentTimeExtension = (EnpTimeExtension) EnpTimeExtension.findTimeExtensionFromValue(parameterObject.action.parameters.timeExtension);
		// Save mode: when repeat mode is recording, use EnpSaveMode.REPEAT_SAVE_MODES else use EnpSaveMode.ONE_SHOT_SAVE_MODES 
        if(parameterObject.action.parameters.repeat) {
        	currentSaveMode = (EnpSaveMode) EnpSaveMode.findRepeatSaveModeFromString(parameterObject.action.parameters.saveMode);
        } else {
        	currentSaveMode = (EnpSaveMode) EnpSaveMode.findOneShotSaveModeFromString(parameterObject.action.parameters.saveMode);
        }
		

		// time extension
		EnpSpinnerAdapter spinnerArrayAdapter = new EnpSpinnerAdapter(getActivity(), new ArrayList<>(
				EnpTimeExtension.TIME_EXTENSIONS), false);
		viewHolder.extendingSpinner.setAdapter(spinnerArrayAdapter);
		viewHolder.extendingSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Reads the item from the adapter currently attached to the spinner rather than
				// from the parameter list.
				currentTimeExtension = (EnpTimeExtension) ((EnpSpinnerAdapter) viewHolder.extendingSpinner.getAdapter())
						.getItem(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				// noop
			}
		});

		// case: edit recording
		if (isEditionMode()) {
			// save mode
			EnpSpinnerAdapter oneShotSpinnerArrayAdapter;
			// In edit mode the save-mode list starts out matching the recording's repeat flag, so
			// the stored save mode can be found in it; add mode always starts with the one-shot
			// list.
			if (currentRepeatMode.repeat) {
				oneShotSpinnerArrayAdapter = new EnpSpinnerAdapter(getActivity(), new ArrayList<>(
						EnpSaveMode.REPEAT_SAVE_MODES), false);
			} else {
				oneShotSpinnerArrayAdapter = new EnpSpinnerAdapter(getActivity(), new ArrayList<>(
						EnpSaveMode.ONE_SHOT_SAVE_MODES), false);
			}
			viewHolder.savingSpinner.setAdapter(oneShotSpinnerArrayAdapter);
			viewHolder.savingSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					// currentSaveMode changes only through this listener in edit mode, including
					// after the repeat listener moves the selection to KEEP.
					currentSaveMode = (EnpSaveMode) ((EnpSpinnerAdapter) viewHolder.savingSpinner.getAdapter())
							.getItem(position);
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					// noop
				}
			});

			spinnerArrayAdapter = new EnpSpinnerAdapter(getActivity(), new ArrayList<>(
					EnpRepeatMode.REPEAT_MODES), false);
			viewHolder.recordingSpinner.setAdapter(spinnerArrayAdapter);
			viewHolder.recordingSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					// Changing the repeat mode swaps the save-mode list between the repeat and
					// one-shot sets, since some save modes exist in only one of them.
					currentRepeatMode = (EnpRepeatMode) ((EnpSpinnerAdapter) viewHolder.recordingSpinner.getAdapter())
							.getItem(position);
					EnpSpinnerAdapter savingSpinnerAdapter = (EnpSpinnerAdapter) viewHolder.savingSpinner.getAdapter();
					savingSpinnerAdapter.clear();
					Boolean setSaveModeToKeep = true;
					if (currentRepeatMode.repeat) {
						savingSpinnerAdapter.addAll(new ArrayList<>(EnpSaveMode.REPEAT_SAVE_MODES));
						// True when the current save mode has no match in the new list. Example:
						// if the user switches from one-shot to repeat and the current save mode
						// is absent from REPEAT_SAVE_MODES, the lookup returns null and the
						// selection is moved to KEEP.
						setSaveModeToKeep = EnpSaveMode.findRepeatSaveModeFromString(currentSaveMode.toString()) == null ? true
								: false;
					} else {
						savingSpinnerAdapter.addAll(new ArrayList<>(EnpSaveMode.ONE_SHOT_SAVE_MODES));
						setSaveModeToKeep = EnpSaveMode.findOneShotSaveModeFromString(currentSaveMode.toString()) == null ? true
								: false;
					}
					// The adapter has been cleared and refilled in place, so the spinner must be
					// told its data changed before a position is chosen.
					savingSpinnerAdapter.notifyDataSetChanged();
					if (setSaveModeToKeep) {
						// When the current mode still exists in the new list, the shown position
						// is left as it was; KEEP is forced only when the old mode no longer fits.
						int positionKeep = savingSpinnerAdapter.getPosition(EnpSaveMode.KEEP);
						viewHolder.savingSpinner.setSelection(positionKeep);
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					// noop
				}
			});

		} else {
			// case: add recording
			// save mode
			EnpSpinnerAdapter oneShotSpinnerArrayAdapter = new EnpSpinnerAdapter(getActivity(),
					new ArrayList<>(EnpSaveMode.ONE_SHOT_SAVE_MODES), false);
			viewHolder.savingSpinner.setAdapter(oneShotSpinnerArrayAdapter);
			viewHolder.savingSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					currentSaveMode = (EnpSaveMode) ((EnpSpinnerAdapter) viewHolder.savingSpinner.getAdapter())
							.getItem(position);
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					// noop
				}
			});

			spinnerArrayAdapter = new EnpSpinnerAdapter(getActivity(), new ArrayList<>(
					EnpRepeatMode.REPEAT_MODES), false);
			viewHolder.recordingSpinner.setAdapter(spinnerArrayAdapter);
			viewHolder.recordingSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					currentRepeatMode = (EnpRepeatMode) ((EnpSpinnerAdapter) viewHolder.recordingSpinner.getAdapter())
							.getItem(position);
					EnpSpinnerAdapter savingSpinnerAdapter = (EnpSpinnerAdapter) viewHolder.savingSpinner.getAdapter();
					// Unlike the edit branch, add mode does not force KEEP: it simply takes
					// whatever item now sits at the current position.
					savingSpinnerAdapter.clear();
					if (currentRepeatMode.repeat) {
						savingSpinnerAdapter.addAll(new ArrayList<>(EnpSaveMode.REPEAT_SAVE_MODES));
					} else {
						savingSpinnerAdapter.addAll(new ArrayList<>(EnpSaveMode.ONE_SHOT_SAVE_MODES));
					}
					savingSpinnerAdapter.notifyDataSetChanged();
					// The shown position may stay the same, so no selection event follows: the
					// mode is read again from the refilled list.
					currentSaveMode = (EnpSaveMode) savingSpinnerAdapter.getItem(viewHolder.savingSpinner.getSelectedItemPosition());
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					// noop
				}
			});
		}

		// default select spinner value
		EnpSpinnerAdapter repeatSpinnerAdapter = (EnpSpinnerAdapter) viewHolder.recordingSpinner.getAdapter();
		int selectedPosition = repeatSpinnerAdapter.getPosition(currentRepeatMode);
		viewHolder.recordingSpinner.setSelection(selectedPosition);

		EnpSpinnerAdapter timeExtensionSpinnerAdapter = (EnpSpinnerAdapter) viewHolder.extendingSpinner.getAdapter();
		selectedPosition = timeExtensionSpinnerAdapter.getPosition(currentTimeExtension);
		viewHolder.extendingSpinner.setSelection(selectedPosition);

		EnpSpinnerAdapter savingSpinnerAdapter = (EnpSpinnerAdapter) viewHolder.savingSpinner.getAdapter();
		selectedPosition = savingSpinnerAdapter.getPosition(currentSaveMode);
		// Position is looked up in whichever save-mode list is attached at this moment, which
		// depends on the branch taken above.
		viewHolder.savingSpinner.setSelection(selectedPosition);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The same title text goes to the action bar and to the screen-open tag event.
		String text = "";

		if (isEditionMode()) {
			text = getActivity().getString(R.string.menu_pvr_edit_recording);
		} else {
			text = getActivity().getString(R.string.menu_pvr_add_recording);
		}

		ActionBarHelper.setEnpFragmentActionBar(getActivity(), text);
		TagManagerEventHelper.eventOpenScreen(getActivity(), text);
		// Depends on terminalBinder having been created in onCreateView.
		terminalBinder.restartTerminalLoader();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	public boolean isEditionMode() {
		boolean isInEditionMode = false;
		// Editing is recognized only for MODIFY_RECORDING and MODIFY_MANUAL_RECORDING; a null
		// parameter object, action or type, or any other action type, means add mode.
		if (parameterObject != null && parameterObject.action != null && parameterObject.action.type != null) {
			isInEditionMode = (parameterObject.action.type.equals(EnpRecordingActionType.MODIFY_RECORDING)
					|| parameterObject.action.type.equals(EnpRecordingActionType.MODIFY_MANUAL_RECORDING)) ? true
					: false;
		}
		return isInEditionMode;
	}

	public void saveRecording() {
		// A new task is created on each call because an AsyncTask instance can be executed only
		// once.
		SaveRecordingAsyncTask task = new SaveRecordingAsyncTask();
		task.execute();
	}

	public void deleteRecording() {
		DeleteRecordingAsyncTask task = new DeleteRecordingAsyncTask();
		task.execute();
	}

	/**
	 * Shows a blocking progress dialog, sends an add or modify request with the current
	 * selections, and then shows the error or the server's message. errorMessage and
	 * responseMessage are written by the Retrofit callbacks and read in onPostExecute.
	 */
	private class SaveRecordingAsyncTask extends AsyncTask<String, Void, Void> {

		private ProgressDialog progressDialog;
		private String errorMessage;
		private String responseMessage;
		private Context context = getActivity().getApplicationContext();

		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(getActivity(), "", getString(R.string.processing));
			// A non-cancelable dialog keeps the user from changing selections while the request is
			// pending.
			progressDialog.setCancelable(false);
		}

		@Override
		protected void onPostExecute(Void result) {
			// Dismisses only a dialog that is still showing and still has a context.
			if (progressDialog != null && progressDialog.getContext() != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			// An error takes precedence over the server message; only the success dialog carries
			// the callback that finishes the activity.
			if (errorMessage != null && !TextUtils.isEmpty(errorMessage)) {
				String title = getString(R.string.recording_manual_error_title);
				Utils.displayDialog(getActivity(), title, errorMessage, null);
			} else if (responseMessage != null && !TextUtils.isEmpty(responseMessage)) {

				String title = getString(R.string.recording_manual_title);
				Utils.displayDialog(getActivity(), title, responseMessage,
						confirmRecordingCallback);
			}
		}

		@Override
		protected Void doInBackground(String... params) {
			// A service is built for each execution with the configured base path, the display
			// language and a JSON content type.
			EnpService service = (EnpService) new RetrofitServiceBuilder<EnpService>(EnpService.class)
					.context(getActivity()).endpoint(IllicoConfiguration.getInstance().getBasePath())
					.displayLanguage(IllicoApplication.getDisplayLanguage()).contentType("application/json;charset=UTF-8").build();
			EnpRecordOptionEnvelope recordingBody = new EnpRecordOptionEnvelope();
			// The body combines the selected terminal, repeat mode, quality, save mode and time
			// extension with the program id from the parameters.
			EnpRecordOption enpRecordingOptions = new EnpRecordOption.Builder(currentTerminal, currentRepeatMode, isHd)
					.automatedBuilder().saveMode(currentSaveMode).programId(parameterObject.action.parameters.programId)
					.timeExtension(currentTimeExtension).build();
			recordingBody.options = enpRecordingOptions;
			if (isEditionMode()) {
				// Modifying targets the URI that came with the action, normalized first; adding
				// needs no URI.
				String editRecordingUrl = parameterObject.action.uri;
				editRecordingUrl = Utils.normalizePath(editRecordingUrl);
				service.modifyRecording(editRecordingUrl, recordingBody,
						new Callback<JsonResponse<EnpRecordingConflictResponse>>() {

							@Override
							public void success(JsonResponse<EnpRecordingConflictResponse> enpRecordingJsonResponse,
									Response response) {
								// An error whose message equals the json_no_detail_message text is
								// not treated as an error, and responseMessage is still taken from
								// the entity, so the user sees the server's message.
								if (enpRecordingJsonResponse.getError() != null) {
									if (!enpRecordingJsonResponse.getError().getMessage()
											.equals(getString(R.string.json_no_detail_message))) {
										errorMessage = enpRecordingJsonResponse.getError().getMessage();
									}
								}
								responseMessage = enpRecordingJsonResponse.getEntity().message;
							}

							@Override
							public void failure(RetrofitError error) {
								error.printStackTrace();
								// Reads the error response body as UTF-8 and extracts its message;
								// if the body cannot be read, errorMessage stays null and no error
								// dialog follows.
								if (error != null && error.getResponse() != null) {
									try {
										InputStreamReader inputReader = new InputStreamReader(error.getResponse()
												.getBody().in(), "UTF-8");
										errorMessage = Utils.getErrorMessageFromJson(inputReader);
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
							}
						});
			} else {
				service.addRecording(recordingBody, new Callback<JsonResponse<EnpRecordingConflictResponse>>() {

					@Override
					public void success(JsonResponse<EnpRecordingConflictResponse> enpRecordingJsonResponse,
							Response response) {
						// Same handling as the modify path: the no-detail message is ignored and
						// the entity message becomes responseMessage.
						if (enpRecordingJsonResponse.getError() != null) {
							if (!enpRecordingJsonResponse.getError().getMessage()
									.equals(getString(R.string.json_no_detail_message))) {
								errorMessage = enpRecordingJsonResponse.getError().getMessage();
							}
						}
						responseMessage = enpRecordingJsonResponse.getEntity().message;
					}

					@Override
					public void failure(RetrofitError error) {
						error.printStackTrace();
						// Same failure handling as the modify path.
						if (error != null && error.getResponse() != null) {
							try {
								InputStreamReader inputReader = new InputStreamReader(error.getResponse().getBody()
										.in(), "UTF-8");
								errorMessage = Utils.getErrorMessageFromJson(inputReader);
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				});
			}
			return null;
		}

	}

	/**
	 * Mirrors the save task for deleting the recording at the action's URI; no request body is
	 * sent.
	 */
	private class DeleteRecordingAsyncTask extends AsyncTask<String, Void, Void> {

		private ProgressDialog progressDialog;
		private String errorMessage;
		private String responseMessage;
		private Context context = getActivity().getApplicationContext();

		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(getActivity(), "", getString(R.string.processing));
			progressDialog.setCancelable(false);
		}

		@Override
		protected void onPostExecute(Void object) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			// An error wins over the server message, and only the success dialog closes the
			// activity when the user confirms it.
			if (errorMessage != null && !TextUtils.isEmpty(errorMessage)) {
				String title = getString(R.string.recording_delete_error_title);
				Utils.displayDialog(getActivity(), title, errorMessage, null);
			} else if (responseMessage != null && !TextUtils.isEmpty(responseMessage)) {
				Utils.displayDialog(getActivity(), getString(R.string.recording_deleted_title), responseMessage,
						confirmRecordingCallback);
			}
		}

		@Override
		protected Void doInBackground(String... params) {
			EnpService service = (EnpService) new RetrofitServiceBuilder<EnpService>(EnpService.class)
					.context(getActivity()).endpoint(IllicoConfiguration.getInstance().getBasePath())
					.displayLanguage(IllicoApplication.getDisplayLanguage())
					.contentType("application/x-www-form-urlencoded;application/json;charset=UTF-8").build();

			// Deletion targets the same action URI that the modify path uses.
			String uri = parameterObject.action.uri;
			uri = Utils.normalizePath(uri);

			service.deleteRecording(uri, new Callback<JsonResponse<EnpResponse>>() {
				@Override
				public void success(JsonResponse<EnpResponse> enpResponseJsonResponse, Response response) {
					// An error's message is first kept as a candidate responseMessage, then
					// replaced by the entity message when a body with a message exists. Example:
					// an error carrying the no-detail text and no body leaves errorMessage null
					// and shows that text in the deleted dialog.
					if (enpResponseJsonResponse.getError() != null) {
						if (!enpResponseJsonResponse.getError().getMessage().equals(getString(R.string.json_no_detail_message))) {
							errorMessage = enpResponseJsonResponse.getError().getMessage();
						}
					}
					if (enpResponseJsonResponse.getError() != null) {
						responseMessage = enpResponseJsonResponse.getError().getMessage();
					}

					if (enpResponseJsonResponse.getBody() != null && enpResponseJsonResponse.getEntity().message != null) {
						responseMessage = enpResponseJsonResponse.getEntity().message;
					}
				}

				@Override
				public void failure(RetrofitError error) {
					error.printStackTrace();
					// Same error-body parsing as the save task; an unreadable body leaves
					// errorMessage null.
					if (error != null && error.getResponse() != null) {
						try {
							InputStreamReader inputReader = new InputStreamReader(error.getResponse().getBody()
									.in(), "UTF-8");
							errorMessage = Utils.getErrorMessageFromJson(inputReader);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			});
			return null;
		}
	}

}
