package com.velsadex.analytics;

import android.content.Context;

/**
 * Adapter for the analytics tracker service providers.
 */
public interface TrackerAdapter {
    /**
     * Each provider-specific adapter implements this interface; AnalyticsTracker adds the started
     * checks and the logging.
     */
    void start(Context context);

    void stop();

    void pageView(String url);

    void event(Object... args);

    void dispatch();

    void setCustomVar(int index, String name, String value, int scope);
}
