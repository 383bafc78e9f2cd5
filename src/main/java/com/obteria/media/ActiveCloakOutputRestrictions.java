/*
 * Holds the output restrictions that ActiveCloakMediaPlayer.getOutputRestrictions returns from the
 * native session. It keeps five int levels and a Miracast flag, set once by the constructor and
 * only read back through getters afterwards.
 */
package com.obteria.media;

public class ActiveCloakOutputRestrictions {
	
	private int compressedDigitalAudio;
	private int compressedDigitalVideo;
	private int analogVideo;
	private int uncompressedDigitalAudio;
	private int uncompressedDigitalVideo;
	private boolean miracastAllowed;
	
	/**
	 * Arguments come video first (compressed, uncompressed, analog), then audio, which differs
	 * from the field order above. Two swapped int arguments still compile, so callers must keep
	 * this exact order.
	 */
	public ActiveCloakOutputRestrictions(int compressedDigitalVideo, int uncompressedDigitalVideo, 
            int analogVideo, int compressedDigitalAudio,
            int uncompressedDigitalAudio, boolean miracastAllowed) {
		this.compressedDigitalVideo = compressedDigitalVideo;
		this.uncompressedDigitalVideo = uncompressedDigitalVideo;
		this.analogVideo = analogVideo;
		this.compressedDigitalAudio = compressedDigitalAudio;
		this.uncompressedDigitalAudio = uncompressedDigitalAudio;
		this.miracastAllowed = miracastAllowed;
	}

	public int getAnalogVideo() {
		return analogVideo;
	}

	public int getCompressedDigitalAudio() {
		return compressedDigitalAudio;
	}

	public int getCompressedDigitalVideo() {
		return compressedDigitalVideo;
	}

	public boolean getMiracastAllowed() {
		return miracastAllowed;
	}

	public int getUncompressedDigitalAudio() {
		return uncompressedDigitalAudio;
	}

	public int getUncompressedDigitalVideo() {
		return uncompressedDigitalVideo;
	}
}
