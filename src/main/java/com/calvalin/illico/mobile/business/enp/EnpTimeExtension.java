/*
 * Lists the recording extension choices shown in a spinner, each pairing a string resource with a
 * number stored as secondsValue. TIME_EXTENSIONS holds the constants in declaration order.
 * findTimeExtensionFromValue scans that list and returns the first entry whose number matches.
 */
package com.calvalin.illico.mobile.business.enp;

import com.calvalin.illico.mobile.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public enum EnpTimeExtension implements EnpSpinnerDataInterface {
    // Time extension
    NONE ( R.string.recording_no_extending_mode,        0 ),
    FIVE ( R.string.recording_extending_mode_five,      5 ),
    FIFTEEN(R.string.recording_extending_mode_fifteen, 15 ),
    THIRTY ( R.string.recording_extending_mode_thirty,  30),
    SIXTY ( R.string.recording_extending_mode_sixty,   60);

    public final int valueTextResourceId;
    public final int secondsValue;

    /**
     * This list is mutable and non-final, but findTimeExtensionFromValue casts every element to
     * EnpTimeExtension, so only constants of this enum may be placed in it.
     */
    public static List<EnpSpinnerDataInterface> TIME_EXTENSIONS = new ArrayList<EnpSpinnerDataInterface>(Arrays.asList(NONE,FIVE, FIFTEEN, THIRTY, SIXTY));

    EnpTimeExtension(int valueTextResourceId, int secondsValue) {
        this.valueTextResourceId =valueTextResourceId;
        this.secondsValue = secondsValue;
    }

    @Override
    public int getTextResourceId() {
        return this.valueTextResourceId;
    }

    @Override
    public int getAlternativeTextResourceId() {
        // There is no separate alternative text, so both resource getters return the same id.
        return this.valueTextResourceId;
    }

    /**
     * Linear scan over TIME_EXTENSIONS: 15 returns FIFTEEN and 0 returns NONE, while a value
     * matching no entry, such as 10, returns null.
     */
    public static EnpSpinnerDataInterface  findTimeExtensionFromValue(int extensionValue) {

        for (EnpSpinnerDataInterface esdi : TIME_EXTENSIONS) {
            if (((EnpTimeExtension)esdi).secondsValue == extensionValue) {
                return esdi;
            }
        }
        return null;
    }
}
