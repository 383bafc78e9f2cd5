package com.calvalin.illico.mobile.cache.images.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * <p/>
 * File helpers of the image cache.
 */
public final class FileUtils {

	private static final int BUFFER_SIZE = 8 * 1024;

	private FileUtils() {
	}

	/**
	 * Copies the whole input to the output; neither stream is closed.
	 *
	 * @param input the input
	 * @param output the output
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	public static void copyStream(final InputStream input, final OutputStream output) throws IOException {
		final byte[] buffer = new byte[BUFFER_SIZE];
		int count;
		// Loops until read returns -1 at end of stream; only count bytes are written, so a short
		// last read adds no stale bytes.
		while ((count = input.read(buffer)) != -1) {
			output.write(buffer, 0, count);
		}
	}
}
