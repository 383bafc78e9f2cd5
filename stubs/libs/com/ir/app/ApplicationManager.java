package com.ir.app;

import android.content.Context;

/**
 * Stand-in for the app-protection agent that comes with the DRM SDK (native in the delivery).
 * ActiveCloakAgent only needs it to construct; it protects nothing here.
 */
public class ApplicationManager {

	public ApplicationManager(String runtime, Context context, Object options) {
	}
}
