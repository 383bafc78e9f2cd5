/*
 * Fills an image tile in a fixed order: title, thumbnail, access badge, then text-container
 * visibility. The order matters because bindTextContainer reads the title text and badge
 * visibility that the earlier steps have just set. Subclasses change how the picture is loaded by
 * overriding bindImage.
 */
package com.calvalin.illico.mobile.ui.viewbinder;

import android.content.Context;
import android.database.Cursor;
import android.view.View;

import com.calvalin.illico.mobile.data.cursorreader.ContentViewerCursorReader;
import com.calvalin.illico.mobile.ui.viewholder.AccessIndicatorViewHolder;
import com.calvalin.illico.mobile.ui.viewholder.ActionImageViewHolder;
import com.calvalin.illico.mobile.util.ImageLoaderHelper;

public class ActionImageViewBinder implements ViewBinder {
    protected final ActionImageViewHolder holder;

    public ActionImageViewBinder(ActionImageViewHolder holder) {
        super();
        this.holder = holder;
    }

    @Override
    public void bind(final Context context, final Cursor cursor) {
        if (holder.title != null) {
            holder.title.setText(ContentViewerCursorReader.getTitle(cursor));
        }
        bindImage(context, cursor);
        bindAccess(context, cursor, holder);
        bindTextContainer(holder);
    }

    protected void bindImage(final Context context, final Cursor cursor) {
        ImageLoaderHelper.bindCustomImage(context, holder.thumbnail, ContentViewerCursorReader.getImage(cursor));
    }

    /**
     * A new AccessIndicatorBinder is created on every call, so the badge views are looked up again
     * from the parent view each time a row is bound.
     */
    protected void bindAccess(final Context context, final Cursor cursor, final ActionImageViewHolder holder) {
        AccessIndicatorBinder accessIndicatorBinder = new AccessIndicatorBinder(holder.parentView);
        accessIndicatorBinder.bind(context, cursor);
    }

    /**
     * The title is read from the holder field, but the badge is looked up from the parameter's
     * parent view. Example: a title of "  " with a hidden badge gives INVISIBLE, so the space is
     * kept, while the same title with a shown badge gives VISIBLE.
     */
    protected void bindTextContainer(ActionImageViewHolder viewHolder) {
        // if title text view is empty or contains only white space
        if (holder.title != null && (holder.title.getText() == null || holder.title.getText().toString().trim().isEmpty())) {
            AccessIndicatorViewHolder accessViewHolder = new AccessIndicatorViewHolder(viewHolder.parentView);
            // if access indicator is hidden
            if (accessViewHolder.accessView != null && (accessViewHolder.accessView.getVisibility() == View.INVISIBLE || accessViewHolder.accessView.getVisibility() == View.GONE)) {
                setTextContainerVisibility(View.INVISIBLE); // hide it.
            } else {
                setTextContainerVisibility(View.VISIBLE);
            }
        } else {
            setTextContainerVisibility(View.VISIBLE);
        }

    }

    /**
     * Does nothing when the layout has no text container.
     */
    protected void setTextContainerVisibility(int visibility) {
        if (holder.textContainer != null) {
            holder.textContainer.setVisibility(visibility);
        }
    }
}
