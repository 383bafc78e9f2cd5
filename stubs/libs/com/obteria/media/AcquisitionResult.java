package com.obteria.media;

/**
 * Stand-in for the DRM SDK's licence acquisition result, which the native library builds: the
 * session handle and the source the player engine plays.
 */
class AcquisitionResult {
	private final long sessionHandle;
	private final String playbackSource;

	AcquisitionResult(long sessionHandle, String playbackSource) {
		this.sessionHandle = sessionHandle;
		this.playbackSource = playbackSource;
	}

	long getSessionHandle() {
		return sessionHandle;
	}

	String getPlaybackSource() {
		return playbackSource;
	}
}
