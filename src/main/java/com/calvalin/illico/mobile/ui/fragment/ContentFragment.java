/*
 * Supplies the shared behaviour of content-list templates. onCreate reads the TemplateLoaderArgs
 * from the arguments and asks for an options menu; onActivityCreated gets the analytics helper and
 * reports the screen. The click callbacks open a content's link, or a selection dialog for the
 * pressed row. Subclasses supply refresh and the content URI, and may change the menu or
 * pagination.
 */
package com.calvalin.illico.mobile.ui.fragment;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import com.calvalin.illico.mobile.R;
import com.calvalin.illico.mobile.business.Link;
import com.calvalin.illico.mobile.data.cursorreader.ContentViewerCursorReader;
import com.calvalin.illico.mobile.tagmanager.TagManagerEventHelper;
import com.calvalin.illico.mobile.ui.actionbar.ActionBarMenuHelper;
import com.calvalin.illico.mobile.ui.analytics.AnalyticsTrackingHelper;
import com.calvalin.illico.mobile.ui.dialog.SelectionDialogFragment;
import com.calvalin.illico.mobile.ui.navigation.NavigationHelper;
import com.calvalin.illico.mobile.ui.navigation.TemplateLoaderArgs;
import com.calvalin.illico.mobile.ui.view.OnContentItemClickListener;
import com.calvalin.illico.mobile.ui.viewholder.LinkViewHolder;

/**
 * Base of the template fragments that list contents: reads its TemplateLoaderArgs from the
 * arguments, sends the page view, builds the action bar menu, opens a content on click and the
 * selection dialog on a long click.
 */
public abstract class ContentFragment extends Fragment implements OnContentItemClickListener {

    /**
     * Key of the TemplateLoaderArgs in the fragment's arguments.
     */
    public static final String EXTRA_TEMPLATE_LOADER = "EXTRA_TEMPLATE_LOADER";

    /**
     * Null when the arguments carry no such entry; sendAnalyticPageView allows for that.
     */
    protected TemplateLoaderArgs templateLoaderArgs;

    /**
     * Null until onActivityCreated.
     */
    protected AnalyticsTrackingHelper analyticsHelper;

    /**
     * Reloads the content; registered by subclasses for the broadcasts they follow.
     */
    protected BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast's content is ignored, and any matching broadcast triggers a full
            // refresh.
            refresh();
        }
    };

    protected abstract boolean refresh();

    protected abstract String getContentUri();

    /**
     * @return the menu of the action bar, or -1 for none
     */
    protected int getMenuResourceId() {
        return R.menu.home_menu;
    }

    protected boolean hasPagination() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must not be null, so a fragment built without arguments fails here.
        templateLoaderArgs = getArguments().getParcelable(EXTRA_TEMPLATE_LOADER);
        // Without this call the options-menu callbacks below are never called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set before the page view is sent, because sending it uses this helper.
        analyticsHelper = AnalyticsTrackingHelper.getInstance(getActivity().getApplicationContext());
        sendAnalyticPageView();
    }

    protected void sendAnalyticPageView() {
        // The page view goes out only for a non-empty name, but the open-screen event is sent
        // whenever args exist, even without one; with no args nothing is sent.
        if (templateLoaderArgs != null && templateLoaderArgs.analyticsPageView != null
                && !templateLoaderArgs.analyticsPageView.isEmpty()) {
            analyticsHelper.pageView(templateLoaderArgs.analyticsPageView);
        }
        if (templateLoaderArgs != null) {
            TagManagerEventHelper.eventOpenScreen(getActivity(), templateLoaderArgs.title);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu id may be -1, and handling that case is left to the helper.
        ActionBarMenuHelper.onCreateOptionsMenu(getActivity(), menu, getMenuResourceId());
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        ActionBarMenuHelper.onPrepareOptionsMenu(getActivity(), menu);
    }

    @Override
    public void onContentItemClick(View view) {
        Object tag = view.getTag();
        // Only views tagged with a LinkViewHolder that holds a link navigate; any other click does
        // nothing.
        if (tag instanceof LinkViewHolder && ((LinkViewHolder) tag).link != null) {
            NavigationHelper.navigateTo(getActivity(), ((LinkViewHolder) tag).link);
        }
    }

    @Override
    public boolean onContentLongClick(View view, Cursor cursor) {
        // The row is copied out at press time, so the dialog keeps its values even if the cursor
        // later moves or closes. Returning true consumes the long click.
        SelectionDialogFragment.createSelectionDialog(getActivity(), new ContextItemTag(cursor));
        return true;
    }

    /**
     * The row of a content item, read when it is pressed, for the selection dialog and the edit
     * modes.
     */
    public static class ContextItemTag {

        /**
         * All fields are read once in the constructor from the cursor's current row and never
         * change.
         */
        private final long contentId;
        private final String title;
        private final boolean selection;
        private final String channelName;
        private final Integer seasonNo;
        private final Integer episodeNo;
        private final String definitions;
        private final String lang;
        private final Link link;

        public ContextItemTag(Cursor cursor) {
            contentId = ContentViewerCursorReader.getId(cursor);
            title = ContentViewerCursorReader.getTitle(cursor);
            // A null selection flag counts as not selected.
            selection = Boolean.TRUE.equals(ContentViewerCursorReader.isSelection(cursor));
            channelName = ContentViewerCursorReader.getChannelName(cursor);
            // Season and episode stay boxed as the reader returns them, so they can hold null.
            seasonNo = ContentViewerCursorReader.getSeasonNo(cursor);
            episodeNo = ContentViewerCursorReader.getEpisodeNo(cursor);
            definitions = ContentViewerCursorReader.getDefinitions(cursor);
            lang = ContentViewerCursorReader.getLang(cursor);
            link = ContentViewerCursorReader.getLink(cursor);
        }

        public long getContentId() {
            return contentId;
        }

        public String getTitle() {
            return title;
        }

        public boolean isSelection() {
            return selection;
        }

        public String getChannelName() {
            return channelName;
        }

        public Integer getSeasonNo() {
            return seasonNo;
        }

        public Integer getEpisodeNo() {
            return episodeNo;
        }

        public String getDefinitions() {
            return definitions;
        }

        public String getLang() {
            return lang;
        }

        public Link getLink() {
            return link;
        }
    }
}
