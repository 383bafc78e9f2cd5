/*
 * Shows a cursor of mixed content items. Each row's object type, read through
 * ContentViewerCursorReader, picks its layout in newView, and in bindView it picks a view holder
 * plus a binder that fills the holder from the current row. Action images, networks and channels,
 * and all other types form three view-type buckets, so a recycled view only comes back to rows of
 * the same bucket. The featured flag swaps in the large grid layout and featured binders. On every
 * bind, the public selectedContents set of row ids decides whether a tagged checkmark overlay is
 * added to or removed from the row.
 */
package com.calvalin.illico.mobile.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calvalin.illico.mobile.Constants;
import com.calvalin.illico.mobile.R;
import com.calvalin.illico.mobile.business.media.Content.ObjectType;
import com.calvalin.illico.mobile.data.cursorreader.ContentViewerCursorReader;
import com.calvalin.illico.mobile.ui.viewbinder.ActionImageViewBinder;
import com.calvalin.illico.mobile.ui.viewbinder.ContentItemViewBinder;
import com.calvalin.illico.mobile.ui.viewbinder.EpisodeViewBinder;
import com.calvalin.illico.mobile.ui.viewbinder.FeaturedEpisodeViewBinder;
import com.calvalin.illico.mobile.ui.viewbinder.FeaturedItemViewBinder;
import com.calvalin.illico.mobile.ui.viewbinder.FeaturedSeasonViewBinder;
import com.calvalin.illico.mobile.ui.viewbinder.ProviderViewBinder;
import com.calvalin.illico.mobile.ui.viewbinder.SeasonViewBinder;
import com.calvalin.illico.mobile.ui.viewbinder.ViewBinder;
import com.calvalin.illico.mobile.ui.viewholder.ActionImageViewHolder;
import com.calvalin.illico.mobile.ui.viewholder.ContentItemViewHolder;
import com.calvalin.illico.mobile.ui.viewholder.ProviderViewHolder;

import java.util.HashSet;
import java.util.Set;

public class ContentAdapter extends CursorAdapter {
	
	/**
	 * Fixed at construction; read by getViewByObjectType, getViewBinder and defaultViewBinder.
	 */
	boolean isFeaturedContent = false;
	private Context context;
	/**
	 * Callers add or remove content ids here; a row only reflects the change when it is next
	 * bound.
	 */
	public Set<Long> selectedContents = new HashSet<>();
		
	public ContentAdapter(Context con, boolean isFeatured) {
		// Starts with no cursor and no auto-requery; rows appear once a cursor is supplied through
		// the usual CursorAdapter swap or change calls.
		super(con, null, false);
		context = con;
		isFeaturedContent = isFeatured;
	}
	
	@Override
    public int getViewTypeCount() {
        // Must stay equal to the number of distinct values getItemViewType returns, which are 0, 1
        // and 2.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
    	
		Cursor cursor = getCursor();
		// Moves the adapter's shared cursor so the type can be read for this position;
		// CursorAdapter positions it again before binding.
		cursor.moveToPosition(position);
		ObjectType objectType = ContentViewerCursorReader.getObjectType(cursor);
		// For example a CHANNEL row yields 1, the same bucket as NETWORK, because both use the
		// provider layout and holder.
		switch (objectType) {
			case ACTIONIMAGE: return 0;
			case NETWORK:
			case CHANNEL: return 1;
			default: return 2;
		}
    }
		

	@Override
	public void bindView(View view, Context context, Cursor cursor) {

		final ObjectType objectType = ContentViewerCursorReader.getObjectType(cursor);
		// A fresh holder is built on every bind and replaces any earlier tag, so holder state
		// never carries over from a recycled row.
		ActionImageViewHolder holder = getViewHolder(view, objectType);
		view.setTag(holder);
			
		final ActionImageViewHolder tagHolder = (ActionImageViewHolder) view.getTag();
		// The link is kept on the holder so code reading the view's tag can find the row's target.
		tagHolder.link = ContentViewerCursorReader.getLink(cursor);
				
		ViewBinder aViewBinder = getViewBinder(objectType, tagHolder);
		aViewBinder.bind(context, cursor);	
		
		// Membership is by the row id from the cursor, not by position, so a selection follows the
		// item if the cursor's order changes.
		if (selectedContents.contains(ContentViewerCursorReader.getId(cursor))) {
			
			View overlayView = view.findViewWithTag(Constants.OVERLAY_LAYOUT_TAG);
			
			// Adding only when no overlay is found keeps a rebound selected row from stacking
			// overlays; the cast needs the row root to be a RelativeLayout.
			if(overlayView == null) {
				FrameLayout overlayLayout = createSelectedOverlay(view);
				((RelativeLayout)view).addView(overlayLayout);
			} 
		}
		else { // a recycled view may still carry the overlay: remove it when the item isn't selected.
			 
			View overlayView = view.findViewWithTag(Constants.OVERLAY_LAYOUT_TAG);
			 
			if(overlayView != null) {
				((RelativeLayout)view).removeView(overlayView);
			} 
		} 		
	}
	
	protected ActionImageViewHolder getViewHolder(View view, ObjectType objectType) {

		ActionImageViewHolder holder;
		// Must agree with getViewBinder: EPISODE and SEASON fall to the default here, which gives
		// the ContentItemViewHolder that the binder switch casts to.
		switch (objectType) {
		case ACTIONIMAGE: holder = new ActionImageViewHolder(view); break;
		case NETWORK:
		case CHANNEL: holder = new ProviderViewHolder(view); break;
		default: holder = new ContentItemViewHolder(view); break;
		}
		return holder;
	}

	protected ActionImageViewBinder getViewBinder(ObjectType objectType, ActionImageViewHolder tagHolder) {

		ActionImageViewBinder aViewBinder;
		switch (objectType) {
		case ACTIONIMAGE: aViewBinder =  new ActionImageViewBinder(tagHolder); break;
		case NETWORK:
		case CHANNEL: aViewBinder =  new ProviderViewBinder(tagHolder); break;
		// With isFeaturedContent true an EPISODE row gets FeaturedEpisodeViewBinder, otherwise
		// EpisodeViewBinder; SEASON follows the same rule with its own binders.
		case EPISODE: aViewBinder =  isFeaturedContent ? new FeaturedEpisodeViewBinder((ContentItemViewHolder)tagHolder) : new EpisodeViewBinder((ContentItemViewHolder)tagHolder); break;
		case SEASON: aViewBinder =  isFeaturedContent ? new FeaturedSeasonViewBinder((ContentItemViewHolder)tagHolder) : new SeasonViewBinder((ContentItemViewHolder)tagHolder); break;
		default: aViewBinder =  defaultViewBinder(tagHolder);
		}
		return aViewBinder;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {

		ObjectType objectType = ContentViewerCursorReader.getObjectType(cursor);
		View returnedView = getViewByObjectType(context, objectType, parent);
		
		return returnedView ;	
	}

	protected View getViewByObjectType(Context context, ObjectType objectType, ViewGroup parent) {
		int layoutId;
		// In featured mode the object type is ignored and every row, action images and providers
		// included, inflates the large grid item.
		if (isFeaturedContent) {
			layoutId = R.layout.large_grid_item;
		} else {
			switch (objectType) {
			case ACTIONIMAGE: layoutId = R.layout.actionimage_item; break;
			case NETWORK:
			case CHANNEL: layoutId = R.layout.provider_item; break;
			default: layoutId = R.layout.medium_grid_item; break;
			}
		}
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing parent with attachToRoot false gives the row layout params from the list while
		// leaving attachment to the list.
		return inflater.inflate(layoutId, parent, false);
	}


	protected ContentItemViewBinder defaultViewBinder(
			ActionImageViewHolder mTagHolder) {
		ContentItemViewBinder returnedBinder;

		// Types not handled by getViewBinder end up here, and the featured flag chooses between
		// the featured and the plain item binder.
		if (isFeaturedContent) {
			returnedBinder = new FeaturedItemViewBinder(mTagHolder);
		} else {
			returnedBinder = new ContentItemViewBinder(mTagHolder);
		}
		return returnedBinder;
	}

	public FrameLayout createSelectedOverlay(View view) {

		final RelativeLayout itemLayout = (RelativeLayout)view;
		// Inflated against the row to get layout params but not attached; bindView adds it itself.
		final FrameLayout overlayLayout = (FrameLayout)LayoutInflater.from(context).inflate(R.layout.selection_layout, itemLayout, false);
		// This tag is how bindView later finds the overlay, either to skip a second add or to
		// remove it.
		overlayLayout.setTag(Constants.OVERLAY_LAYOUT_TAG);
		
		final ImageView checkIcon = (ImageView)overlayLayout.findViewById(R.id.selection_checkmark_icon);
		// Tints the checkmark with the yellow colour resource through a colour filter.
		checkIcon.setColorFilter(context.getResources().getColor(R.color.yellow));
			
		return overlayLayout;
	}
}
