package com.calvalin.illico.mobile.cache.images.util;

/**
 * <p/>
 * Generate a name for a file cache of a specific URI.
 * 
 */
public class ImageNameGenerator {

	/**
	 * Generates a file name from the hash code of the given URI.
	 *
	 * @param uri the image URI
	 * @return the generated name
	 */
	public String generate(final String uri) {
		// Names come from String.hashCode, so different URIs can collide on the same name, and the
		// value may be negative.
		return String.valueOf(uri.hashCode());
	}

	/**
	 * Creates the default.
	 *
	 * @return the image name generator
	 */
	public static ImageNameGenerator createDefault() {
		return new ImageNameGenerator();
	}

}
