package com.obteria.media;

/**
 * Stand-in for the DRM SDK's data source event listener; MediaXDataSource only holds one, so it
 * has no members here.
 */
public interface MediaXDataSourceEventListener {
}
