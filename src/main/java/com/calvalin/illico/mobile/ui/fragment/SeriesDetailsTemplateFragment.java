/*
 * Shows a series details page with a season spinner in the action bar, an episode list whose rows
 * expand, and a description block that slides between full and three-line heights. On resume, the
 * base loader is restarted with getCurrentUri and SeriesLoaderCallback forwards its cursor to
 * loadingCallback.onCompleted. A SERIE row builds the page through display, which starts the
 * seasons loader; any other row type reloads the base loader with its series URI. When the seasons
 * finish loading, the remembered season is selected, and the spinner's selection updates the
 * header, description and catfish and then starts the episodes loader, which reselects the
 * remembered episode. currentLayoutData carries the series, season and episode URIs through all of
 * these steps and is saved with the instance state.
 */
package com.calvalin.illico.mobile.ui.fragment;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.ActionBar;
import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.calvalin.illico.mobile.IllicoApplication;
import com.calvalin.illico.mobile.R;
import com.calvalin.illico.mobile.business.AccessInfo;
import com.calvalin.illico.mobile.business.Link;
import com.calvalin.illico.mobile.business.media.Content.ObjectType;
import com.calvalin.illico.mobile.data.cursorreader.MediaCursorReader;
import com.calvalin.illico.mobile.prefs.PreferencesHelper;
import com.calvalin.illico.mobile.provider.delegate.MediaContentProviderDelegate;
import com.calvalin.illico.mobile.ui.activity.DetailsActivity;
import com.calvalin.illico.mobile.ui.adapter.EpisodesListAdapter;
import com.calvalin.illico.mobile.ui.adapter.SeasonDropdownAdapter;
import com.calvalin.illico.mobile.ui.loader.LoadingCallbacks;
import com.calvalin.illico.mobile.ui.loader.MediaLoadingCursorLoader;
import com.calvalin.illico.mobile.ui.navigation.NavigationHelper;
import com.calvalin.illico.mobile.ui.navigation.TemplateLoaderArgs;
import com.calvalin.illico.mobile.ui.player.VideoPlayerObteriaHelper;
import com.calvalin.illico.mobile.ui.view.EpisodesListView;
import com.calvalin.illico.mobile.ui.view.MediaDescriptionView;
import com.calvalin.illico.mobile.ui.view.MediaHeaderView;
import com.calvalin.illico.mobile.ui.view.PlayMediaTag;

import java.util.HashSet;
import java.util.Set;

public class SeriesDetailsTemplateFragment extends DetailsFragment{

    /**
     * Bundle key for a series URI, read both by the seasons loader and by the base series loader.
     */
    private static final String SERIES_URI_BUNDLE_ARG = "SERIES_URI";
    /**
     * Bundle key for the season URI passed to the episodes loader.
     */
    private static final String SEASON_URI_BUNDLE_ARG = "SEASON_URI";
    /**
     * Key under which currentLayoutData is parcelled in onSaveInstanceState and read back in
     * onCreate.
     */
    private static final String EXTRA_LAYOUT_DATA_ARGS = "EXTRA_LAYOUT_DATA_ARGS";

    private static final String EXTRA_CURRENT_EPISODE_EXPANDED = "EXTRA_CURRENT_EPISODE_EXPANDED";


    /**
     * The base id 512 belongs to the series loader on the fragment's LoaderManager; seasons (513)
     * and episodes (514) are started on the activity's LoaderManager.
     */
    private static final int BASE_LOADER_ID       = 512;
    private static final int LOADER_ID_SEASONS    = BASE_LOADER_ID + 1;
    private static final int LOADER_ID_EPISODES   = BASE_LOADER_ID + 2;

    private TemplateLoaderArgs args;

    /**
     * Stays null until the first non-empty load or a restore; after that, onCompleted never
     * replaces it, and the season and episode fields are updated in place.
     */
    private SelectedItemTag              currentLayoutData              = null;
    private SeasonDropdownAdapter seasonsAdapter     = null;
    private EpisodesListAdapter   episodesAdapter    = null;
    /**
     * Season number of the last selected season; onRentButtonClick puts it into the order title of
     * BUNDLE items.
     */
    private Integer seasonNo = 0;

    /**
     * True while the description block is collapsed to mHeightWithThreeLines (collapse sets it,
     * expand clears it); the on-top checkbox mirrors it.
     */
    private Boolean isEpisodeListVisibleUp = false;

    private MediaHeaderView      headerView;
    private MediaDescriptionView descriptionView;
    private EpisodesListView     episodesList;
    private Spinner dropDown = null;

    /**
     * List position (the row's Integer tag) of the episode whose description is open, or -1 when
     * none is open.
     */
    private Integer currentEpisodeExpanded = -1;
    /**
     * The arrow animator is checked by onArrowClickListener so that taps during a running slide
     * are ignored.
     */
    private ValueAnimator mAnimatorEpisode = null;
    private ValueAnimator mAnimatorArrow = null;
    private RelativeLayout descriptionAndArrowContainer;
    private View arrowListViewOnTop;
    /**
     * Collapsed height of the description container: the text top plus two line heights plus the
     * arrow's measured height. Example: top 20, line height 30 and arrow 40 give 20 + 60 + 40 =
     * 120 px.
     */
    private int mHeightWithThreeLines;
    /**
     * Tags of episode rows that are in the middle of an expand or collapse animation; taps on
     * those rows only record the episode and do not toggle again.
     */
    private Set<Integer> animationViewSet;

    private SeriesLoaderCallback seriesLoaderCallback;

    /**
     * Collapses the previously opened row. Only a row that is currently a visible child gets the
     * animated collapse, and it runs with lockAnimation false, so that row is not added to
     * animationViewSet.
     */
    private void collapseLastExpandedView(){
        if (currentEpisodeExpanded > -1){
            final int wantedPosition = currentEpisodeExpanded;
            final int firstPosition = episodesList.getList().getFirstVisiblePosition() - episodesList.getList().getHeaderViewsCount(); // This is the same as child #0
            // Converts the adapter position into a child index. Example: expanded position 7,
            // first visible position 5 and 2 list headers give firstPosition 3 and child index 4.
            final int wantedChildTruePosition = wantedPosition - firstPosition;
            if (wantedChildTruePosition >= 0 && wantedChildTruePosition < episodesList.getList().getChildCount()) {
                View v = episodesList.getList().getChildAt(wantedChildTruePosition);
                collapseEpisodeDescription(v, false);
            } else {
                //The one who wants to be collapsed...
                final View v = episodesList.getList().getChildAt(wantedChildTruePosition);
                if (v != null && v.findViewById(R.id.description_episode_layout) != null) {
                    v.findViewById(R.id.description_episode_layout).setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Re-arms the one-shot description measurement and catfish padding, and marks the description
     * as expanded. It runs on every season selection, before the new season's details are bound.
     */
    private void resetAnimation(){
        isFirstTime = true;
        isFirstTimeCatFish = true;
        isEpisodeListVisibleUp = false;
        CheckBox c = (CheckBox)episodesList.findViewById(R.id.checkbox_list_episode_on_top);
        c.setChecked(isEpisodeListVisibleUp);
    }

    /**
     * Receives the base loader's result through SeriesLoaderCallback.onLoadFinished and is also
     * handed to the loader itself. Start and failure are only logged.
     */
    private LoadingCallbacks loadingCallback = new LoadingCallbacks(){
        @Override
        public void onStarted(){
            Log.d(SeriesDetailsTemplateFragment.class.getSimpleName(), "loadingCallback:onStarted");
        }

        @Override
        public void onFailed(java.lang.Exception e){
            Log.d(SeriesDetailsTemplateFragment.class.getSimpleName(), "loadingCallback:onFailed");
        }

        @Override
        public void onCompleted(Cursor cursor){
            // A null or empty cursor is ignored and is not closed here.
            if(cursor != null && cursor.getCount() >= 1){
                //multiple rows in cursor means we deal with an undefined object, serie schedule, season schedule, season episode schedule
                cursor.moveToFirst();//by default we use the first entry in cursor : multiple rows cases daily, weekly schedules, we always the first episode/channel in cursor
                final ObjectType objectType = MediaCursorReader.getObjectType(cursor);
                //first entry : initialize layout data
                if(currentLayoutData == null){
                    initLayoutData(cursor);
                }
                // Only a SERIE row builds the page. Season, episode or schedule rows redirect: the
                // base loader is reloaded with the row's series URI so that the next result is the
                // series itself.
                if(objectType == ObjectType.SERIE){
                    // display touches the activity's action bar and views, so it is skipped when
                    // the fragment is detached; the cursor is closed either way.
                    if(getActivity() != null){
                        display(cursor);
                    }
                    cursor.close();
                }else{
                    final String seriesUri = MediaCursorReader.getSerieUri(cursor);
                    // Points the current loader at the content URI for the series path before
                    // restartLoader reloads with that series URI.
                    seriesLoaderCallback.setLoaderUri(seriesUri);
                    restartLoader(seriesUri);
                    cursor.close();
                }
            }
        }

        @Override
        public void onCanceled(Cursor data){
            if(data != null){
                data.close();
            }
        }
    };

    /**
     * Handles a tap on an episode row. It stores the episode URI and then toggles the row's
     * description. The row tag is its list position, and rows without a description layout or
     * still animating are not toggled.
     */
    EpisodesListView.OnEpisodeItemSelected episodeSelectedListener = new EpisodesListView.OnEpisodeItemSelected() {
        @Override
        public void onEpisodeItemSelected(View view, Cursor cursor) {
            updateDetailsForEpisode(cursor);
            if(!animationViewSet.contains((Integer)view.getTag())
                    && view.findViewById(R.id.description_episode_layout) != null){
                Boolean isVisible = (view.findViewById(R.id.description_episode_layout).getVisibility() == View.VISIBLE);
                // An open row is closed and the adapter forgets the expanded position, so the row
                // stays closed when the adapter binds it again.
                if(isVisible){
                    currentEpisodeExpanded = -1;
                    episodesList.getEpisodesListAdapter().setExpandedViewPosition(-1);
                    collapseEpisodeDescription(view, true);
                } else {
                    // Opening a different row first collapses the old one, so at most one
                    // description is open. The new position is then stored both here and in the
                    // adapter.
                    if(currentEpisodeExpanded != (Integer)view.getTag()){
                        collapseLastExpandedView();
                    }
                    expandEpisodeDescription(view);
                    currentEpisodeExpanded = (Integer)view.getTag();
                    episodesList.getEpisodesListAdapter().setExpandedViewPosition(currentEpisodeExpanded);
                }
            }
        }
    };

    /**
     * Guard state for queryEpisodesForSeason: set when an episodes load starts, cleared in
     * onLoadFinished and onLoaderReset.
     */
    private boolean isLoadingInWork = false;
    private String loadingSeasonUri = null;

    /**
     * Toggles the description block between its full height and the three-line height. The
     * checkbox is updated after expand or collapse has changed isEpisodeListVisibleUp, so a
     * checked box means collapsed.
     */
    private View.OnClickListener onArrowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CheckBox c = (CheckBox)episodesList.findViewById(R.id.checkbox_list_episode_on_top);
            RelativeLayout parentLayout = (RelativeLayout) descriptionView.getParent();
            if(mAnimatorArrow == null || !mAnimatorArrow.isRunning()){
                if(isEpisodeListVisibleUp){
                    expand(parentLayout);
                } else {
                    collapse(parentLayout);
                }
                c.setChecked(isEpisodeListVisibleUp);
            }
        }
    };

    //----------------------------------------------------------------------------------------------
    //OnSeasonSelected implementation
    //----------------------------------------------------------------------------------------------

    OnSeasonSelected seasonSelectListener = new OnSeasonSelected(){
        @Override
        public void onSeasonItemClicked(View view){
            //do nothing
        }

        // Called from the spinner's onItemSelected with the season's cursor row in the view tag.
        // Reselecting the season already held in currentLayoutData (compared ignoring case) keeps
        // the saved episode so selectEpisode can restore it; a different season clears the episode
        // and scrolls to the top. updateDetailsForSelection writes the new season URI before the
        // episodes query starts.
        @Override
        public void onSeasonSelected(View view){
            //update layout-data, queryepisodesforseason
            resetAnimation();
            final Cursor cursor = (Cursor)(view.getTag());
            //switch season : clear episode selection
            if(!MediaCursorReader.getLinkUri(cursor).equalsIgnoreCase(currentLayoutData.seasonUri)){
                cleanEpisodeData();
            }
            updateDetailsForSelection(cursor);
            queryEpisodesForSeason(MediaCursorReader.getLinkUri(cursor));
        }
    };

    /**
     * Routes clicks on the buttons inside episode rows by view id; any other id is ignored.
     */
    View.OnClickListener onSubItemClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View view){
            switch(view.getId()){
                case R.id.order_button:
                    onRentButtonClick(view);
                    break;

                case R.id.button_play:
                    onPlayButtonClick(view);
                    break;

                default:
                    break;
            }
        }
    };


    /**
     * One-shot guards: isFirstTime for measuring the description in updateDescription,
     * isFirstTimeCatFish for padding the footer in updateCatfish. resetAnimation sets both back to
     * true.
     */
    private boolean isFirstTime = true;
    private boolean isFirstTimeCatFish = true;

    //----------------------------------------------------------------------------------------------
    //internal cursor loaders
    //----------------------------------------------------------------------------------------------
    private LoaderManager.LoaderCallbacks<Cursor> seasonLoaderCallback = new LoaderManager.LoaderCallbacks<Cursor>(){
        private MediaLoadingCursorLoader cursorLoader;

        // Queries rows whose serie_uri matches the bundle's series URI, sorted by season_no
        // ascending so the spinner lists seasons in order. No LoadingCallbacks are attached.
        @Override
        public Loader<Cursor> onCreateLoader(final int id,final  Bundle bundle){
            final String uri = bundle != null ? bundle.getString(SERIES_URI_BUNDLE_ARG) : null;
            cursorLoader = new MediaLoadingCursorLoader(getActivity(), uri, "season_no ASC", "serie_uri=?", new String[]{uri}, null, false);
            return cursorLoader;
        }

        @Override
        public void onLoadFinished(final Loader<Cursor> loader,final Cursor cursor){
            seasonsAdapter.swapCursor(cursor);
            selectSeason();
        }

        @Override
        public void onLoaderReset(final Loader<Cursor> loader){
            seasonsAdapter.swapCursor(null);
        }
    };

    private LoaderManager.LoaderCallbacks<Cursor> episodesLoaderCallback = new LoaderManager.LoaderCallbacks<Cursor>(){
        private MediaLoadingCursorLoader cursorLoader;

        @Override
        public Loader<Cursor> onCreateLoader(final int id, final  Bundle bundle){
            // Queries rows whose episod_season_uri matches the season URI, sorted by episode_no
            // and then episode_order.
            final String uri = bundle != null ? bundle.getString(SEASON_URI_BUNDLE_ARG) : null;
            cursorLoader = new MediaLoadingCursorLoader(getActivity(), uri, "episode_no ASC, episode_order ASC", "episod_season_uri=?", new String[]{uri}, null, false);
            return cursorLoader;
        }

        @Override
        public void onLoadFinished(final Loader<Cursor> loader, final Cursor cursor){
            // The saved episode is highlighted after the new rows are in place, and only then is
            // the guard cleared, so the next season's query is not dropped.
            episodesAdapter.swapCursor(cursor);
            selectEpisode();
            isLoadingInWork = false;
        }

        @Override
        public void onLoaderReset(final Loader<Cursor> loader){
            episodesAdapter.swapCursor(null);
            isLoadingInWork = false;
        }
    };

    //----------------------------------------------------------------------------------------------
    //factories
    //----------------------------------------------------------------------------------------------
    public static SeriesDetailsTemplateFragment newFragment(final TemplateLoaderArgs args){
        // The TemplateLoaderArgs are stored under "EXTRA_TEMPLATE_LOADER" and read back in
        // onCreateView; their uri is the last fallback in getCurrentUri.
        final SeriesDetailsTemplateFragment fragment = new SeriesDetailsTemplateFragment();
        final Bundle bundle = new Bundle();
        bundle.putParcelable("EXTRA_TEMPLATE_LOADER", args);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Seeds series, season and episode URIs from the opening row. For a SERIE row, its own link
     * is the series. For a SEASON row, its own link is the season. For an EPISODE row, its link is
     * the episode. Any other type leaves season and episode null.
     */
    private void initLayoutData(final Cursor cursor){
        final ObjectType objectType = MediaCursorReader.getObjectType(cursor);
        switch(objectType){
            case SEASON:
                currentLayoutData = new SelectedItemTag(MediaCursorReader.getSerieUri(cursor), MediaCursorReader.getLinkUri(cursor), null);
                break;

            case EPISODE:
                currentLayoutData = new SelectedItemTag(MediaCursorReader.getSerieUri(cursor), MediaCursorReader.getSeasonUri(cursor), MediaCursorReader.getLinkUri(cursor));
                break;

            case SERIE:
                // For a SERIE row the season stays null until a spinner selection writes one in
                // updateDescription, so until then selectSeason has no season to look for.
                currentLayoutData = new SelectedItemTag(MediaCursorReader.getLinkUri(cursor), null, null);
                break;

            default:
                currentLayoutData = new SelectedItemTag(MediaCursorReader.getSerieUri(cursor), null, null);
                break;
        }
    }

    //----------------------------------------------------------------------------------------------
    //display
    //----------------------------------------------------------------------------------------------
    private void display(final Cursor cursor){
        //set the season.
        initDropDownOnActionBar();
        // Seasons are queried with the series row's own link URI. The same pass binds the episode
        // adapter and listeners, the header values and the catfish buttons.
        querySeasonsForSerie(MediaCursorReader.getLinkUri(cursor));
        //configure episode list
        episodesList.setListAdapter(episodesAdapter);
        episodesList.setListeners(episodeSelectedListener, selectionCheckListener, onSubItemClickListener);
        //configure header view
        headerView.setHeaderValues(cursor);

        headerView.setOnSelectionCheckBoxClickListener(selectionCheckListener);
        // The header's tag is a Link to the provider landing page built from the provider columns;
        // updateDescription replaces it with every selection.
        headerView.setTag(new Link(Link.Template.PROVIDER_LANDING, MediaCursorReader.getProviderTitle(cursor), MediaCursorReader.getProviderUri(cursor), MediaCursorReader.getProviderAnalyticPageValue(cursor),null));
        catfishView.setOnLearnMoreClickListener(mOnLearnMoreClickListener);
        catfishView.setOnSignInClickListener(mOnSignInClickListener);
    }

    /**
     * Episode cursors keep the thumbnail already shown; only non-episode rows rebind the image.
     * The play button, trailer and HD state are refreshed for every cursor.
     */
    private void updateHeader(Cursor cursor){
        //update thumb.
        if(MediaCursorReader.getObjectType(cursor) != ObjectType.EPISODE){
            headerView.bindThumbnail(MediaCursorReader.getImage(cursor));
        }
        //show or hide play button, depending on the right
        headerView.setPlayButtonVisibility(cursor);
        //set trailer
        headerView.setTrailerVisibility(cursor);
        //set hd
        headerView.setMediaHdEnabled(cursor);
    }

    /**
     * Binds a season row to the header, description and catfish, then keeps its season number for
     * order titles.
     */
    private void updateDetailsForSelection(final Cursor cursor){
        updateHeader(cursor);
        updateDescription(cursor);
        updateCatfish(cursor);
        //update seasonNo
        seasonNo = MediaCursorReader.getSeasonNo(cursor);
    }

    /**
     * Only EPISODE rows change the remembered episode; any other cursor leaves episodeUri as it
     * is.
     */
    private void updateDetailsForEpisode(final Cursor cursor){
        if(MediaCursorReader.getObjectType(cursor) == ObjectType.EPISODE){
            currentLayoutData.episodeUri = MediaCursorReader.getLinkUri(cursor);
        }
    }

    /**
     * The catfish is updated for every selection, but the footer padding is set at most once per
     * season selection, and only when the catfish must show for this access and login state.
     */
    private void updateCatfish(final Cursor cursor){
        boolean isUserAuthenticated = PreferencesHelper.isAuthenticated(getActivity());
        final AccessInfo.Access accessInfo = MediaCursorReader.getAccess(cursor);
        if(catfishView.isCatfishMustBeDisplayed(accessInfo, isUserAuthenticated) && isFirstTimeCatFish) {
            isFirstTimeCatFish = false;
            catfishView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself first, so the padding is applied once, after the
                    // first layout pass. Example: catfish height 300 and inner detail height 180
                    // give a bottom padding of 120 px.
                    catfishView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    View v = catfishView.findViewById(R.id.catfish_detail_layout);
                    View vFooter = episodesList.findViewById(R.id.details_episode_list_footer);
                    vFooter.setPadding(0, 0, 0, catfishView.getHeight() - v.getHeight());
                }
            });
        }
        catfishView.setValues(cursor);
    }

    /**
     * On the first call, a one-shot pre-draw listener is registered that measures the description
     * once its layout is known. Every call then binds the text, the remembered season and the
     * provider logo.
     */
    private void updateDescription(Cursor cursor){

        if(isFirstTime){
            isFirstTime = false;
            final TextView textView = (TextView) descriptionView.findViewById(R.id.description);
            final ViewTreeObserver obs = textView.getViewTreeObserver();
            obs.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    textView.getViewTreeObserver().removeOnPreDrawListener(this);
                    // Computes the three-line height from the current text top, line height and
                    // arrow height; it is recomputed below once the arrow has its shadow
                    // background.
                    mHeightWithThreeLines = textView.getTop() + (textView.getLineHeight()*2) + arrowListViewOnTop.getMeasuredHeight();

                    textView.setMinLines(1);
                    // Text longer than three lines gets a shadowed arrow and is collapsed at once.
                    // The arrow is re-measured at screen width with an unspecified height so that
                    // its new measured height enters mHeightWithThreeLines. Shorter text hides the
                    // arrow.
                    if (textView.getLineCount() > 3) {
                        arrowListViewOnTop.setBackgroundResource(R.drawable.shadow_vertical_top);
                        DisplayMetrics metrics = new DisplayMetrics();
                        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                        int screenWidth = metrics.widthPixels;
                        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0 /* any */, View.MeasureSpec.UNSPECIFIED);
                        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.EXACTLY);
                        arrowListViewOnTop.measure(widthMeasureSpec,heightMeasureSpec);
                        mHeightWithThreeLines = textView.getTop() + (textView.getLineHeight()*2) + arrowListViewOnTop.getMeasuredHeight();
                        collapse((View)descriptionView.getParent());
                        CheckBox c = (CheckBox)episodesList.findViewById(R.id.checkbox_list_episode_on_top);
                        c.setChecked(isEpisodeListVisibleUp);
                    } else {
                        arrowListViewOnTop.setBackgroundResource(R.drawable.details_default_background);
                        arrowListViewOnTop.setVisibility(View.GONE);
                    }
                    // Returning true lets the frame draw after the measurement.
                    return true;
                }
            });

        // The arrow listener set in onViewCreated is kept only when the description has non-blank
        // text and the text view reports more lines than its minimum; otherwise arrow taps are
        // disabled.
        if ((MediaCursorReader.getDescription(cursor) != null) && !MediaCursorReader.getDescription(cursor).isEmpty() && !MediaCursorReader.getDescription(cursor).trim().isEmpty() &&  (textView.getLineCount() > textView.getMinLines())) {
            arrowListViewOnTop.setOnClickListener(this.onArrowClickListener);
        } else {
            arrowListViewOnTop.setOnClickListener(null);
        }
    }


        descriptionView.setValues(cursor);
        // A non-episode cursor is the selected season, so its link becomes the remembered season
        // URI that onSaveInstanceState and selectSeason rely on.
        if(MediaCursorReader.getObjectType(cursor) != ObjectType.EPISODE){
            currentLayoutData.seasonUri = MediaCursorReader.getLinkUri(cursor);
        }
        // A tap on the provider logo navigates to the Link in the tapped view's tag; a missing
        // Link or a Link without a URI does nothing.
        headerView.bindProviderLogo(cursor, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Link link = (Link)view.getTag();
                if(link != null && link.getUri() != null){
                    NavigationHelper.navigateTo(getActivity(), link);
                }
            }
        });
        headerView.setTag(new Link(Link.Template.PROVIDER_LANDING, MediaCursorReader.getProviderTitle(cursor), MediaCursorReader.getProviderUri(cursor), MediaCursorReader.getProviderAnalyticPageValue(cursor),null));
    }

    //----------------------------------------------------------------------------------------------
    //actions
    //----------------------------------------------------------------------------------------------
    protected void onPlayButtonClick(final View view){
        // The button's tag is a PlayMediaTag. The episode with that URI is highlighted in the list
        // before the player is launched.
        final PlayMediaTag mediaTag = (PlayMediaTag)view.getTag();
        episodesList.selectEpisode(mediaTag.getUri());

        VideoPlayerObteriaHelper.launchContentVideoPlayer(getActivity(), mediaTag);
    }

    protected void onRentButtonClick(final View view){
        // On Android 7 only an alert dialog is shown and no order dialog opens.
        if (IllicoApplication.isAndroid7Version()) {
            IllicoApplication.createAlertDialogIfAndroid7ForIssue(getActivity());
        }
        else{
            final PlayMediaTag mediaTag = (PlayMediaTag)view.getTag();
            // BUNDLE items get the action bar title, season number and "#" before their own title.
            // Example: title T, season 2 and item title 5 give "T 2, #5".
            if(mediaTag.getObjecType().equals(ObjectType.BUNDLE)){
                mediaTag.title = getActivity().getActionBar().getTitle() + " " + seasonNo +", #" + mediaTag.title;
            }
            NavigationHelper.displayOrderDialog(getActivity(), mediaTag);
        }
    }



    //----------------------------------------------------------------------------------------------
    //Fragment life cycle
    //----------------------------------------------------------------------------------------------
    @Override
    public View onCreateView(final LayoutInflater inflater,final ViewGroup container,final Bundle savedInstanceState){
        // The loader args are read here on every view creation, before onResume uses them in
        // getCurrentUri.
        args = getArguments().getParcelable("EXTRA_TEMPLATE_LOADER");
        return inflater.inflate(R.layout.details_page_series, container, false);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Restored layout data makes onCompleted skip initLayoutData, so the saved season and
        // episode are reselected after reloading.
        if(savedInstanceState!=null){
            currentLayoutData = savedInstanceState.getParcelable(EXTRA_LAYOUT_DATA_ARGS);
        }
        // The series callback and the animation set are created here, before any loader can
        // deliver a result or any row can animate.
        seriesLoaderCallback = newLoaderCallbackInstance();
        animationViewSet = new HashSet<Integer>();
        isLoadingInWork = false;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        //init adapters for dropdown and episode data
        seasonsAdapter = new SeasonDropdownAdapter(getActivity().getApplicationContext());
        episodesAdapter = new EpisodesListAdapter(getActivity().getApplicationContext());

        // Restored data without a season falls back to the activity's currentSeasonUri, which
        // onSaveInstanceState also writes.
        if(currentLayoutData != null && currentLayoutData.seasonUri == null ){
            currentLayoutData.seasonUri = ((DetailsActivity)getActivity()).currentSeasonUri;
        }
    }

    private void initActionBar(){
        // Replaces the home icon with an up arrow and shows the inflated series_spinner layout as
        // the action bar's custom view, with a blank title.
        View customNav = LayoutInflater.from(getActivity()).inflate(R.layout.series_spinner, null);
        ActionBar actionBar = getActivity().getActionBar();
        if (actionBar != null){
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setTitle(" ");
            actionBar.setCustomView(customNav);
        }
    }

    private void initDropDownOnActionBar(){

         initActionBar();
         // The spinner lives in the action bar's custom view, so it is looked up through the
         // activity rather than the fragment's view.
         dropDown = (Spinner )getActivity().findViewById(R.id.season_dropdown_ab);
         dropDown.setAdapter(seasonsAdapter);
         dropDown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
             @Override
             public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                 // Reads cursor row i from the spinner's adapter and stores it on the selected
                 // view, where onSeasonSelected expects it. A null view skips the season update
                 // after the header's selection state has been set.
                 if (dropDown.getAdapter() != null){
                     Cursor c = (Cursor) dropDown.getAdapter().getItem(i);
                     headerView.setMediaSelectionCheckState(c);
                     if(view != null){
                         view.setTag(c);
                         seasonSelectListener.onSeasonSelected(view);
                     }
                 }
             }

             @Override
             public void onNothingSelected(AdapterView<?> adapterView) {
             }
         });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);
        isEpisodeListVisibleUp = false;
        // The header and the description container are inflated without a parent and added as list
        // headers, so the list's header count shifts the child positions used in
        // collapseLastExpandedView.
        headerView = (MediaHeaderView)getActivity().getLayoutInflater().inflate(R.layout.details_header_series, null);

        descriptionAndArrowContainer = (RelativeLayout)getActivity().getLayoutInflater().inflate(R.layout.details_description_shadow, null);
        descriptionView = (MediaDescriptionView)descriptionAndArrowContainer.findViewById(R.id.details_description_series_on_behind);
        arrowListViewOnTop = descriptionAndArrowContainer.findViewById(R.id.shadow_list_on_top);
        // This footer is the view that updateCatfish pads.
        View footer = getActivity().getLayoutInflater().inflate(R.layout.details_episode_list_footer, null);

        episodesList = (EpisodesListView)view.findViewById(R.id.details_episodes);
        episodesList.addListViewHeader(headerView);
        episodesList.addListViewHeader(descriptionAndArrowContainer);
        episodesList.addListViewFooter(footer);

        // The on-top checkbox in the activity's layout gets a yellow-tinted drawable at its bottom
        // edge.
        CheckBox checkBox = (CheckBox)getActivity().findViewById(R.id.checkbox_list_episode_on_top);
        Drawable d = getResources().getDrawable(R.drawable.serie_list_episode_on_top);
        d.setColorFilter(  getResources().getColor(R.color.yellow) , PorterDuff.Mode.SRC_IN );
        checkBox.setCompoundDrawablesWithIntrinsicBounds(null, null, null, d);
        // Arrow taps are enabled by default; updateDescription may later remove the listener.
        arrowListViewOnTop.setOnClickListener(onArrowClickListener);
    }

    @Override
    public void onStart(){
        super.onStart();
    }

    /**
     * Slides the description block open. The description and arrow are measured at screen width
     * with an unspecified height to get the full target, and the block is animated up from the
     * three-line height.
     */
    private void expand(final View v) {
        isEpisodeListVisibleUp = false;
        arrowListViewOnTop.setBackgroundResource(R.drawable.details_default_background);
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0 /* any */, View.MeasureSpec.UNSPECIFIED);
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.EXACTLY);
        descriptionView.measure(widthMeasureSpec, heightMeasureSpec);
        arrowListViewOnTop.measure(widthMeasureSpec,heightMeasureSpec);
        int descriptionAndArrowHeight = descriptionView.getMeasuredHeight() + arrowListViewOnTop.getMeasuredHeight();

        mAnimatorArrow = slideAnimator(mHeightWithThreeLines, descriptionAndArrowHeight, v);
        mAnimatorArrow.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) { }

            @Override
            public void onAnimationEnd(Animator animator) {
                // At the end, the height returns to WRAP_CONTENT and the arrow is placed below the
                // description, so the block follows later text changes.
                v.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                v.setLayoutParams(layoutParams);
                v.requestLayout();
                RelativeLayout.LayoutParams layoutParamsArrow = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParamsArrow.addRule(RelativeLayout.BELOW, descriptionView.getId());
                arrowListViewOnTop.setLayoutParams(layoutParamsArrow);
            }
            @Override
            public void onAnimationCancel(Animator animator){
            }
            @Override
            public void onAnimationRepeat(Animator animator){}
        });
        mAnimatorArrow.start();
    }

    /**
     * Slides the description block shut. The current height is pinned as an explicit height and
     * the arrow is anchored to the container's bottom, so it stays visible while the height
     * shrinks to mHeightWithThreeLines.
     */
    private void collapse(final View v) {
        isEpisodeListVisibleUp = true;
        arrowListViewOnTop.setBackgroundResource(R.drawable.shadow_vertical_top);
        int initialHeight = v.getHeight();
        v.getLayoutParams().height = initialHeight;
        v.requestLayout();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        arrowListViewOnTop.setLayoutParams(layoutParams);

        final int finalHeight = v.getHeight();

        mAnimatorArrow = slideAnimator(finalHeight, mHeightWithThreeLines, v);
        mAnimatorArrow.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {}

            @Override
            public void onAnimationEnd(Animator animator) {
                // The end height stays fixed at the three-line height instead of WRAP_CONTENT,
                // keeping the block collapsed.
                v.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
                layoutParams.height = mHeightWithThreeLines;
                v.setLayoutParams(layoutParams);
                v.requestLayout();
            }
            @Override
            public void onAnimationCancel(Animator animator) {}
            @Override
            public void onAnimationRepeat(Animator animator) {}
        });
        mAnimatorArrow.start();
    }

    /**
     * Writes each animated integer into the view's layout params height. No duration is set, so
     * the platform default applies, and the caller starts the animator.
     */
    private ValueAnimator slideAnimator(int start, int end, final View v) {

        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
                layoutParams.height = value;
                v.setLayoutParams(layoutParams);
            }
        });
        return animator;
    }


    /**
     * Shows the row's description and measures the row at screen width with an unspecified height
     * to find its open height. It then animates from the current height to that height. The row's
     * tag stays in animationViewSet for the duration, so taps cannot restart it.
     */
    private void expandEpisodeDescription(final View v) {
        LinearLayout descriptionLayout = (LinearLayout)v.findViewById(R.id.description_episode_layout);
        descriptionLayout.setVisibility(View.VISIBLE);
        descriptionLayout.requestLayout();
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0 /* any */, View.MeasureSpec.UNSPECIFIED);
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.EXACTLY);
        v.measure(widthMeasureSpec, heightMeasureSpec);
        final int finalHeight = v.getMeasuredHeight();

        mAnimatorEpisode = slideAnimator(v.getHeight(), finalHeight, v);
        mAnimatorEpisode.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                animationViewSet.add((Integer)v.getTag());
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                v.setLayoutParams(layoutParams);
                v.requestLayout();
                animationViewSet.remove((Integer)v.getTag());
            }
            @Override
            public void onAnimationCancel(Animator animator) {
            }
            @Override
            public void onAnimationRepeat(Animator animator) {}
        });
        mAnimatorEpisode.start();
    }

    /**
     * Animates the row down by its description's height, for example from 200 to 200 - 80 = 120
     * px, and hides the description only at the end. Only collapses from a tap on the row
     * (lockAnimation true) lock the row in animationViewSet.
     */
    private void collapseEpisodeDescription(final View v, final Boolean lockAnimation) {
        final LinearLayout descriptionLayout = (LinearLayout)v.findViewById(R.id.description_episode_layout);
        final int finalHeight = v.getHeight() - descriptionLayout.getHeight();

        mAnimatorEpisode = slideAnimator(v.getHeight(), finalHeight, v);
        mAnimatorEpisode.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                if(lockAnimation){
                    animationViewSet.add((Integer)v.getTag());
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                descriptionLayout.setVisibility(View.GONE);
                ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                v.setLayoutParams(layoutParams);
                v.requestLayout();
                if(lockAnimation){
                    animationViewSet.remove((Integer)v.getTag());
                }
            }
            @Override
            public void onAnimationCancel(Animator animator) {
            }
            @Override
            public void onAnimationRepeat(Animator animator) {}
        });
        mAnimatorEpisode.start();
    }

    @Override
    public void onResume(){
        super.onResume();
        // Each resume restarts the base loader with getCurrentUri, so the page reloads from the
        // remembered episode, season or initial URI.
        refresh();
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
        // Destroys the three loader ids on the fragment's LoaderManager when its view is torn
        // down.
        getLoaderManager().destroyLoader(LOADER_ID_SEASONS);
        getLoaderManager().destroyLoader(LOADER_ID_EPISODES);
        getLoaderManager().destroyLoader(getLoaderId());
    }

    @Override
    public void onDetach(){
        super.onDetach();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Captures the live spinner season and list episode before parcelling; the season is also
        // copied to the activity, where onActivityCreated can read it back.
        if(currentLayoutData != null){
            currentLayoutData.seasonUri = getSelectedSeasonUri();
            currentLayoutData.episodeUri = episodesList.getSelectedEpisodeUri();
            ((DetailsActivity)getActivity()).currentSeasonUri =  currentLayoutData.seasonUri;
            outState.putParcelable(EXTRA_LAYOUT_DATA_ARGS, currentLayoutData);
        }
    }

    //----------------------------------------------------------------------------------------------
    //helpers
    //----------------------------------------------------------------------------------------------
    @Override
    protected void handleSelectionServiceResponse(final Intent intent){
        // The selected season is read before the seasons reload, and its episodes are reloaded as
        // well. A season that cannot be read from the spinner skips the episodes query.
        final String seasonUri = getSelectedSeasonUri();
        querySeasonsForSerie(currentLayoutData.serieUri);
        if(seasonUri != null){
            queryEpisodesForSeason(seasonUri);
        }
    }

    @Override
    protected void refresh(){
        // Reloads the base series loader with the current URI; onResume calls this.
        restartLoader(getCurrentUri());
    }

    private void selectEpisode(){
        final String episodeUri  = (currentLayoutData != null) ? currentLayoutData.episodeUri :null;
        episodesList.selectEpisode(episodeUri);
    }

    private void selectSeason(){
        selectSeason((currentLayoutData != null) ? currentLayoutData.seasonUri : null);
    }
    /**
     * Searches the adapter for the first row whose link URI matches exactly (case-sensitive) and
     * posts the selection to the spinner's queue. The spinner's listener then fires
     * onSeasonSelected. An empty URI or a missing adapter does nothing.
     */
    public void selectSeason(String seasonUri){
        if(dropDown.getAdapter() != null && !TextUtils.isEmpty(seasonUri)){
            for(int i = 0; i < dropDown.getAdapter().getCount(); i++){
                final Cursor c = (Cursor)dropDown.getAdapter().getItem(i);
                if(seasonUri.equals(MediaCursorReader.getLinkUri(c))){
                    final int pos = i;
                    dropDown.post(new Runnable(){
                        @Override
                        public void run(){
                            dropDown.setSelection(pos);
                        }
                    });
                    break;
                }
            }
        }
    }

    //----------------------------------------------------------------------------------------------
    //Loader
    //----------------------------------------------------------------------------------------------
    private void querySeasonsForSerie(String serieUri){
        // The first call creates the loader; later calls restart it, so the new bundle's series
        // URI is used instead of the arguments the existing loader was created with.
        final Bundle bundle = new Bundle();
        bundle.putString(SERIES_URI_BUNDLE_ARG, serieUri);
        Loader<Cursor> loader = getActivity().getLoaderManager().getLoader(LOADER_ID_SEASONS);
        if (loader == null){
            getActivity().getLoaderManager().initLoader(LOADER_ID_SEASONS, bundle, seasonLoaderCallback);
        } else {
            getActivity().getLoaderManager().restartLoader(LOADER_ID_SEASONS, bundle, seasonLoaderCallback);
        }
    }

    private void queryEpisodesForSeason(String seasonUri){
        if(isLoadingInWork == false || !TextUtils.equals(seasonUri, loadingSeasonUri)){
            isLoadingInWork = true;
            loadingSeasonUri = seasonUri;
            final Bundle bundle = new Bundle();
            bundle.putString(SEASON_URI_BUNDLE_ARG, seasonUri);
            Loader<Cursor> loader = getActivity().getLoaderManager().getLoader(LOADER_ID_EPISODES);
            // Only one episodes query runs at a time: while a load is in flight, later calls for
            // the same season are dropped, and a different season restarts the loader. The flag
            // clears in onLoadFinished or onLoaderReset.
            if (loader == null) {
                getActivity().getLoaderManager().initLoader(LOADER_ID_EPISODES, bundle, episodesLoaderCallback);
            } else {
                getActivity().getLoaderManager().restartLoader(LOADER_ID_EPISODES, bundle, episodesLoaderCallback);
            }
        }
    }

    /**
     * Picks the URI to load: a non-empty episode URI, otherwise the season URI when either is set,
     * otherwise the activity's currentSeasonUri, and finally the fragment's args.uri. Example:
     * episode "" and season S give S.
     */
    protected String getCurrentUri(){
        return ((currentLayoutData != null && (currentLayoutData.episodeUri != null || currentLayoutData.seasonUri != null))
                ? ((currentLayoutData.episodeUri != null &&  !TextUtils.isEmpty(currentLayoutData.episodeUri)) ? currentLayoutData.episodeUri :  currentLayoutData.seasonUri)
                : ( ((DetailsActivity)getActivity()).currentSeasonUri != null) ? ((DetailsActivity)getActivity()).currentSeasonUri : args.uri);
    }

    /**
     * Clears every trace of the episode selection: the remembered URI, the list's selected index,
     * the expanded row in both the adapter and this fragment, and the scroll position.
     */
    private void cleanEpisodeData(){
        if(currentLayoutData != null){
             currentLayoutData.episodeUri = null;
        }
        episodesList.selectedEpisodeIndex = -1;
        episodesList.getEpisodesListAdapter().setExpandedViewPosition(-1);
        currentEpisodeExpanded = -1;
        episodesList.scrollEpisodesListToTop();
    }


    //----------------------------------------------------------------------------------------------
    //SERIES - loader callbacks
    //----------------------------------------------------------------------------------------------
        protected int getLoaderId(){
        // Shared by restartLoader and onDestroyView to address the series loader.
        return BASE_LOADER_ID;
    }

    /**
     * Uses the same create-or-restart pattern as the season queries, but on the fragment's own
     * LoaderManager and with SeriesLoaderCallback.
     */
    protected void restartLoader(final String uri){
        final Bundle args = new Bundle();
        args.putString(SERIES_URI_BUNDLE_ARG, uri);
        Loader<Cursor> loader = getLoaderManager().getLoader(getLoaderId());
        if (loader == null){
            getLoaderManager().initLoader(getLoaderId(), args, seriesLoaderCallback);
        } else {
            getLoaderManager().restartLoader(getLoaderId(), args, seriesLoaderCallback);
        }
    }

    private SeriesLoaderCallback newLoaderCallbackInstance(){
        return new SeriesLoaderCallback();
    }

    /**
     * Loads rows whose link_uri equals the bundle's URI, with loadingCallback attached. Finished
     * cursors go to onCompleted, which closes them; a reset only logs.
     */
    class SeriesLoaderCallback implements LoaderManager.LoaderCallbacks<Cursor>{

        private MediaLoadingCursorLoader cursorLoader;

        @Override
        public Loader<Cursor> onCreateLoader(final int id, final Bundle bundle){
            final String uri = (bundle != null) ? bundle.getString(SERIES_URI_BUNDLE_ARG) : null;
            cursorLoader = new MediaLoadingCursorLoader(getActivity(), uri, null, "link_uri=?", new String[]{uri}, loadingCallback, false);
            return cursorLoader;
        }

        @Override
        public void onLoadFinished(final Loader<Cursor> loader,final Cursor cursor){
            loadingCallback.onCompleted(cursor);
        }

        @Override
        public void onLoaderReset(final Loader<Cursor> loader){
            Log.d(LoaderManager.LoaderCallbacks.class.getSimpleName(), "seriesLoaderCallback:onLoaderReset");
        }

        /**
         * Converts the remote path to a content URI through the delegate and sets it on the loader
         * created last by onCreateLoader.
         */
        public void setLoaderUri(String uri){
            Uri remoteUri = MediaContentProviderDelegate.getContentUriForRemotePath(uri);
            cursorLoader.setUri(remoteUri);
        }
    }

    /**
     * Returns null when the spinner is not built yet or has no selected row.
     */
    public String getSelectedSeasonUri(){
        Cursor c = null;
        if(dropDown != null){
            c =(Cursor)dropDown.getSelectedItem();
        }
        return (c != null) ? MediaCursorReader.getLinkUri(c) : null;
    }

    //----------------------------------------------------------------------------------------------
    //helper class
    //----------------------------------------------------------------------------------------------
    public interface OnSeasonSelected{
        void onSeasonItemClicked(final View view);

        void onSeasonSelected(final View view);
    }

    /**
     * Parcelable holder for the remembered series, season and episode URIs. The series URI is
     * fixed; the season and episode URIs are updated as the user selects.
     */
    private static final class SelectedItemTag implements Parcelable{
        public final String serieUri;
        public String seasonUri;

        private String episodeUri;

        public SelectedItemTag(final String serieUri, final String seasonUri, final String episodeUri){
            this.serieUri = serieUri;
            this.seasonUri = seasonUri;
            this.episodeUri = episodeUri;
        }

        /**
         * Fields are read in the same order writeToParcel writes them (series, season, episode);
         * changing one order without the other would swap the URIs.
         */
        public SelectedItemTag(final Parcel in){
            serieUri = in.readString();
            seasonUri = in.readString();
            episodeUri = in.readString();
        }

        @Override
        public int describeContents(){
            return 0;
        }

        @Override
        public void writeToParcel(final Parcel dest, final int flags){
            dest.writeString(serieUri);
            dest.writeString(seasonUri);
            dest.writeString(episodeUri);
        }

        /**
         * Used by Bundle.getParcelable in onCreate to rebuild the saved layout data.
         */
        public static final Parcelable.Creator CREATOR = new Parcelable.Creator(){
            public SelectedItemTag createFromParcel(final Parcel in){
                return new SelectedItemTag(in);
            }

            public SelectedItemTag[] newArray(final int size){
                return new SelectedItemTag[size];
            }
        };
    }


}
