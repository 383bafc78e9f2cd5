package com.velsadex;

/**
 * Class implementing a builder pattern.
 * @param <T> the object returned after building
 */
public interface Builder<T> {
	
	/**
	 * Build the responded object.
	 * @return builded object
	 */
	T build();
	
}
