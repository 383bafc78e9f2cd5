/*
 * Shows a date picker preset from a date string, or from today when the string is empty, and
 * reports the chosen date through a DateCallback. The factory stores the string in the arguments
 * bundle and keeps the callback in a field that is not part of the bundle.
 */
package com.calvalin.illico.mobile.ui.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;

import com.calvalin.illico.mobile.R;
import com.calvalin.illico.mobile.ui.fragment.ManualRecordingDetailsFragment;
import com.calvalin.illico.mobile.util.Utils;

import java.util.Calendar;

public class DatePickerDialogFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
    private static final String EXTRA_DATE = "EXTRA_DATE";
    private ManualRecordingDetailsFragment.DateCallback callback;

    public static DatePickerDialogFragment newDatePickerDialogFragment(ManualRecordingDetailsFragment.DateCallback callback, String recordingDate) {
        DatePickerDialogFragment fragment = new DatePickerDialogFragment();
        fragment.callback = callback;
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_DATE, recordingDate);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // An empty string opens the picker on today's date, and any other value is parsed by
        // Utils.getCalendarFromDate.
        String date = getArguments().getString(EXTRA_DATE);
        Calendar calendar = null;

        if (!"".equals(date)) {
            calendar = Utils.getCalendarFromDate(date);
        } else {
            calendar = Calendar.getInstance();
        }
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, the same as DatePickerDialog expects, so it is passed
        // unchanged. onDateSet also receives a zero-based month, for example 2 for March.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), this, year, month, day);
        dialog.setTitle(getString(R.string.recording_date));
        return dialog;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // The date is forwarded only while the picker is visible and a callback was set.
        if (view.isShown() && callback != null) {
            callback.onDateChanged(year, month, day);
        }
    }
}
