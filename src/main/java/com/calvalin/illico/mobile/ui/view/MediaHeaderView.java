/*
 * Binds a media row from a Cursor into the header of the media details screen: title,
 * release/rating/language line, thumbnail, favourite check box, HD icon, provider logo and the
 * rent or rented panel. The caller sets listeners first, then calls setHeaderValues, which
 * resolves the thumbnail child and fills most fields. bindThumbnail, setPlayButtonVisibility and
 * setTrailerVisibility use that thumbnail, so they must come after it. The check box and HD icon
 * are looked up from the root view, so they may sit outside this layout, and signage and
 * authentication checks decide which parts appear.
 */
package com.calvalin.illico.mobile.ui.view;

import android.content.Context;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvalin.illico.mobile.R;
import com.calvalin.illico.mobile.business.Link;
import com.calvalin.illico.mobile.business.media.MediaDefinition;
import com.calvalin.illico.mobile.data.cursorreader.MediaCursorReader;
import com.calvalin.illico.mobile.prefs.PreferencesHelper;
import com.calvalin.illico.mobile.tagmanager.FavoriteObjectHelper;
import com.calvalin.illico.mobile.ui.signage.SignageHelper;
import com.calvalin.illico.mobile.util.DurationConverter;
import com.calvalin.illico.mobile.util.ImageLoaderHelper;

import java.util.Locale;

/**
 * Header layout of the media details screen.
 */
public class MediaHeaderView extends LinearLayout {

    /**
     * Assigned only by setHeaderValues; null before then.
     */
    private CrossFadingImageView thumbnailView;

    /**
     * Given to the price button in setPrice, so setListeners must run before setHeaderValues for
     * the button to react.
     */
    private OnClickListener onOrderClickListener;

    /**
     * Read at click time by the check box handler, so a later setter call changes the target
     * without rewiring the view.
     */
    OnSelectionCheckBoxClickListener selectionCheckListener;

    public MediaHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets up the header layout of the MobileMediaDetails.
     * 
     * @param cursor
     *            The data
     */
    public void setHeaderValues(Cursor cursor) {

        PlayMediaTag.getTag(cursor);

        // The thumbnail is resolved and initialised here; every later call that touches
        // thumbnailView depends on this line having run.
        thumbnailView = (CrossFadingImageView) findViewById(R.id.header_player_thumbnail);
        thumbnailView.init();
        setMainInfos(cursor);
        setMediaSelectionCheckState(cursor);
        setTitle(cursor);

        // Runs last and shows either the rented panel or the rent panel.
        initSubscriptionView(cursor);

    }

    /**
     * The divider shows only when the row has a provider image name and the user is authenticated;
     * otherwise it is removed from the layout.
     */
    private void setVerticalBarVisibility(Cursor cursor) {
        View horizontalDividerView = findViewById(R.id.horizontal_divider);
        boolean isUserAuthenticated = PreferencesHelper.isAuthenticated(getContext());
        String imageName = MediaCursorReader.getProviderImage(cursor);
        if (!TextUtils.isEmpty(imageName) && isUserAuthenticated) {
            horizontalDividerView.setVisibility(View.VISIBLE);
        } else {
            horizontalDividerView.setVisibility(View.GONE);
        }
    }

    /**
     * Binds the main thumbnail to a UI layer component.
     * 
     * @param imageName
     *            The image resource, or null if missing.
     * @see ImageLoaderHelper#bindDetailImage(Context, ImageView, String)
     */
    public void bindThumbnail(final String imageName) {
        // Relies on thumbnailView, which is set in setHeaderValues.
        ImageLoaderHelper.bindDetailImage(getContext(), thumbnailView, imageName);
    }

    public void setTitle(Cursor cursor) {
        TextView titleView = (TextView) findViewById(R.id.header_title);
        titleView.setText(MediaCursorReader.getTitle(cursor));
    }

    /**
     * A null or zero price leaves the button untouched, and so does a signage rule that hides
     * ordering. Otherwise the button gets a tag built by PlayMediaTag from the row, the order
     * listener, and its text from the price template, e.g. 4.99 formatted into R.string.price.
     */
    private void setPrice(Cursor cursor) {
        final Float price = MediaCursorReader.getPrice(cursor);

        if (price != null && !price.equals(0.0f)) {
            final Button button = (Button) findViewById(R.id.button_price);
            if (button != null && SignageHelper.isOrderButtonVisible(cursor)) {
                button.setTag(PlayMediaTag.getTag(cursor));
                button.setVisibility(View.VISIBLE);
                button.setOnClickListener(onOrderClickListener);
                button.setText(String.format(getContext().getString(R.string.price), price));
            }
        }
    }

    private void setRentalDuration(Cursor cursor) {
        final TextView textView = (TextView) findViewById(R.id.location_duration);
        if (textView != null) {
            textView.setText(DurationConverter.getStringDuration(getContext(),
                    MediaCursorReader.getRentalDuration(cursor)));
        }
    }

    private void setRentalExpiration(Cursor cursor) {
        final TextView textView = (TextView) findViewById(R.id.location_expiration);
        if (textView != null) {
            textView.setText(DurationConverter.getRentalDurationExpiration(getContext(),
                    MediaCursorReader.getRentalExpiration(cursor)));
        }
    }

    /**
     * Rented media show the rented panel only when an expiration value exists, and fill it first;
     * without one the panel is hidden. Media that are not rented show the rent panel with price
     * and duration when signage allows it; when signage refuses, the rent panel keeps whatever
     * visibility it had.
     */
    private void initSubscriptionView(Cursor cursor) {
        final boolean isRented = MediaCursorReader.isRented(cursor);

        if (isRented) {
            final View rentedView = findViewById(R.id.rented_layout);
            if (rentedView != null) {
                if ((MediaCursorReader.getRentalExpiration(cursor)) != null) {
                    setRentalExpiration(cursor);
                    rentedView.setVisibility(View.VISIBLE);
                } else {
                    rentedView.setVisibility(View.GONE);
                }
            }
        } else {
            final boolean canBeRented = SignageHelper.isSubscriptionViewVisible(cursor);
            if (canBeRented) {
                final View rentView = findViewById(R.id.rent_layout);
                if (rentView != null) {
                    setPrice(cursor);
                    setRentalDuration(cursor);
                    rentView.setVisibility(canBeRented ? View.VISIBLE : View.GONE);
                }
            }
        }
    }

    /**
     * Tells the thumbnail view to update the Play button visibility.
     * 
     * @param cursor
     *            Media cursor.
     */
    public void setPlayButtonVisibility(Cursor cursor) {
        // Requires setHeaderValues to have run, since thumbnailView is assigned there.
        thumbnailView.setPlayButtonVisibility(cursor);
    }

    public void setTrailerVisibility(Cursor cursor) {
        thumbnailView.setTrailerVisibility(cursor);
    }

    /**
     * Set the listener for the selectionCheckBox canvas in the header
     * 
     * @param listener
     *            A listener for the context
     */
    public void setOnSelectionCheckBoxClickListener(OnSelectionCheckBoxClickListener listener) {
        // The listener is stored before the wiring because the click handler reads this field, so
        // it reaches the most recently set listener.
        this.selectionCheckListener = listener;
        // Looked up from the root view because the check box may sit elsewhere in the screen
        // hierarchy.
        final CheckBox mediaSelectionView = (CheckBox) getRootView().findViewById(R.id.selection_star);
        if (mediaSelectionView != null) {
            mediaSelectionView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    selectionCheckListener.onSelectionCheckBoxClick(v);
                }
            });
        }
    }

    /**
     * Set the state of the selection check box Be aware that the auth of the user will decide if the state is visible or not:<br />
     * An Illico user will see the selection CheckBox<br />
     * An Anonymous user will not see the selection CheckBox
     * 
     * @param c
     *            the cursor containing the content selection info
     */
    public void setMediaSelectionCheckState(Cursor c) {
        final CheckBox mediaSelectionView = (CheckBox) getRootView().findViewById(R.id.selection_star);
        MediaCursorReader.getId(c);
        final boolean isSelection = MediaCursorReader.isSelection(c);
        boolean isUserAuthenticated = PreferencesHelper.isAuthenticated(getContext());
        if (mediaSelectionView != null) {
            // The star icon is tinted yellow and placed above the check box text.
            Drawable d = getResources().getDrawable(R.drawable.ic_my_selection);
            d.setColorFilter(getResources().getColor(R.color.yellow), PorterDuff.Mode.SRC_IN);
            mediaSelectionView.setCompoundDrawablesWithIntrinsicBounds(null, d, null, null);
            // Anonymous users lose the box entirely. The checked state and the
            // FavoriteObjectHelper tag are updated only for authenticated users, so a hidden box
            // keeps its previous state and tag.
            mediaSelectionView.setVisibility(isUserAuthenticated ? View.VISIBLE : View.GONE);
            if (isUserAuthenticated) {
                mediaSelectionView.setChecked(isSelection);
                mediaSelectionView.setTag(new FavoriteObjectHelper(c));
            }
        }

    }

    /**
     * Shows the HD icon when the definitions string contains the HD type name anywhere, e.g.
     * "SD,HD" makes it visible; a null, empty or non-matching string hides it. The icon is tinted
     * white either way.
     */
    public void setMediaHdEnabled(Cursor cursor) {
        final ImageView hdMediaView = (ImageView) getRootView().findViewById(R.id.hd_icon);
        if (hdMediaView != null) {
            hdMediaView.setColorFilter(getResources().getColor(R.color.white));
            String definitionsData = MediaCursorReader.getDefinitions(cursor);
            if (definitionsData == null || definitionsData.isEmpty()
                    || !definitionsData.contains(MediaDefinition.DefinitionType.HD.toString())) {
                hdMediaView.setVisibility(View.GONE);
            } else {
                hdMediaView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Sets the thumbnail of the provider on the Header view
     * 
     * @param cursor
     *            The data
     * @param onClickListener
     *            The listener
     */
    public void bindProviderLogo(Cursor cursor, OnClickListener onClickListener) {

        // The divider's visibility is set before the logo, from the same provider image column.
        setVerticalBarVisibility(cursor);
        ImageView providerLogoView = (ImageView) findViewById(R.id.provider_logo);
        String imageName = MediaCursorReader.getProviderImage(cursor);
        final Boolean hasLinkToProviderPage = MediaCursorReader.hasProviderLink(cursor);

        if (TextUtils.isEmpty(imageName)) {
            providerLogoView.setVisibility(View.GONE);
        } else {
            // Without a provider link the logo gets a transparent background and no Link tag is
            // set here. The click listener is still attached below, so it may receive a view whose
            // tag is not a Link.
            if (!hasLinkToProviderPage) {
                providerLogoView.setBackgroundResource(android.R.color.transparent);
            } else {
                // The Link bundles the provider template, title, URI and analytics page value,
                // with null as the last argument; the click listener reads it back through the
                // view's tag.
                final Link link = new Link(MediaCursorReader.getProviderTemplate(cursor),
                        MediaCursorReader.getProviderTitle(cursor), MediaCursorReader.getProviderUri(cursor),
                        MediaCursorReader.getProviderAnalyticPageValue(cursor), null);
                providerLogoView.setTag(link);
            }

            providerLogoView.setVisibility(View.VISIBLE);
            providerLogoView.setOnClickListener(onClickListener);
            ImageLoaderHelper.bindProviderLogo(getContext(), providerLogoView, imageName);
        }
    }

    /**
     * Builds the line of release year, rating and language. The language code is matched by
     * prefix, so "en_CA" or "en" gives the English label and "fr_CA" the French one; any other or
     * empty code gives an empty label. Nulls become empty strings so getString can skip them.
     */
    private void setMainInfos(Cursor cursor) {
        final String locale = MediaCursorReader.getLang(cursor);
        final String rating = MediaCursorReader.getRating(cursor);
        final Integer released = MediaCursorReader.getReleased(cursor);

        // Let's only consider the case of FR and EN languages for now
        int langResourceID = -1;
        if (!TextUtils.isEmpty(locale)) {
            if (locale.startsWith(Locale.ENGLISH.toString())) {
                langResourceID = R.string.details_language_en;
            } else if (locale.startsWith(Locale.FRENCH.toString())) {
                langResourceID = R.string.details_language_fr;
            }
        }

        // resId is -1 here because the separator path never reads it.
        setString(R.id.main_infos, -1, R.string.main_infos_separator, released == null ? "" : released.toString(),
                rating == null ? "" : rating, langResourceID == -1 ? "" : getContext().getString(langResourceID));

    }

    /**
     * With a separator id the values are joined by getString and resId is ignored; with -1 they
     * fill the resId format template in order. A missing view or an empty values array leaves the
     * screen unchanged.
     */
    private void setString(int viewId, int resId, int separatorId, String... values) {
        TextView view = (TextView) findViewById(viewId);
        if (view != null && values.length > 0) {
            if (separatorId != -1) {
                String concatenatedString = getString(separatorId, values);
                view.setText(concatenatedString);
            } else {
                view.setText(String.format(getContext().getResources().getString(resId), (Object[]) values));
            }
        }
    }

    /**
     * Joins the values with the separator, padded by spaces. Empty values before the last add
     * nothing, but an empty last value leaves the trailing separator of the value before it, e.g.
     * "2001", "PG", "" gives "2001 S PG S ", where S is the separator.
     */
    private String getString(int separatorId, String... values) {
        final String separator = " " + getContext().getResources().getString(separatorId) + " ";
        final StringBuilder concatenatedString = new StringBuilder();

        if (values != null) {

            for (int i = 0; i < values.length; i++) {

                if (i != values.length - 1 && !TextUtils.isEmpty(values[i])) {
                    concatenatedString.append(values[i]).append(separator);
                } else {
                    concatenatedString.append(values[i]);
                }
            }
        }

        return concatenatedString.toString();
    }

    /**
     * Sets the listeners for some of the view elements.
     * 
     * @param onOrderClickListener
     *            Listener for the Order button.
     */
    public void setListeners(OnClickListener onOrderClickListener) {
        // Only stores the listener; it takes effect the next time setPrice runs.
        this.onOrderClickListener = onOrderClickListener;
    }
}
