/*
 * Holds one set-top box recording in public fields: its terminal, channel, time window, status,
 * view status and series. It is a Persistable whose boxed id may be null and which carries its own
 * Link.
 */
package com.calvalin.illico.mobile.business.enp;

import com.calvalin.illico.mobile.business.Link;
import com.calvalin.illico.mobile.business.Persistable;

public class EnpRecording extends EnpItem implements Persistable {

	/**
	 * View status indicates whether a recording has been partially, fully or not viewed.
	 */
	public enum EnpRecordingViewStatus {
		VIEWED
					, PARTIALLY_VIEWED
					, NOT_VIEWED
	}
	
	/**
	 * Status of a recording.
	 */
	public enum EnpRecordingStatus {
		UPCOMING
					, IN_CONFLICT
					, IN_PROGRESS
					, SAVED
					, ERROR
	}

	public Link link;
	
	/**
	 * Unlike the primitive ids of the content classes, this boxed id stays null until set, and
	 * getId returns it as is.
	 */
	public Long id;
	public String image;
	public EnpChannel provider;
	public String recordingId;
	public String seriesId;
	public EnpRecordingStatus status;
	public String statusMessage;
	public String terminalId;
	public String terminalName;
	public String title;
	public Integer channelPosition;
	public EnpRecordingViewStatus viewStatus;
	public String startTime;
	public String endTime;
	public Boolean platformAvailable;
	
	public Long getId() { return this.id; }

	public void setId(Long id) { this.id = id; }

	public Link getLink() { return this.link; }

}
