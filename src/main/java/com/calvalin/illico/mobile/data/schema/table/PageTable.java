/*
 * Names the page table and its columns as string constants; unlike the other tables it is keyed by
 * the TEXT column page_uri instead of an _id.
 */
package com.calvalin.illico.mobile.data.schema.table;

import com.velsadex.persistence.annotation.PrimaryKey;
import com.velsadex.persistence.annotation.Table;
import com.velsadex.persistence.annotation.Type;

/**
 * Contains the information related to a Page
 * 
 */
@Table("page")
public final class PageTable {

    /**
     * Table name
     */
	public static final transient String TABLE_NAME = "page";

    /**
     * Table columns
     */
	@PrimaryKey
	@Type("TEXT")
	public static final String URI = "page_uri";
	@Type("TEXT")
	public static final String BACKGROUND_URL = "background_url";
	@Type("TEXT")
	public static final String TEMPLATE = "page_template";
	@Type("TEXT")
	public static final String LABEL = "label";
	/**
	 * provider_id_fk is an INTEGER column with no declared constraint; SectionTable's PAGE_URI
	 * uses the same page_uri name as this key.
	 */
	@Type("INTEGER")
	public static final String PROVIDER_ID_FK = "provider_id_fk";

}
