/*
 * Fills the header of a provider screen from a ProviderInfo: a main image carousel, an HD icon, a
 * description indented around that icon, and either a channel dropdown for networks or a tagged
 * play button. initView is the entry point and fixes the order: the HD icon's visibility is set
 * before the description, because setDescription measures the icon only when it is visible. A
 * channel pick in the dropdown retags the play button and then calls updateProvider.
 */
package com.calvalin.illico.mobile.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvalin.illico.mobile.R;
import com.calvalin.illico.mobile.business.media.Content;
import com.calvalin.illico.mobile.ui.ProviderInfo;
import com.calvalin.illico.mobile.util.Utils;

/**
 * 
 * Main view for provider layout.
 * 
 * 
 */
public class MobileProviderHeaderView extends RelativeLayout {

    private ProviderHeaderMainImage providerHeaderMainImage;

    /**
     * Kept so that setDescription can cast it to Activity to read the display size; the view must
     * therefore be inflated with an Activity context.
     */
    private Context context;

    public ProviderInfo providerInfo;

    /**
     * Assigned only for NETWORK providers and stays null for other types.
     */
    public ProviderHeaderChannelsDropdown spinner;

    public MobileProviderHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Initialize the header screen for common information for all providers
     * 
     * @param infos
     *            : Information about the Provider
     */
    public void initView(ProviderInfo infos) {
        providerInfo = infos;
        providerHeaderMainImage = (ProviderHeaderMainImage) findViewById(R.id.header_image);

        providerHeaderMainImage.displayCarroussel(providerInfo);

        if (Content.ObjectType.NETWORK == infos.providerObjectType) {

            setChannelsDropdown(infos.providerId, infos.defaultChannel);

        } else {
            setPlayerButtonTag(providerInfo);
        }
        setVisibilityHD();

        setDescription(infos.description);

    }

    protected void setDescription(String description) {

        TextView providerDescription = (TextView) findViewById(R.id.provider_header_description);

        ImageView hdMediaView = (ImageView) findViewById(R.id.hd_icon);
        // When the HD icon shows, it is measured at its natural width against the screen height,
        // and the description is indented by that width so the text starts beside the icon.
        if (hdMediaView.getVisibility() == View.VISIBLE) {

            DisplayMetrics displaymetrics = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

            int measureSpec = MeasureSpec.makeMeasureSpec(displaymetrics.heightPixels, MeasureSpec.EXACTLY);
            int measureSpecWidth = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            hdMediaView.measure(measureSpecWidth, measureSpec);

            providerDescription.setText(Utils.createIndentedText(description, hdMediaView.getMeasuredWidth(), 0));

        } else {
            providerDescription.setText(description);
        }

    }

    private void setChannelsDropdown(Long networkId, Integer defaultChannel) {

        spinner = (ProviderHeaderChannelsDropdown) findViewById(R.id.provider_header_channel_spinner);

        spinner.setValues(networkId, defaultChannel);

        // Both callbacks do the same work: one receives a view whose tag holds the channel Cursor,
        // the other the Cursor itself. A null cursor is ignored.
        spinner.setOnChannelSelected(new ProviderHeaderChannelsDropdown.OnChannelSelected() {

            @Override
            public void onChannelSelected(View v) {
                Cursor c = (Cursor) v.getTag();
                if (c != null) {
                    providerHeaderMainImage.updatePlayButtonTag(c);

                    updateProvider(c);
                }
            }

            @Override
            public void onChannelSelectedCrusor(Cursor cursor) {
                if (cursor != null) {
                    providerHeaderMainImage.updatePlayButtonTag(cursor);
                    updateProvider(cursor);
                }
            }
        });
    }

    /**
     * Tags the play button with channel data from the info, but only when the main image has a
     * play button.
     */
    public void setPlayerButtonTag(ProviderInfo infos) {
        if (providerHeaderMainImage.playButton != null)
            providerHeaderMainImage.playButton.setTag(PlayMediaTag.getChannelTag(infos));
    }

    /**
     * Called after each channel pick. It does nothing here; subclasses can override it to refresh
     * their provider data.
     */
    protected void updateProvider(Cursor cursor) {

    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    public void setVisibilityHD() {
        final ImageView hdMediaView = (ImageView) findViewById(R.id.hd_icon);
        if (hdMediaView != null) {
            hdMediaView.setColorFilter(getResources().getColor(R.color.white));
            if (isChannelHd()) {
                hdMediaView.setVisibility(View.VISIBLE);
            } else {
                hdMediaView.setVisibility(View.GONE);
            }
        }
    }

    private boolean isChannelHd() {
        Boolean isHd = providerInfo.hdPosition != null;
        return false;
    }

    /**
     * True when the info carries an SD position.
     */
    private boolean isChannelSd() {
        Boolean isSd = providerInfo.sdPosition != null;
        return isSd;
    }

}
