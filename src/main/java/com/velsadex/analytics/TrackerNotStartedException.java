/*
 * Unchecked exception that AnalyticsTracker throws when a tracking call comes before start().
 */
package com.velsadex.analytics;

public class TrackerNotStartedException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public TrackerNotStartedException() {
		super();
	}

	public TrackerNotStartedException(String detailMessage) {
		super(detailMessage);
	}
}
