/*
 * Writes Channel objects to the channel table and reads them through the channelView view. Each
 * insertOrUpdate first writes the element through ProviderDao and then writes the channel row.
 * clear calls the provider clear before its own and returns only the channel table's count.
 * setNetworkId overrides the network id stored for all later writes.
 */
package com.calvalin.illico.mobile.data.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.calvalin.illico.mobile.business.media.Channel;

public class ChannelDao extends Dao<Channel> {
	private ProviderDao providerDao = new ProviderDao();
	/**
	 * When non-null, this replaces each channel's own network id in getValues; when null,
	 * channel.getNetworkId() is used.
	 */
	private Long networkId;

	@Override
	protected ContentValues getValues(Channel channel) {

		ContentValues result = super.getValues(channel);
		addValue("code", channel.getCode(), result);
		addValue("vantrix_Id", channel.getVantrixId(), result);
		addValue("network_id", getNetworkId(channel), result);
		addValue("hd_position", channel.getHdPosition(), result);
		addValue("sd_position", channel.getSdPosition(), result);

		return result;
	}

	private Long getNetworkId(Channel channel) {
		return networkId == null ? channel.getNetworkId() : networkId;
	}

	@Override
	protected String getTableName() {
		return "channel";
	}
	@Override
	protected String getViewName() {
		return "channelView";
	}

	@Override
	public void insertOrUpdate(Channel element) {
		// The id is checked before any write, so neither the provider row nor the channel row is
		// written without a key.
		if (element.getId() == null)
			throw new NullPointerException("Channel Id cannot be null");
		providerDao.insertOrUpdate(element);

		super.insertOrUpdate(element);
	}

	@Override
	public int clear() {
		providerDao.clear();

		return super.clear();
	}

	public void setNetworkId(Long networkId) {
		this.networkId = networkId;

	}

	public Cursor getChannelsByNetworkId(long networkId) {

		// The query runs against the view, not the table, and filters on network_id.
		return new QueryBuilder(getViewName()).where("network_id=?", networkId).query();
	}
}
