/*
 * Shows a play button for a row only when SignageHelper allows it, and gives it the row's
 * PlayMediaTag and the shared click listener. The view must be an ImageView, because the drawable
 * is set through that cast.
 */
package com.calvalin.illico.mobile.ui.viewbinder;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.ImageView;

import com.calvalin.illico.mobile.ui.signage.SignageHelper;
import com.calvalin.illico.mobile.ui.view.PlayMediaTag;

public class PlayButtonViewBinder implements ViewBinder
{
	private View					playButton;
	private View.OnClickListener	buttonClickListener;
	private StateListDrawable		states;

	public PlayButtonViewBinder( final View play, final View.OnClickListener clickListener, final StateListDrawable states )
	{
		playButton = play;
		buttonClickListener = clickListener;
		this.states = states;
	}
	
	@Override
	public void bind( final Context context, final Cursor cursor )
	{
		playButton.setVisibility( View.GONE );
		final boolean playButtonVisible = SignageHelper.isPlayButtonVisible( cursor );
		// Each button gets a new drawable built from the shared state list, so the pressed or
		// focused state of one button does not appear on others that share the same states.
		if ( playButtonVisible )
		{
			( (ImageView) playButton ).setImageDrawable( states.getConstantState().newDrawable() );
			playButton.setVisibility( View.VISIBLE );
			playButton.setTag( PlayMediaTag.getTag( cursor ) );
			playButton.setOnClickListener( buttonClickListener );
		}
	}
}
