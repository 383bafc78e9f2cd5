/*
 * Names the channel table and its columns as string constants, annotated to mark _id as the
 * non-null primary key and two columns as INTEGER; callers only read these names.
 */
package com.calvalin.illico.mobile.data.schema.table;

import com.velsadex.persistence.annotation.NotNull;
import com.velsadex.persistence.annotation.PrimaryKey;
import com.velsadex.persistence.annotation.Table;
import com.velsadex.persistence.annotation.Type;

/**
 * Contains the information related to a channel
 * 
 */
@Table("channel")
public final class ChannelTable {

    /**
     * Table name
     */
	public static final transient String TABLE_NAME = "channel";

    /**
     * Table columns
     */
	@PrimaryKey
	@NotNull
	public static final String ID = "_id";
	public static final String CODE = "code";
	public static final String VANTRIX_ID = "vantrix_Id";
    @Type("INTEGER")
    public static final String NETWORK_ID = "network_id";
	public static final String SD_POSITION = "sd_position";
	@Type("INTEGER")
	public static final String HD_POSITION = "hd_position";
}
