/*
 * Shows a time picker preset from a string such as "14h30", or from the current time when the
 * string is empty, and reports the result through a TimeCallback. The callback's timeType chooses
 * between the start-time and end-time titles. The factory stores the string in the arguments
 * bundle and keeps the callback in a field that is not part of the bundle.
 */
package com.calvalin.illico.mobile.ui.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.widget.TimePicker;

import com.calvalin.illico.mobile.R;
import com.calvalin.illico.mobile.ui.fragment.ManualRecordingDetailsFragment;

import java.util.Calendar;
import java.util.Locale;

public class TimePickerDialogFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {
    private static final String EXTRA_TIME = "EXTRA_TIME";
    private ManualRecordingDetailsFragment.TimeCallback callback;

    public static TimePickerDialogFragment newTimePickerDialogFragment(ManualRecordingDetailsFragment.TimeCallback callback, String timeString) {
        TimePickerDialogFragment fragment = new TimePickerDialogFragment();
        fragment.callback = callback;
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_TIME, timeString);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The callback is set only by the factory method, so a recreated picker closes.
        if (callback == null) {
            setShowsDialog(false);
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String time = getArguments().getString(EXTRA_TIME);
        int hour;
        int minute;

        if (!"".equals(time)) {
            // The string is split on "h": "14h30" gives ["14", "30"], so hour 14 and minute 30. A
            // string without two integer parts makes parseInt or the array access throw.
            String[] timeArray = time.split("h");
            hour = Integer.parseInt(timeArray[0]);
            minute = Integer.parseInt(timeArray[1]);

        } else {
            Calendar calendar = Calendar.getInstance();
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            minute = calendar.get(Calendar.MINUTE);
        }
        // The language name is shown in the default locale, for example "français" contains "fr"
        // and turns on the 24-hour format, while "English" does not, so the 12-hour format is
        // used.
        String lang = Locale.getDefault().getDisplayLanguage();
        boolean is24HoursFormat = lang.contains("fr");
        Dialog dialog = new TimePickerDialog(getActivity(), this, hour, minute, is24HoursFormat);
        String title;
        // The callback is non-null here: onCreate closes a recreated picker that lacks it.
        if (callback.timeType == ManualRecordingDetailsFragment.TimeType.START) {
            title = getString(R.string.recording_start_time);
        } else {
            title = getString(R.string.recording_end_time);
        }
        dialog.setTitle(title);
        return dialog;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // The time is forwarded only while the picker is visible on screen.
        if (view.isShown()) {
            callback.onTimeChanged(hourOfDay, minute);
        }
    }
}
