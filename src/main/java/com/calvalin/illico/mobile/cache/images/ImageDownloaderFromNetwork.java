package com.calvalin.illico.mobile.cache.images;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

/**
 * <p/>
 * Reads an image through its URL, which serves both the remote images and the cached files.
 */
public class ImageDownloaderFromNetwork extends AbstractImageDownloader {

	@Override
	public InputStream getStream(final URI uri) throws IOException {
		// Both remote and file: URIs open through URL.openStream; the buffer spares many small
		// reads.
		return new BufferedInputStream(uri.toURL().openStream());
	}
}
