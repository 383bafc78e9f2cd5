/*
 * Adds to the message-only response the conflicting elements, an action that resolves them and the
 * limit on simultaneous recordings.
 */
package com.calvalin.illico.mobile.business.enp;

import java.util.List;

/**
 * A class representing an EnpRecordingConflictResponse.
 */
public class EnpRecordingConflictResponse extends EnpResponse {
	
	public List<EnpRecordingConflictElement> conflictingElements;
	public EnpRecordingAction resolveAction;
	public Integer maxSimultaneousRecordings;

}
