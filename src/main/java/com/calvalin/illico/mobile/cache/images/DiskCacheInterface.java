/*
 * Contract for a disk cache that maps string keys to files.
 */
package com.calvalin.illico.mobile.cache.images;

import java.io.File;

public interface DiskCacheInterface {

	File get(String key);
	
	void put(String key, File value);

	void clear();
}
