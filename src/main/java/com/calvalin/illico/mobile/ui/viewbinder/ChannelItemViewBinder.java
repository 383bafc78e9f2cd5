/*
 * Binds a channel row: name, access badge, provider logo, live marker and HD marker, all read from
 * the cursor. bind first works out the HD-marker flag and the HD and SD flags, which bindHd and
 * the click listener depend on, and then calls the helper binders. bindImage also stores the logo
 * URL in a field. In recording mode, a click listener packs the channel id, logo, shown name and
 * HD/SD flags into a Bundle and opens the recording screen.
 */
package com.calvalin.illico.mobile.ui.viewbinder;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import com.calvalin.illico.mobile.R;
import com.calvalin.illico.mobile.business.media.MediaDefinition;
import com.calvalin.illico.mobile.data.cursorreader.ContentViewerCursorReader;
import com.calvalin.illico.mobile.ui.navigation.NavigationHelper;
import com.calvalin.illico.mobile.ui.viewholder.ChannelItemViewHolder;
import com.calvalin.illico.mobile.util.ImageLoaderHelper;

public class ChannelItemViewBinder implements ViewBinder {

    private final ChannelItemViewHolder holder;
    /**
     * Logo URL saved by the last bindImage call. The click listener reads it when clicked, not
     * when bound.
     */
    private String channelLogo = "";
    /**
     * The id and the HD/SD flags are fields that the click listener reads at click time, so a
     * click uses the values from this binder's most recent bind.
     */
    private long channelId;
    private boolean recordingMode;
    private boolean isShowHdDefinition = false;
    private boolean isHd = false;
    private boolean isSd = false;

    public ChannelItemViewBinder(final ChannelItemViewHolder holder, final boolean recordingMode) {
        super();
        this.holder = holder;
        this.recordingMode = recordingMode;
    }

    @Override
    public void bind(final Context context, final Cursor cursor) {
        String name = ContentViewerCursorReader.getTitle(cursor);
        ContentViewerCursorReader.getAccess(cursor);
        String definitions = ContentViewerCursorReader.getDefinitions(cursor);
        // The HD marker is shown when the definitions string contains the HD type's name as a
        // substring; null or empty definitions give false. This flag is kept separate from isHd,
        // which is read straight from the cursor.
        if (definitions != null && !definitions.isEmpty() && definitions.contains(MediaDefinition.DefinitionType.HD.toString())) {
            isShowHdDefinition = true;
        } else {
            isShowHdDefinition = false;
        }
        isHd = ContentViewerCursorReader.isHd(cursor);
        isSd = ContentViewerCursorReader.isSd(cursor);

        holder.name.setText(name);
        // Runs after isShowHdDefinition is set, because bindHd reads that field.
        bindAccess(context, cursor);
        bindImage(context, cursor);
        bindLive(context, cursor);
        bindHd(context, cursor);
        channelId = ContentViewerCursorReader.getId(cursor);

        // When recordingMode is false, no listener is set or cleared here.
        if (recordingMode) {
            holder.parentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putLong("EXTRA_CHANNEL_ID", channelId);
                    bundle.putString("EXTRA_CHANNEL_LOGO", channelLogo);
                    // The name is taken from the text view when clicked, so it matches what the
                    // row currently shows.
                    bundle.putString("EXTRA_CHANNEL_NAME", holder.name.getText().toString());
                    bundle.putBoolean("EXTRA_CHANNEL_IS_HD", isHd);
                    bundle.putBoolean("EXTRA_CHANNEL_IS_SD", isSd);
                    NavigationHelper.navigateToRecordingScreen(context, bundle);
                }
            });
        }
    }

    protected void bindAccess(final Context context, final Cursor cursor) {
        AccessIndicatorBinder accessIndicatorBinder = new AccessIndicatorBinder(holder.parentView);
        accessIndicatorBinder.bind(context, cursor);
    }

    protected void bindLive(final Context context, final Cursor cursor) {
        if (holder.live != null) {
            boolean hasLinearFeed = ContentViewerCursorReader.hasLinearFeed(cursor);
            holder.live.setVisibility(hasLinearFeed ? View.VISIBLE : View.GONE);
        }
    }

    protected void bindHd(final Context context, final Cursor cursor) {
        if (holder.hd != null) {
            // The HD icon is tinted white on every bind, whether or not it ends up visible.
            holder.hd.setColorFilter(context.getResources().getColor(R.color.white));
            holder.hd.setVisibility(isShowHdDefinition ? View.VISIBLE : View.GONE);
        }
    }

    protected void bindImage(final Context context, final Cursor cursor) {
        channelLogo = ContentViewerCursorReader.getImage(cursor);
        ImageLoaderHelper.bindProviderLogo(context, holder.logo, channelLogo);
    }
}
