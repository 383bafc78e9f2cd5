package com.google.android.apps.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the old Google Analytics tracker (not served by the registries here): one per
 * process; page views, events and custom variables are kept in memory, and nothing is sent.
 */
public class GoogleAnalyticsTracker {

    private static GoogleAnalyticsTracker instance;

    private final List<Map<String, Object>> hits = new ArrayList<Map<String, Object>>();
    private final Map<Integer, String[]> customVars = new HashMap<Integer, String[]>();
    private String accountId;

    public static synchronized GoogleAnalyticsTracker getInstance() {
        if (instance == null) {
            instance = new GoogleAnalyticsTracker();
        }
        return instance;
    }

    private GoogleAnalyticsTracker() { }

    public synchronized void start(String accountId, Context context) {
        this.accountId = accountId;
    }

    public synchronized void stop() {
        accountId = null;
    }

    public synchronized void trackPageView(String url) {
        final Map<String, Object> hit = hit("pageview");
        hit.put("url", url);
        hits.add(hit);
    }

    public synchronized void trackEvent(String category, String action, String label, int scope) {
        final Map<String, Object> hit = hit("event");
        hit.put("category", category);
        hit.put("action", action);
        hit.put("label", label);
        hit.put("scope", scope);
        hits.add(hit);
    }

    public synchronized void setCustomVar(int index, String name, String value, int scope) {
        customVars.put(index, new String[] {name, value, String.valueOf(scope)});
    }

    /**
     * Nothing is sent: the hits stay in memory.
     */
    public synchronized void dispatch() {
    }

    private Map<String, Object> hit(String type) {
        final Map<String, Object> hit = new HashMap<String, Object>();
        hit.put("type", type);
        hit.put("account", accountId);
        return hit;
    }
}
