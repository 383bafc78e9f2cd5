package com.zenbefen.provider.delegate;

import android.content.Context;

/**
 * Implemented by the classes that answer a content provider's queries; the host provider creates
 * the delegate and its router, then calls onCreate.
 */
public interface ContentProviderDelegate {
	/**
	 * Called after the router exists, so the delegate may use it here.
	 */
	boolean onCreate(Context context);
}
