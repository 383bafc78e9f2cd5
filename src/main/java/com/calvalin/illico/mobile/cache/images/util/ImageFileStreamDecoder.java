package com.calvalin.illico.mobile.cache.images.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.calvalin.illico.mobile.cache.images.AbstractImageDownloader;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

/**
 * <p/>
 * This class is responsible for decoding an inputStream to a displayable bitmap.
 *  
 */
public class ImageFileStreamDecoder {

	/** The imageResource Uri. */
	private final URI uri;

	/** The imageResource Downloader. */
	private final AbstractImageDownloader abstractImageDownloader;

	/**
	 * Instantiates a new imageResource file reader.
	 *
	 * @param uri the file
	 * @param abstractImageDownloader the file downloader
	 */
	public ImageFileStreamDecoder(final URI uri, final AbstractImageDownloader abstractImageDownloader) {
		this.uri = uri;
		this.abstractImageDownloader = abstractImageDownloader;
	}

	/**
	 * Decode the inputStream.
	 * 
	 * @return the bitmap
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	public Bitmap decode() throws IOException {
		// The stream is always closed, even when decoding fails.
		final InputStream imageStream = abstractImageDownloader.getStream(uri);
		try {
			// BitmapFactory returns null when the stream cannot be decoded as an image; callers
			// must handle a null result.
			return BitmapFactory.decodeStream(imageStream, null, null);

		} finally {
			imageStream.close();
		}
	}
}
