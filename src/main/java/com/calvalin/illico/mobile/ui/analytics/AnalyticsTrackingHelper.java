/*
 * Wraps an AnalyticsTracker backed by GoogleAnalyticsTracker, with page views named by
 * IllicoAnalyticsFormatter, and exposes app-level calls for page views, search results, outbound
 * links, carousel and video events and two custom variables. Instances are found through
 * getSystemService under ANALYTICS_TRACKER_SERVICE. startTracker, dispatch and stopTracker forward
 * straight to the tracker's own start, dispatch and stop calls.
 */
package com.calvalin.illico.mobile.ui.analytics;

import android.content.Context;

import com.velsadex.analytics.AnalyticsTracker;
import com.velsadex.analytics.adapter.GoogleAnalyticsTracker;

public class AnalyticsTrackingHelper {

    public static final String ANALYTICS_TRACKER_SERVICE = "ANALYTICS_TRACKER_SERVICE";

    private static final String TRACKER_KEY = "UA-XXXXXXXX-X";
    private AnalyticsTracker analyticsTracker;

    private static final String OUTBOUND_LINKS = "Outbound links";
    private static final String VIDEO = "Video";
    private static final String ACHAT = "Achat";
    private static final String PLAY = "Play";
    private static final String CARROUSEL = "Carrousel";
    private static final String CONNECTION_STATUS = "Connection_Status";
    private static final String FOURNISSEUR = "Fournisseur";

    public static final String LOGGED_IN = "Logged-in";
    public static final String NOT_LOGGED_IN = "Not_logged-in";
    public static final String NOT_REGISTERED = "Not_registered";

    /**
     * Asks the given context first, then its application context, for the service named
     * ANALYTICS_TRACKER_SERVICE, and throws IllegalStateException when neither returns one; the
     * cast fails if a context answers that name with another type.
     */
    public static AnalyticsTrackingHelper getInstance(Context context) {
        AnalyticsTrackingHelper helper = (AnalyticsTrackingHelper) context.getSystemService(ANALYTICS_TRACKER_SERVICE);
        if (helper == null) {
            helper = (AnalyticsTrackingHelper) context.getApplicationContext().getSystemService(ANALYTICS_TRACKER_SERVICE);
        }

        if (helper == null) {
            throw new IllegalStateException("AnalyticsTrackingHelper cannot be found");
        }

        return helper;
    }

    public AnalyticsTrackingHelper() {
        analyticsTracker = new AnalyticsTracker(new GoogleAnalyticsTracker(TRACKER_KEY), new IllicoAnalyticsFormatter());
    }

    public void startTracker(Context context) {
        analyticsTracker.start(context);
    }

    public void dispatch(){
        analyticsTracker.dispatch();
    }

    public void stopTracker() {
        analyticsTracker.stop();
    }

    public void pageView(String pageView) {
        analyticsTracker.pageView(pageView);
    }

    public void searchResult(String searchView, String search, boolean hasResult) {
        analyticsTracker.pageViewSearch(searchView, search, hasResult);
    }

    /**
     * Stored in custom variable slot 1 with scope 1, while setFournisseur uses slot 2 with scope
     * 3, so the two values occupy different slots.
     */
    public void setConnectionStatus(String value) {
        customVar(1,CONNECTION_STATUS,value,1);
    }

    public void setFournisseur(String value) {
        customVar(2,FOURNISSEUR,value,3);
    }

    private void event(String category, String action, String label) {
        analyticsTracker.event(category, action, label);
    }

    private void customVar(int index, String name, String value, int scope) {
        analyticsTracker.setCustomVar(index, name, value, scope);
    }

    /**
     * Events are sent as category, action, label: outbound links use the place as action and the
     * link as label, carousel events use the page and carousel name, and video events use the page
     * with Achat or Play as label.
     */
    public void outboundLinkEvent(String where, String link){
        event(OUTBOUND_LINKS,where,link);
    }

    public void carousselEvent(String currentPageView, String carousselName){
        event(CARROUSEL,currentPageView,carousselName);
    }

    public void eventBuyVideo(String currentPageView){
        event(VIDEO,currentPageView,ACHAT);
    }

    public void eventPlayVideo(String currentPageView){
        event(VIDEO,currentPageView,PLAY);
    }


}
