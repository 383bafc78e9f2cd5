package com.calvalin.illico.mobile.cache.images;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

/**
 * <p/>
 * Opens the stream of an image, whether cached on disk (file: URI) or remote.
 */
public abstract class AbstractImageDownloader {

	/**
	 * Gets the stream of the image. The caller closes it.
	 *
	 * @param uri the image URI
	 * @return the stream
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	public abstract InputStream getStream(URI uri) throws IOException;
}
