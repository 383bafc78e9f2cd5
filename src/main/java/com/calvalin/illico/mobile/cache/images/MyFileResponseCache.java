package com.calvalin.illico.mobile.cache.images;

import android.content.Context;

import com.google.android.filecache.FileResponseCache;

import java.io.File;
import java.io.IOException;
import java.net.ResponseCache;
import java.net.URI;
import java.net.URLConnection;

/**
 * The process-wide response cache of the images: only image responses are kept, so web service
 * answers always come from the server.
 */
public class MyFileResponseCache extends FileResponseCache {

	private static final String CACHE_FOLDER = "images";

	private MyFileResponseCache(final File directory) {
		super(directory);
	}

	/**
	 * Installs the cache as the default ResponseCache, in the external cache folder if there is
	 * one, else in the internal one.
	 */
	public static void install(final Context context) {
		// getExternalCacheDir returns null when external storage is unavailable; the internal
		// cache folder is used then.
		File path = context.getExternalCacheDir();
		if (path == null) {
			path = context.getCacheDir();
		}
		// This replaces the default for the whole process, so every URLConnection that uses caches
		// goes through this one.
		ResponseCache.setDefault(new MyFileResponseCache(new File(path, CACHE_FOLDER)));
	}

	@Override
	protected boolean isCacheable(final URI uri, final URLConnection connection) throws IOException {
		final String contentType = connection.getContentType();
		// A response without a content type is never cached.
		return super.isCacheable(uri, connection) && contentType != null && contentType.startsWith("image/");
	}
}
