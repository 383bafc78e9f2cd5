/*
 * Shows a provider's landing page. It inflates the provider_page layout and, once the activity
 * exists, applies the provider action bar and enables the options menu. When buildUi receives a
 * page cursor, it binds the provider logo and background image from that cursor, then hands the
 * same cursor to LandingTemplateFragment to build the rest of the page.
 */
package com.calvalin.illico.mobile.ui.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calvalin.illico.mobile.R;
import com.calvalin.illico.mobile.data.cursorreader.PageCursorReader;
import com.calvalin.illico.mobile.ui.actionbar.ActionBarHelper;
import com.calvalin.illico.mobile.ui.navigation.TemplateLoaderArgs;
import com.calvalin.illico.mobile.util.ImageLoaderHelper;

public class ProviderLandingTemplateFragment extends LandingTemplateFragment {

    private ImageView providerLogo;
    private ImageView providerBackground;
    private FrameLayout providerBackgroundContainer;
    private LinearLayout mView;
    private float minimumHeaderHeight;

    /**
     * Stores the loader args as a parcelable under ContentFragment.EXTRA_TEMPLATE_LOADER.
     */
    public static ProviderLandingTemplateFragment newFragment(final TemplateLoaderArgs args) {
        ProviderLandingTemplateFragment page = new ProviderLandingTemplateFragment();
        final Bundle bundle = new Bundle();
        bundle.putParcelable(ContentFragment.EXTRA_TEMPLATE_LOADER, args);
        page.setArguments(bundle);
        return page;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout attributes from XML are not applied as
        // layout params.
        mView = (LinearLayout)inflater.inflate(R.layout.provider_page, null, false);
        // The action bar's default height, converted to whole pixels by getDimensionPixelSize.
        this.minimumHeaderHeight = this.getResources().getDimensionPixelSize(R.dimen.abc_action_bar_default_height);
        return mView;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ActionBarHelper.setProviderLandingTemplateFragmentActionBar(getActivity());
        setHasOptionsMenu(true);
    }

    @Override
    protected void buildUi(final Cursor cursor) {
        // The views are looked up through getView here, so buildUi needs onCreateView to have run
        // first.
        providerLogo = (ImageView)getView().findViewById(R.id.channel_logo);
        providerBackground = (ImageView)getView().findViewById(R.id.channel_background);
        providerBackgroundContainer = (FrameLayout)getView().findViewById(R.id.channel_container);

        String logoUri = PageCursorReader.getChannelImage(cursor);
        final String backgroundUrl = PageCursorReader.getBackGroundUrl(cursor);

        ImageLoaderHelper.bindProviderLogo(this.getActivity(), providerLogo, logoUri, false);
        ImageLoaderHelper.bindCustomImage(this.getActivity(), providerBackground, backgroundUrl);

        // The provider images are bound before the superclass builds the rest of the page from the
        // same cursor.
        super.buildUi(cursor);
    }
}
