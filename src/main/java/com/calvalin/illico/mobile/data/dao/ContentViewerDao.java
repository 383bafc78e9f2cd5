/*
 * Builds a flat viewerTable row from any Content, adding columns chosen by its ObjectType. For
 * each of those types it casts the element to the matching subclass, so the element's class must
 * agree with the type it reports. Media types get price, selection, channel and metadata columns.
 * SEASON and EPISODE add their numbers, provider types add the linear-feed flag, and CHANNEL also
 * adds HD and SD flags. Clearing through this DAO is refused.
 */
package com.calvalin.illico.mobile.data.dao;

import android.content.ContentValues;
import android.text.TextUtils;

import com.calvalin.illico.mobile.business.media.Channel;
import com.calvalin.illico.mobile.business.media.Content;
import com.calvalin.illico.mobile.business.media.Content.ObjectType;
import com.calvalin.illico.mobile.business.media.Episode;
import com.calvalin.illico.mobile.business.media.Media;
import com.calvalin.illico.mobile.business.media.Provider;
import com.calvalin.illico.mobile.business.media.Season;
import com.calvalin.illico.mobile.util.Utils;

public class ContentViewerDao extends Dao<Content> {
	
	@Override
	protected String getTableName() {
		return "viewerTable";
	}
	
	@Override
	protected ContentValues getValues(Content element) {
		ContentValues result = super.getValues(element);
		addValue("content_viewer_description", element.getDescription(), result);
		addValue("content_viewer_image", element.getImage(), result);
		addValue("content_viewer_lang", element.getLang(), result);
		addValue("content_viewer_title", element.getTitle(), result);
		// sort_order is stored unprefixed, unlike the other content_viewer_ columns.
		addValue("sort_order", element.getSortOrder(), result);
		
		
		// Each branch below tests the type independently, so one element can match several. An
		// EPISODE gets the media columns and then the season and episode numbers.
		Content.ObjectType objectType = element.getObjectType();
		addValue("content_viewer_object_type", objectType.name(), result);
		addValue("content_viewer_definition_group", Utils.joinDefinition(element.getDefinitionGroup()), result);
		
		if (isMedia(objectType))
		{
			Media mediaElement = (Media) element;

			addValue("content_viewer_price", mediaElement.getPrice(), result);
			addValue("content_viewer_selection", mediaElement.isSelection(), result);
			addValue("channel_name", mediaElement.getChannelName(), result);

			addValue("content_viewer_released_year", mediaElement.getReleased(), result);
			addValue("content_viewer_length_in_minute", mediaElement.getLengthInMinutes(), result);
			addValue("content_viewer_rating", mediaElement.getRating(), result);
			addValue("content_viewer_genre", mediaElement.getGenre(), result);
		}
		
		// A SEASON also passes isMedia, so its row holds the media columns plus
		// content_viewer_season_no.
		if (objectType == ObjectType.SEASON) {

			addValue("content_viewer_season_no", ((Season) element).getSeasonNo(), result);
		}
		
		if (objectType == ObjectType.EPISODE) {
			Episode episode = (Episode) element;
			addValue("content_viewer_season_no", episode.getSeasonNo(), result);
			addValue("content_viewer_episod_no", episode.getEpisodeNo(), result);
		}
		
		// These three types are all cast to Provider. A CHANNEL matches here and again in the next
		// branch, so it gets the linear-feed flag and the HD and SD flags.
		if (objectType == ObjectType.NETWORK || objectType == ObjectType.CHANNEL
				|| objectType == ObjectType.SPONSORSHIP) {
			addValue("content_viewer_linear_feed", ((Provider) element).hasLinearFeed(), result);
		}
		
		if (objectType == ObjectType.CHANNEL) {
			Channel channel = ((Channel) element);
			addValue("content_viewer_is_hd", channel.isHd(), result);
			addValue("content_viewer_is_sd", channel.isSd(), result);
		}
		
		
		// Link columns are written only when a link exists, and its template must then be
		// non-null.
		if(element.getLink() != null)
		{
			addValue("content_viewer_template",element.getLink().getTemplate().name(), result);
			addValue("content_viewer_uri", element.getLink().getUri(), result);
			addValue("analytic_page_value", element.getLink().getAnalyticPageValue(), result);
			addValue("uri_web", element.getLink().getUriWeb(), result);
		}
		// When access info is present, both the access name and the "&"-joined access data are
		// written together.
		if(element.getAccessInfo() != null)
		{
			addValue("content_viewer_access",element.getAccessInfo().getAccess().name(), result);
			addValue("content_viewer_access_data", TextUtils.join("&", element.getAccessInfo().getAccessData()), result);
		}
		
		return result;
	}
	
	/**
	 * Only these five types count as media. NETWORK, CHANNEL, SPONSORSHIP and ACTIONIMAGE return
	 * false.
	 */
	protected boolean isMedia(ObjectType objectType) {
		return objectType == ObjectType.EPISODE || objectType == ObjectType.SEASON
				|| objectType == ObjectType.SERIE || objectType == ObjectType.FILM
				|| objectType == ObjectType.PROGRAM;
	}
	/**
	 * Always throws IllegalStateException; its message says a trigger does the deleting.
	 */
	@Override
	public int clear() {
		throw new IllegalStateException("Do not use this method, trigger is deleting");
	}

}
