package com.calvalin.illico.mobile.business.enp;

import java.util.ArrayList;
import java.util.List;

/**
 * An enum of all recording action types for use in {@link EnpRecordingAction}. 
 */
public enum EnpRecordingActionType {
	/**
	 * Programme a recording on a set-top box.
	 */
	SEND_RECORDING("recording_mode"),
	/**
	 * Modify the settings of a recording on a set-top box.
	 */
	MODIFY_RECORDING("recording_mode"),
	/**
	 * Modify the settings of a manual recording on a set-top box.
	 */
	MODIFY_MANUAL_RECORDING("recording_mode"),
	
	/**
	 * Delete a recording or a programmed recording from a set-top box.
	 */
	DELETE_RECORDING,
	
	/**
	 * Play a specific recording on a set-top box.
	 */
	PLAY_RECORDING,
	
	/**
	 * Play a specific channel on a set-top box.
	 */
	PLAY_CHANNEL_PLATFORM,
	
	/**
	 * Send the URI of a content to a set-top box.
	 */
	SEND_TO_TV_CHANNEL,
	
	/**
	 * Special action to link a recording to its VOD equivalent.
	 */
	LINK_VOD,
	
	/**
	 * Stop an in progress recording on a set-top box.
	 */
	STOP_RECORDING;
	
	/**
	 * Only the three recording-mode types set this, so it is null for all the others.
	 */
	private String mStringResourceName;
	
	/**
	 * Only these four types pass filterUnsupportedActions. The capacity hint of 3 is exceeded and
	 * the list simply grows.
	 */
	private static List<EnpRecordingActionType> supportedActionTypes = new ArrayList<EnpRecordingActionType>(3){
		{
			add(EnpRecordingActionType.SEND_RECORDING);
			add(EnpRecordingActionType.MODIFY_RECORDING);
			add(EnpRecordingActionType.MODIFY_MANUAL_RECORDING);
			add(EnpRecordingActionType.DELETE_RECORDING);
		}
	};

	EnpRecordingActionType() {
	}
	
	EnpRecordingActionType(String actionLabelResourceName) {
		this.mStringResourceName = actionLabelResourceName;
	}
	
	public String getStringResourceName() { return this.mStringResourceName; };
	
	/**
	 * Returns a new list in the input order with duplicates kept, and the input is not changed. A
	 * null input throws NullPointerException.
	 */
	public static List<EnpRecordingActionType> filterUnsupportedActions(List<EnpRecordingActionType> actions) {
		List<EnpRecordingActionType> availableActions = new ArrayList<EnpRecordingActionType>(actions.size());
		
		for (EnpRecordingActionType action : actions) {
			if (supportedActionTypes.contains(action)) {
				availableActions.add(action);
			}
		}
		
		return availableActions;
	}
	
}
