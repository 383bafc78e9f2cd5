/*
 * Shows the details page of one item that is not part of a series, filled from a single cursor
 * row. newFragment stores the loader arguments in the fragment's arguments and onCreate reads them
 * back. onViewCreated builds the header and description inside the layout's content group and
 * wires their click listeners. Each onResume calls refresh, which starts or restarts the loader.
 * The cursor reaches loadingCallbacks rather than the LoaderCallbacks, and display fills the
 * action bar title, the header, the description and the catfish banner from its first row.
 */
package com.calvalin.illico.mobile.ui.fragment;

import android.app.LoaderManager;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvalin.illico.mobile.R;
import com.calvalin.illico.mobile.business.Link;
import com.calvalin.illico.mobile.data.cursorreader.MediaCursorReader;
import com.calvalin.illico.mobile.ui.actionbar.ActionBarHelper;
import com.calvalin.illico.mobile.ui.loader.LoadingCallbacks;
import com.calvalin.illico.mobile.ui.loader.MediaLoadingCursorLoader;
import com.calvalin.illico.mobile.ui.navigation.NavigationHelper;
import com.calvalin.illico.mobile.ui.navigation.TemplateLoaderArgs;
import com.calvalin.illico.mobile.ui.player.OrderContentTask;
import com.calvalin.illico.mobile.ui.view.PlayMediaTag;
import com.calvalin.illico.mobile.ui.view.MediaDescriptionView;
import com.calvalin.illico.mobile.ui.view.MediaHeaderView;

/**
 * The details of a film, a bundle or any content that is not part of a series: the header with its
 * price, order and play buttons, the description, and the catfish banner.
 */
public class FilmDetailsTemplateFragment extends DetailsFragment {

    /**
     * Equals 1024 and names this fragment's only loader in its LoaderManager; refresh uses it both
     * to look the loader up and to start it.
     */
    private static final int LOADER_ID = 1 << 10;

    private TemplateLoaderArgs args;
    private MediaHeaderView headerView;
    private MediaDescriptionView descriptionView;

    /**
     * The arguments go in a Bundle under "EXTRA_TEMPLATE_LOADER", the same key onCreate reads, so
     * they come back when the system recreates the fragment from its arguments.
     */
    public static FilmDetailsTemplateFragment newFragment(TemplateLoaderArgs args) {
        FilmDetailsTemplateFragment fragment = new FilmDetailsTemplateFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("EXTRA_TEMPLATE_LOADER", args);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        args = getArguments().getParcelable("EXTRA_TEMPLATE_LOADER");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.details_page_film, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewGroup content = (ViewGroup) view.findViewById(R.id.details_film_content);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // The header and the description container are inflated without being attached and then
        // added in this order, so the header sits above the description.
        headerView = (MediaHeaderView) inflater.inflate(R.layout.details_header_series, content, false);
        content.addView(headerView);
        View descriptionContainer = inflater.inflate(R.layout.details_description_shadow, content, false);
        content.addView(descriptionContainer);
        descriptionView = (MediaDescriptionView) descriptionContainer.findViewById(R.id.details_description_series_on_behind);
        // not part of a series: no season or episode line
        descriptionView.findViewById(R.id.episode_infos).setVisibility(View.GONE);
        headerView.setListeners(onOrderClickListener);
        headerView.setOnSelectionCheckBoxClickListener(selectionCheckListener);
        catfishView.setOnLearnMoreClickListener(mOnLearnMoreClickListener);
        catfishView.setOnSignInClickListener(mOnSignInClickListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    protected void refresh() {
        // The first call creates the loader, and each later call from onResume restarts it, so
        // returning to the page queries the row again instead of reusing the last result.
        if (getLoaderManager().getLoader(LOADER_ID) == null) {
            getLoaderManager().initLoader(LOADER_ID, null, loaderCallbacks);
        } else {
            getLoaderManager().restartLoader(LOADER_ID, null, loaderCallbacks);
        }
    }

    /**
     * Orders the content: the server's token for its order URI rents it, then the details show it
     * rented.
     */
    private final View.OnClickListener onOrderClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The clicked view's tag must hold the content's PlayMediaTag; the task gets it
            // together with the page's analytics value.
            new OrderContentTask(getActivity(), args.analyticsPageView).execute((PlayMediaTag) view.getTag());
        }
    };

    /**
     * Called only from onCompleted, with the cursor already on its first row, so every reader
     * below reads that row.
     */
    private void display(final Cursor cursor) {
        ActionBarHelper.setDetailsActivityActionBar(getActivity(), MediaCursorReader.getTitle(cursor));
        headerView.setHeaderValues(cursor);
        headerView.bindThumbnail(MediaCursorReader.getImage(cursor));
        headerView.setPlayButtonVisibility(cursor);
        headerView.setTrailerVisibility(cursor);
        headerView.setMediaHdEnabled(cursor);
        // The provider link is kept as the header's tag; the logo listener navigates only when the
        // clicked view carries a Link with a URI, so a row with no provider URI makes the click do
        // nothing.
        headerView.setTag(new Link(Link.Template.PROVIDER_LANDING, MediaCursorReader.getProviderTitle(cursor),
                MediaCursorReader.getProviderUri(cursor), MediaCursorReader.getProviderAnalyticPageValue(cursor), null));
        headerView.bindProviderLogo(cursor, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Link link = (Link) view.getTag();
                if (link != null && link.getUri() != null) {
                    NavigationHelper.navigateTo(getActivity(), link);
                }
            }
        });
        descriptionView.setValues(cursor);
        catfishView.setValues(cursor);
    }

    private final LoadingCallbacks loadingCallbacks = new LoadingCallbacks() {
        @Override
        public void onStarted() {
        }

        @Override
        public void onFailed(Exception exception) {
        }

        @Override
        public void onCompleted(Cursor cursor) {
            // An empty cursor, where moveToFirst is false, or a fragment detached from its
            // activity, where getActivity is null, leaves the page unchanged; started, failed and
            // canceled loads change nothing either.
            if (cursor != null && cursor.moveToFirst() && getActivity() != null) {
                display(cursor);
            }
        }

        @Override
        public void onCanceled(Cursor cursor) {
        }
    };

    private final LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
            // The uri is both the content URI and the only selection argument, so the query asks
            // for rows whose link_uri equals it; results arrive through loadingCallbacks, which is
            // why onLoadFinished below is empty.
            return new MediaLoadingCursorLoader(getActivity(), args.uri, null, "link_uri=?", new String[]{args.uri},
                    loadingCallbacks, true);
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
        }
    };
}
