/*
 * Lists how long recordings are kept, each with one Android string label, and groups them into the
 * modes allowed for repeating and for single recordings. KEEP is in both groups.
 */
package com.calvalin.illico.mobile.business.enp;

import com.calvalin.illico.mobile.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public enum EnpSaveMode implements EnpSpinnerDataInterface {
	KEEP (R.string.recording_keep_saving_mode),
	ONE_WEEK (R.string.recording_one_week_saving_mode),
	TWO_WEEKS (R.string.recording_two_weeks_saving_mode),
	LAST_THREE (R.string.recording_last_three_saving_mode),
	LAST_FIVE (R.string.recording_last_five_saving_mode);
	
	public final int valueTextResourceId;
	
	private EnpSaveMode(int resourceId) {
		this.valueTextResourceId = resourceId;
	}
	
	@Override
	public int getTextResourceId() {		
		return valueTextResourceId;
	}
	
	@Override
	public int getAlternativeTextResourceId() {		
		// Returns the main label, because a save mode has a single text.
		return valueTextResourceId;
	}

	/**
	 * These lists are what Builder.saveMode accepts for each repeat setting; for example, ALL
	 * allows KEEP, LAST_THREE and LAST_FIVE.
	 */
	public static final List<EnpSpinnerDataInterface> REPEAT_SAVE_MODES = new ArrayList<EnpSpinnerDataInterface>(Arrays.asList(KEEP, LAST_THREE, LAST_FIVE));
	public static final List<EnpSpinnerDataInterface> ONE_SHOT_SAVE_MODES = new ArrayList<EnpSpinnerDataInterface>(Arrays.asList(KEEP, ONE_WEEK, TWO_WEEKS));
	
	public static EnpSpinnerDataInterface findOneShotSaveModeFromString(String oneShotSaveMode) {
		// Matches the enum name case-sensitively, and only within the one-shot list. "ONE_WEEK"
		// finds ONE_WEEK, while "LAST_THREE" or null gives null.
		for (EnpSpinnerDataInterface esdi : ONE_SHOT_SAVE_MODES) {
			if (esdi.toString().equals(oneShotSaveMode)) return esdi;
		}
		
		return null;
	}
	
	public static EnpSpinnerDataInterface findRepeatSaveModeFromString(String repeatSaveMode) {
		// Same lookup over the repeat list, so "LAST_FIVE" matches and "ONE_WEEK" gives null.
		for (EnpSpinnerDataInterface esdi : REPEAT_SAVE_MODES) {
			if (esdi.toString().equals(repeatSaveMode)) return esdi;
		}
		
		return null;
	}
}
