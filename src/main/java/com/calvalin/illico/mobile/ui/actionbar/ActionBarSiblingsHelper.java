/*
 * Shows pages that share a parent as a dropdown in the action bar. fetchSiblings resets the bar to
 * standard mode, strips the pagination suffix from the URI and queries siblings in a background
 * task. If rows come back, the task switches the bar to list navigation with a cursor adapter.
 * Selections are forwarded to the caller's listener, except the first entry and entries for the
 * current page.
 */
package com.calvalin.illico.mobile.ui.actionbar;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.calvalin.illico.mobile.R;
import com.calvalin.illico.mobile.business.Link;
import com.calvalin.illico.mobile.data.cursorreader.SiblingsCursorReader;
import com.calvalin.illico.mobile.data.dao.SiblingDao;
import com.calvalin.illico.mobile.http.IllicoUrl;

public class ActionBarSiblingsHelper {

	public interface OnNavigationItemSelectedListener {
		public void onSiblingSelected(Link link);
	}

	public static void clear(Activity activity) {
		if (null != activity) {
			activity.getActionBar().setDisplayShowTitleEnabled(true);
			activity.getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		}
	}

	public static void fetchSiblings(Activity activity, String remoteUri, OnNavigationItemSelectedListener listener) {
		// Resetting first means the old sibling list disappears at once, even if the fetch later
		// returns nothing.
		clear(activity);

		IllicoUrl.IllicoUrlBuilder illicoUrlBuilder = new IllicoUrl.IllicoUrlBuilder(remoteUri);

		new FetchSiblingsTask(activity, illicoUrlBuilder.removePaginationSuffix(), listener).execute();
	}

	private static class FetchSiblingsTask extends AsyncTask<Void, Void, Cursor> {

		private String remoteUri;
		private Activity context;
		private OnNavigationItemSelectedListener listener;

		public FetchSiblingsTask(Activity context, String remoteUri, OnNavigationItemSelectedListener listener) {
			this.context = context;
			this.remoteUri = remoteUri;
			this.listener = listener;
		}

		@Override
		protected Cursor doInBackground(Void... params) {
			return SiblingDao.getSiblingsForRemoteUri(remoteUri);
		}

		@Override
		protected void onPostExecute(Cursor cursor) {
			try {
				// With no rows, or no activity, the bar stays in the standard mode set by clear.
				if (null == cursor || cursor.getCount() < 1 || null == context) {
					return;
				}

				context.getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
				context.getActionBar().setDisplayShowTitleEnabled(false);

				SiblingsAdapter siblingList = new SiblingsAdapter(context,
						cursor,
						remoteUri);

				context.getActionBar().setListNavigationCallbacks(siblingList,
						new SiblingSelectedListener(siblingList, listener));
			} catch (Exception ex) {
				// Any failure while switching the bar is logged and swallowed, so the screen keeps
				// its standard title.
				Log.e(getClass().getSimpleName(), "Caught exception " + ex.toString());
			} finally {
				// The activity reference is dropped in every case, so the finished task does not
				// keep it alive.
				context = null;
			}
		}
	}

	private static class SiblingSelectedListener implements ActionBar.OnNavigationListener {

		private OnNavigationItemSelectedListener navigationListener;
		private SiblingsAdapter adapter;

		public SiblingSelectedListener(SiblingsAdapter adapter, OnNavigationItemSelectedListener listener) {
			this.adapter = adapter;
			this.navigationListener = listener;
		}

		@Override
		public boolean onNavigationItemSelected(int itemPosition, long itemId) {
			Link link = getLink(itemPosition);
			if (null != link && itemPosition > 0) {
				navigationListener.onSiblingSelected(link);
			}

			return true;
		}

		private Link getLink(int itemPosition) {
			Cursor c = (Cursor) (adapter.getItem(itemPosition));
			Link activityLink = SiblingsCursorReader.getLink(c);

			// An entry counts as the current page if the current URI equals or contains its URI.
			// For example, a current URI "a/b/c" matches an entry "a/b", so that entry is
			// suppressed.
			boolean isItemLinkEqualsToCurrentUri = adapter.getCurrentUri().equals(activityLink.getUri()) ||
					adapter.getCurrentUri().contains(activityLink.getUri());
			if (isItemLinkEqualsToCurrentUri) {
				activityLink = null;
			}

			return activityLink;
		}
	}

	/**
	 * Cursor adapter for the dropdown, with auto-requery off. Closed and open rows use different
	 * layouts but are bound the same way, with the title written into the label view.
	 */
	private static class SiblingsAdapter extends CursorAdapter implements SpinnerAdapter {

		private final String currentUri;

		public SiblingsAdapter(Context context, Cursor c, String currentUri) {
			super(context, c, false);
			this.currentUri = currentUri;
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			TextView tv = (TextView) view.findViewById(R.id.label);
			tv.setText(SiblingsCursorReader.getTitle(cursor));
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			return LayoutInflater.from(context).inflate(R.layout.dropdown_item, parent, false);
		}

		@Override
		public View newDropDownView(Context context, Cursor cursor, ViewGroup parent) {
			return LayoutInflater.from(context).inflate(R.layout.dropdown_list_item, parent, false);
		}

		public String getCurrentUri() {
			return currentUri;
		}
	}
}
