/*
 * Routes each Content to the DAO for its ObjectType and casts it to the subclass that DAO takes.
 * Each helper owns one instance of every DAO and reuses it across calls. A CHANNEL goes through
 * ChannelDao, which also writes the provider row.
 */
package com.calvalin.illico.mobile.data.dao;

import com.calvalin.illico.mobile.business.media.Channel;
import com.calvalin.illico.mobile.business.media.Content;
import com.calvalin.illico.mobile.business.media.Episode;
import com.calvalin.illico.mobile.business.media.Media;
import com.calvalin.illico.mobile.business.media.Network;
import com.calvalin.illico.mobile.business.media.Season;
import com.calvalin.illico.mobile.business.media.Serie;
import com.calvalin.illico.mobile.business.media.SponsorShip;

public class ContentsDaoHelper {
	private ChannelDao channelDao = new ChannelDao();
	private MediaDao<Media> mediaDao = new MediaDao<Media>();
	private SeasonDao seasonDao = new SeasonDao();
	private SerieDao serieDao = new SerieDao();
	private EpisodeDao episodeDao = new EpisodeDao();
	private ContentDao contentDao = new ContentDao();
	private ProviderDao providerDao = new ProviderDao();
	private NetworkDao networkDao = new NetworkDao();

	public void insertOrUpdate(Content content) {

		// Switching on a null object type throws NullPointerException before any DAO is reached.
		switch (content.getObjectType()) {
		case NETWORK:
			networkDao.insertOrUpdate((Network) content);break;

		case SPONSORSHIP:
			providerDao.insertOrUpdate((SponsorShip) content);break;

		case CHANNEL:
			channelDao.insertOrUpdate((Channel) content);break;

		// PROGRAM and FILM share the generic MediaDao and have no DAO of their own.
		case PROGRAM:
		case FILM:
			mediaDao.insertOrUpdate((Media) content);break;

		case EPISODE:
			episodeDao.insertOrUpdate((Episode) content);break;

		case SEASON:
			seasonDao.insertOrUpdate((Season) content);break;

		case SERIE:
			serieDao.insertOrUpdate((Serie) content);break;

		// ACTIONIMAGE is the only case passed on without a cast, to the plain ContentDao, which
		// also writes the viewer row.
		case ACTIONIMAGE:
			contentDao.insertOrUpdate(content);break;

		// Any type not listed above is cast to Media and stored through MediaDao, so such elements
		// must be Media instances.
		default:
			mediaDao.insertOrUpdate((Media) content);break;
		}
	}
}
