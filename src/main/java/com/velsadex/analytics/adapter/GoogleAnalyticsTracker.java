package com.velsadex.analytics.adapter;

import android.content.Context;

import com.velsadex.analytics.TrackerAdapter;

import java.security.InvalidParameterException;

/**
 * The analytics tracker service adapter for the GoogleAnalytics service provider.
 */
public final class GoogleAnalyticsTracker implements TrackerAdapter {
    /**
     * Shared library singleton, so every instance of this adapter drives the same underlying
     * tracker.
     */
    private final com.google.android.apps.analytics.GoogleAnalyticsTracker tracker = com.google.android.apps.analytics.GoogleAnalyticsTracker.getInstance();
    private final String profileId;

    /**
     * Construct a GoogleAnalyticsTracker with the tracker id.
     *
     * @param trackerId
     */
    public GoogleAnalyticsTracker(String trackerId) {
        this.profileId = trackerId;
    }

    @Override
    public void start(Context context) {
        tracker.start(this.profileId, context);
    }

    @Override
    public void stop() {
        tracker.stop();
    }

    @Override
    public void pageView(String url) {
        tracker.trackPageView(url);
    }

    @Override
    public final void dispatch() {
        tracker.dispatch();
    }

    /**
     * Log an app event using Google Analytics. Called when tracker
     * should fire a hit for a specific event.
     * <p/>
     * The label and scope default to null and 0 (respectively). Multiple parameter
     * combinations are possible:
     * <ul>
     * <li><b>category + action</b></li>
     * <li><b>category + action + label</b></li>
     * <li><b>category + action + label + scope</b></li>
     * </ul>
     *
     * @param params The optional parameters for an app event.
     *               <ol>
     *               <li>Category (String) <b>(required)</b> label by which events should be grouped on the Google Analytics dashboard</li>
     *               <li>Action (String) <b>(required)</b> by which events should be aggregated within a given category</li>
     *               <li>Label (String or null) If you wish to attach a label to a given action, pass a non-null String value.</li>
     *               <li>Scope (int) the scope since which we set this variable (see service provider documentation). Default is 0.</li>
     *               </ol>
     */
    @Override
    public void event(Object... params) {
        // At least category and action are required; extra parameters beyond the fourth are
        // ignored.
        if (params.length < 2)
            throw new InvalidParameterException("Should receive at least 2 parameters. 1-category (String), 2-action (String), 3-label (String or null), 4-scope (int; default=0)");

        // toString is called on both, so a null category or action throws NullPointerException.
        String category = params[0].toString();
        String action = params[1].toString();
        String label = null;
        if (params.length >= 3 && params[2] != null) label = params[2].toString();

        int scope = 0;
        // The finally block still sends the event when a non-Number scope throws
        // ClassCastException; the exception then propagates. For example, ("cat","act",null,"x")
        // tracks with scope 0 and then throws.
        try {
            if (params.length >= 4) scope = ((Number) params[3]).intValue();
        } finally {
            tracker.trackEvent(category, action, label, scope);
        }
    }

    @Override
    public void setCustomVar(int index, String name, String value, int scope) {
        tracker.setCustomVar(index, name, value, scope);
    }
}
