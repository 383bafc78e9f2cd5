/*
 * Formats page paths and search results into the text AnalyticsTracker sends.
 */
package com.velsadex.analytics;

public interface PageViewFormatter {
    String pageView(String value);

    String pageViewSearch(String value, String search, boolean hasResult);
}
