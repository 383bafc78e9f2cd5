/*
 * Shows one provider's header page, with an optional banner pinned to the bottom that offers
 * sign-in or a help link. newInstance snapshots the provider from a cursor into a Serializable
 * argument, and onCreateView reads it back to set up the header and the banner. For network
 * providers, onActivityCreated starts a channel loader in the activity's LoaderManager; its
 * callback fills the header's spinner and selects a channel. The selected channel id survives
 * recreation through saved state, and the loader is destroyed in onDestroyView. onCreateView must
 * run before onActivityCreated and onSaveInstanceState, because both read
 * mobileProviderHeaderView.
 */
package com.calvalin.illico.mobile.ui.fragment;

import android.app.Fragment;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CursorAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvalin.illico.mobile.IllicoConfiguration;
import com.calvalin.illico.mobile.R;
import com.calvalin.illico.mobile.business.Link;
import com.calvalin.illico.mobile.business.media.Content;
import com.calvalin.illico.mobile.data.cursorreader.ChannelCursorReader;
import com.calvalin.illico.mobile.prefs.PreferencesHelper;
import com.calvalin.illico.mobile.tagmanager.TagManagerEventHelper;
import com.calvalin.illico.mobile.ui.ProviderInfo;
import com.calvalin.illico.mobile.ui.loader.ChannelLoadingCursorLoader;
import com.calvalin.illico.mobile.ui.navigation.NavigationHelper;
import com.calvalin.illico.mobile.ui.navigation.TemplateLoaderArgs;
import com.calvalin.illico.mobile.ui.view.CatfishView;
import com.calvalin.illico.mobile.ui.view.MobileProviderHeaderView;
import com.calvalin.illico.mobile.ui.view.ProviderHeaderChannelsDropdown;

public class ProviderInfoFragment extends Fragment {
    /**
     * Key for the ProviderInfo argument written by getBundle and read by displayLoginScreen,
     * onCreateView and getSectionId; the key on the next line is used only in saved instance
     * state.
     */
    private static final String EXTRA_PROVIDER_INFO = "EXTRA_PROVIDER_INFO";
    private static final String EXTRA_CURRENT_CHANNEL_SELECTED = "EXTRA_CURRENT_CHANNEL_SELECTED";

    private MobileProviderHeaderView mobileProviderHeaderView;
    private CatfishView catfishView;

    // current channel
    private Long currentChannelSelected = 0L;

    /**
     * Builds a settings-help link whose title and URL both depend on the banner's current state,
     * then navigates to it; it is only attached once catfishView exists.
     */
    protected final View.OnClickListener mOnLearnMoreClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Link h = new Link(Link.Template.SETTINGS_HELP, getHelpTitle(getActivity(), catfishView
                .getState()), getLearnMoreUrl(catfishView.getState()), null, null);
            NavigationHelper.navigateTo(getActivity(), h);
        }
    };

    protected final View.OnClickListener mOnSignInClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            displayLoginScreen();
        }
    };

    /**
     * With arguments, passes the provider's own link and true to the login screen, so login is
     * tied to this provider; without arguments, it passes nulls and false.
     */
    public void displayLoginScreen() {
        if (getArguments() != null) {
            ProviderInfo providerInfo = (ProviderInfo) getArguments().getSerializable(EXTRA_PROVIDER_INFO);
            NavigationHelper.navigateToLoginScreen(getActivity(), new TemplateLoaderArgs(providerInfo.link),
                null, true);
        } else {
            NavigationHelper.navigateToLoginScreen(this.getActivity(), null, null, false);
        }
    }

    /**
     * Compares the given value with the club-locked label resource id: a match gives the club help
     * title, and any other value gives the general view help title.
     */
    protected static String getHelpTitle(Context context, int catfishLabel) {
        String helpTitle;
        if(R.string.catfish_club_locked_label == catfishLabel) {
            helpTitle = context.getString(R.string.prefs_club_illico_title);
        } else {
            helpTitle = context.getString(R.string.prefs_view_title);
        }
        return helpTitle;
    }

    /**
     * Maps a banner state to a configured URL: 256 gives the club URL, 259 gives the add-channel
     * help URL, and any other value, for example 0, gives the generic help view URL.
     */
    protected static String getLearnMoreUrl(int catfishState) {
        String helpViewUrl;
        switch(catfishState) {
        case 256:
            helpViewUrl = IllicoConfiguration.getInstance().getClubIllicoUrl();
            break;
        case 259:
            helpViewUrl = IllicoConfiguration.getInstance().getAddChannelHelpUrl();
            break;
        default:
            helpViewUrl = IllicoConfiguration.getInstance().getHelpViewUrl();
            break;
        }
        return helpViewUrl;
    }

    /**
     * Creates a new instance for the provider at the cursor's current position.
     *
     * @param context
     *            the context.
     * @param cursor
     *            the provider cursor.
     * @return The new instance of ProviderInfoFragment.
     */
    public static ProviderInfoFragment newInstance(final Context context, final Cursor cursor) {
        ProviderInfoFragment fragment = new ProviderInfoFragment();

        Bundle args = getBundle(context, cursor);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Reads the provider from the cursor's current row, so the caller must position the cursor
     * before calling newInstance.
     */
    private static Bundle getBundle(final Context context, final Cursor cursor) {
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_PROVIDER_INFO, ProviderInfo.fromProviderCursor(context, cursor));
        return args;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On first creation there is no saved state, so the field keeps 0 and the default channel
        // will be picked.
        if (savedInstanceState != null) {
            currentChannelSelected = savedInstanceState.getLong(EXTRA_CURRENT_CHANNEL_SELECTED);
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only network providers fill the spinner, so only they save a channel; for other types
        // the key is absent and Bundle.getLong restores 0.
        if (Content.ObjectType.NETWORK == mobileProviderHeaderView.providerInfo.providerObjectType) {
            // CursorAdapter reports the cursor's _id column as the item id, so this stores the
            // channel row id that selectCurrentChannel later looks up.
            outState.putLong(EXTRA_CURRENT_CHANNEL_SELECTED, mobileProviderHeaderView.spinner.getSelectedItemId());
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The header fills the parent, and the banner is added after it, so the banner draws on
        // top, aligned to the bottom.
        RelativeLayout mainView = new RelativeLayout(this.getActivity());

        mobileProviderHeaderView = (MobileProviderHeaderView) inflater.inflate(R.layout.provider_page_header,
            container, false);
        mainView.addView(mobileProviderHeaderView, new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        // Without arguments only the uninitialized header is shown and catfishView stays null.
        if (getArguments() != null) {
            ProviderInfo providerInfo = (ProviderInfo) getArguments().getSerializable(EXTRA_PROVIDER_INFO);
            mobileProviderHeaderView.initView(providerInfo);

            // Inflated without a parent; its layout params are supplied in addView instead.
            catfishView = (CatfishView) inflater.inflate(R.layout.details_catfish, null);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mainView.addView(catfishView, lp);

            catfishView.setValuesForProvider(providerInfo);
            catfishView.setOnLearnMoreClickListener(mOnLearnMoreClickListener);
            catfishView.setOnSignInClickListener(mOnSignInClickListener);
            // The listeners are set either way, but the header padding is only adjusted when the
            // provider's access and the user's sign-in state require the banner.
            if (catfishView.isCatfishMustBeDisplayed(providerInfo.access,
                PreferencesHelper.isAuthenticated(this.getActivity()))) {

                // Heights are zero until the first layout pass, so the padding is computed then;
                // the listener removes itself so it runs only once.
                mobileProviderHeaderView.getViewTreeObserver().addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                mobileProviderHeaderView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                View v = catfishView.findViewById(R.id.catfish_detail_layout);
                                final View vFooter = mobileProviderHeaderView
                                    .findViewById(R.id.provider_header_description);
                                // The bottom padding is the banner height minus its detail section
                                // height; for example, a 300 px banner with a 200 px detail
                                // section gives 100 px of padding under the description.
                                vFooter.setPadding(0, 0, 0, catfishView.getHeight() - v.getHeight());
                            }
                        });
            }
        }

        return mainView;
    }

    /**
     * Shows each channel's title in the label; the closed spinner uses dropdown_item and the open
     * list uses dropdown_list_item, and auto-requery is off.
     */
    public class ChannelsAdapter extends CursorAdapter {
        public ChannelsAdapter(final Context context, final Cursor cursor) {
            super(context, cursor, false);
        }

        @Override
        public void bindView(final View view, final Context context, final Cursor cursor) {
            TextView label = (TextView) view.findViewById(R.id.label);
            label.setText(ChannelCursorReader.getTitle(cursor));
        }

        @Override
        public View newView(final Context context, final Cursor cursor, final ViewGroup parent) {
            return LayoutInflater.from(context).inflate(R.layout.dropdown_item, parent, false);
        }

        @Override
        public View newDropDownView(final Context context, final Cursor cursor, final ViewGroup parent) {
            return LayoutInflater.from(context).inflate(R.layout.dropdown_list_item, parent, false);
        }
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The provider id is passed as a string, which the loader receives as its channel URI
        // argument.
        if (Content.ObjectType.NETWORK == mobileProviderHeaderView.providerInfo.providerObjectType) {
            restartLoader(this.mobileProviderHeaderView.providerInfo.providerId.toString());
        }
        // The screen-open event is sent with the provider title for every provider type, not just
        // network ones.
        TagManagerEventHelper.eventOpenScreen(this.getActivity(), mobileProviderHeaderView.providerInfo.title);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Reads the section from the arguments set by newInstance, so it needs the fragment to have
     * been built that way.
     */
    public int getSectionId() {
        ProviderInfo providerInfo = (ProviderInfo) getArguments().getSerializable(EXTRA_PROVIDER_INFO);
        return providerInfo.sectionId.intValue();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroyView() {
        // The loader lives in the activity's LoaderManager, so it must be destroyed here, while
        // the activity is still attached, or it would outlive this view.
        destroyLoader();
        super.onDestroyView();
    }

    /**
     * One callback object serves both initLoader and restartLoader, and each onCreateLoader
     * replaces the loader held in the field.
     */
    private LoaderManager.LoaderCallbacks<Cursor> channelsLoaderCallback = new LoaderManager.LoaderCallbacks<Cursor>() {
        private ChannelLoadingCursorLoader cursorLoader;

        @Override
        public Loader<Cursor> onCreateLoader(final int id, final Bundle args) {
            // A null args bundle yields a null URI for the loader.
            String uri = args != null ? args.getString(CHANNEL_URI_BUNDLE_ARG) : null;
            cursorLoader = new ChannelLoadingCursorLoader(getActivity(), uri, null, false);
            return cursorLoader;
        }

        @Override
        public void onLoadFinished(final Loader<Cursor> loader, final Cursor cursor) {
            // A null or empty result leaves the spinner's adapter and visibility as they were.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                mobileProviderHeaderView.spinner.setVisibility(View.VISIBLE);
                ChannelsAdapter adapter = new ChannelsAdapter(getActivity(), cursor);
                mobileProviderHeaderView.spinner.setAdapter(adapter);
                // Selection runs after the adapter is set, so the spinner already holds the loaded
                // channels.
                selectCurrentChannel();
            }

        }

        @Override
        public void onLoaderReset(final Loader<Cursor> loader) {
           // A reset only logs; the adapter keeps the cursor it was given.
           Log.d(ProviderHeaderChannelsDropdown.class.getSimpleName(), "channelsLoaderCallback:onLoaderReset");

        }
    };

    /**
     * A fixed id in the activity's LoaderManager, so a second instance of this fragment in the
     * same activity would reach the same loader.
     */
    private static final int BASE_LOADER_ID = 272;
    private static final String URI_BUNDLE_ARG = "URI_BUNDLE_ARG";
    private static final String CHANNEL_URI_BUNDLE_ARG = "CHANNEL_URI_BUNDLE_ARG";

    protected int getLoaderId() {
        return BASE_LOADER_ID;
    }

    /**
     * The first call uses initLoader; later calls use restartLoader, because initLoader on an
     * existing id reuses the old loader and ignores the new URI.
     */
    protected void restartLoader(final String uri) {
        Bundle args = new Bundle();
        args.putString(CHANNEL_URI_BUNDLE_ARG, uri);
        if (getActivity().getLoaderManager().getLoader(getLoaderId()) == null) {
            getActivity().getLoaderManager().initLoader(getLoaderId(), args, channelsLoaderCallback);
        } else {
            getActivity().getLoaderManager().restartLoader(getLoaderId(), args, channelsLoaderCallback);
        }
    }

    /**
     * Stops any running load, then destroys the loader; destroyLoader on an id with no loader has
     * no effect.
     */
    public void destroyLoader() {
        if (getActivity().getLoaderManager().getLoader(getLoaderId()) != null) {
            getActivity().getLoaderManager().getLoader(getLoaderId()).stopLoading();
        }
        getActivity().getLoaderManager().destroyLoader(getLoaderId());
    }

    /**
     * On the first load the default channel is selected and its id remembered, so later reloads
     * and recreation keep the same channel.
     */
    private void selectCurrentChannel() {
        if (currentChannelSelected == 0L) {
            mobileProviderHeaderView.spinner.selectDefaultChannel();
            currentChannelSelected = mobileProviderHeaderView.spinner.getSelectedItemId();
        } else {
            mobileProviderHeaderView.spinner.selectCurrentChannel(currentChannelSelected);
        }

    }

}
