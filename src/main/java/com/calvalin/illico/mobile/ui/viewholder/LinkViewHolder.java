/*
 * Base for list holders that carry the Link of the item they show; the field stays null until a
 * caller sets it.
 */
package com.calvalin.illico.mobile.ui.viewholder;

import com.calvalin.illico.mobile.business.Link;

public abstract class LinkViewHolder {
	public Link link;
}
