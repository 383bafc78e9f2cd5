/*
 * Names the sibling join table, linking a request to a sibling menu link, and holds an explicit
 * CREATE_TABLE statement for it.
 */
package com.calvalin.illico.mobile.data.schema.table;

import com.velsadex.persistence.annotation.Table;
import com.velsadex.persistence.annotation.Type;

/**
 * Contains information to link a request to a request menu(sibling menu)
 * 
 */
@Table("sibling")
public class SiblingTable {

	public static final transient String TABLE_NAME = "sibling";
	/**
	 * Concatenates to CREATE TABLE sibling ( request_fk_id INTEGER NOT NULL, link_fk_id INTEGER
	 * NOT NULL,PRIMARY KEY (request_fk_id, link_fk_id)), so a given request and link pair can
	 * occur once; the names are literals, not the constants below.
	 */
	public static final transient String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ("
			+ " request_fk_id INTEGER NOT NULL,"
			+ " link_fk_id INTEGER NOT NULL," + "PRIMARY KEY ("
			+ "request_fk_id" + ", " + "link_fk_id" + ")" + ")";
	@Type("INTEGER")
	public static final String REQUEST_FK_ID = "request_fk_id";
	@Type("INTEGER")
	public static final String LINK_FK_ID = "link_fk_id";
}
