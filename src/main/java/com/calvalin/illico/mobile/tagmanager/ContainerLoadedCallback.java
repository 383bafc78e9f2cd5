package com.calvalin.illico.mobile.tagmanager;

import com.google.android.gms.tagmanager.Container;
import com.google.android.gms.tagmanager.ContainerHolder;

/**
 * Both callbacks are empty, so a container becoming available has no effect here.
 */
public class ContainerLoadedCallback implements ContainerHolder.ContainerAvailableListener {

	/** Here you can register any function callback programatically for your container asynchronously */
	public static void registerCallbacksForContainer(Container container) {

	}

	@Override
	public void onContainerAvailable(ContainerHolder containerHolder, String containerVersion) {
	}
}
