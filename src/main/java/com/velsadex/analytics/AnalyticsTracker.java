package com.velsadex.analytics;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

/**
 * Facade over a TrackerAdapter that enforces a start before use and logs each hit.
 */
public final class AnalyticsTracker {
	private static final String LOG_TAG_PAGEVIEW = "Analytics-PageView";
	private static final String LOG_TAG_EVENT = "Analytics-Event";
	private static final String LOG_TAG_CUSTOMVAR = "Analytics-CustomVar";

	private static final String LOG_TAG = "AnalyticsTracker";

	private final TrackerAdapter serviceAdapter;
	private final PageViewFormatter pageViewFormatter;

	private boolean started = false;

	/**
	 * Construct an analytic tracker by it's service provider-specific adapter.
	 *
	 * @param serviceAdapter
	 * @param pageViewFormatter
	 */
	public AnalyticsTracker(TrackerAdapter serviceAdapter, PageViewFormatter pageViewFormatter) {
		this.serviceAdapter = serviceAdapter;
		this.pageViewFormatter = pageViewFormatter;
	}

	/**
	 * Determines if the tracker is started.
	 *
	 * @return boolean
	 */
	public boolean isStarted() {
		return started;
	}

	/**
	 * Starts the service adapter and marks the tracker as started.
	 *
	 * @param context The context of current application.
	 */
	public void start(Context context) {
		// The flag is set only after the adapter starts, so a failing start leaves the tracker
		// unstarted.
		serviceAdapter.start(context);
		started = true;
	}

	/**
	 * Stop the trackers.
	 */
	public void stop() {
		// Throws TrackerNotStartedException if stop comes before start, and the adapter is not
		// stopped.
		assertTrackerStarted();
		serviceAdapter.stop();
		started = false;
	}

	/**
	 * Dispatch hits.
	 */
	public void dispatch() {
		assertTrackerStarted();
		// Only UnsupportedOperationException is caught here; other adapter failures reach the
		// caller.
		try {
			serviceAdapter.dispatch();
		} catch (UnsupportedOperationException e) {
			logwNotImplemented("dispatch");
		}
	}

	/**
	 * Logs a page view for the application. The value is formatted by the
	 * page view formatter before being sent to the service adapter.
	 * Nothing is tracked if the value is empty.
	 *
	 * @param urlPath The url path of the page.
	 */
	public void pageView(String urlPath) {
		// An empty or null path returns before the started check, so it never throws even when not
		// started.
		if (TextUtils.isEmpty(urlPath)) {
			Log.w(LOG_TAG_PAGEVIEW, "No tracking was fired, because the value is blank");
		} else {
			assertTrackerStarted();
			// Formatter and adapter failures are logged and swallowed, so a tracking error never
			// reaches the caller.
			try {
				String pageView = pageViewFormatter.pageView(urlPath);
				serviceAdapter.pageView(pageView);

				Log.i(LOG_TAG_PAGEVIEW, pageView);
			} catch (Exception e) {
				logError(e);
			}
		}
	}

	private void logError(Exception e) {
		Log.e(getClass().getSimpleName(), e.getMessage(), e);
	}

	/**
	 * Logs a search page view for the application. The value is formatted by the
	 * page view formatter before being sent to the service adapter.
	 * Nothing is tracked if the original url is empty.
	 *
	 * @param originalUrl  The original url of the page.
	 * @param searchedText The text searched on the original url.
	 * @param hasResults   True if there is result to the searched text.
	 */
	public void pageViewSearch(String originalUrl, String searchedText, boolean hasResults) {
		// Only the original url is checked; searchedText may be empty or null.
		if (TextUtils.isEmpty(originalUrl)) {
			Log.w(LOG_TAG_PAGEVIEW, "No tracking was fired, because the value is blank");
		} else {
			assertTrackerStarted();
			try {
				String pageView = pageViewFormatter.pageViewSearch(originalUrl, searchedText, hasResults);
				serviceAdapter.pageView(pageView);

				Log.i(LOG_TAG_PAGEVIEW, pageView);
			} catch (Exception e) {
				logError(e);
			}
		}
	}

	/**
	 * Logs an app event. Called when tracker
	 * should fire a hit for a specific event.
	 *
	 * @param args See the {@link TrackerAdapter#event(Object[]) event() method parameter documentation of the related service adapter}.
	 */
	public void event(Object... args) {
		// Unlike the page views, events have no empty check and always require a started tracker.
		assertTrackerStarted();
		try {
			serviceAdapter.event(args);
			// Logs the arguments joined with commas, for example "video,play,intro".
			Log.i(LOG_TAG_EVENT, TextUtils.join(",", args));
		} catch (Exception e) {
			logError(e);
		}
	}

	/**
	 * Sets a custom variable with a scope.
	 *
	 * @param index The slot to place the variable in
	 * @param name  A name for identifying the variable
	 * @param value The value to be paired with the name
	 * @param scope The custom variable scope, generally defined in service provider API
	 */
	public final void setCustomVar(int index, String name, String value, int scope) {
		// The started check sits outside the try, so TrackerNotStartedException still reaches the
		// caller.
		assertTrackerStarted();
		try {
			serviceAdapter.setCustomVar(index, name, value, scope);
			Log.i(LOG_TAG_CUSTOMVAR, name + " : " + value);
		} catch (Exception e) {
			logError(e);
		}
	}

	/**
	 * Log a warning that the service adapter does not implement this method.
	 *
	 * @param string name of the method
	 */
	private void logwNotImplemented(String string) {
		Log.w(LOG_TAG, string + "() is not implemented into the service provider: " + this.serviceAdapter.getClass().getName());
	}

	/**
	 * Throws an exception unless the tracker is started.
	 */
	private void assertTrackerStarted() {
		if (!this.started) {
			throw new TrackerNotStartedException("You need to start the analytics tracker before using it.");
		}
	}
}
