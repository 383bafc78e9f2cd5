/*
 * Holds the latest progress snapshot for one download URL. The URL, URL type and local file are
 * fixed at construction, and update overwrites the progress fields, mapping the integer state code
 * to an ActiveCloakDownloadState through a static code table. Getters return whatever the last
 * update stored. A DOWNLOADING update cannot replace a cancel state already recorded.
 */
package com.obteria.media;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public class ActiveCloakContentInfo {
	public enum ActiveCloakDownloadState {
		/**
		 * Codes run from 100 to 110 with no gaps; update receives these raw integers.
		 */
		STARTED 				(100),
		DOWNLOADING 			(101),
		COMPLETED 				(102),
		ERROR 					(103),
		CANCELLED 				(104),
		PAUSED 					(105),
		RESUMED 				(106),
		QUEUED 					(107),
		CANCEL_IN_PROGRESS 		(108),
		RESUME_IN_PROGRESS 		(109),
		PAUSE_IN_PROGRESS 		(110);
		
		private int code;
				
		ActiveCloakDownloadState(int code) {
			this.code = code;
		}
		
		public int getCode() {
			return code;
		}
		
		/**
		 * Raw map keyed by boxed Integer codes, filled once in the static block after all
		 * constants exist.
		 */
		private static final Map codeLookup = new HashMap();
		static {
			for (ActiveCloakDownloadState state : EnumSet.allOf(ActiveCloakDownloadState.class)) {
				codeLookup.put(state.getCode(), state);
			}
		}
		
		public static ActiveCloakDownloadState get(int code) {
			// An unknown code returns null, so update can store a null state.
			return (ActiveCloakDownloadState) codeLookup.get(code);
		}
	}
	
	private final String url;
	private final ActiveCloakUrlType urlType;
	private final String localFile;
	
	/**
	 * Progress fields hold zero or null until the first update; downloadState is null until then
	 * as well.
	 */
	private float percentComplete;
	private long bytesDownloaded;
	private long totalSize;
	private String cookie;
	private ActiveCloakDownloadState downloadState;
	private long errorCode;
	private long statusCode;
	
	public ActiveCloakContentInfo(final String url, final ActiveCloakUrlType urlType, final String localFile) {
		this.url= url;
		this.urlType= urlType;
		this.localFile= localFile;
	}

	/**
	 * Package-private; the integer error and status codes are widened to long, and every progress
	 * field is replaced on each call.
	 */
	void update(String cookie, int downloadState, float percentComplete, long bytesDownloaded, long totalSize, int errorCode, int statusCode) {
		this.cookie= cookie;
		this.percentComplete= percentComplete;
		this.bytesDownloaded= bytesDownloaded;
		this.totalSize= totalSize;
		this.errorCode= errorCode;
		this.statusCode= statusCode;
		
		/* A DOWNLOADING update does not overwrite a CANCELLED or CANCEL_IN_PROGRESS state. */
		if (ActiveCloakDownloadState.DOWNLOADING == ActiveCloakDownloadState.get(downloadState)) {
			// For example, after state 108 (CANCEL_IN_PROGRESS) a late 101 keeps 108, while the
			// byte and percent values from that update are still stored.
			if (this.downloadState != ActiveCloakDownloadState.CANCELLED && this.downloadState != ActiveCloakDownloadState.CANCEL_IN_PROGRESS) {
				this.downloadState = ActiveCloakDownloadState.get(downloadState);
			}
		} else {
			this.downloadState = ActiveCloakDownloadState.get(downloadState);
		}
	}
	
	public long getBytesDownloaded() {
		return bytesDownloaded;
	}

	public String getCookie() {
		return cookie;
	}

	public ActiveCloakDownloadState getDownloadState() {
		return downloadState;
	}

	public long getErrorCode() {
		return errorCode;
	}

	public String getLocalFile() {
		return localFile;
	}

	public float getPercentComplete() {
		return percentComplete;
	}

	public long getStatusCode() {
		return statusCode;
	}

	public long getTotalSize() {
		return totalSize;
	}

	public String getUrl() {
		return url;
	}

	public ActiveCloakUrlType getUrlType() {
		return urlType;
	}
}
