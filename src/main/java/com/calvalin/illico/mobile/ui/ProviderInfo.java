/*
 * Builds a serializable snapshot of a provider page from cursors. Most fields are read from the
 * first row of the provider cursor. A second query fetches the page's BASIC-widget sections by the
 * provider's URI, and two values come from it: the slideshow content URL and the default channel.
 * That sections cursor is closed before the object is returned.
 */
package com.calvalin.illico.mobile.ui;

import android.content.Context;
import android.database.Cursor;

import com.calvalin.illico.mobile.business.AccessInfo;
import com.calvalin.illico.mobile.business.Link;
import com.calvalin.illico.mobile.business.Section;
import com.calvalin.illico.mobile.business.media.Content;
import com.calvalin.illico.mobile.data.cursorreader.PageCursorReader;
import com.calvalin.illico.mobile.provider.delegate.PageContentProviderDelegate;

import java.io.Serializable;
import java.util.Set;

public class ProviderInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public String title;
	public String description;
	public String logo;
	public Content.ObjectType providerObjectType;
	public Long providerId;
	public Long sectionId;
	public Boolean hasLinearFeed;
	public AccessInfo.Access access;
	public Set<AccessInfo.AccessData> accessData;
	public Link link;
	public String uri;
	public String backgroundUrl;
	public String slideShowContentUrl;
	public String orderURI;
	public String lang;
	public Integer defaultChannel;
	public String definitionGroup;
	public Integer hdPosition;
	public Integer sdPosition;

	/**
	 * The provider cursor must hold at least one row, since the return value of moveToFirst is
	 * ignored and every reader works on that row.
	 */
	public static ProviderInfo fromProviderCursor(Context context,
			Cursor providerCursor) {
		providerCursor.moveToFirst();

		ProviderInfo providerInfo = new ProviderInfo();
		providerInfo.title = PageCursorReader.getProviderTitle(providerCursor);
		providerInfo.description = PageCursorReader
				.getProviderDescription(providerCursor);
		providerInfo.logo = PageCursorReader
				.getProviderLargeLogo(providerCursor);
		providerInfo.providerObjectType = PageCursorReader
				.getProviderObjectType(providerCursor);
		providerInfo.providerId = PageCursorReader
				.getProviderId(providerCursor);
		providerInfo.sectionId = PageCursorReader.getSectionId(providerCursor);
		providerInfo.hasLinearFeed = PageCursorReader
				.hasProviderLinearFeed(providerCursor);
		providerInfo.access = PageCursorReader
				.getProviderAccess(providerCursor);
		providerInfo.accessData = PageCursorReader
				.getProviderAccessData(providerCursor);
		providerInfo.link = PageCursorReader.getProviderLink(providerCursor);
		providerInfo.uri = PageCursorReader.getUri(providerCursor);
		providerInfo.backgroundUrl = PageCursorReader
				.getBackGroundUrl(providerCursor);
		providerInfo.orderURI = PageCursorReader
				.getProviderOrderUri(providerCursor);
		providerInfo.lang = PageCursorReader.getProviderLang(providerCursor);
		providerInfo.definitionGroup = PageCursorReader
				.getChannelDefinitionGroup(providerCursor);

		// The sections cursor is opened here and closed once it has been read.
		Cursor providerSectionCursor = PageContentProviderDelegate
				.getSectionsForPageByWidgetType(context,
						PageCursorReader.getUri(providerCursor),
						Section.WidgetType.BASIC);

		// The scan leaves the sections cursor on the first row flagged for player display, or past
		// the end if no row matched.
		providerInfo.slideShowContentUrl = ProviderInfo
				.getSlideShowContentUrl(providerSectionCursor);
		// The default channel is read wherever the slideshow scan left the cursor, so moving this
		// line above the scan would change which row it reads.
		providerInfo.defaultChannel = PageCursorReader
				.getProviderDefaultChannel(providerSectionCursor);
		providerSectionCursor.close();

		providerInfo.hdPosition = PageCursorReader.getHdPosition(providerCursor);
		providerInfo.sdPosition = PageCursorReader.getSdPosition(providerCursor);
		return providerInfo;
	}

	/**
	 * Returns the download URL of the first section flagged for player display, or null if the
	 * cursor is empty or no row is flagged. For example, with flags [no, yes, yes] it returns the
	 * second row's URL and stops there.
	 */
	private static String getSlideShowContentUrl(Cursor cursor) {
		String contentDownloadUrl = null;
		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				if (PageCursorReader.isUseContentForPlayerDisplay(cursor)) {
					contentDownloadUrl = PageCursorReader
							.getSectionContentDownloadURL(cursor);
					break;
				}
				cursor.moveToNext();
			}
		}

		return contentDownloadUrl;
	}
}
