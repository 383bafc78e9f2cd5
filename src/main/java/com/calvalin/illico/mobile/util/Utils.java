/*
 * Static helpers for an Android client: date and airing-time text, error dialogs, a JSON
 * error-message reader, file copying, media definition joining, tinted button drawables, indented
 * text and initials. The timestamp helpers share the pattern yyyy-MM-dd'T'HH:mm:ss'Z' read in UTC,
 * while display text is built from calendar fields in the device's default zone and locale.
 * displayErrorPopup picks a message through getErrorMessage and shows it with displayDialog, which
 * reports the OK press through ConfirmDialogCallback. The class keeps no state beyond its log tag,
 * so every method can be called in any order.
 */
package com.calvalin.illico.mobile.util;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.SpannableString;
import android.text.style.LeadingMarginSpan;
import android.util.JsonReader;
import android.util.Log;

import com.calvalin.illico.mobile.R;
import com.calvalin.illico.mobile.business.media.MediaDefinition;
import com.calvalin.illico.mobile.http.ForcedUpdateException;
import com.calvalin.illico.mobile.ui.dialog.CustomDialogFragment;
import com.calvalin.illico.mobile.ui.navigation.CacheExceptionHelper;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.channels.FileChannel;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class Utils {

    /**
     * Log tag used when a date or timestamp fails to parse.
     */
    private static final String TAG = "UTILS";

    /**
     * Values of 10 and above are returned as they are, and smaller ones are formatted to two
     * digits, so 7 becomes "07". A negative value such as -3 stays "-3", because %02d pads only to
     * width two and the sign fills it.
     */
    public static String addZeroPadding(int value) {
        String valueZeroPadding;
        if (value >= 10) {
            valueZeroPadding = String.valueOf(value);
        } else {
            valueZeroPadding = String.format("%02d", value);
        }
        return valueZeroPadding;
    }

    /**
     * Parses text such as a weekday, day, month and year in the pattern built by
     * getDateFromCalendarToString. It uses the default locale and time zone, so names must match
     * the device language, and it returns null when parsing fails.
     */
    public static Calendar getCalendarFromDate(String strDate) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEE dd MMM yyyy");
        Calendar calendarDate = Calendar.getInstance();
        try {
            calendarDate.setTime(dateFormat.parse(strDate));
        } catch (ParseException e) {
            Log.e(TAG, e.getMessage(), e);
            calendarDate = null;
        }
        return calendarDate;
    }

    /**
     * Reads the text as a UTC instant and returns a Calendar in the device's default zone that
     * holds that instant, or null if parsing fails.
     */
    public static Calendar getCalendarFromTimestamp(String strTimestamp) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Calendar outputCalendar = Calendar.getInstance();
        try {
            outputCalendar.setTime(dateFormat.parse(strTimestamp));
        } catch (ParseException e) {
            Log.e(TAG, e.getMessage(), e);
            outputCalendar = null;
        }
        return outputCalendar;
    }

    /**
     * Joins a display date with a time written like "20h30", which becomes "20:30", and parses the
     * result in the default zone and locale. The instant is then set on a UTC calendar, so the
     * returned timestamp holds UTC fields; it returns null if parsing fails.
     */
    public static String getTimestampFromDateTimeToString(String strDate, String strTime) {
        StringBuilder strInputDateTimeBuilder = new StringBuilder();
        strInputDateTimeBuilder.append(strDate);
        strInputDateTimeBuilder.append(" ");
        strTime = strTime.replace("h", ":");
        strInputDateTimeBuilder.append(strTime);
        String strInputDateTime = strInputDateTimeBuilder.toString();
        String outputString = null;
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEE dd MMM yyyy HH:mm", Locale.getDefault());
        // The calendar must be in UTC, because getTimestampFromCalendarToString reads raw fields
        // and labels them Z.
        Calendar calendarUtc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        try {
            calendarUtc.setTime(dateFormat.parse(strInputDateTime));
            outputString = getTimestampFromCalendarToString(calendarUtc);
        } catch (ParseException e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return outputString;
    }

    /**
     * Builds YYYY-MM-DDTHH:MM:00Z from the calendar's own fields, so the Z suffix is correct only
     * for a UTC calendar; seconds are always written as 00. MONTH is zero-based in Calendar, hence
     * the +1.
     */
    public static String getTimestampFromCalendarToString(Calendar calendarParam) {
        StringBuilder strDateInput = new StringBuilder();

        strDateInput.append(calendarParam.get(Calendar.YEAR)).append("-");
        strDateInput.append(addZeroPadding(calendarParam.get(Calendar.MONTH) + 1)).append("-");
        strDateInput.append(addZeroPadding(calendarParam.get(Calendar.DAY_OF_MONTH))).append("T");
        strDateInput.append(addZeroPadding(calendarParam.get(Calendar.HOUR_OF_DAY))).append(":");
        strDateInput.append(addZeroPadding(calendarParam.get(Calendar.MINUTE))).append(":00Z");

        return strDateInput.toString();
    }

    /**
     * The returned text comes only from the SimpleDateFormat below, using the default locale and
     * the same pattern getCalendarFromDate parses, so the two round-trip on the same device.
     */
    public static String getDateFromCalendarToString(Calendar calendarParam) {
        StringBuilder strDateInput = new StringBuilder();
        String strDay = calendarParam.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault());
        char day = strDay.charAt(strDay.length() - 1);
        strDateInput.append(calendarParam.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault()));

        if (day != '.') {
            strDateInput.append(". ");
        } else {
            strDateInput.append(" ");
        }

        strDateInput.append(addZeroPadding(calendarParam.get(Calendar.DAY_OF_MONTH))).append(" ");

        strDateInput.append(calendarParam.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault())).append(" ");
        strDateInput.append(calendarParam.get(Calendar.YEAR));

        SimpleDateFormat dateFormat = new SimpleDateFormat("EEE dd MMM yyyy");

        return dateFormat.format(calendarParam.getTime());
    }


    /**
     * Gives the start date and a from/to time range for a program starting at a UTC timestamp and
     * lasting length minutes. All fields are read in the default zone, and hours are not padded
     * while minutes are, so a 90-minute show starting at 20h30 local ends at 22h00.
     */
    public static String getAiringDateTime(Context context, String strStartDateTimeInput, int length) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Calendar outCalendarStartTime = Calendar.getInstance();
        Calendar outCalendarEndTime = Calendar.getInstance();
        try {
            outCalendarStartTime.setTime(dateFormat.parse(strStartDateTimeInput));
            outCalendarEndTime.setTime(outCalendarStartTime.getTime());
            // The end is the start plus length minutes; Calendar.add rolls over midnight, so the
            // end hour can be smaller than the start hour.
            outCalendarEndTime.add(Calendar.MINUTE, length);
        } catch (ParseException ex) {
            // On a parse failure both calendars keep the current time from Calendar.getInstance,
            // so the text below is still built from them.
            Log.e("EnpRecordingContent", String.format("Failed to parse input date %s", strStartDateTimeInput), ex);
        }

        StringBuilder strDateInputBuilder = new StringBuilder();

        strDateInputBuilder.append(outCalendarStartTime.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault())).append(" ");
        strDateInputBuilder.append(addZeroPadding(outCalendarStartTime.get(Calendar.DAY_OF_MONTH))).append(" ");
        strDateInputBuilder.append(outCalendarStartTime.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault())).append(" ");
        strDateInputBuilder.append(outCalendarStartTime.get(Calendar.YEAR)).append(", ");
        strDateInputBuilder.append(context.getString(R.string.recording_from_time)).append(" ");
        strDateInputBuilder.append(outCalendarStartTime.get(Calendar.HOUR_OF_DAY)).append("h");
        strDateInputBuilder.append(addZeroPadding(outCalendarStartTime.get(Calendar.MINUTE))).append(" ");
        strDateInputBuilder.append(context.getString(R.string.recording_to_time)).append(" ");
        strDateInputBuilder.append(outCalendarEndTime.get(Calendar.HOUR_OF_DAY)).append("h");
        strDateInputBuilder.append(addZeroPadding(outCalendarEndTime.get(Calendar.MINUTE)));

        return strDateInputBuilder.toString();
    }

    /**
     * Same parsing and end-time rule as getAiringDateTime, but returns only the range, such as
     * "9h05 - 10h35" for a 90-minute program.
     */
    public static String getAiringTime(Context context, String strStartDateTimeInput, int length) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Calendar outCalendarStartTime = Calendar.getInstance();
        Calendar outCalendarEndTime = Calendar.getInstance();
        try {
            outCalendarStartTime.setTime(dateFormat.parse(strStartDateTimeInput));
            outCalendarEndTime.setTime(outCalendarStartTime.getTime());
            outCalendarEndTime.add(Calendar.MINUTE, length);
        } catch (ParseException ex) {
            Log.e("EnpRecordingContent", String.format("Failed to parse input date %s", strStartDateTimeInput), ex);
        }

        StringBuilder strDateInputBuilder = new StringBuilder();

        strDateInputBuilder.append(outCalendarStartTime.get(Calendar.HOUR_OF_DAY)).append("h");
        strDateInputBuilder.append(addZeroPadding(outCalendarStartTime.get(Calendar.MINUTE)));
        strDateInputBuilder.append(" - ");
        strDateInputBuilder.append(outCalendarEndTime.get(Calendar.HOUR_OF_DAY)).append("h");
        strDateInputBuilder.append(addZeroPadding(outCalendarEndTime.get(Calendar.MINUTE)));

        return strDateInputBuilder.toString();
    }

    /**
     * True only when a fragment with this tag exists in the activity's fragment manager and is
     * attached to this same activity instance.
     */
    public static boolean isShownByTagName(Activity activity, String strFragmentTag) {
        Fragment prev = activity.getFragmentManager().findFragmentByTag(strFragmentTag);
        if (prev == null) {
            return false;
        }
        return prev.getActivity() == activity;
    }

    /**
     * Shows a dialog with a single yellow OK button; the second and third button labels are null,
     * so their handlers do nothing. The callback may be null, and it runs only when OK is pressed.
     */
    public static void displayDialog(Context context, String dialogTitle, String dialogMessage, final ConfirmDialogCallback callback) {
        List<CustomDialogFragment.ButtonStyle> buttonsStyle = new ArrayList<>();
        buttonsStyle.add(CustomDialogFragment.ButtonStyle.YELLOW);
        CustomDialogFragment.createCustomHorizontalAlertDialog(context
                , dialogTitle
                , dialogMessage
                , context.getResources().getString(R.string.ok)
                , null
                , null
                , buttonsStyle
                , false
                , null
                , new CustomDialogFragment.CustomDialogCallback() {
            @Override
            public void onButton1Click() {
                if (callback != null)
                    callback.onConfirmDialog();
            }

            @Override
            public void onButton2Click() {
                // no secondary button
            }

            @Override
            public void onButton3Click() {
                // no secondary button
            }
        });

    }

    /**
     * A forced update makes OK open the store page at the exception's download URL; any other
     * exception, or null, only shows its message.
     */
    public static void displayErrorPopup(final Context context, final Exception exception) {
        if (exception instanceof ForcedUpdateException) {
            Utils.displayDialog(context, null, Utils.getErrorMessage(context, exception), new ConfirmDialogCallback() {
                @Override
                public void onConfirmDialog() {
                    CacheExceptionHelper.launchPlayStoreForUpgrade(context, ((ForcedUpdateException) exception).getDownloadUrl());
                }
            });
        } else {
            displayDialog(context, null, getErrorMessage(context, exception), null);
        }
    }

    /**
     * A null exception falls back to the localized unexpected-error string; otherwise the
     * exception's own message is used.
     */
    private static String getErrorMessage(Context context, Exception exception) {
        if (exception instanceof ForcedUpdateException) {
            return exception.getMessage();
        } else {
            return (exception != null) ? exception.getMessage() : context.getString(R.string.unexpected_error);
        }
    }

    /**
     * Walks a body shaped like {"head":{"error":{"message":"..."}}}, skipping every other key at
     * each level. It returns the first message string it finds, and null when none is present or
     * an IOException occurs.
     */
    public static String getErrorMessageFromJson(InputStreamReader inputStream) {
        JsonReader reader = new JsonReader(inputStream);

        // Only a placeholder value; each path that returns a result replaces it with the message
        // string.
        String out = reader.toString();

        try {
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                if (name.equals("head")) {
                    reader.beginObject();
                    while (reader.hasNext()) {
                        name = reader.nextName();
                        if (name.equals("error")) {
                            reader.beginObject();
                            while (reader.hasNext()) {
                                name = reader.nextName();
                                if (name.equals("message")) {
                                    out = reader.nextString();
                                    return out;
                                } else {
                                    reader.skipValue();
                                }
                            }
                            reader.endObject();
                        } else {
                            reader.skipValue();
                        }
                    }
                    reader.endObject();
                } else {
                    reader.skipValue();
                }
            }
            // Reached only when no message was found, so the reader is closed and null is returned
            // below.
            reader.endObject();

            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Notified when the user confirms a dialog shown by displayDialog.
     */
    public interface ConfirmDialogCallback {
        void onConfirmDialog();
    }

    /**
     * Removes a single leading slash, so "/a/b" becomes "a/b" and "//a" becomes "/a".
     */
    public static String normalizePath(String pathRaw) {
        return pathRaw.replaceAll("^/", "");
    }

    /**
     * Copies from position 0 through the source channel's size with one transferTo call.
     */
    public static void copyFile(FileInputStream fIn, FileOutputStream fOut) throws IOException {
        FileChannel fromChannel = null;
        FileChannel toChannel = null;

        try {
            fromChannel = fIn.getChannel();
            toChannel = fOut.getChannel();

            fromChannel.transferTo(0, fromChannel.size(), toChannel);
        } finally {
            // The nested finally closes the destination channel even if closing the source channel
            // throws.
            try {
                if (fromChannel != null) {
                    fromChannel.close();
                }
            } finally {
                if (toChannel != null) {
                    toChannel.close();
                }
            }
        }
    }

    /**
     * Returns a comma-joined list of the definitions whose platform equals MOBILE, in list order,
     * and an empty string for a null list. For instance MOBILE "HD", another platform with "SD",
     * then MOBILE "SD" gives "HD,SD".
     */
    public static String joinDefinition(List<MediaDefinition> mediaDefinitionParam) {
        String mediaDefinitionListStr = "";
        if (mediaDefinitionParam != null) {
            StringBuilder mediaDefinitionListStrBuilder = new StringBuilder();
            boolean hasValue = false;

            for (MediaDefinition mediaDefinition : mediaDefinitionParam) {
                if (mediaDefinition.getPlatform().equals(MediaDefinition.DefinitionPlatform.MOBILE.toString())) {
                    // A comma goes before every kept entry except the first, so no comma leads or
                    // trails.
                    if (hasValue) {
                        mediaDefinitionListStrBuilder.append(",");
                    }
                    mediaDefinitionListStrBuilder.append(mediaDefinition.getDefinition());
                    hasValue = true;
                }
            }
            mediaDefinitionListStr = mediaDefinitionListStrBuilder.toString();
        }
        return mediaDefinitionListStr;
    }

    /**
     * Builds a two-state drawable from one icon by drawing tinted copies onto blank ARGB_8888
     * bitmaps of the same size.
     */
    public static StateListDrawable getFilterStateButton(Context context) {

        Bitmap original = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_filter_close);
        Bitmap bmState = Bitmap.createBitmap(original.getWidth(), original.getHeight(), Bitmap.Config.ARGB_8888);
        Bitmap bmStatePressed = Bitmap.createBitmap(original.getWidth(), original.getHeight(), Bitmap.Config.ARGB_8888);


        Canvas c = new Canvas(bmState);
        Paint p = new Paint();

        // SRC_IN keeps the icon's alpha but replaces its colour, so the shape stays the same while
        // it turns yellow.
        ColorFilter f = new PorterDuffColorFilter(context.getResources().getColor(R.color.yellow), PorterDuff.Mode.SRC_IN);
        p.setColorFilter(f);
        c.drawBitmap(original, 0, 0, p);

        Canvas cPressed = new Canvas(bmStatePressed);
        Paint pPressed = new Paint();
        ColorFilter fPressed = new PorterDuffColorFilter(context.getResources().getColor(R.color.transparent_yellow), PorterDuff.Mode.SRC_IN);
        pPressed.setColorFilter(fPressed);
        cPressed.drawBitmap(original, 0, 0, pPressed);

        StateListDrawable states = new StateListDrawable();
        // The pressed state must be added first, because StateListDrawable uses the first matching
        // entry and the empty state set below matches every state.
        states.addState(new int[]{android.R.attr.state_pressed}, new BitmapDrawable(context.getResources(), bmStatePressed));
        states.addState(new int[]{}, new BitmapDrawable(context.getResources(), bmState));
        return states;
    }

    /**
     * Applies one leading-margin span across the whole text, with one indent for the first line
     * and another for the lines after it.
     */
    public static SpannableString createIndentedText(String text, int marginFirstLine, int marginNextLines) {
        SpannableString result = new SpannableString(text);
        result.setSpan(new LeadingMarginSpan.Standard(marginFirstLine, marginNextLines), 0, text.length(), 0);
        return result;
    }

    /**
     * Takes the first letter of the first and last words and upper-cases them with French rules,
     * so "jean  luc" gives "JL". A null name gives an empty string, and a single word gives one
     * letter.
     */
    public static String getInitials(String name) {
        String userName  = "";
        if (name != null) {
            // The reluctant pattern splits on each single whitespace character, so repeated spaces
            // create empty tokens in the middle. Split drops trailing empty tokens, so the last
            // token is the final word.
            String[] nameArray = name.split("\\s+?");
            if (nameArray.length > 0 && nameArray[0] != null && !nameArray[0].isEmpty()) {
                userName += nameArray[0].substring(0,1); //first name
            }
            if (nameArray.length > 1  && nameArray[nameArray.length-1] != null) {
                userName += nameArray[nameArray.length-1].substring(0,1); //last name
            }
        }
        return userName.toUpperCase(Locale.FRENCH);
    }
}
