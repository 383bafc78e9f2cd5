package com.calvalin.illico.mobile.cache.images;

import com.calvalin.illico.mobile.cache.images.util.ImageNameGenerator;

import java.io.File;

/**
 * Limited cache. 
 * Cache is based in the cache size.
 * It already calculate the size of the content cached for you.
 */
public class DiskCacheLimitedImpl extends AbstractDiskCacheLimited {

	/**
	 * Instantiates a new limited file cache.
	 * 
	 * @param cacheDir the cache dir
	 * @param sizeLimit the size limit
	 */
	public DiskCacheLimitedImpl(final File cacheDir, final long sizeLimit) {
		this(cacheDir, ImageNameGenerator.createDefault(), sizeLimit);
	}

	/**
	 * Instantiates a new limited file cache.
	 * 
	 * @param cacheDir the cache dir
	 * @param imageNameGenerator the image name generator
	 * @param sizeLimit the size limit
	 */
	public DiskCacheLimitedImpl(final File cacheDir, final ImageNameGenerator imageNameGenerator, final long sizeLimit) {
		super(cacheDir, imageNameGenerator, sizeLimit);
	}
 
    /**
     * {@inheritDoc}
     */
	@Override
	protected int getSize(final File file) {
		// Sizes above Integer.MAX_VALUE bytes are truncated by the cast to int.
		return (int) file.length();
	}
}
