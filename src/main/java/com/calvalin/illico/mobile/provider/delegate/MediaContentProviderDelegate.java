/*
 * Serves media and bundle rows from the local "mediaView" view under its own provider authority,
 * and builds content URIs from remote paths. Both query methods run the caller's projection,
 * selection and sort order directly against the view; the router supplies the media id from the
 * path.
 */
package com.calvalin.illico.mobile.provider.delegate;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.zenbefen.annotation.provider.delegate.ContentProvider;
import com.zenbefen.annotation.provider.delegate.Projection;
import com.zenbefen.annotation.provider.delegate.Query;
import com.zenbefen.annotation.provider.delegate.Selection;
import com.zenbefen.annotation.provider.delegate.SelectionArgs;
import com.zenbefen.annotation.provider.delegate.SortOrder;
import com.zenbefen.annotation.provider.delegate.UriPlaceholder;
import com.zenbefen.provider.delegate.ContentProviderDelegate;
import com.calvalin.illico.mobile.data.DatabaseHelper;

@ContentProvider(authority = MediaContentProviderDelegate.CONTENT_PROVIDER_AUTHORITY)
public class MediaContentProviderDelegate implements ContentProviderDelegate {

	/**
	 * Also the base of MediaContract.CONTENT_URI, so changing it changes every URI built by
	 * getContentUriForRemotePath.
	 */
	static final String CONTENT_PROVIDER_AUTHORITY = "com.calvalin.illico.mobile.provider.MediaProvider";

	@Override
	public boolean onCreate(Context context) {
		// Initializes the shared database helper that the queries later get through getInstance().
		DatabaseHelper.init(context);
		return true;
	}

	/**
	 * The view is queried with only the caller's selection and arguments, so filtering by media
	 * must come through selection; mediaId is not added to the query.
	 */
	@Query(value = "content/{mediaId}")
	public Cursor getMediaById(@UriPlaceholder("mediaId") String mediaId, @Projection String[] projection,
			@Selection String selection, @SelectionArgs String[] selectionArgs, @SortOrder String sortOrder) {
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		queryBuilder.setTables("mediaView");

		// Grouping and having are passed as null, so rows are returned ungrouped.
		return queryBuilder.query(DatabaseHelper.getInstance().getReadableDatabase(), projection, selection, selectionArgs, null,
				null, sortOrder);
	}

	/**
	 * Runs the same query on the same view as getMediaById; the two differ only in the URI path
	 * that reaches them.
	 */
	@Query(value = "bundle/{mediaId}")
	public Cursor getBundleById(@UriPlaceholder("mediaId") String mediaId, @Projection String[] projection,
			@Selection String selection, @SelectionArgs String[] selectionArgs, @SortOrder String sortOrder) {
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		queryBuilder.setTables("mediaView");

		return queryBuilder.query(DatabaseHelper.getInstance().getReadableDatabase(), projection, selection, selectionArgs, null,
				null, sortOrder);
	}

	public static final class MediaContract {
		/**
		 * Protected, so code outside the package works through CONTENT_URI.
		 */
		protected final static String AUTHORITY = CONTENT_PROVIDER_AUTHORITY;
		public final static Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);
	}

	/**
	 * Builds and returns the complete content provider URI for a media using
	 * its remote path/URL. The remote path must be relative to the Illico
	 * server and include the resource ID if such an ID applies.
	 * 
	 * @param mediaRemoteUrl Relative URL to the resource.
	 * @return the Uniform Resource Identifier ("URI") representing the provided
	 *         media.
	 */
	public static Uri getContentUriForRemotePath(String mediaRemoteUrl) {
		String uriStr = new StringBuilder(MediaContract.CONTENT_URI.toString()).append(mediaRemoteUrl).toString();
		return Uri.parse(uriStr);
	}

}
