/*
 * Featured content tile that picks the image loader by the row's object type: action images use
 * the custom image loader and every other type uses the player image loader. All other binding
 * comes from ContentItemViewBinder.
 */
package com.calvalin.illico.mobile.ui.viewbinder;

import android.content.Context;
import android.database.Cursor;

import com.calvalin.illico.mobile.data.cursorreader.ContentViewerCursorReader;
import com.calvalin.illico.mobile.ui.viewholder.ActionImageViewHolder;
import com.calvalin.illico.mobile.util.ImageLoaderHelper;

public class FeaturedItemViewBinder extends ContentItemViewBinder {

    public FeaturedItemViewBinder(ActionImageViewHolder holder) {
        super(holder);
    }

    @Override
    protected void bindImage(final Context context, final Cursor cursor) {
        // getObjectType must not return null here, because a switch on a null enum throws
        // NullPointerException.
        switch (ContentViewerCursorReader.getObjectType(cursor)) {
            case ACTIONIMAGE:
                ImageLoaderHelper.bindCustomImage(context, holder.thumbnail, ContentViewerCursorReader.getImage(cursor));
                break;
            default:
                ImageLoaderHelper.bindPlayerImage(context, holder.thumbnail, ContentViewerCursorReader.getImage(cursor));
                break;
        }
    }
}
