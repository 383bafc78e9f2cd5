/*
 * Reads page, provider, channel and section fields from the current row of an Android cursor by
 * column name. Most methods read one column through the shared CursorReader helpers, or through
 * IllicoCursorReader for enum and set values. getProviderLink and getSectionLink combine several
 * link getters into a Link and return null when the template or title is missing. getProviderLink
 * moves the cursor to its first row itself, while getSectionLink reads whatever row the cursor is
 * already on. Column names carry provider_, channel_ or section_ prefixes, so the cursor must
 * expose those names.
 */
package com.calvalin.illico.mobile.data.cursorreader;

import static com.velsadex.persistence.provider.CursorReader.getBoolean;
import static com.velsadex.persistence.provider.CursorReader.getInt;
import static com.velsadex.persistence.provider.CursorReader.getLong;
import static com.velsadex.persistence.provider.CursorReader.getString;

import android.database.Cursor;

import com.calvalin.illico.mobile.business.AccessInfo.Access;
import com.calvalin.illico.mobile.business.AccessInfo.AccessData;
import com.calvalin.illico.mobile.business.GroupingMethod.GroupingType;
import com.calvalin.illico.mobile.business.Link;
import com.calvalin.illico.mobile.business.Link.Template;
import com.calvalin.illico.mobile.business.Section.WidgetType;
import com.calvalin.illico.mobile.business.media.Content;

import java.util.Set;

public class PageCursorReader {
	public static String getLabel(Cursor sectionsCursor) {
		return getString(sectionsCursor, "label");
	}

	/**
	 * Reads page_template, not a section column. Turning the stored value into a Link.Template is
	 * left to IllicoCursorReader.getTemplate.
	 */
	public static Link.Template getTemplate(Cursor sectionsCursor) {
		return IllicoCursorReader.getTemplate(sectionsCursor, "page_template");
	}

	public static String getBackGroundUrl(Cursor pagesCursor) {
		return getString(pagesCursor, "background_url");
	}

	public static String getUri(Cursor contentCursor) {
		return getString(contentCursor, "page_uri");
	}

	public static Content.ObjectType getProviderObjectType(Cursor pagesCursor) {
		return IllicoCursorReader.getObjectType(pagesCursor, "provider_object_type");
	}

	public static String getProviderSmallLogo(Cursor pagesCursor) {
		return getString(pagesCursor, "provider_small_logo");
	}

	public static String getProviderLargeLogo(Cursor pagesCursor) {
		return getString(pagesCursor, "provider_large_logo");
	}

	public static String getProviderDescription(Cursor pagesCursor) {
		return getString(pagesCursor, "provider_description");
	}

	public static Access getProviderAccess(Cursor pagesCursor) {
		return IllicoCursorReader.getAccess(pagesCursor, "provider_access");
	}

	public static String getProviderTitle(Cursor pagesCursor) {
		return getString(pagesCursor, "provider_content_title");
	}

	public static String getProviderOrderUri(Cursor pagesCursor) {
		return getString(pagesCursor, "provider_orderUri");
	}

	/**
	 * The set is parsed by IllicoCursorReader from a single column. ContentDao writes the
	 * comparable access_data column as the values joined with "&".
	 */
	public static Set<AccessData> getProviderAccessData(Cursor pagesCursor) {
		return IllicoCursorReader.getAccessData(pagesCursor, "provider_access_data");
	}

	public static Boolean isProviderDiffusionGrandPublic(Cursor pagesCursor) {
		return getBoolean(pagesCursor, "provider_public_diffusion");
	}

	public static Boolean hasProviderLinearFeed(Cursor pagesCursor) {
		return getBoolean(pagesCursor, "provider_has_linear_feed");
	}

	public static Long getProviderId(Cursor pagesCursor) {
		return getLong(pagesCursor, "provider_id");
	}

	public static String getProviderLang(Cursor pagesCursor) {
		return getString(pagesCursor, "provider_lang");
	}

	/**
	 * Builds the provider's link from the first row only, whatever the cursor's position was
	 * before the call.
	 */
	public static Link getProviderLink(Cursor pagesCursor) {
		Link result = null;

		// A null cursor is rejected up front with IllegalArgumentException.
		if (pagesCursor == null)
			throw new IllegalArgumentException("cursor cannot be null");

		// On an empty cursor moveToFirst returns false, so no column is read and the method
		// returns null.
		if (pagesCursor.moveToFirst()) {
			Link.Template template = getProviderLinkTemplate(pagesCursor);
			String title = getProviderLinkTitle(pagesCursor);
			String uri = getProviderLinkUri(pagesCursor);
			String analyticPage = getProviderLinkAnalyticPageValue(pagesCursor);
			// Kept as a Boolean, so the value returned by getBoolean is only unboxed where a
			// constructor takes the flag.
			Boolean requiresLogin = getProviderLinkRequiresLogin(pagesCursor);
			// A Link is built only when both template and title are present. The uri and analytic
			// page value may be null and are passed on as read.
			if (template != null && title != null && title != null)
			{
				GroupingType groupingType= getLinkProviderGroupingType(pagesCursor);
				// The grouping type picks the constructor. With no grouping type, the
				// five-argument form is used and requiresLogin is dropped; otherwise the
				// seven-argument form carries requiresLogin and the grouping type. For example, a
				// row with a template, title "A" and no provider_grouping_type gives new
				// Link(template, "A", uri, analyticPage, null).
				result = groupingType == null? 
						new Link(template, title, uri, analyticPage,null)
						: new Link(template, title, uri, requiresLogin, groupingType, analyticPage, null);
			}
		}
		return result;	
	}
	
	private static String getProviderLinkAnalyticPageValue(Cursor pagesCursor) {
		return getString(pagesCursor, "provider_link_analyticPageValue");
	}

	private static GroupingType getLinkProviderGroupingType(Cursor pagesCursor) {		
			return IllicoCursorReader.getGroupingType(pagesCursor, "provider_grouping_type");
	}

	private static Boolean getProviderLinkRequiresLogin(Cursor pagesCursor) {
		return getBoolean(pagesCursor, "provider_requires_login");
	}

	private static String getProviderLinkUri(Cursor pagesCursor) {
		return getString(pagesCursor, "provider_link_uri");
	}

	private static String getProviderLinkTitle(Cursor pagesCursor) {
		return getString(pagesCursor, "provider_link_title");
	}
	
	/**
	 * Any exception thrown while reading the column yields 0, so a stored 0 and a failed read look
	 * the same to callers.
	 */
	public static Integer getProviderDefaultChannel(Cursor pagesCursor) {
		try {
			return getInt(pagesCursor, "provider_default_channel");
		} catch (Exception e) {
			return 0;
		}
	}

	private static Template getProviderLinkTemplate(Cursor pagesCursor) {
		return IllicoCursorReader.getTemplate(pagesCursor, "provider_link_template");
	
	}

	/**
	 * The channel getters read the channel_ prefixed columns of a page cursor. ChannelDao writes
	 * the same data under unprefixed names.
	 */
	public static String getChannelCode(Cursor pagesCursor) {
		return getString(pagesCursor, "channel_code");
	}
	public static String getChannelVantrixId(Cursor pagesCursor) {
		return getString(pagesCursor, "channel_vantrix_Id");
	}
	public static String getChannelImage(Cursor pagesCursor) {
		return getString(pagesCursor, "channel_image");
	}
	public static String getChannelDefinitionGroup(Cursor pagesCursor) {
		return getString(pagesCursor, "channel_definition_group");
	}
	public static String getSectionTitle(Cursor sectionsCursor) {
		return getString(sectionsCursor, "section_title");
	}

	/**
	 * A null or empty value maps to null instead of reaching valueOf. Any other text must match a
	 * WidgetType constant name exactly, or valueOf throws IllegalArgumentException: "" gives null.
	 */
	public static WidgetType getSectionWidgetType(Cursor sectionCursor) {
		String value = getString(sectionCursor, "section_widget_type");
		return value == null || value.isEmpty() ? null : WidgetType.valueOf(value);
	}

	public static String getSectionContentDownloadURL(Cursor sectionCursor) {
		return getString(sectionCursor, "section_content_download_url");
	}
	public static String getSectionLinkTitle(Cursor sectionCursor) {
		return getString(sectionCursor, "section_link_title");
	}
	public static Link.Template getSectionLinkTemplate(Cursor sectionCursor) {
		return IllicoCursorReader.getTemplate(sectionCursor, "section_link_template");
	}
	
	public static String getSectionLinkUri(Cursor sectionCursor) {
		return getString(sectionCursor, "section_link_uri");
	}
	public static String getSectionLinkAnalyticPageValue(Cursor sectionCursor) {
		return getString(sectionCursor, "section_link_analyticPageValue");
	}
	
	/**
	 * Unlike getProviderLink, the cursor is not moved, so the caller must already have it on the
	 * section's row.
	 */
	public static Link getSectionLink(Cursor sectionCursor) {
		Link link = null;

		if (sectionCursor == null)
			throw new IllegalArgumentException("cursor cannot be null");
			Link.Template template = getSectionLinkTemplate(sectionCursor);
			String title = getSectionLinkTitle(sectionCursor);
			String uri = getSectionLinkUri(sectionCursor);
			String analyticPage = getSectionLinkAnalyticPageValue(sectionCursor);
			Boolean requiresLogin = getSectionLinkRequiresLogin(sectionCursor);

			// requiresLogin picks the constructor. When the column is non-null it goes to the
			// six-argument form, placed after analyticPage, which is the reverse of the provider
			// link's argument order. When it is null, the five-argument form is used.
			if (template != null && title != null && title != null)
				link =  requiresLogin != null ? 
						new Link(template, title, uri, analyticPage, requiresLogin, null)
						: new Link(template, title, uri, analyticPage, null);

		return link;	
	}
	public static Long getSectionId(Cursor sectionCursor) {
		return getLong(sectionCursor, "section_id");
	}
	public static Integer getSectionNumberOfContents(
			Cursor sectionCursor) {
		return getInt(sectionCursor, "section_number_of_contents");
	}
	/**
	 * Returns a primitive boolean, unlike the other flag getters here, which return Boolean.
	 */
	public static boolean isUseContentForPlayerDisplay(
			Cursor sectionCursor) {
		return getBoolean(sectionCursor, "section_use_content_for_player_pisplay");
	}
	
	public static Integer getSectionSortOrder(Cursor sectionCursor) {
		return getInt(sectionCursor, "section_sort_order");
	}
	public static Boolean getSectionLinkRequiresLogin(Cursor sectionCursor) {
		return getBoolean(sectionCursor, "section_requires_login");
	}
	
	/**
	 * ChannelDao stores these positions as hd_position and sd_position; here they are read under
	 * their channel_ prefixed names.
	 */
	public static Integer getHdPosition(Cursor cursor) {
		return getInt(cursor, "channel_hd_position");
	}
	
	public static Integer getSdPosition(Cursor cursor) {
		return getInt(cursor, "channel_sd_position");
	}

}
