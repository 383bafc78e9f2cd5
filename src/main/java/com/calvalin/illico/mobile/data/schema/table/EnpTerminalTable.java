/*
 * Names the enp_terminal table and its columns as string constants; _id is the annotated non-null
 * primary key, the descriptive text columns have no @Type and the last five columns are declared
 * INTEGER.
 */
package com.calvalin.illico.mobile.data.schema.table;

import com.velsadex.persistence.annotation.NotNull;
import com.velsadex.persistence.annotation.PrimaryKey;
import com.velsadex.persistence.annotation.Table;
import com.velsadex.persistence.annotation.Type;

/**
 * Contains the information related to an Enp terminal
 * 
 */
@Table("enp_terminal")
public final class EnpTerminalTable {

    /**
     * Table name
     */
	public static final transient String TABLE_NAME = "enp_terminal";

    /**
     * Table columns
     */
	@PrimaryKey
	@NotNull
	public static final String ID = "_id";
	public static final String NAME = "name";
	public static final String MODEL = "model";
	public static final String MAC_ADDRESS = "mac_address";
	public static final String IMAGE = "image";
    public static final String ZOOM_IMAGE = "zoom_image";

	@Type("INTEGER")
	public static final String RECORDER = "recorder";

	/**
	 * Stored as defaultTerminal rather than default, which is a reserved SQL keyword and would
	 * need quoting as a column name.
	 */
	@Type("INTEGER")
	public static final String DEFAULT = "defaultTerminal";

	@Type("INTEGER")
	public static final String USER_PROFILE_ID = "user_profile_id";

	@Type("INTEGER")
	public static final String LOCKED = "locked";

	@Type("INTEGER")
	public static final String QUARANTINE = "quarantine";
}
