package com.calvalin.illico.mobile.ui.fragment;

import android.app.DialogFragment;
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
import com.calvalin.illico.mobile.business.enp.EnpRecordingAction;
import com.calvalin.illico.mobile.business.enp.EnpRecordingActionType;
import com.calvalin.illico.mobile.business.enp.EnpRecordingConflictResponse;
import com.calvalin.illico.mobile.business.enp.EnpRepeatMode;
import com.calvalin.illico.mobile.business.enp.EnpResponse;
import com.calvalin.illico.mobile.business.enp.EnpSaveMode;
import com.calvalin.illico.mobile.business.enp.EnpSpinnerDataInterface;
import com.calvalin.illico.mobile.provider.delegate.service.EnpService;
import com.calvalin.illico.mobile.provider.parser.JsonResponse;
import com.calvalin.illico.mobile.tagmanager.TagManagerEventHelper;
import com.calvalin.illico.mobile.ui.actionbar.ActionBarHelper;
import com.calvalin.illico.mobile.ui.activity.RecordingActivity;
import com.calvalin.illico.mobile.ui.activity.navigationdrawer.NavigationDrawerActivity;
import com.calvalin.illico.mobile.ui.adapter.EnpSpinnerAdapter;
import com.calvalin.illico.mobile.ui.dialog.DatePickerDialogFragment;
import com.calvalin.illico.mobile.ui.dialog.TimePickerDialogFragment;
import com.calvalin.illico.mobile.ui.view.TerminalSelectionCallback;
import com.calvalin.illico.mobile.ui.viewbinder.TerminalSpinnerViewBinder;
import com.calvalin.illico.mobile.ui.viewholder.ManualRecordingViewHolder;
import com.calvalin.illico.mobile.util.ImageLoaderHelper;
import com.calvalin.illico.mobile.util.RetrofitServiceBuilder;
import com.calvalin.illico.mobile.util.SaveStateUtils;
import com.calvalin.illico.mobile.util.Utils;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Class to display the manual recording page.
 */
public class ManualRecordingDetailsFragment extends Fragment {
    /** The tag of the current class. */
    static final String TAG = ManualRecordingDetailsFragment.class.getSimpleName();

    /** The channel name for the current channel. */
    private String channelName;
    /** The channel identifier for the current channel. */
    private long channelId;

    /** The viewholder for this fragment. */
    private ManualRecordingViewHolder viewHolder;

    /** The binder for the terminal spinner. */
    private TerminalSpinnerViewBinder terminalBinder;

    /** The parameter object containg the recording's details. */
    private RecordingActivity.ParameterObject parameterObject;

    /** The current selected terminal. */
    private String currentTerminal;

    /** The currently selected repeat mode. */
    private EnpRepeatMode currentRepeatMode;

    /** The currently selected save mode. */
    private EnpSaveMode currentSaveMode;

    /** The terminal selection callback to specify which terminal is selected. */
    private TerminalSelectionCallback terminalSelectionCallback = new TerminalSelectionCallback() {
        /**
         * The callback method to retrieve the selected terminal.
         *
         * @param terminalId
         *            the terminal identifier.
         */
        @Override
        public void onTerminalSelected(String terminalId) {
            currentTerminal = terminalId;
            viewHolder.confirmButton.setEnabled(true);
            viewHolder.deleteButton.setEnabled(true);
        }
    };

    /** The callback method when confirming the recording. */
    private Utils.ConfirmDialogCallback confirmRecordingCallback = new Utils.ConfirmDialogCallback() {
        @Override
        public void onConfirmDialog() {
            getActivity().finish();
        }
    };

    /** Flag if the channel can be broadcasted in HD. */
    private boolean isChannelHd = false;

    /** Flag if the channel can be broadcasted in SD. */
    private boolean isChannelSd = false;

    /** Flag if the recording will be recorded in HD. */
    private boolean isHd = false;

    /**
     * Enum representing the start and end time.
     */
    public enum TimeType {
        START, END;
    }

    /** New fragment builder to parse the information for the current fragment. */
    public static ManualRecordingDetailsFragment newFragment(Bundle args) {
        ManualRecordingDetailsFragment f = new ManualRecordingDetailsFragment();
        f.setArguments(args);
        return f;
    }

    /** New fragment builder to parse the information for the current fragment. */
    public static ManualRecordingDetailsFragment newFragment(RecordingActivity.ParameterObject parameterObject) {
        ManualRecordingDetailsFragment f = new ManualRecordingDetailsFragment();
        Bundle args = new Bundle();
        SaveStateUtils.serializeIntoBundle(parameterObject, args, "EXTRA_FRAGMENT_PARAMETER_OBJECT");
        f.setArguments(args);
        return f;
    }

    /** New fragment builder to parse the information for the current fragment. */
    public static ManualRecordingDetailsFragment newFragment(String serializedParameterObject) {
        ManualRecordingDetailsFragment f = new ManualRecordingDetailsFragment();
        Bundle args = new Bundle();
        args.putString("EXTRA_FRAGMENT_PARAMETER_OBJECT", serializedParameterObject);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parameterObject = SaveStateUtils.restoreFromBundle(getArguments(), "EXTRA_FRAGMENT_PARAMETER_OBJECT", RecordingActivity.ParameterObject.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.details_manual_recording_layout, container, false);

        // Binder for the terminal spinner
        terminalBinder = new TerminalSpinnerViewBinder(getActivity(), rootView, 291, null, terminalSelectionCallback);

        // ViewHolder for the manual recording layout
        viewHolder = new ManualRecordingViewHolder(rootView);

        // Disable confirm and delete button before loading the fragment
        viewHolder.confirmButton.setEnabled(false);
        viewHolder.deleteButton.setEnabled(false);

        // Initialize the channel name and channel logo according to the selected
        // channel
        String channelLogo;
        channelName = "";
        // With a parameter object the fragment edits an existing recording's channel; otherwise
        // the channel comes from the plain bundle extras.
        if (parameterObject != null) {
            channelName = parameterObject.content.getProvider().getTitle();
            channelLogo = parameterObject.content.getProvider().getImage();
            channelId = parameterObject.action.parameters.channelId.intValue();
            // Check in order to set the correct quality mode value for the
            // button switch according to the recording action selected
            isHd = parameterObject.action.parameters.hd;
        } else {
            channelName = getArguments().getString("EXTRA_CHANNEL_NAME");
            channelLogo = getArguments().getString("EXTRA_CHANNEL_LOGO");
            channelId = getArguments().getLong("EXTRA_CHANNEL_ID");
            isChannelHd = getArguments().getBoolean("EXTRA_CHANNEL_IS_HD");
            isChannelSd = getArguments().getBoolean("EXTRA_CHANNEL_IS_SD");
        }

        // Set the name of the channel
        viewHolder.channelName.setText(channelName);

        // Set the logo of the channel
        ImageLoaderHelper.bindProviderLogo(getActivity(), viewHolder.channelImage, channelLogo);

        // Listener to bring up a datepicker in order to modify the recording's date
        viewHolder.date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Show the date picker dialog fragment
                showDatePicker();
            }
        });

        // Listener to bring up a timepicker in order to modify the recording's
        // start time
        viewHolder.startTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Show the start time picker dialog fragment
                showTimePicker(TimeType.START, viewHolder.startTime.getText().toString());
            }
        });

        // Listener to bring up a timepicker in order to modify the recording's
        // end time
        viewHolder.endTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Show the end time picker dialog fragment
                showTimePicker(TimeType.END, viewHolder.endTime.getText().toString());
            }
        });

        // By default, set the saving mode to one-shot list
        ArrayList<EnpSpinnerDataInterface> savingList = new ArrayList<>(EnpSaveMode.ONE_SHOT_SAVE_MODES);
        EnpSpinnerAdapter savingAdapter = new EnpSpinnerAdapter(getActivity(), savingList, false);
        viewHolder.savingSpinner.setAdapter(savingAdapter);

        // Listener to apply the selected saving mode
        viewHolder.savingSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Retrieve the current saving spinner adapter
                EnpSpinnerAdapter adapter = (EnpSpinnerAdapter) viewHolder.savingSpinner.getAdapter();
                // Update the current saving spinner item
                currentSaveMode = (EnpSaveMode) adapter.getItem(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                // Nothing to do
            }
        });

        // Select the confirm button
        viewHolder.confirmButton.requestFocus();

        // Listener to confirm the recording
        viewHolder.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveRecording(viewHolder);
                // Log screen action after confirming the recording
                if (isEditionMode()) {
                    TagManagerEventHelper.eventEnpModifyManual(getActivity(), viewHolder.channelName.getText().toString(), viewHolder.date.getText().toString(),
                        viewHolder.startTime.getText().toString(), viewHolder.endTime.getText().toString(), currentRepeatMode.repeat, currentSaveMode.toString());
                } else {
                    TagManagerEventHelper.eventEnpSaveManual(getActivity(), viewHolder.channelName.getText().toString(), viewHolder.date.getText().toString(),
                        viewHolder.startTime.getText().toString(), viewHolder.endTime.getText().toString(), currentRepeatMode.repeat, currentSaveMode.toString());
                }
            }
        });

        // Listener to delete the recording
        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteRecording();
                // Log screen action after deleting the recording
                TagManagerEventHelper.eventEnpDeleteManual(getActivity(), viewHolder.channelName.getText().toString(), viewHolder.date.getText().toString(),
                    viewHolder.startTime.getText().toString(), viewHolder.endTime.getText().toString(), currentRepeatMode.repeat, currentSaveMode.toString());
            }
        });

        // Listener for quality mode checkbox
        viewHolder.qualityMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isHd = isChecked;
            }
        });

        setHasOptionsMenu(false);

        // Lock the right drawer closed
        if (getActivity() instanceof NavigationDrawerActivity) {
            ((NavigationDrawerActivity) getActivity()).setRightDrawerLockMode(1);
        }

        // In edition mode the terminal and quality cannot be changed; the stored HD flag is only
        // shown, and the times are derived from the saved timestamps.
        if (isEditionMode()) {
            // Disable the manual recording's terminal
            // When modifying an existing manual recording we cannot change the
            // terminal
            terminalBinder.getTerminalSpinner().setEnabled(false);
            viewHolder.qualityMode.setEnabled(false);
            viewHolder.qualityMode.setChecked(isHd);

            // Set the startTime
            String startTimestamp = parameterObject.action.parameters.startTime;
            Calendar startCalendar = Utils.getCalendarFromTimestamp(startTimestamp);

            // Set the date
            viewHolder.date.setText(Utils.getDateFromCalendarToString(startCalendar));

            setStartTimeValue(viewHolder, startCalendar.get(Calendar.HOUR_OF_DAY), startCalendar.get(Calendar.MINUTE));

            // Set the endTime
            String endTimestamp = parameterObject.action.parameters.endTime;
            Calendar endCalendar = Utils.getCalendarFromTimestamp(endTimestamp);

            setEndTimeValue(viewHolder, endCalendar.get(Calendar.HOUR_OF_DAY), endCalendar.get(Calendar.MINUTE));

            // Set the repeat mode and the saving mode
            // Manual recording can only have repeat mode = ONE
            currentRepeatMode = EnpRepeatMode.ONE;
            // The save mode list is looked up by the stored repeat flag, while the spinner holds
            // only one-shot modes, so a repeat mode may not be found in the adapter.
            if (parameterObject.action.parameters.repeat) {
                currentSaveMode = (EnpSaveMode) EnpSaveMode.findRepeatSaveModeFromString(parameterObject.action.parameters.saveMode);
            } else {
                currentSaveMode = (EnpSaveMode) EnpSaveMode.findOneShotSaveModeFromString(parameterObject.action.parameters.saveMode);
            }
            EnpSpinnerAdapter adapter = (EnpSpinnerAdapter) viewHolder.savingSpinner.getAdapter();
            int position = adapter.getPosition(currentSaveMode);
            viewHolder.savingSpinner.setSelection(position);

            // Set the default selected terminal
            terminalBinder.setDefaultTerminal(parameterObject.action.parameters.terminalId);

            // Enable the delete button
            if (isDeleteModeAvailable()) {
                viewHolder.deleteButton.setVisibility(View.VISIBLE);
            }
        } else {
            // Quality defaults follow the channel's flags: the switch is editable only when both
            // HD and SD exist, and with no information the recording is SD.
            if (isChannelSd && isChannelHd) {
                // Case where the channel can be recorded in HD or SD
                viewHolder.qualityMode.setChecked(true);
                viewHolder.qualityMode.setEnabled(true);
                isHd = true;
            } else if (isChannelSd && !isChannelHd) {
                // Case where the channel can only be recorded in SD
                viewHolder.qualityMode.setChecked(false);
                viewHolder.qualityMode.setEnabled(false);
                isHd = false;
            } else if (!isChannelSd && isChannelHd) {
                // Case where the channel can only be recorded in HD
                viewHolder.qualityMode.setChecked(true);
                viewHolder.qualityMode.setEnabled(false);
                isHd = true;
            } else {
                // If no HD, SD or no information are available then the default
                // result is SD recording
                viewHolder.qualityMode.setChecked(false);
                viewHolder.qualityMode.setEnabled(false);
                isHd = false;
            }

            currentRepeatMode = EnpRepeatMode.ONE;
            // Set the date on the current day date
            Calendar currentCalendar = Calendar.getInstance();
            viewHolder.date.setText(Utils.getDateFromCalendarToString(currentCalendar));

            // Consider only the minutes in order to determine the startTime/endTime
            // round of the current time
            if (currentCalendar.get(Calendar.MINUTE) >= 30) {
                // When the current minute is 30 or more, start rounds up to the next full hour and
                // end is one hour after that; e.g. 14:45 gives 15h00 to 16h00. At 23:45 the hour
                // passed is 24, so the text reads "24h00".
                setStartTimeValue(viewHolder, currentCalendar.get(Calendar.HOUR_OF_DAY) + 1, 0);
                // Update the calendar instance with the new startTime rounded
                currentCalendar.add(Calendar.HOUR_OF_DAY, 1);
                // The endTime of any manual recording will be the next hour
                setEndTimeValue(viewHolder, currentCalendar.get(Calendar.HOUR_OF_DAY) + 1, 0);
            } else {
                // Below 30 minutes, start rounds to the half hour of the current hour and end is
                // one hour later; e.g. 14:10 gives 14h30 to 15h30.
                setStartTimeValue(viewHolder, currentCalendar.get(Calendar.HOUR_OF_DAY), 30);
                // Update the calendar instance with the new startTime rounded
                currentCalendar.add(Calendar.HOUR_OF_DAY, 1);
                // The endTime of any manual recording will be the next hour
                setEndTimeValue(viewHolder, currentCalendar.get(Calendar.HOUR_OF_DAY), 30);
            }
            // By default the delete recording button is not shown
            viewHolder.deleteButton.setVisibility(View.GONE);
        }

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Set the menu list and the actionbar title
        String title = "";
        if (isEditionMode()) {
            title = getActivity().getString(R.string.menu_pvr_edit_recording);
        } else {
            title = getActivity().getString(R.string.menu_pvr_add_recording);
        }
        ActionBarHelper.setEnpFragmentActionBar(getActivity(), title);
        // Log the screen action
        TagManagerEventHelper.eventOpenScreen(getActivity(), title);

        // Enable and start the terminal loader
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

    /**
     * Retrieve the information to determine if the current fragment is opened in edition mode.
     *
     * @return true if the recording is modifiable.
     */
    public boolean isEditionMode() {
        if (parameterObject != null) {
            // Opened in edition mode if the parameter object contains the following
            // actions buttons
            if (parameterObject.action != null && parameterObject.action.type != null && (parameterObject.action.type.equals(EnpRecordingActionType.MODIFY_RECORDING)
                || parameterObject.action.type.equals(EnpRecordingActionType.MODIFY_MANUAL_RECORDING))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Retrieve the information to display the delete button.
     *
     * @return true if the recording can be deleted.
     */
    public boolean isDeleteModeAvailable() {
        boolean isDeleteModeAvailable = false;
        if (parameterObject != null && parameterObject.content.getActions() != null) {
            // For all actions of the selected recording
            for (EnpRecordingAction action : parameterObject.content.getActions()) {
                // If delete mode is available
                if (action.allowed && action.type == EnpRecordingActionType.DELETE_RECORDING) {
                    isDeleteModeAvailable = true;
                }
            }
        }

        return isDeleteModeAvailable;
    }

    /**
     * The callback method to bring up the datepicker dialog fragment.
     */
    public void showDatePicker() {
        // A new holder over the current root view is built each time; it reads the same views the
        // fragment's holder uses.
        ManualRecordingViewHolder holder = new ManualRecordingViewHolder(getView());
        String dateValue = holder.date.getText().toString();

        // Show the dialogFragment
        DialogFragment dateFragment = DatePickerDialogFragment.newDatePickerDialogFragment(new DateCallback(), dateValue);
        dateFragment.show(getFragmentManager(), DatePickerDialogFragment.class.getSimpleName());
    }

    /**
     * The callback method to bring up the timepicker dialog fragment.
     *
     * @param timeType
     *            the time-type for the time field.
     * @param currentTime
     *            the original time for the picker.
     */
    public void showTimePicker(TimeType timeType, String currentTime) {
        // Show the dialogFragment
        DialogFragment timeFragment = TimePickerDialogFragment.newTimePickerDialogFragment(new TimeCallback(timeType), currentTime);
        timeFragment.show(getFragmentManager(), TimePickerDialogFragment.class.getSimpleName());
    }

    /**
     * Save the manual recording.
     *
     * @param viewHolder
     *            the viewholder containing the manual recording view
     */
    public void saveRecording(ManualRecordingViewHolder viewHolder) {
        String startTimestamp = "";
        String endTimestamp = "";
        String startTime = "";
        String endTime = "";

        // Compute the selected date
        String date = viewHolder.date.getText().toString();

        // Cast the startTime & endTime to parse their Integer values
        startTime = viewHolder.startTime.getText().toString();
        endTime = viewHolder.endTime.getText().toString();
        if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
            return;
        }

        // Convert the selected date and the selected start time to a timestamp
        startTimestamp = Utils.getTimestampFromDateTimeToString(date, startTime);

        // Cast the start and end time to the corresponding Integer value in order
        // to compare them
        String[] startTimeValue = startTime.split("h");
        String[] endTimeValue = endTime.split("h");
        // End at or before start (e.g. start 23h30, end 00h30, or start 10h00, end 10h00) is read
        // as crossing midnight, so the end timestamp is built on the next day; equal times
        // therefore give a 24-hour span rather than an error.
        if (Integer.parseInt(endTimeValue[0]) < Integer.parseInt(startTimeValue[0])
            || ((Integer.parseInt(endTimeValue[0]) == Integer.parseInt(startTimeValue[0])) && (Integer.parseInt(endTimeValue[1]) <= Integer.parseInt(startTimeValue[1])))) {
            // If the endTime is over midnight then increase the date by one day
            Calendar nextDateCalendar = Utils.getCalendarFromDate(date);
            nextDateCalendar.add(Calendar.DATE, 1);
            String nextDate = Utils.getDateFromCalendarToString(nextDateCalendar);
            endTimestamp = Utils.getTimestampFromDateTimeToString(nextDate, endTime);
        } else {
            endTimestamp = Utils.getTimestampFromDateTimeToString(date, endTime);
        }

        // Call the web service to save the recording
        new SaveRecordingAsyncTask().execute(startTimestamp, endTimestamp);
    }

    /**
     * Delete the selected recording.
     */
    public void deleteRecording() {
        new DeleteRecordingAsyncTask().execute();
    }

    /** The date callback for the datepicker. */
    public class DateCallback {
        /**
         * Update the date.
         *
         * @param year
         *            the current year.
         * @param month
         *            the current month.
         * @param day
         *            the current day.
         */
        public void onDateChanged(int year, int month, int day) {
            Calendar currentCalendar = Calendar.getInstance();

            // Retrieve the current year, month and day
            int currentYear = currentCalendar.get(Calendar.YEAR);
            int currentMonth = currentCalendar.get(Calendar.MONTH);
            int currentDay = currentCalendar.get(Calendar.DAY_OF_MONTH);

            ManualRecordingViewHolder holder = new ManualRecordingViewHolder(getView());

            // Validation in order to check the final date
            // After a recording's modification the time values does not need
            // to be reset, they still the same
            if ((year > currentYear) || ((year == currentYear) && (month > currentMonth))
                || ((year == currentYear && (month == currentMonth) && (day >= currentDay)))) {
                // Update the current calendar object with the date fields
                currentCalendar.set(year, month, day);

                // Set the calendar to the date text view
                holder.date.setText(Utils.getDateFromCalendarToString(currentCalendar));

                // The selected date should not have the focus after the dialogfragment
                // has been closed
                holder.date.clearFocus();

                String startTime = holder.startTime.getText().toString();

                // Before checking the startTime validity with the modified date, a verification
                // is made in order to check if the startTime has a value
                if (!"".equals(startTime)) {
                    // Split the start time and retrieve the hour and minutes data
                    String[] rawStartTime = startTime.split("h");

                    checkTimeValidity(TimeType.START, Integer.parseInt(rawStartTime[0]), Integer.parseInt(rawStartTime[1]));
                }
            } else {
                // Display an alert dialog to indicate the user that he has chosen a wrong
                // selected date
                Utils.displayDialog(getActivity(), getString(R.string.recording_parameter_error), getString(R.string.recording_last_date_error),
                    new Utils.ConfirmDialogCallback() {
                        @Override
                        public void onConfirmDialog() {
                        }
                    });
                holder.date.setText("");
            }
        }
    }

    /** The time callback for the timepicker. */
    public class TimeCallback {
        /** The current time-type. */
        public TimeType timeType;

        /**
         * Constructor.
         *
         * @param timeType
         *            the current time-type
         */
        public TimeCallback(TimeType timeType) {
            this.timeType = timeType;
        }

        /**
         * Update the start time.
         *
         * @param hourOfDay
         *            the currently selected hour.
         * @param minute
         *            the currently selected minutes.
         */
        public void onTimeChanged(int hourOfDay, int minute) {
            checkTimeValidity(timeType, hourOfDay, minute);
        }
    }

    /**
     * Check the validity of the picked time according to the current fragment's mode.
     *
     * @param timeType
     *            the current time-type.
     * @param hourOfDay
     *            the currently selected hour.
     * @param minute
     *            the currently selected minutes.
     */
    public void checkTimeValidity(TimeType timeType, int hourOfDay, int minute) {
        ManualRecordingViewHolder holder = new ManualRecordingViewHolder(getView());

        Calendar currentCalendar = Calendar.getInstance();

        String dateValue = holder.date.getText().toString();

        switch (timeType) {
            case START:
                // Before checking the startTime validity with the date, a verification
                // is made in order to check if the date has a value
                if (!"".equals(dateValue)) {
                    Calendar dateCalendar = Utils.getCalendarFromDate(dateValue);
                    // Check if the chosen date is on the current day
                    if (dateCalendar.get(Calendar.YEAR) == currentCalendar.get(Calendar.YEAR) && dateCalendar.get(Calendar.MONTH) == currentCalendar.get(Calendar.MONTH)
                        && dateCalendar.get(Calendar.DAY_OF_MONTH) == currentCalendar.get(Calendar.DAY_OF_MONTH)) {
                        // The start time must not be in the past
                        if (hourOfDay <= currentCalendar.get(Calendar.HOUR_OF_DAY)
                            && (hourOfDay != currentCalendar.get(Calendar.HOUR_OF_DAY) || minute < currentCalendar.get(Calendar.MINUTE))) {
                            // Show an alert to propose a new start time
                            showTimePickerAlertDialog(R.string.recording_start_time_over_error, TimeType.START, holder);
                        } else {
                            // Set the start time value in the pick view
                            setStartTimeValue(holder, hourOfDay, minute);
                        }
                    } else {
                        // Set the start time value in the pick view
                        setStartTimeValue(holder, hourOfDay, minute);
                    }
                } else {
                    // Set the start time value in the pick view
                    setStartTimeValue(holder, hourOfDay, minute);
                }
                break;
            case END:
                // Set the end time value in the pick view
                setEndTimeValue(holder, hourOfDay, minute);
                break;
            default:
                break;
        }
    }

    /**
     * Check start time validity.
     *
     * @param holder
     *            the current viewholder.
     * @param hourOfDay
     *            the currently selected hour.
     * @param minute
     *            the currently selected minutes.
     */
    public void checkStartTimeValidity(ManualRecordingViewHolder holder, int hourOfDay, int minute) {
        String endTime = holder.endTime.getText().toString();

        if (!"".equals(endTime)) {
            // If the end time is set, then the start time should be lower
            checkStartTime(holder, endTime, hourOfDay, minute);
        } else {
            // Set the start time value in the pick view
            setStartTimeValue(holder, hourOfDay, minute);
        }
    }

    /**
     * Check end time validity.
     *
     * @param holder
     *            the current viewholder.
     * @param hourOfDay
     *            the currently selected hour.
     * @param minute
     *            the currently selected minutes.
     */
    public void checkEndTimeValidity(ManualRecordingViewHolder holder, int hourOfDay, int minute) {
        String startTime = holder.startTime.getText().toString();

        if (!"".equals(startTime)) {
            // If the start time is set, then the set end time should not have a
            // lower value
            checkEndTime(holder, startTime, hourOfDay, minute);
        } else {
            // Set the end time value in the pick view
            setEndTimeValue(holder, hourOfDay, minute);
        }
    }

    /**
     * Check the start time.
     *
     * @param holder
     *            the current viewholder.
     * @param endTime
     *            the current end time.
     * @param hourOfDay
     *            the currently selected hour.
     * @param minute
     *            the currently selected minutes.
     */
    public void checkStartTime(ManualRecordingViewHolder holder, String endTime, int hourOfDay, int minute) {
        // If the end time is set, then the set start time should not have a
        // higher value
        String[] rawEndTime = endTime.split("h");
        // Start must be strictly before end on the same clock; equal times and later times each
        // get their own alert.
        if (Integer.parseInt(rawEndTime[0]) > hourOfDay || (Integer.parseInt(rawEndTime[0]) == hourOfDay && Integer.parseInt(rawEndTime[1]) > minute)) {
            // Set the start time value in the pick view
            setStartTimeValue(holder, hourOfDay, minute);
        } else if (Integer.parseInt(rawEndTime[0]) == hourOfDay && Integer.parseInt(rawEndTime[1]) == minute) {
            // Show an alert to propose a new start time
            showTimePickerAlertDialog(R.string.recording_start_time_equal_end_time_error, TimeType.START, holder);
        } else {
            // Show an alert to propose a new start time
            showTimePickerAlertDialog(R.string.recording_start_time_bigger_error, TimeType.START, holder);
        }
    }

    /**
     * Check the end time.
     *
     * @param holder
     *            the current viewholder.
     * @param startTime
     *            the current start time.
     * @param hourOfDay
     *            the currently selected hour.
     * @param minute
     *            the currently selected minutes.
     */
    public void checkEndTime(ManualRecordingViewHolder holder, String startTime, int hourOfDay, int minute) {
        String[] rawStartTime = startTime.split("h");
        // End must be strictly after start; equal times and earlier times each get their own
        // alert.
        if (Integer.parseInt(rawStartTime[0]) < hourOfDay || (Integer.parseInt(rawStartTime[0]) == hourOfDay && Integer.parseInt(rawStartTime[1]) < minute)) {
            setEndTimeValue(holder, hourOfDay, minute);
        } else if (Integer.parseInt(rawStartTime[0]) == hourOfDay && Integer.parseInt(rawStartTime[1]) == minute) {
            // Show an alert to propose a new end time
            showTimePickerAlertDialog(R.string.recording_start_time_equal_end_time_error, TimeType.END, holder);
        } else {
            // Show an alert to propose a new end time
            showTimePickerAlertDialog(R.string.recording_start_time_bigger_error, TimeType.END, holder);
        }
    }

    /**
     * Set the start time value in the pick view.
     *
     * @param holder
     *            the current viewholder.
     * @param hourOfDay
     *            the currently selected hour.
     * @param minute
     *            the currently selected minutes.
     */
    public void setStartTimeValue(ManualRecordingViewHolder holder, int hourOfDay, int minute) {
        // The "HHhMM" text built here is the format every parser in this class splits on "h".
        StringBuilder builder = new StringBuilder();
        builder.append(Utils.addZeroPadding(hourOfDay));
        builder.append("h");
        builder.append(Utils.addZeroPadding(minute));

        holder.startTime.setText(builder.toString());

        // The selected time should not have the focus after the dialogfragment
        // has been closed
        holder.startTime.clearFocus();
    }

    /**
     * Set the end time value in the pick view.
     *
     * @param holder
     *            the current viewholder.
     * @param hourOfDay
     *            the currently selected hour.
     * @param minute
     *            the currently selected minutes.
     */
    public void setEndTimeValue(ManualRecordingViewHolder holder, int hourOfDay, int minute) {
        StringBuilder builder = new StringBuilder();
        builder.append(Utils.addZeroPadding(hourOfDay));
        builder.append("h");
        builder.append(Utils.addZeroPadding(minute));

        holder.endTime.setText(builder.toString());

        // The selected time should not have the focus after the dialogfragment
        // has been closed
        holder.endTime.clearFocus();
    }

    /**
     * Display an alert dialog to indicate an error with the selected time to the user.
     *
     * @param messageId
     *            the message string id.
     * @param timeType
     *            the time type to reset.
     * @param holder
     *            the viewholder
     */
    public void showTimePickerAlertDialog(int messageId, TimeType timeType, ManualRecordingViewHolder holder) {
        Utils.displayDialog(getActivity(), getString(R.string.recording_parameter_error), getString(messageId), new Utils.ConfirmDialogCallback() {
            @Override
            public void onConfirmDialog() {
            }
        });
        // The offending field is emptied after the alert so the user must pick a new value.
        if (timeType == TimeType.START) {
            holder.startTime.setText("");
        } else if (timeType == TimeType.END) {
            holder.endTime.setText("");
        }
    }

    /**
     * The SaveRecordingAsyncTask class is used to schedule a manual recording.
     */
    private class SaveRecordingAsyncTask extends AsyncTask<String, Void, Void> {

        /** The context of the application. */
        private Context context;

        /** The error message from the server response. */
        private String errorMessage;

        /** The success message from the server response. */
        private String responseMessage;

        /** The progress dialog. */
        private ProgressDialog progressDialog;

        /** Constructor. */
        public SaveRecordingAsyncTask() {
            super();
            context = getActivity().getApplicationContext();
        }

        /**
         * Display a progress dialog during the scheduling.
         */
        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(getActivity(), "", getString(R.string.processing));
            progressDialog.setCancelable(false);
        }

        /**
         * Dismiss the progress dialog and display an alert information dialog for the scheduled recording.
         */
        @Override
        protected void onPostExecute(Void param) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // Errors take priority over the response message; on success the confirm callback
            // closes the activity.
            if ((errorMessage != null) && !TextUtils.isEmpty(errorMessage)) {
                String title = getString(R.string.recording_manual_error_title);
                if (isEditionMode()) {
                    title = getString(R.string.recording_manual_modify_error_title);
                }
                Utils.displayDialog(getActivity(), title, errorMessage, null);
            } else if ((responseMessage != null) && !TextUtils.isEmpty(responseMessage)) {
                Utils.displayDialog(getActivity(), getString(R.string.recording_manual_title), responseMessage, confirmRecordingCallback);
            }
        }

        /**
         * Schedule the recording using the web-services.
         *
         * @return null
         */
        @Override
        protected Void doInBackground(String... params) {
            EnpRecordOptionEnvelope envelope = null;
            EnpRecordOption options = null;

            // Retrieve the start time parameter
            String startTimestamp = "";
            String endTimestamp = "";
            if (params != null) {
                startTimestamp = params[0];
                endTimestamp = params[1];
            }

            EnpService service = (EnpService) new RetrofitServiceBuilder<EnpService>(EnpService.class).context(getActivity())
                .endpoint(IllicoConfiguration.getInstance().getBasePath()).displayLanguage(IllicoApplication.getDisplayLanguage())
                .contentType("application/json;charset=UTF-8").build();

            // Build the envelope parameter for the web-service
            envelope = new EnpRecordOptionEnvelope();

            // Build the options parameter for the envelope
            options = new EnpRecordOption.Builder(currentTerminal, currentRepeatMode, isHd)
                .manualBuilder().saveMode(currentSaveMode).channelId((int) channelId).channelName(channelName).startTime(startTimestamp).endTime(endTimestamp).build();
            envelope.options = options;

            // The callbacks used require a JSonResponse parse
            // They should parse the error message when the web-service
            // returns an error message as a JSon

            // Call to the web service to schedule the recording according to the
            // current saved parameters
            if (isEditionMode()) {
                // The action uri identifies the recording to modify and is normalized before being
                // used as the path.
                String currentPathId = parameterObject.action.uri;
                // Normalize the uri
                currentPathId = Utils.normalizePath(currentPathId);
                service.modifyRecording(currentPathId, envelope, new Callback<JsonResponse<EnpRecordingConflictResponse>>() {
                    @Override
                    public void success(JsonResponse<EnpRecordingConflictResponse> response, Response response2) {
                        if (response.getError() != null) {
                            // An error whose message equals the json_no_detail_message string is
                            // ignored, so such a response is treated as a success.
                            if (!response.getError().getMessage().equals(getString(R.string.json_no_detail_message))) {
                                errorMessage = response.getError().getMessage();
                            }
                        }

                        // The entity message is read even when an error was set; onPostExecute
                        // shows the error first, so the success message is only used when no error
                        // text exists.
                        responseMessage = response.getEntity().message;
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        error.printStackTrace();
                        // Only an HTTP error with a response body yields a message; network
                        // failures leave errorMessage null and onPostExecute shows no dialog.
                        if ((error != null) && (error.getResponse() != null)) {
                            try {
                                InputStreamReader reader = new InputStreamReader(error.getResponse().getBody().in(), "UTF-8");
                                errorMessage = Utils.getErrorMessageFromJson(reader);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            } else {
                service.addRecording(envelope, new Callback<JsonResponse<EnpRecordingConflictResponse>>() {
                    @Override
                    public void success(JsonResponse<EnpRecordingConflictResponse> response, Response response2) {
                        if (response.getError() != null) {
                            if (!response.getError().getMessage().equals(getString(R.string.json_no_detail_message))) {
                                errorMessage = response.getError().getMessage();
                            }
                        }
                        responseMessage = response.getEntity().message;
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        error.printStackTrace();
                        if ((error != null) && (error.getResponse() != null)) {
                            try {
                                InputStreamReader reader = new InputStreamReader(error.getResponse().getBody().in(), "UTF-8");
                                errorMessage = Utils.getErrorMessageFromJson(reader);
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
     * The DeleteRecordingAsyncTask class is used to delete a manual recording.
     */
    private class DeleteRecordingAsyncTask extends AsyncTask<String, Void, Void> {

        /** The context of the application. */
        private Context context;

        /** The error message from the server response. */
        private String errorMessage;

        /** The success message from the server response. */
        private String responseMessage;

        /** The progress dialog. */
        private ProgressDialog progressDialog;

        /** Constructor. */
        public DeleteRecordingAsyncTask() {
            super();
            context = getActivity().getApplicationContext();
        }

        /**
         * Display a progress dialog during the deletion.
         */
        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(getActivity(), "", getString(R.string.processing));
            progressDialog.setCancelable(false);
        }

        /**
         * Dismiss the progress dialog and display an alert information dialog for the delete recording.
         */
        @Override
        protected void onPostExecute(Void param) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if ((errorMessage != null) && !TextUtils.isEmpty(errorMessage)) {
                String title = getString(R.string.recording_delete_error_title);
                Utils.displayDialog(getActivity(), title, errorMessage, null);
            } else if ((responseMessage != null) && !TextUtils.isEmpty(responseMessage)) {
                Utils.displayDialog(getActivity(), getString(R.string.recording_deleted_title), responseMessage, confirmRecordingCallback);
            }
        }

        /**
         * Delete the recording using the web-services.
         *
         * @return null
         */
        @Override
        protected Void doInBackground(String... params) {
            // The callback used required a JSonResponse parse
            // This callback should parse the error message when the web-service
            // returns an error message as a JSon

                EnpService service = (EnpService) new RetrofitServiceBuilder<EnpService>(EnpService.class).context(getActivity())
                    .endpoint(IllicoConfiguration.getInstance().getBasePath()).displayLanguage(IllicoApplication.getDisplayLanguage())
                    .contentType("application/x-www-form-urlencoded;application/json;charset=UTF-8").build();

            String currentPathId = parameterObject.action.uri;
            // Normalize the uri
            currentPathId = Utils.normalizePath(currentPathId);
            service.deleteRecording(currentPathId, new Callback<JsonResponse<EnpResponse>>() {
                @Override
                public void success(JsonResponse<EnpResponse> response, Response response2) {
                    if (response.getError() != null) {
                        if (!response.getError().getMessage().equals(getString(R.string.json_no_detail_message))) {
                            errorMessage = response.getError().getMessage();
                        }
                    }

                    // responseMessage starts from the error message and is replaced by the entity
                    // message when a body with a message exists, so some text is shown after a
                    // deletion.
                    responseMessage = response.getError() != null ? response.getError().getMessage() : null;
                    if (response.getBody() != null) {
                        if (response.getEntity().message != null) {
                            responseMessage = response.getEntity().message;
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    error.printStackTrace();
                    if (error.getResponse() != null) {
                        try {
                            InputStreamReader reader = new InputStreamReader(error.getResponse().getBody().in(), "UTF-8");
                            errorMessage = Utils.getErrorMessageFromJson(reader);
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
