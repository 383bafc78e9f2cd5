/*
 * Formats page-view and search page-view names for the analytics tracker by delegating each call
 * to the IllicoConfiguration singleton, so the naming rules are kept in configuration.
 */
package com.calvalin.illico.mobile.ui.analytics;

import com.velsadex.analytics.PageViewFormatter;
import com.calvalin.illico.mobile.IllicoConfiguration;

public class IllicoAnalyticsFormatter implements PageViewFormatter {

    @Override
    public String pageView(String pageView) {
        return IllicoConfiguration.getInstance().getAnalyticsPageView(pageView);
    }

    @Override
    public String pageViewSearch(String searchView, String search, boolean hasResult) {
        return IllicoConfiguration.getInstance().getAnalyticsPageViewSearch(searchView, search, hasResult);
    }
}
