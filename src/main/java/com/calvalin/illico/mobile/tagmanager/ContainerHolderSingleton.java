package com.calvalin.illico.mobile.tagmanager;

import com.google.android.gms.tagmanager.ContainerHolder;

/**
 * Holds the tag manager's container once IllicoApplication has loaded it.
 */
public class ContainerHolderSingleton {

    /**
     * Null until setContainerHolder is called; a later call replaces it.
     */
    private static ContainerHolder containerHolder;

    private ContainerHolderSingleton() {
    }

    public static void setContainerHolder(ContainerHolder holder) {
        containerHolder = holder;
    }
}
