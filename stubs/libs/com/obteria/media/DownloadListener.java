package com.obteria.media;

/**
 * Stand-in for the DRM SDK's download listener. The native downloader and the Java
 * DownloadManager report a download's state through it; a DownloadManager event is the same
 * report as the native one.
 */
abstract class DownloadListener implements DownloadNotifier {

	abstract void onContentInfo(String id, int urlType, String url, String localPath, int state, float completion, long current, long total, int error, int detailedError);

	void onDownloadEvent(String id, int urlType, String url, String localPath, int state, float completion, long current, long total, int error, int detailedError) {
		onContentInfo(id, urlType, url, localPath, state, completion, current, total, error, detailedError);
	}
}
