/*
 * Contract for views that report taps on their content items to an OnContentItemClickListener.
 */
package com.calvalin.illico.mobile.ui.view;

public interface ContentItemDisplayable {

	public abstract void setOnContentItemClickListener(
			OnContentItemClickListener listener);

}
