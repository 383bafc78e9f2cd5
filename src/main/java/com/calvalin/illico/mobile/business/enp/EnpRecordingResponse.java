package com.calvalin.illico.mobile.business.enp;

import java.util.List;

/**
 * A class representing an EnpRecordingResponse.
 */
public class EnpRecordingResponse extends EnpResponse {
	
	public List<EnpRecording> recordings;
}
