/*
 * Shows or hides an item's access badge from the access state and access flags read off the
 * current cursor row. Each binder is built for one item view with three drawable ids, one each for
 * the locked, not-available and rental badges. bind then picks one of three branches: locked or
 * not available; a rental that needs a signed-in user; or neither, which hides the badge. When the
 * layout has a background view, the badge is tinted with the medium color and the background is
 * shown; otherwise the large color is used.
 */
package com.calvalin.illico.mobile.ui.viewbinder;

import android.content.Context;
import android.database.Cursor;
import android.view.View;

import com.calvalin.illico.mobile.R;
import com.calvalin.illico.mobile.business.AccessInfo.Access;
import com.calvalin.illico.mobile.business.AccessInfo.AccessData;
import com.calvalin.illico.mobile.data.cursorreader.ContentViewerCursorReader;
import com.calvalin.illico.mobile.prefs.PreferencesHelper;
import com.calvalin.illico.mobile.ui.viewholder.AccessIndicatorViewHolder;

import java.util.Set;

class AccessIndicatorBinder implements ViewBinder {
    protected final AccessIndicatorViewHolder holder;
    private final int lockedIndicatorResId;
    private final int notAvailableIndicatorResId;
    private final int rentalIndicatorResId;

    /**
     * Default badge set: key icon for locked, not-available icon for not available, dollar icon
     * for rental.
     */
    public AccessIndicatorBinder(final View parent) {
        this(parent, R.drawable.ic_key, R.drawable.ic_not_available, R.drawable.ic_dollar);
    }

    /**
     * Lets subclasses supply their own three drawables. The view holder is looked up from parent
     * once here, so a binder instance stays tied to that one item view.
     */
    protected AccessIndicatorBinder(final View parent, final int lockIndicatorResId, final int notAvailableIndicatorResId, final int rentalIndicatorResId) {
        super();
        holder = new AccessIndicatorViewHolder(parent);
        lockedIndicatorResId = lockIndicatorResId;
        this.notAvailableIndicatorResId = notAvailableIndicatorResId;
        this.rentalIndicatorResId = rentalIndicatorResId;
    }

    @Override
    public void bind(Context context, Cursor cursor) {
        if (holder != null) {
            Access access = ContentViewerCursorReader.getAccess(cursor);
            Set<AccessData> accessData = ContentViewerCursorReader.getAccessData(cursor);
            // Locked and not-available share the tinting step, and only the image resource chosen
            // below differs.
            if (access == Access.LOCKED || access == Access.NOT_AVAILABLE) {
                if (holder.background != null) {
                    holder.background.setVisibility(View.VISIBLE);
                    holder.accessView.setColorFilter(context.getResources().getColor(R.color.medium_item_access));
                } else {
                    holder.accessView.setColorFilter(context.getResources().getColor(R.color.large_item_access));
                }
                if (access == Access.LOCKED) {
                    if (holder.accessView != null) {
                        holder.accessView.setVisibility(View.VISIBLE);
                        holder.accessView.setImageResource(lockedIndicatorResId);
                    }
                } else if (access == Access.NOT_AVAILABLE) {
                    if (holder.accessView != null) {
                        holder.accessView.setVisibility(View.VISIBLE);
                        holder.accessView.setImageResource(notAvailableIndicatorResId);
                    }
                }
            } else if (access == Access.RENTAL && accessData != null && PreferencesHelper.isAuthenticated(context) &&
                    (accessData.contains(AccessData.FOR_CONNECTED_USER_ONLY) || accessData.contains(AccessData.NEED_TO_BE_RENTED))) {
                // Reached only for a rental whose flag set is present and the user is
                // authenticated, and whose flags include for-connected-user-only or
                // need-to-be-rented. For example, a rental row with null flags, or viewed by a
                // signed-out user, falls through to the hide branch.
                if (holder.background != null) {
                    holder.background.setVisibility(View.VISIBLE);
                    holder.accessView.setColorFilter(context.getResources().getColor(R.color.medium_item_access));
                } else {
                    holder.accessView.setColorFilter(context.getResources().getColor(R.color.large_item_access));
                }
                if (holder.accessView != null) {
                    holder.accessView.setImageResource(rentalIndicatorResId);
                    holder.accessView.setVisibility(View.VISIBLE);
                }
            } else {
                // When a background view exists only it is set to GONE, and the badge's own
                // visibility is left as it was. The badge itself is hidden directly only in
                // layouts without a background.
                if (holder.background != null) {
                    holder.background.setVisibility(View.GONE);
                } else if (holder.accessView != null) {
                    holder.accessView.setVisibility(View.GONE);
                }
            }
        }
    }
}
