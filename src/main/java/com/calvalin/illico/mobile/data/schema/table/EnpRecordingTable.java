/*
 * Names the enp_recording table and its columns as string constants, with _id as the annotated
 * non-null primary key and the provider, terminal and channel-position columns declared INTEGER.
 */
package com.calvalin.illico.mobile.data.schema.table;

import com.velsadex.persistence.annotation.NotNull;
import com.velsadex.persistence.annotation.PrimaryKey;
import com.velsadex.persistence.annotation.Table;
import com.velsadex.persistence.annotation.Type;

/**
 * Contains the information related to Enp recording
 * 
 */
@Table("enp_recording")
public final class EnpRecordingTable {

    /**
     * Table name
     */
	public static final transient String TABLE_NAME = "enp_recording";

    /**
     * Table columns
     */
	@PrimaryKey
	@NotNull
	public static final String ID = "_id";
	public static final String START_TIME = "start_time";
	public static final String TITLE = "title";
	public static final String RECORDING_ID = "recording_id";
	public static final String STATUS = "status";
    public static final String VIEW_STATUS = "view_status";
    public static final String PROVIDER_NAME = "provider_name";
    public static final String PROVIDER_IMAGE = "provider_image";
	public static final String END_TIME = "end_time";

	/**
	 * The _FK constants map to provider_id and terminal_id, without the _fk suffix that MenuTable
	 * and PageTable use; nothing in this class declares a foreign-key constraint.
	 */
	@Type("INTEGER")
	public static final String PROVIDER_ID_FK = "provider_id";

	@Type("INTEGER")
	public static final String TERMINAL_ID_FK = "terminal_id";

	@Type("INTEGER")
	public static final String CHANNEL_POSITION = "channel_position";
}
