/*
 * Lists a media item's episodes and bundles from one cursor. For each row,
 * MediaCursorReader.isBundle chooses between two layouts, two view types and two binders. The
 * constructor builds one pressed-aware play icon that every episode binder receives. Selection and
 * button listeners set through the setters are handed to binders at bind time. After the normal
 * CursorAdapter bind, getView shows the description panel only for the row at
 * expandedViewPosition.
 */
package com.calvalin.illico.mobile.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import com.calvalin.illico.mobile.R;
import com.calvalin.illico.mobile.data.cursorreader.MediaCursorReader;
import com.calvalin.illico.mobile.ui.view.OnSelectionCheckBoxClickListener;
import com.calvalin.illico.mobile.ui.viewbinder.BundleDetailViewBinder;
import com.calvalin.illico.mobile.ui.viewbinder.EpisodeDetailViewBinder;
import com.calvalin.illico.mobile.ui.viewbinder.ViewBinder;
import com.calvalin.illico.mobile.ui.viewholder.BundleViewHolder;
import com.calvalin.illico.mobile.ui.viewholder.EpisodeViewHolder;

public class EpisodesListAdapter extends CursorAdapter {
	
	OnSelectionCheckBoxClickListener selectionCheckListener;
	
	View.OnClickListener buttonClickListener;
	
	/**
	 * -1 matches no list position, so by default every row's description stays hidden.
	 */
	private int expandedViewPosition = -1;
	
	StateListDrawable states;

	
	public EpisodesListAdapter(Context con) {
		super(con, null, false);
		
		Bitmap initialPlayIcon = BitmapFactory.decodeResource(con.getResources(), R.drawable.ic_play);
		// Both targets are blank ARGB_8888 bitmaps of the icon's size, so the tinted copies keep
		// its dimensions and alpha.
		Bitmap playIcon = Bitmap.createBitmap(initialPlayIcon.getWidth(), initialPlayIcon.getHeight(), Bitmap.Config.ARGB_8888);
		Bitmap clickedPlayIcon = Bitmap.createBitmap(initialPlayIcon.getWidth(), initialPlayIcon.getHeight(), Bitmap.Config.ARGB_8888);
		
		Canvas canvas = new Canvas(playIcon);
		Paint paint = new Paint();
	    // SRC_IN keeps only the icon's opaque shape and fills it with the yellow colour, giving a
	    // solid yellow glyph.
	    paint.setColorFilter(new PorterDuffColorFilter(con.getResources().getColor(R.color.yellow), PorterDuff.Mode.SRC_IN));
	    canvas.drawBitmap(initialPlayIcon, 0 , 0, paint);
	    
	    Canvas clickedCanvas = new Canvas(clickedPlayIcon);
		Paint p = new Paint();
	    // The same redraw with the transparent yellow colour, used for the pressed state.
	    p.setColorFilter(new PorterDuffColorFilter(con.getResources().getColor(R.color.transparent_yellow), PorterDuff.Mode.SRC_IN));
	    clickedCanvas.drawBitmap(initialPlayIcon, 0 , 0, p);
	    
	    states = new StateListDrawable();
	    // The pressed state goes first because StateListDrawable uses the first entry that
	    // matches; the wildcard matches every state, so placed first it would hide the pressed
	    // image.
	    states.addState(new int[]{android.R.attr.state_pressed}, new BitmapDrawable(con.getResources(), clickedPlayIcon));
	    states.addState(StateSet.WILD_CARD, new BitmapDrawable(con.getResources(), playIcon));
	}
	
	@Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
    	Cursor c = (Cursor)getItem(position);
    	// Returns 1 for bundle rows and 0 for episodes, within the two types getViewTypeCount
    	// declares and matching the two layouts in newView.
    	return MediaCursorReader.isBundle(c) ? 1 : 0;
    }
	 
	public void setOnSelectionCheckBoxClickListener(OnSelectionCheckBoxClickListener listener){
		// Binders read this field when a row is bound, so set it before the list fills; rows
		// already shown keep the old listener until they are rebound.
		selectionCheckListener = listener;
	}
	
	public void setOnButtonClickListener(View.OnClickListener listener){
		buttonClickListener = listener;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		
		boolean isBundle = MediaCursorReader.isBundle(cursor);
		if(isBundle){
			bindBundleView(view, context, cursor);
			// Bundle rows lose any click listener and are disabled; since views recycle per view
			// type, such a view is only reused for another bundle row.
			view.setOnClickListener(null);
			view.setEnabled(false);
		}
			
		else 
			bindEpisodeView(view, context, cursor);
	}

	private void bindEpisodeView(View view, Context context, Cursor cursor) {
		// A new holder and binder are made on each bind, and the shared states drawable goes to
		// every episode row.
		final EpisodeViewHolder tagHolder = new EpisodeViewHolder(view);
		
		ViewBinder episodeViewBinder = new EpisodeDetailViewBinder(tagHolder, selectionCheckListener, buttonClickListener, states); 
		episodeViewBinder.bind(context, cursor);
	}

	private void bindBundleView(View view, Context context, Cursor cursor) {
		final BundleViewHolder tagHolder = new BundleViewHolder(view);
		
		ViewBinder bundleViewBinder = new BundleDetailViewBinder(tagHolder, buttonClickListener);
		bundleViewBinder.bind(context, cursor);
	}

	@Override
	public View newView(Context context, Cursor cursor,	ViewGroup parent) {
		
		boolean isBundle = MediaCursorReader.isBundle(cursor);
		return isBundle ? 
				LayoutInflater.from(context).inflate(R.layout.details_bundle_list_item, parent, false) :
					LayoutInflater.from(context).inflate(R.layout.details_episode_list_item, parent, false);
	}
	
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Super handles recycling, newView and bindView; the visibility step runs afterwards so it
		// overrides whatever the binder left.
		View view = super.getView(position, convertView, parent);
		View layoutEpisodeDescription = view.findViewById(R.id.description_episode_layout);
		// Bundle layouts may lack this panel, in which case the lookup returns null and nothing
		// changes.
		if(layoutEpisodeDescription != null){
			if(expandedViewPosition == position)
				layoutEpisodeDescription.setVisibility(View.VISIBLE);
			else
				layoutEpisodeDescription.setVisibility(View.GONE);
		}
		
		return view;
	}
	
	public void setExpandedViewPosition(Integer expandedViewPosition) {
		// Unboxing a null Integer here throws NullPointerException; the new value only shows on
		// rows as getView runs for them again.
		this.expandedViewPosition = expandedViewPosition;
	}
}
