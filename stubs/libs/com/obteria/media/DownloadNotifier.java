package com.obteria.media;

/**
 * Stand-in for the DRM SDK's download notifier, the type a DownloadElementImpl is given its
 * listener as; DownloadListener is one.
 */
interface DownloadNotifier {
}
