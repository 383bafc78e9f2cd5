/*
 * A CursorAdapter that fills the navigation drawer list from a menu cursor read through
 * MenuCursorReader, using two row layouts: section separators and items. newView picks the layout
 * from the row's menu type and caches the child views in a ViewHolder set as the view's tag.
 * bindView fills in the title, count, icon or profile initials, and selected state, and stores the
 * row's Link in the holder for click handling. Selection compares link URIs against the shared
 * static IllicoApplication.currentLinkMenuSelected, which this adapter seeds with a home landing
 * link on first use. getView writes the selected row's position back into IllicoApplication. Rows
 * without a link are disabled.
 */
package com.calvalin.illico.mobile.ui.activity.navigationdrawer;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvalin.illico.mobile.Constants;
import com.calvalin.illico.mobile.IllicoApplication;
import com.calvalin.illico.mobile.IllicoConfiguration;
import com.calvalin.illico.mobile.R;
import com.calvalin.illico.mobile.business.Link;
import com.calvalin.illico.mobile.data.cursorreader.MenuCursorReader;
import com.calvalin.illico.mobile.prefs.PreferencesHelper;
import com.calvalin.illico.mobile.util.ImageLoaderHelper;
import com.calvalin.illico.mobile.util.Utils;

/**
 * Adapter of the NavigationDrawer
 */
public class NavigationDrawerAdapter extends CursorAdapter {

    private static final int TYPE_ITEM = 1;
    private static final int TYPE_SEPARATOR = 0;
    /**
     * Evaluates to 1 + 0 + 1 = 2, one per row type. The list view expects each type to lie in the
     * range 0 to count - 1.
     */
    private static final int TYPE_MAX_COUNT = TYPE_ITEM + TYPE_SEPARATOR + 1;

    /**
     * Stored as each row's tag. Its link is what click handlers read. A view field stays null when
     * the inflated layout lacks that id, which is why bindView checks tvCount and ivIcon.
     */
    public static class ViewHolder {
        TextView tvTitle;
        ImageView ivIcon;
        ImageView ivPastilleIcon;
        TextView tvCount;
        TextView tvInitial;
        Link link;
    }

    public NavigationDrawerAdapter(final Context context) {
        // Starts with no cursor and with auto-requery off. Data arrives later through swapCursor.
        super(context, null, false);
    }

    @Override
    public void bindView(final View view, final Context context, final Cursor cursor) {

        final ViewHolder vh = (ViewHolder) view.getTag();

        /**
         * Sets the View title based on link label.
         */
        final String title = MenuCursorReader.getLabel(cursor);
        vh.tvTitle.setText(title);

        /**
         * Set current view count size.
         */
        if (vh.tvCount != null) {
            int size = MenuCursorReader.getTotalElementCount(cursor);

            // The count shows only when it is positive. Zero hides the view with GONE so it takes
            // no space.
            if (size > 0) {
                vh.tvCount.setVisibility(View.VISIBLE);
                vh.tvCount.setText(String.valueOf(size));
            } else {
                vh.tvCount.setVisibility(View.GONE);
            }

        }

        /**
         * Sets the image associated to the current cell view.
         */
        vh.link = MenuCursorReader.getLink(cursor);

        // Profile rows, when the user is authenticated, show initials over a pastille instead of
        // the icon. An image value with no entry in the color map leaves the pastille's existing
        // filter untouched.
        if (vh.link != null && vh.link.getTemplate().equals(Link.Template.USER_PROFILE)
        && PreferencesHelper.isAuthenticated(context)) {
            vh.tvInitial.setText(Utils.getInitials(title));

            String colorCodeHex = Constants.PROFILE_AVATAR_COLOR_MAP.get(MenuCursorReader.getImage(cursor));

            if (colorCodeHex != null) {
                vh.ivPastilleIcon.setColorFilter(Color.parseColor(colorCodeHex),
                        PorterDuff.Mode.MULTIPLY);
            }

            vh.ivPastilleIcon.setVisibility(View.VISIBLE);
            vh.tvInitial.setVisibility(View.VISIBLE);
            vh.ivIcon.setVisibility(View.GONE);
        } else if (vh.ivIcon != null) {
            final String imageUrl = MenuCursorReader.getImage(cursor);
            final boolean hasImageUrl = !TextUtils.isEmpty(imageUrl);
            final boolean isItemCell = getItemViewType(cursor) == TYPE_ITEM;
            // An image URL makes the icon VISIBLE. Without one, an item row keeps the icon's space
            // with INVISIBLE, and a separator drops it with GONE.
            vh.ivIcon.setVisibility(hasImageUrl ? View.VISIBLE : isItemCell ? View.INVISIBLE : View.GONE);
            vh.ivPastilleIcon.setVisibility(View.GONE);
            vh.tvInitial.setVisibility(View.GONE);
            if (hasImageUrl) {
                ImageLoaderHelper.bindMenuImage(context, vh.ivIcon, imageUrl);
            }
        }

        // Set status 'selected'.
        if (vh.link != null) {
            // A selected row's icon gets a yellow SRC_IN tint. Other rows clear the filter, so a
            // recycled view does not keep a stale tint.
            view.setSelected(isViewSelected(vh.link, context));

            if (vh.ivIcon != null) {
                if (view.isSelected()) {
                    vh.ivIcon.setColorFilter(context.getResources().getColor(R.color.yellow),
                            PorterDuff.Mode.SRC_IN);
                } else {
                    vh.ivIcon.setColorFilter(null);
                }
            }
        }
    }

    /**
     * On the first call the current link is null. It is seeded, together with the previous link,
     * with a landing link to the configured home path, and the method then calls itself once; that
     * second call takes the URI comparison branch.
     */
    private boolean isViewSelected(final Link link, Context context) {
        boolean isViewSelected = false;
        // For the default view, currentLinkMenuSelected is null for the first
        // time.
        if (IllicoApplication.currentLinkMenuSelected == null) {
            // Set the default value.
            IllicoApplication.currentLinkMenuSelected = new Link(
                    Link.Template.LANDING,
                    context.getString(R.string.home_screen_default_title),
                    IllicoConfiguration.getInstance().getHomePagePath(),
                    "Accueil", null);
            IllicoApplication.previousLinkMenuSelected =
                    IllicoApplication.currentLinkMenuSelected;
            isViewSelected = isViewSelected(link, context);

        } else {
            isViewSelected = link.getUri().equals(IllicoApplication.currentLinkMenuSelected.getUri());
        }

        return isViewSelected;
    }

    @Override
    public View newView(final Context context, final Cursor cursor, final ViewGroup parent) {

        // Both layouts are searched with the same child ids. Only the inflated layout differs by
        // type.
        int type = getItemViewType(cursor);
        final ViewHolder vh = new ViewHolder();
        View view;

        if (type == TYPE_SEPARATOR) {
            view = LayoutInflater.from(context).inflate(R.layout.navigation_drawer_fragment_section, parent, false);
            vh.ivIcon = (ImageView) view.findViewById(R.id.navigation_drawer_item_icon);
            vh.tvTitle = (TextView) view.findViewById(R.id.navigation_drawer_item_title);
            vh.tvCount = (TextView) view.findViewById(R.id.navigation_drawer_item_count);
            vh.tvInitial = (TextView) view.findViewById(R.id.initials);
            vh.ivPastilleIcon = (ImageView) view.findViewById(R.id.pastille_imageview);
        }

        else {
            view = LayoutInflater.from(context).inflate(R.layout.navigation_drawer_fragment_item, parent, false);
            vh.ivIcon = (ImageView) view.findViewById(R.id.navigation_drawer_item_icon);
            vh.tvTitle = (TextView) view.findViewById(R.id.navigation_drawer_item_title);
            vh.tvCount = (TextView) view.findViewById(R.id.navigation_drawer_item_count);
            vh.tvInitial = (TextView) view.findViewById(R.id.initials);
            vh.ivPastilleIcon = (ImageView) view.findViewById(R.id.pastille_imageview);
        }

        view.setTag(vh);
        return view;
    }

    /**
     * Example: a stored menu type of 1 gives 0 (TYPE_SEPARATOR), and 2 gives 1 (TYPE_ITEM).
     */
    private int getItemViewType(final Cursor cursor) {
        // We need to subtract 1 as we need a type starting at 0 for the list
        // view.
        return MenuCursorReader.getMenuType(cursor).intValue() - 1;
    }

    @Override
    public int getItemViewType(final int position) {
        // CursorAdapter.getItem moves the cursor to the position and returns it, so the type is
        // read from that row.
        Cursor cursor = (Cursor) getItem(position);
        return getItemViewType(cursor);
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_MAX_COUNT;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes the list consult isEnabled for each row.
        return false;
    }

    @Override
    public boolean isEnabled(final int position) {
        Cursor cursor = (Cursor) getItem(position);
        Link link = MenuCursorReader.getLink(cursor);
        // Rows whose cursor yields no link, such as plain headers, cannot be clicked.
        return link != null;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {

        // After binding, isSelected reflects isViewSelected, so the selected row's position is
        // recorded in the shared static.
        View v = super.getView(position, convertView, parent);

        if (v.isSelected()) {
            IllicoApplication.currentMenuSelectedPosition = position;
        }
        return v;
    }
}
