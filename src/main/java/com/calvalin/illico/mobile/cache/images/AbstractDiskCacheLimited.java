package com.calvalin.illico.mobile.cache.images;

import com.calvalin.illico.mobile.cache.images.util.ImageNameGenerator;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Disk cache bounded in size. Files are named by the name generator in the cache directory; when a
 * new file would make the cache exceed its limit, the least recently used files are deleted first.
 * Subclasses say how much room a file takes.
 */
public abstract class AbstractDiskCacheLimited implements DiskCacheInterface {

	private final File cacheDir;
	private final ImageNameGenerator imageNameGenerator;
	private final long sizeLimit;
	/** Size of each cached file, least recently used first. Filled from the directory on first use. */
	private Map<File, Integer> fileSizes;
	/**
	 * Sum of the sizes held in fileSizes, kept in step with every put, eviction and clear.
	 */
	private long cacheSize;

	/**
	 * Instantiates a new limited disk cache.
	 *
	 * @param cacheDir the cache dir
	 * @param imageNameGenerator the image name generator
	 * @param sizeLimit the size limit, in the unit of getSize
	 */
	public AbstractDiskCacheLimited(final File cacheDir, final ImageNameGenerator imageNameGenerator, final long sizeLimit) {
		this.cacheDir = cacheDir;
		this.imageNameGenerator = imageNameGenerator;
		this.sizeLimit = sizeLimit;
	}

	/**
	 * Gets the size of a cached file.
	 *
	 * @param file the file
	 * @return the size
	 */
	protected abstract int getSize(File file);

	/**
	 * Returns the file for the key, which may not exist yet.
	 */
	@Override
	public synchronized File get(final String key) {
		final File file = new File(cacheDir, imageNameGenerator.generate(key));
		// Marks the file as recently used.
		getFileSizes().get(file);
		return file;
	}

	@Override
	public synchronized void put(final String key, final File file) {
		// Removing first subtracts the old size of a rewritten file and keeps eviction from
		// deleting the file just written.
		final Integer previousSize = getFileSizes().remove(file);
		if (previousSize != null) {
			cacheSize -= previousSize;
		}
		final int size = getSize(file);
		// The map is in access order, so iteration starts at the least recently used file.
		final Iterator<Map.Entry<File, Integer>> leastRecentlyUsed = fileSizes.entrySet().iterator();
		// Example: limit 100, cache 90, new file 30: files are evicted until the cache is at most
		// 70. If nothing is left to evict, the file is still added, even past the limit.
		while (cacheSize + size > sizeLimit && leastRecentlyUsed.hasNext()) {
			final Map.Entry<File, Integer> entry = leastRecentlyUsed.next();
			entry.getKey().delete();
			cacheSize -= entry.getValue();
			leastRecentlyUsed.remove();
		}
		fileSizes.put(file, size);
		cacheSize += size;
	}

	@Override
	public synchronized void clear() {
		// getFileSizes loads the directory first, so files left from an earlier run are deleted
		// too.
		for (File file : getFileSizes().keySet()) {
			file.delete();
		}
		fileSizes.clear();
		cacheSize = 0;
	}

	private Map<File, Integer> getFileSizes() {
		if (fileSizes == null) {
			// Access order (true): get and put move an entry to the end of the iteration.
			fileSizes = new LinkedHashMap<File, Integer>(16, 0.75f, true);
			final File[] files = cacheDir.listFiles();
			if (files != null) {
				// Oldest modification first, so after a restart the least recently written files
				// are evicted first.
				Arrays.sort(files, new Comparator<File>() {
					@Override
					public int compare(File lhs, File rhs) {
						return Long.compare(lhs.lastModified(), rhs.lastModified());
					}
				});
				for (File file : files) {
					// Subdirectories are left out of the size accounting.
					if (file.isFile()) {
						final int size = getSize(file);
						fileSizes.put(file, size);
						cacheSize += size;
					}
				}
			}
		}
		return fileSizes;
	}
}
