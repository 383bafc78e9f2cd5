/*
 * Lists the two recording repeat choices shown in a spinner. Each has a main and an alternative
 * Android string label and the repeat flag copied into record options.
 */
package com.calvalin.illico.mobile.business.enp;

import com.calvalin.illico.mobile.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public enum EnpRepeatMode implements EnpSpinnerDataInterface {
	ALL (R.string.recording_all_episodes_mode, R.string.recording_repeat_all_mode, true),
	ONE (R.string.recording_one_episode_mode, R.string.recording_no_repeat_mode, false);
	
	public final int valueTextResourceId;
	public final int alternativeValueTextResourceId;
	public final boolean repeat;

	private EnpRepeatMode(int resourceId, int alternativeResourceId, boolean repeat) {
		this.valueTextResourceId = resourceId;
		this.alternativeValueTextResourceId = alternativeResourceId;
		this.repeat = repeat;
	}
	
	@Override
	public int getTextResourceId() {		
		return valueTextResourceId;
	}

	@Override
	public int getAlternativeTextResourceId() {		
		return alternativeValueTextResourceId;
	}
	
	/**
	 * Spinner entries in display order, ALL then ONE; the lookup below scans this list.
	 */
	public static List<EnpSpinnerDataInterface> REPEAT_MODES = new ArrayList<EnpSpinnerDataInterface>(Arrays.asList(ALL, ONE));

	/**
	 * Maps a repeat flag back to a spinner entry: with the list as initialised, true gives ALL and
	 * false gives ONE. It returns null if no entry matches.
	 */
	public static EnpSpinnerDataInterface findRepeatModeFromValue(boolean repeatValue) {
		for (EnpSpinnerDataInterface esdi : REPEAT_MODES) {
			if (((EnpRepeatMode)esdi).repeat == repeatValue) return esdi;
		}
		
		return null;
	}
}
