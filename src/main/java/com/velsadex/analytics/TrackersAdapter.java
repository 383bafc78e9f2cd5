/*
 * Fans every TrackerAdapter call out to an array of adapters, so one AnalyticsTracker can feed
 * several analytics services at once. Each call walks the array in order.
 */
package com.velsadex.analytics;

import android.content.Context;

public class TrackersAdapter implements TrackerAdapter {
    /**
     * Kept exactly as passed to the constructor; a null array makes every method throw.
     */
    private final TrackerAdapter[] adapters;

    public TrackersAdapter(TrackerAdapter[] adapters) {
        this.adapters = adapters;
    }

    @Override
    public void start(Context context) {
        // If one adapter throws, the loop stops and later adapters are not started.
        // AnalyticsTracker then leaves started false, because the exception escapes before the
        // flag is set.
        for (TrackerAdapter adapter : adapters) {
            adapter.start(context);
        }
    }

    @Override
    public void stop() {
        for (TrackerAdapter adapter : adapters) {
            adapter.stop();
        }
    }

    @Override
    public void dispatch() {
        // AnalyticsTracker catches UnsupportedOperationException from this call, so one adapter
        // throwing it skips the adapters after it and only a warning is logged.
        for (TrackerAdapter adapter : adapters) {
            adapter.dispatch();
        }
    }

    @Override
    public void pageView(String url) {
        for (TrackerAdapter adapter : adapters) {
            adapter.pageView(url);
        }
    }

    @Override
    public void event(Object... args) {
        for (TrackerAdapter adapter : adapters) {
            adapter.event(args);
        }
    }

    @Override
    public void setCustomVar(int index, String name, String value, int scope) {
        for (TrackerAdapter adapter : adapters) {
            adapter.setCustomVar(index, name, value, scope);
        }
    }
}
