/*
 * Serves channel rows from the local database's channelView under the channel provider authority.
 * The annotated query handles URIs of the form channels/{channelId}. The static helpers build URIs
 * under CONTENT_URI and query them through a ContentResolver, and the router in this package
 * dispatches such URIs to getChannelsByNetworkId. onCreate must run DatabaseHelper.init before a
 * query calls DatabaseHelper.getInstance.
 */
package com.calvalin.illico.mobile.provider.delegate;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.zenbefen.annotation.provider.delegate.ContentProvider;
import com.zenbefen.annotation.provider.delegate.Projection;
import com.zenbefen.annotation.provider.delegate.Query;
import com.zenbefen.annotation.provider.delegate.SortOrder;
import com.zenbefen.annotation.provider.delegate.UriPlaceholder;
import com.zenbefen.provider.delegate.ContentProviderDelegate;
import com.calvalin.illico.mobile.data.DatabaseHelper;

@ContentProvider(authority = ChannelContentProviderDelegate.ChannelContract.AUTHORITY)
public class ChannelContentProviderDelegate implements ContentProviderDelegate {

	static final String CONTENT_PROVIDER_AUTHORITY = ChannelContract.AUTHORITY;

	@Override
	public boolean onCreate(Context context) {
		DatabaseHelper.init(context);
		return true;
	} 

	@Query(value = "channels/{channelId}")
	public Cursor getChannelsByNetworkId(@UriPlaceholder(value = "channelId") String channelId, @Projection String[] projection, @SortOrder String sortOrder) {
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		queryBuilder.setTables("channelView");
		Cursor c = queryBuilder.query(DatabaseHelper.getInstance().getReadableDatabase(), projection, "network_id=?", new String[] {channelId}, null, null, sortOrder);
		return c;
	}

	public static Uri getContentUriForRemotePath(String networkId) {
		StringBuilder channelUriString = new StringBuilder(ChannelContract.CONTENT_URI.toString());
		channelUriString.append("/channels/" + networkId);
		Uri action_uri = Uri.parse(channelUriString.toString());
		return action_uri;
	}

	public static Uri getChannelsUri() {
		StringBuilder channelUriString = new StringBuilder(ChannelContract.CONTENT_URI.toString());
		// menuId=162 is added as a query parameter, not a path segment, so the URI's path is just
		// "channels".
		channelUriString.append("/channels?menuId=162");
		Uri action_uri = Uri.parse(channelUriString.toString());
		return action_uri;
	}

	public static Cursor getChannelsByNetwork(Context cx, String networkId) {
		ContentResolver cr = cx.getContentResolver();
		Uri uri = getContentUriForRemotePath(networkId);
		// The null arguments ask for all columns, with no extra filter and no sort order.
		return cr.query(uri, null, null, null, null );
	}

	public static final class ChannelContract {

		protected static final String AUTHORITY = "com.calvalin.illico.mobile.provider.ChannelProvider";

		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);
	}
}
