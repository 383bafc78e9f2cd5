/*
 * Shows a help link in a HelpItemViewHolder. The label always becomes the title, and the text view
 * appears only when the link carries non-empty text.
 */
package com.calvalin.illico.mobile.ui.viewbinder;

import android.view.View;

import com.calvalin.illico.mobile.business.HelpLink;
import com.calvalin.illico.mobile.ui.viewholder.HelpItemViewHolder;

public class HelpItemViewBinder
{
	protected final HelpItemViewHolder	holder;

	public HelpItemViewBinder( final HelpItemViewHolder holder )
	{
		this.holder = holder;
	}

	public void bind( final HelpLink helpLink )
	{
		holder.title.setText( helpLink.getLabel() );

		if ( !helpLink.getText().equals( "" ) )
		{
			holder.textHolder.setVisibility( View.VISIBLE );
			holder.textHolder.setText( helpLink.getText() );
		}
		else
		{
			// Hidden with GONE so the empty text view takes no space in the row.
			holder.textHolder.setVisibility( View.GONE );
		}

	}
}
