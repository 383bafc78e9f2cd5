/*
 * Turns rental and expiration durations into localized plural strings. A duration is shown in days
 * when it is a whole number of days above 24 hours, and in hours otherwise. Bundle durations
 * arrive in minutes and are cut to whole hours before the same formatting. The expiration text is
 * computed from the time left until a timestamp.
 */
package com.calvalin.illico.mobile.util;

import android.content.Context;

import com.calvalin.illico.mobile.R;

import java.util.Calendar;

public class DurationConverter {

    /**
     * Example: 48 gives the day plural with count 2; 24 stays 24 hours because the day form needs
     * more than 24; 36 gives 36 hours.
     */
    public static String getStringDuration(Context context, Integer duration) {

        // Default to 24 hours
        if (duration == null) {
            // A null duration is formatted as 24 hours.
            duration = 24;
        }

        // If > 24 hours and a whole number of days
        if (duration > 24 && duration % 24 == 0) {

            return context.getResources().getQuantityString(
                    R.plurals.day_rental,
                    duration / 24,
                    duration / 24);
        } else {
            // In hours
            return context.getResources().getQuantityString(
                    R.plurals.hour_rental,
                    duration,
                    duration);
        }

    }

    /**
     * Same day-or-hour rule as getStringDuration, using the plural resources with the _only
     * suffix.
     */
    public static String getStringDurationInDaysOrHours(Context context, Integer duration) {

        // Default to 24 hours
        if (duration == null) {
            duration = 24;
        }

        // If > 24 hours and a whole number of days
        if (duration > 24 && duration % 24 == 0) {

            return context.getResources().getQuantityString(
                    R.plurals.day_rental_only,
                    duration / 24,
                    duration / 24);
        } else {
            // In hours
            return context.getResources().getQuantityString(
                    R.plurals.hour_rental_only,
                    duration,
                    duration);
        }

    }

    public static String getBundleDuration(Context context, Integer duration) {

        // Convert in hours
        Integer hoursDuration = duration / 60;

        // Minutes are divided by 60 with integer truncation: 2880 gives 48 hours and then 2 days,
        // while 90 gives 1 hour.
        return getStringDuration(context, hoursDuration);
    }



    /**
     * Formats the time left until the expiration timestamp. A null or empty value, or one already
     * past, skips the branches and yields 0 hours from the zero defaults.
     */
    public static String getRentalDurationExpiration(Context context, String expiration) {

        Long expirationDateInMillis = 0l;
        Long currentDateInMillis = 0l;
        int expirationDuration = 0;

        if (expiration != null && !expiration.isEmpty()) {

            expirationDateInMillis = Utils.getCalendarFromTimestamp(expiration).getTimeInMillis();
            currentDateInMillis = Calendar.getInstance().getTimeInMillis();

            // Check if already expired, if so, display 0 hours
            if (currentDateInMillis < expirationDateInMillis) {
                // Whole hours left, truncated. For example, 50 hours 59 minutes gives 50, which is
                // then shown as 2 days, and 30 hours gives 1 day.
                expirationDuration = (int) ((expirationDateInMillis - currentDateInMillis) / 1000 / 60 / 60);

                // If > 24 hours
                if (expirationDuration > 24) {

                    return context.getResources().getQuantityString(
                            R.plurals.day_rental_expiration,
                            expirationDuration / 24,
                            expirationDuration / 24);

                    // <= 1 hour
                } else if (expirationDuration <= 1) {
                    // In min
                    expirationDuration = (int) ((expirationDateInMillis - currentDateInMillis) / 1000 / 60);

                    // Reached for 0 or 1 whole hours, so anything under 120 minutes left is shown
                    // in minutes: 90 minutes truncates to 1 hour and is shown as 90 minutes.
                    return context.getResources().getQuantityString(
                            R.plurals.min_rental_expiration,
                            expirationDuration,
                            expirationDuration);

                } else {
                    // From 2 to 24 whole hours left, the count is shown in hours.
                    return context.getResources().getQuantityString(
                            R.plurals.hour_rental_expiration,
                            expirationDuration,
                            expirationDuration);
                }
            }
        }


        // Display 0 hours if already expired and no date
        return context.getResources().getQuantityString(
                R.plurals.hour_rental_expiration,
                expirationDuration,
                expirationDuration);
    }
}
