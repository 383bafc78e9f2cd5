/*
 * A ViewFlipper header for a provider page that shows either one player item or a looping
 * slideshow of content items. setValues or displayCarroussel chooses the path with
 * isVideoPlayerVisible. The player path adds one item, stops flipping and chains two loaders: the
 * page loader finds the PLAYER section's download URL, then the content loader fetches that
 * content's image, with a default image used when the page query returns nothing. The slideshow
 * path runs a content loader whose rows replace all children and then start the fade animation.
 * Each loader call casts the context to Activity, so the view must live in an Activity.
 */
package com.calvalin.illico.mobile.ui.view;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.calvalin.illico.mobile.R;
import com.calvalin.illico.mobile.business.AccessInfo;
import com.calvalin.illico.mobile.business.Link;
import com.calvalin.illico.mobile.business.Section;
import com.calvalin.illico.mobile.data.cursorreader.ChannelCursorReader;
import com.calvalin.illico.mobile.data.cursorreader.ContentViewerCursorReader;
import com.calvalin.illico.mobile.data.cursorreader.PageCursorReader;
import com.calvalin.illico.mobile.ui.ProviderInfo;
import com.calvalin.illico.mobile.ui.loader.ContentsLoadingCursorLoader;
import com.calvalin.illico.mobile.ui.loader.PageLoadingCursorLoader;
import com.calvalin.illico.mobile.ui.navigation.NavigationHelper;
import com.calvalin.illico.mobile.ui.navigation.TemplateLoaderArgs;
import com.calvalin.illico.mobile.ui.player.VideoPlayerObteriaHelper;
import com.calvalin.illico.mobile.util.ImageLoaderHelper;

public class ProviderHeaderMainImage extends ViewFlipper {

    /**
     * Milliseconds between slides, handed to setFlipInterval in animateSlideShow.
     */
    private static final int FLIP_INTERVAL = 4000;

    /**
     * Bundle keys written by restartPlayerImageLoader and restartSlideShowLoader and read back in
     * each callback's onCreateLoader.
     */
    private static final String URI_BUNDLE_ARG = "URI_BUNDLE_ARG";
    private static final String DEFAULT_IMG_PATH_BUNDLE_ARG = "DEFAULT_IMG_PATH_BUNDLE_ARG";

    /**
     * Ids in the Activity's LoaderManager; restartPlayerImageLoader compares the requested id
     * against these (through the overridable getters) to pick which callback to register, so the
     * values must stay distinct.
     */
    private static final int PLAYER_IMG_PAGE_LOADER_ID = 4;
    private static final int PLAYER_IMG_CONTENT_LOADER_ID = 2;

    private static final int SLIDE_SHOW_CONTENT_LOADER_ID = 3;

    /**
     * Set only by setValues and copied into the PlayMediaTag built by updatePlayButtonTag; the
     * displayCarroussel path leaves it as it was.
     */
    private String analyticsPageValue;

    /**
     * Assigned in displayPlayer; it stays null on the slideshow path, which is why
     * setOnPlayButtonClickListener and updatePlayButtonTag check it first.
     */
    public View playButton;

    /**
     * Read while each slideshow item is built, so items get whatever listener is stored at that
     * moment.
     */
    private OnClickListener slideshowItemClickListener;

    /**
     * One Paint shared by every indicator dot in dispatchDraw; its color is reset before each
     * circle.
     */
    private Paint paint = new Paint();
    /*
     * the listener for all click actions
     */
    private OnClickListener onclickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.provider_page_header_item_layout:
                    // carousel item
                    Link link = (Link) v.getTag();
                    if (link != null) {
                        NavigationHelper.navigateTo(getContext(), new TemplateLoaderArgs(link));
                    }
                    break;
                case R.id.provider_header_play:
                    // play touched
                    PlayMediaTag tag = (PlayMediaTag) v.getTag();
                    if (tag != null) {
                        VideoPlayerObteriaHelper.launchChannelVideoPlayer((Activity) getContext(), tag);
                    }
                    break;
            }
        }
    };

    /**
     * First step of the player image chain: finds the page's PLAYER section, then hands its
     * content URL to the content loader.
     */
    private LoaderManager.LoaderCallbacks<Cursor> playerImagePageLoaderCallback = new LoaderManager.LoaderCallbacks<Cursor>() {

        private PageLoadingCursorLoader cursorLoader;
        private String defaultImagePath;

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            String pageContentUri = args != null ? args.getString(URI_BUNDLE_ARG) : null;
            // Kept in the callback so onLoadFinished can fall back on it; each onCreateLoader call
            // replaces it with the new arguments.
            defaultImagePath = args != null ? args.getString(DEFAULT_IMG_PATH_BUNDLE_ARG) : null;
            // The page URI serves both as the loader URI and as the first selection argument,
            // paired with the PLAYER widget type.
            cursorLoader = new PageLoadingCursorLoader((Activity) getContext(), pageContentUri, "page_uri=? AND section_widget_type=?", new String[] {
                    pageContentUri, Section.WidgetType.PLAYER.toString() }, null, false);
            return cursorLoader;
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
            // Only a null or empty cursor uses the default image; a row without a download URL
            // leaves the image unchanged.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                String contentForPlayerDisplaySectionContentDownloadURL = PageCursorReader.getSectionContentDownloadURL(cursor);
                if (contentForPlayerDisplaySectionContentDownloadURL != null) {
                    // Second step; no default path is passed because restartPlayerImageLoader only
                    // stores one for the page loader id.
                    restartPlayerImageLoader(getPlayerImageContentLoaderId(), contentForPlayerDisplaySectionContentDownloadURL, null); //then, get the content
                }
            } else {
                updateHeaderImage(defaultImagePath);
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
            Log.d(ProviderHeaderMainImage.class.getSimpleName(), "pageLoaderCallback:onLoaderReset");
        }
    };

    private LoaderManager.LoaderCallbacks<Cursor> playerImageContentLoaderCallback = new LoaderManager.LoaderCallbacks<Cursor>() {

        private ContentsLoadingCursorLoader cursorLoader;
        private String defaultImagePath;

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            String contentUri = args != null ? args.getString(URI_BUNDLE_ARG) : null;
            cursorLoader = new ContentsLoadingCursorLoader((Activity) getContext(), contentUri, null, null, false);
            return cursorLoader;
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
            // Only the first row's image is applied; an empty result leaves the header image as it
            // is.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                updateHeaderImage(ContentViewerCursorReader.getImage(cursor));
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
            Log.d(ProviderHeaderMainImage.class.getSimpleName(), "contentLoaderCallback:onLoaderReset");
        }
    };

    private LoaderManager.LoaderCallbacks<Cursor> slideShowContentLoaderCallback = new LoaderManager.LoaderCallbacks<Cursor>() {

        private ContentsLoadingCursorLoader cursorLoader;

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            String contentUri = args != null ? args.getString(URI_BUNDLE_ARG) : null;
            cursorLoader = new ContentsLoadingCursorLoader((Activity) getContext(), contentUri, null, null, false);
            return cursorLoader;
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
            // An empty result keeps the existing pages and their flipping untouched.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                // Each cursor row becomes one flipper page; the pages of an earlier delivery are
                // removed first, so a second delivery does not add the same items again.
                removeAllViews();
                // One flipper page per row, filled with that row's image, title, access indicators
                // and Link tag.
                while (cursor.isAfterLast() == false) {
                    View slideShowItemView = View.inflate(getContext(), R.layout.provider_page_header_item, null);

                    // add item to view flipper
                    addView(slideShowItemView);

                    // load content item image
                    ImageView thumbnail = (ImageView) slideShowItemView.findViewById(R.id.provider_header_main_image);
                    ImageLoaderHelper.bindPlayerImage(getContext(), thumbnail, ContentViewerCursorReader.getImage(cursor));
                    // load content item title
                    TextView title = (TextView) slideShowItemView.findViewById(R.id.provider_header_main_image_title);
                    title.setText(ContentViewerCursorReader.getTitle(cursor));
                    // load content access icon visibility
                    setAccessIndicatorsVisibility(slideShowItemView, ContentViewerCursorReader.getAccess(cursor));
                    // set tag as link
                    slideShowItemView.setTag(ContentViewerCursorReader.getLink(cursor));
                    // add click listener
                    slideShowItemView.setOnClickListener(slideshowItemClickListener);

                    cursor.moveToNext();
                }
                // Flipping starts even with a single row; the dot indicator only appears from two
                // children.
                animateSlideShow();
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
            Log.d(ProviderHeaderMainImage.class.getSimpleName(), "contentLoaderCallback:onLoaderReset");
        }
    };

    public ProviderHeaderMainImage(Context context) {
        super(context);
    }

    public ProviderHeaderMainImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Provider fields are read at providerCursor's current position, while sectionsCursor is
     * scanned from its first row; unlike displayCarroussel, no click listeners are attached here.
     */
    public void setValues(Cursor providerCursor, Cursor sectionsCursor) {
        // Unboxed when passed to isVideoPlayerVisible, so it must not be null.
        Boolean hasLinearFeed = PageCursorReader.hasProviderLinearFeed(providerCursor);
        AccessInfo.Access access = PageCursorReader.getProviderAccess(providerCursor);
        String slideShowContentUrl = getSlideShowContentUrl(sectionsCursor);
        String orderUri = PageCursorReader.getProviderOrderUri(providerCursor);
        analyticsPageValue = PageCursorReader.getProviderLink(providerCursor).getAnalyticPageValue();

        if (isVideoPlayerVisible(hasLinearFeed, slideShowContentUrl, access)) {
            displayPlayer(PageCursorReader.getUri(providerCursor), PageCursorReader.getProviderId(providerCursor), PageCursorReader.getProviderLargeLogo(providerCursor),
                    access, hasLinearFeed, orderUri);
        } else {
            displaySlideshow(slideShowContentUrl);

        }
    }

    /**
     * Returns the download URL of the first section flagged for player display, or null when none
     * is flagged or the cursor is empty; the cursor is left on that row or past the end.
     */
    private String getSlideShowContentUrl(Cursor sectionsCursor) {
        String slideShowContentUrl = null;
        if (sectionsCursor.moveToFirst()) {
            while (!sectionsCursor.isAfterLast()) {
                if (PageCursorReader.isUseContentForPlayerDisplay(sectionsCursor)) {
                    slideShowContentUrl = PageCursorReader.getSectionContentDownloadURL(sectionsCursor);
                    break;
                }
                sectionsCursor.moveToNext();
            }
        }
        return slideShowContentUrl;
    }

    /**
     * Flag indicating whether the view player is visible or not.
     * 
     * @param hasLinearFeed
     *            Boolean value concerning whether the provider has a linear feed or not.
     * @param slideShowContentUrl
     *            Content URL concerning the slide show.
     * @param access
     *            Provider access.
     * @return <code>True</code> if slide show content URL is null or the provider has a linear feed with PLAY access, <code>false</code> otherwise
     */
    protected boolean isVideoPlayerVisible(boolean hasLinearFeed, String slideShowContentUrl, AccessInfo.Access access) {
        // Examples: URL null gives the player regardless of access; URL set, linear feed and PLAY
        // gives the player; URL set with any other access gives the slideshow.
        return (slideShowContentUrl == null || (hasLinearFeed && AccessInfo.Access.PLAY == access));
    }

    /**
     * Retrieve the view visibility for the Play button.
     * 
     * @param access
     *            Enum value concerning the provider access.
     * @return {@link View#VISIBLE} when there is an order URI, a linear feed and PLAY access, otherwise {@link View#GONE}.
     */
    protected int getPlayButtonVisibility(AccessInfo.Access access, boolean hasLinearFeed, String orderURI) {
        // Example: an orderURI of "" gives GONE even with a linear feed and PLAY access.
        return (orderURI != null && !orderURI.isEmpty() && hasLinearFeed && (access == AccessInfo.Access.PLAY)) ? View.VISIBLE : View.GONE;
    }

    /**
     * Retrieve the view visibility for the padlock.
     * 
     * @param access
     *            Enum value concerning the provider access.
     * @return {@link View#VISIBLE} when the access is not PLAY, otherwise {@link View#GONE}.
     */
    protected int getKeyVisibility(AccessInfo.Access access) {
        return (access == AccessInfo.Access.PLAY) ? View.GONE : View.VISIBLE;
    }

    /**
     * Retrieve the view visibility for the bar.
     * 
     * @param access
     *            Enum value concerning the provider access.
     * @return {@link View#VISIBLE} when the access is not PLAY, otherwise {@link View#GONE}.
     */
    protected int getBarVisibility(AccessInfo.Access access) {
        return (access == AccessInfo.Access.PLAY) ? View.GONE : View.VISIBLE;
    }

    /**
     * A call made before displayPlayer has found the button has no effect.
     */
    public void setOnPlayButtonClickListener(OnClickListener onPlayButtonClickListener) {
        if (playButton != null) {
            this.playButton.setOnClickListener(onPlayButtonClickListener);
        }
    }

    public void setOnSlideshowItemClickListener(OnClickListener slideshowItemClickListener) {
        this.slideshowItemClickListener = slideshowItemClickListener;
    }

    private void displaySlideshow(String contentUrl) {
        restartSlideShowLoader(contentUrl);
    }

    /**
     * Adds the player item without removing existing children, and stops flipping so the displayed
     * child stays put.
     */
    private void displayPlayer(String pageUri, Long networkId, String defaultImagePath, AccessInfo.Access access, boolean hasLinearFeed, String orderURI) {
        // inflate player item
        View playerItemView = View.inflate(getContext(), R.layout.provider_page_header_item, null);
        addView(playerItemView);

        stopFlipping();

        // load Player image
        restartPlayerImageLoader(getPlayerImagePageLoaderId(), pageUri, defaultImagePath);

        // retrieve play button view
        playButton = findViewById(R.id.provider_header_play);
        playButton.setVisibility(getPlayButtonVisibility(access, hasLinearFeed, orderURI));

    }

    /**
     * Targets whichever child is displayed when the load finishes; a null or empty path is
     * ignored, so a failed lookup never blanks the image.
     */
    private void updateHeaderImage(String imagePath) {
        View view = getChildAt(getDisplayedChild());
        if (view != null && !TextUtils.isEmpty(imagePath)) {
            ImageView imgView = (ImageView) view.findViewById(R.id.provider_header_main_image);
            ImageLoaderHelper.bindCustomImage(getContext(), imgView, imagePath);
        }
    }

    private void setAccessIndicatorsVisibility(View v, AccessInfo.Access access) {
        // padlock visibility
        ImageView key = (ImageView) v.findViewById(R.id.provider_header_key);
        // Tints the padlock; its visibility follows getKeyVisibility, while the bar is always
        // shown on slideshow items.
        key.setColorFilter(getResources().getColor(R.color.large_item_access));
        key.setVisibility(getKeyVisibility(access));
        // show bar
        View bar = v.findViewById(R.id.provider_header_bar);
        bar.setVisibility(View.VISIBLE);
    }

    private void animateSlideShow() {
        // configure the simple in and out animations
        setInAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in));
        setOutAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out));

        // set the interval and start flipping
        setFlipInterval(FLIP_INTERVAL);
        startFlipping();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (isFlipping()) {
            stopFlipping();
        }
    }

    /**
     * Same player-or-slideshow choice as setValues, but from a ProviderInfo, after which this
     * view's own click handler is wired up.
     */
    public void displayCarroussel(ProviderInfo providerInfo) {
        if (isVideoPlayerVisible(providerInfo.hasLinearFeed, providerInfo.slideShowContentUrl, providerInfo.access)) {
            displayPlayer(providerInfo.uri, providerInfo.providerId, providerInfo.logo, providerInfo.access, providerInfo.hasLinearFeed,
                    providerInfo.orderURI);
        } else {
            displaySlideshow(providerInfo.slideShowContentUrl);
        }
        // Takes effect only if the player path has already set playButton; on the slideshow path
        // it does nothing.
        setOnPlayButtonClickListener(onclickListener);
        setOnSlideshowItemClickListener(onclickListener);
    }

    /**
     * Reads the channel at channelCursor's current position; the tag is what onclickListener
     * passes to the video player launcher.
     */
    public void updatePlayButtonTag(Cursor channelCursor) {
        if (playButton != null) {
            playButton.setTag(new PlayMediaTag(ChannelCursorReader.getLinkUri(channelCursor), ChannelCursorReader.getChannelOrderUri(channelCursor), ChannelCursorReader
                    .getTitle(channelCursor), ChannelCursorReader.getObjectType(channelCursor), null, null, analyticsPageValue, null, null, null, null));
        }
    }

    /**
     * Loader ids go through overridable getters; restartPlayerImageLoader and
     * restartSlideShowLoader always use these getters, never the constants.
     */
    protected int getPlayerImagePageLoaderId() {
        return PLAYER_IMG_PAGE_LOADER_ID;
    }

    protected int getPlayerImageContentLoaderId() {
        return PLAYER_IMG_CONTENT_LOADER_ID;
    }

    protected int getSlideShowContentLoaderId() {
        return SLIDE_SHOW_CONTENT_LOADER_ID;
    }

    /**
     * getLoader decides between initLoader for a first request and restartLoader, which applies
     * the new arguments to an existing loader; an id matching neither getter registers nothing.
     */
    protected void restartPlayerImageLoader(int loaderId, String uri, String defaultImagePath) {

        Bundle args = new Bundle();
        args.putString(URI_BUNDLE_ARG, uri);

        // Only the page loader needs the fallback image path.
        if (loaderId == getPlayerImagePageLoaderId()) {
            args.putString(DEFAULT_IMG_PATH_BUNDLE_ARG, defaultImagePath);
        }

        Loader<Cursor> loader = ((Activity) getContext()).getLoaderManager().getLoader(loaderId);
        if (loader == null) {

            if (loaderId == getPlayerImagePageLoaderId()) {
                ((Activity) getContext()).getLoaderManager().initLoader(loaderId, args, playerImagePageLoaderCallback);
            } else if (loaderId == getPlayerImageContentLoaderId()) {
                ((Activity) getContext()).getLoaderManager().initLoader(loaderId, args, playerImageContentLoaderCallback);
            }
        } else {

            if (loaderId == getPlayerImagePageLoaderId()) {
                ((Activity) getContext()).getLoaderManager().restartLoader(loaderId, args, playerImagePageLoaderCallback);
            } else if (loaderId == getPlayerImageContentLoaderId()) {
                ((Activity) getContext()).getLoaderManager().restartLoader(loaderId, args, playerImageContentLoaderCallback);
            }
        }
    }

    /**
     * Same init-or-restart pattern for the single slideshow loader.
     */
    protected void restartSlideShowLoader(String uri) {
        Bundle args = new Bundle();
        args.putString(URI_BUNDLE_ARG, uri);

        Loader<Cursor> loader = ((Activity) getContext()).getLoaderManager().getLoader(getSlideShowContentLoaderId());
        if (loader == null) {
            ((Activity) getContext()).getLoaderManager().initLoader(getSlideShowContentLoaderId(), args, slideShowContentLoaderCallback);
        } else {
            ((Activity) getContext()).getLoaderManager().restartLoader(getSlideShowContentLoaderId(), args, slideShowContentLoaderCallback);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the indicator dots paint on top of the current slide.
        super.dispatchDraw(canvas);

        if (getChildCount() > 1) { // if we have some items to flip
            int x = getWidth();
            // Both sizes are 2dp; at density 2 each is 4px, giving a step of (4+4)*2 = 16px
            // between dot centres.
            float circleDiameter = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
            float circleRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
            // Example with 3 children at density 2: (4+4)*2*3/2 = 24px, so on a 720px view the
            // first dot sits at 360-24 = 336, then 352 and 368.
            float circlesGroupPaddingLeft = (circleDiameter + circleRadius) * 2 * getChildCount() / 2; // get the number of all items. Each item needs padding to the left to center the circles group
            float circlePointOfOriginX = x / 2 - circlesGroupPaddingLeft;
            // Dots sit 5dp above the bottom edge.
            float circlePointOfOriginY = getHeight() - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());

            canvas.save();
            for (int i = 0; i < getChildCount(); i++) {
                // The displayed child's dot is yellow and the others are gray.
                if (i == getDisplayedChild()) {
                    paint.setColor(getResources().getColor(R.color.yellow));
                    canvas.drawCircle(circlePointOfOriginX, circlePointOfOriginY, circleRadius, paint);
                } else {
                    paint.setColor(Color.GRAY);
                    canvas.drawCircle(circlePointOfOriginX, circlePointOfOriginY, circleRadius, paint);
                }
                circlePointOfOriginX += (circleRadius + circleDiameter) * 2;
            }
            canvas.restore();
        }
    }

}
