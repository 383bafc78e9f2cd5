package com.google.android.gms.tagmanager;

import android.content.Context;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for Google Tag Manager (Play services, not served by the registries here): one per
 * process; containers load from the app's default container resource, never from the network,
 * and the data layer keeps its events in memory.
 */
public class TagManager {

    private static TagManager instance;

    private final Context context;
    private final DataLayer dataLayer = new DataLayer();
    private boolean verboseLoggingEnabled;

    public static synchronized TagManager getInstance(Context context) {
        if (instance == null) {
            instance = new TagManager(context.getApplicationContext());
        }
        return instance;
    }

    private TagManager(Context context) {
        this.context = context;
    }

    public DataLayer getDataLayer() {
        return dataLayer;
    }

    /**
     * Only stored; this stub logs nothing.
     */
    public void setVerboseLoggingEnabled(boolean enabled) {
        this.verboseLoggingEnabled = enabled;
    }

    /**
     * Loads the default container from the raw resource; no newer one can be had here.
     */
    public PendingResult<ContainerHolder> loadContainerPreferNonDefault(String containerId, int defaultContainerResourceId) {
        String content = null;
        try {
            final InputStream in = context.getResources().openRawResource(defaultContainerResourceId);
            try {
                final ByteArrayOutputStream out = new ByteArrayOutputStream();
                final byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                content = out.toString("UTF-8");
            } finally {
                in.close();
            }
        } catch (IOException | RuntimeException e) {
            content = null;
        }
        return new PendingResult<ContainerHolder>(
                new ContainerHolder(new Container(containerId, content), new Status(content != null)));
    }
}
