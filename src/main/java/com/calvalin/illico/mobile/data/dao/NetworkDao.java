/*
 * Saves a network by first saving its channels, tagged with the network id, through a ChannelDao,
 * then saving the network itself through a ProviderDao; the base insert path is not used.
 */
package com.calvalin.illico.mobile.data.dao;

import com.calvalin.illico.mobile.business.media.Network;

public class NetworkDao extends Dao<Network> {

	private ChannelDao channelDao = new ChannelDao();
	private ProviderDao providerDao = new ProviderDao();

	@Override
	protected String getTableName(){
		return "provider";
	}

	@Override
	protected String getViewName(){
		return "providerView";
	}

	@Override
	public void insertOrUpdate(Network network){
		if (network.getId() == null) throw new NullPointerException("Network Id cannot be null");
		channelDao.setNetworkId(network.getId());
		channelDao.insertOrUpdate(network.getChannels());
		providerDao.insertOrUpdate(network);
	}

	@Override
	public int clear() {
		providerDao.clear();
		return super.clear();
	}	
}
