/*
 * Names the provider table and its columns as string constants, with _id as the annotated non-null
 * primary key, default_channel as INTEGER and two flags as BOOLEAN.
 */
package com.calvalin.illico.mobile.data.schema.table;

import com.velsadex.persistence.annotation.NotNull;
import com.velsadex.persistence.annotation.PrimaryKey;
import com.velsadex.persistence.annotation.Table;
import com.velsadex.persistence.annotation.Type;

/**
 * Contains the information related to a provider
 *
 */
@Table("provider")
public class ProviderTable {

    /**
     * Table name
     */
    public static final transient String TABLE_NAME = "provider";

    /**
     * Table columns
     */
    @PrimaryKey
    @NotNull
    public static final String ID = "_id";
    @Type("INTEGER")
    public static final String DEFAULT_CHANNEL = "default_channel";
    @Type("BOOLEAN")
    public static final String HAS_LINEAR_FEED  = "has_linear_feed";
    @Type("BOOLEAN")
    public static final String PUBLIC_DIFFUSION  = "public_diffusion";
    public static final String LARGE_LOGO  = "large_logo";
    public static final String SMALL_LOGO  = "small_logo";
    public static final String IMAGE  = "image";
}
