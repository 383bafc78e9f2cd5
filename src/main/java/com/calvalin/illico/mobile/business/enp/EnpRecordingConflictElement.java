/*
 * Holds one conflicting recording's title, times, channel, id, skippable flag and overlapping
 * slots in private fields with no accessors here.
 */
package com.calvalin.illico.mobile.business.enp;

import java.util.List;

public class EnpRecordingConflictElement {
	
	private String title;
	private String startTime;
	private String endTime;
	private Integer channelPosition;
	private String recordingId;
	private Boolean skippable;
	private List<EnpTimeSlot> conflictingTimeSlots;

}
