/*
 * Binds the selection checkbox of a media row. Signed-in users see it checked from the cursor's
 * selection flag, tagged with a FavoriteObjectHelper built from the row. Clicks go to the supplied
 * listener, which receives the checkbox view itself. For users who are not signed in, the checkbox
 * is hidden.
 */
package com.calvalin.illico.mobile.ui.viewbinder;

import android.content.Context;
import android.database.Cursor;
import android.view.View;

import com.calvalin.illico.mobile.data.cursorreader.MediaCursorReader;
import com.calvalin.illico.mobile.prefs.PreferencesHelper;
import com.calvalin.illico.mobile.tagmanager.FavoriteObjectHelper;
import com.calvalin.illico.mobile.ui.view.OnSelectionCheckBoxClickListener;
import com.calvalin.illico.mobile.ui.viewholder.MySelectionViewHolder;

public class MySelectionViewBinder implements ViewBinder
{
	private final MySelectionViewHolder					holder;
	private final OnSelectionCheckBoxClickListener	selectionCheckListener;

	public MySelectionViewBinder( final MySelectionViewHolder holder, final OnSelectionCheckBoxClickListener listener )
	{
		this.holder = holder;
		selectionCheckListener = listener;
	}

	@Override
	public void bind( final Context context, final Cursor cursor )
	{
		if ( PreferencesHelper.isAuthenticated( context ) )
		{
			holder.selectionCheck.setVisibility( View.VISIBLE );
			holder.selectionCheck.setChecked( MediaCursorReader.isSelection( cursor ) );
			// The tag lets the listener work out which row was clicked from the view alone.
			holder.selectionCheck.setTag( new FavoriteObjectHelper( cursor ) );

			// Set again on every bind, so a reused checkbox always forwards to this binder's
			// listener.
			holder.selectionCheck.setOnClickListener( new View.OnClickListener()
			{
				@Override
				public void onClick( final View v )
				{
					selectionCheckListener.onSelectionCheckBoxClick( v );
				}
			} );
		}
		else
		{
			holder.selectionCheck.setVisibility( View.GONE );
		}
	}
}
