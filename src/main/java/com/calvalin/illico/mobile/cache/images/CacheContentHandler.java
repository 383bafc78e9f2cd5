package com.calvalin.illico.mobile.cache.images;

import android.content.Context;
import android.graphics.Bitmap;

import com.calvalin.illico.mobile.cache.images.util.FileUtils;
import com.calvalin.illico.mobile.cache.images.util.ImageFileStreamDecoder;
import com.calvalin.illico.mobile.cache.images.util.Md5ImageNameGenerator;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ContentHandler;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLConnection;

/**
 * <p/>
 * This class is responsible for managing the images cache.
 */
public class CacheContentHandler extends ContentHandler {

	/**
	 * Internal limit is 1 MiB (1024 * 1024 = 1048576 bytes); external is 25 times that, 26214400
	 * bytes.
	 */
	private long internalCacheSizeLimit = 1024L*1024L;
	private long externalCacheSizeLimit = 25*internalCacheSizeLimit;
	private final Context mContext;

	private AbstractDiskCacheLimited mCache = null;

	////////////////////////////////////////////////////////////////////////////////
	// PUBLIC INTERFACE
	////////////////////////////////////////////////////////////////////////////////

	public CacheContentHandler(final Context context)
	{
		mContext = context;
		// External cache storage is preferred with the larger limit; internal storage with the
		// smaller limit is used only when external is unavailable.
		File path = context.getExternalCacheDir();
		long cacheSizeLimit = externalCacheSizeLimit;
		if (path != null) {
			cacheSizeLimit = externalCacheSizeLimit;
		} else {
			path = context.getCacheDir();
			cacheSizeLimit = internalCacheSizeLimit;
		}
		// If neither directory exists, no disk cache is created and images are decoded straight
		// from the network.
		if (path != null) {
			mCache = new DiskCacheLimitedImpl(path, new Md5ImageNameGenerator(), cacheSizeLimit);
		}
	}

	/**
	 * This constructor only records the limits and never creates a disk cache, so every load goes
	 * to the network.
	 */
	public CacheContentHandler(final Context context, final long internalCacheMaxSize, final long externalCacheMaxSize)
	{
		mContext = context;
		this.internalCacheSizeLimit = internalCacheMaxSize;
		this.externalCacheSizeLimit = externalCacheMaxSize;
	}

	/**
	 * Get the content based on a URL.
	 * 
	 * @param connection the connection
	 * @return the content
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	@Override
	public Object getContent(final URLConnection connection) throws IOException {
		mContext.getApplicationContext();
		File imageResource = null;

		// Find if this imageResource is already in our cache
		if (mCache != null) {
			// The lookup key is the MD5-generated name of the URL string.
			imageResource = mCache.get(new Md5ImageNameGenerator().generate(connection.getURL().toString()));
		}

		// if the imageResource is in the cache, simply extract it, otherwise
		// get the imageResource from the remote server and ensure that the cache is also updated 
		try {
			return loadBitmap(imageResource, connection.getURL().toURI(), mCache);
		} catch (URISyntaxException e) {
			e.printStackTrace();
			throw new IllegalArgumentException("Invalid URI "+connection.getURL());
		}
	}

	/**
	 * Load a bitmap image.
	 *
	 * @param cachedFile the cached imageResource
	 * @param remoteFileUri the remote uri
	 * @param cache the Cache to update if the cachedFile does not exists
	 * @return the bitmap result
	 *
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	private Bitmap loadBitmap(final File cachedFile, final URI remoteFileUri, final DiskCacheInterface cache) throws IOException {

		// The imageResource is in the cache, simply decode it
		if (cachedFile != null)
		{
			final ImageFileStreamDecoder imageFileDecoder = new ImageFileStreamDecoder(cachedFile.toURI(), new ImageDownloaderFromNetwork());
			// A cached file that is missing or fails to decode falls through to downloading again.
			if (cachedFile.exists()) {
				Bitmap result = imageFileDecoder.decode();
				if (result != null) {
					return result;
				}
			}
		}

		// The imageResource was not in the cache, simply return the imageResource and put it in the cache
		Bitmap result = cacheNewImage(cachedFile, remoteFileUri, new ImageDownloaderFromNetwork());

		// Put it in the cache
		if (cache != null) {
			// The cache is updated with the remote URI string as key, not the generated name used
			// for lookup.
			cache.put(remoteFileUri.toString(), cachedFile);
		}
		return result;
	}

	/**
	 * Cache a new imageResource and than return the newly cached imageResource.
	 * 
	 * @param cachedFile the cached file
	 * @param remoteFileUri the remote file
	 * @param imageDownloader the image downloader
	 * @return the bitmap result
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	private Bitmap cacheNewImage(final File cachedFile, final URI remoteFileUri, final AbstractImageDownloader imageDownloader) throws IOException {
		Bitmap result;
		if (cachedFile != null) {
			// Might make testing a little tricky, might need to mock static method with mock.
			final InputStream input = imageDownloader.getStream(remoteFileUri);
			try {
				final OutputStream output = new BufferedOutputStream(new FileOutputStream(cachedFile));
				try {
					FileUtils.copyStream(input, output);
				} finally {
					output.close();
				}
			} finally {
				input.close();
			}

			// The freshly written file is decoded again from disk rather than from the network
			// stream.
			final ImageFileStreamDecoder imageDecoder = new ImageFileStreamDecoder(cachedFile.toURI(), imageDownloader);
			result = imageDecoder.decode();
		} else {
			final ImageFileStreamDecoder imageDecoder = new ImageFileStreamDecoder(remoteFileUri, imageDownloader);
			// simply pass through
			result = imageDecoder.decode();
		}
		return result;
	}
}
