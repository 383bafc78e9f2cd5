package com.calvalin.illico.mobile.ui.view;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.calvalin.illico.mobile.R;
import com.calvalin.illico.mobile.data.cursorreader.MediaCursorReader;
import com.calvalin.illico.mobile.ui.adapter.EpisodesListAdapter;

public class EpisodesListView extends LinearLayout {

    /**
     * Selection listener; it must be set through setOnEpisodeItemClick before the list calls back.
     */
    OnEpisodeItemSelected episodeSelectionListener;
    private ListView list;
    /**
     * Index into the ListView, headers included; -1 means nothing selected.
     */
    public int selectedEpisodeIndex = -1;

    public interface OnEpisodeItemSelected {
        void onEpisodeItemSelected(View view, Cursor episodeCursor);
    }

    public EpisodesListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The list is looked up only after inflation, so methods that use it fail if they are called
     * earlier.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        list = (ListView) findViewById(R.id.episode_list);
    }

    public void setListAdapter(EpisodesListAdapter adapter) {
        list.setAdapter(adapter);
    }

    public void setOnEpisodeItemClick(OnEpisodeItemSelected listener) {
        episodeSelectionListener = listener;
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The native selection is not forced on a touch click, since the list already
                // moves to the touched item.
                selectEpisode(position, false);
                // The tag holds the adapter index, for example position 3 with one header gives 2.
                view.setTag(position - list.getHeaderViewsCount()); // else we count the listview header
                episodeSelectionListener.onEpisodeItemSelected(view, (Cursor) list.getItemAtPosition(position));
            }
        });
        // Selection by keyboard or D-pad
        list.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Key or D-pad moves can fire before the adapter is set or without a view, so
                // those calls are skipped.
                if (getEpisodesListAdapter() != null && view != null) {
                    view.setTag(position - list.getHeaderViewsCount()); // else we count the listview header
                    episodeSelectionListener.onEpisodeItemSelected(view, (Cursor) list.getItemAtPosition(position));
                    list.setItemChecked(position, true);
                    selectedEpisodeIndex = position;
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Selects the episode with the passed {@code episodeUri}.
     * A later call to {@link #getSelectedEpisodeUri()} will return the selected item uri.
     * */
    public void selectEpisode(final String episodeUri) {
        selectEpisode(episodeUri, true);
    }
    private void selectEpisode(final String episodeUri, boolean forceNativeSelection) {
        // No search is done without an adapter, with an empty list, or with a null or empty uri.
        if (getEpisodesListAdapter() == null || getEpisodesListAdapter().getCount() <= 0 || TextUtils.isEmpty(episodeUri)) {
            return;
        }
        // Search the current position of the episode
        for (int i = 0; i < list.getCount(); i++) {
            Cursor c = (Cursor) list.getItemAtPosition(i);
            if (c != null && episodeUri.equals(MediaCursorReader.getLinkUri(c))) {
                selectEpisode(i, forceNativeSelection);
                break;
            }
        }
    }

    private void selectEpisode(final int position, boolean forceNativeSelection) {
        // Reselecting the same index only resyncs the checked state, so a repeated DPAD CENTER
        // click does not scroll again.
        if (selectedEpisodeIndex == position) {
            // Don't process the click. It is selected and it the scroller is already on it
            // Some device trigger onClick when letting go of the DPAD CENTER on the last focused item.
             if(list.getCheckedItemPosition() != position) {
                 list.setItemChecked(position, true);
                 list.setSelection(position); // Sync the cursor position
             }
        } else {
            if (forceNativeSelection) {
                // Posted so that focus and selection happen after the current layout pass.
                list.post(new Runnable() {
                    @Override
                    public void run() {
                        // Make sure we're focused, because we are forcing the selection. Still will make sure we are resync'ed with selection
                        list.requestFocusFromTouch();
                        list.setSelectionFromTop(position, -1);
                    }
                });
            }
            // Set right away, before the posted selection runs, so getSelectedEpisodeUri reflects
            // it immediately.
            selectedEpisodeIndex = position;
        }
    }

    public void scrollEpisodesListToTop() {
        list.post(new Runnable() {
            @Override
            public void run() {
                list.setSelection(0);
            }
        });
    }

    // Propagation of the selection checkbox listener to the Adapter
    public void setOnListSelectionCheckboxesClickListener(OnSelectionCheckBoxClickListener listener) {
        // Needs the adapter to be set first; getEpisodesListAdapter casts without a null check.
        getEpisodesListAdapter().setOnSelectionCheckBoxClickListener(listener);
    }

    // Propagation of the widget's subviews OnClickListener to the Adapter
    public void setOnButtonClickListener(OnClickListener listener) {
        getEpisodesListAdapter().setOnButtonClickListener(listener);
    }

    public void setListeners(OnEpisodeItemSelected episodeSelectedListener, OnSelectionCheckBoxClickListener selectClickListener, OnClickListener onSubItemClickListener) {
        setOnEpisodeItemClick(episodeSelectedListener);
        setOnListSelectionCheckboxesClickListener(selectClickListener);
        setOnButtonClickListener(onSubItemClickListener);
    }

    /**
     * Return the current selected episode uri, or null.
     * You should use the {@code OnEpisodeItemSelected} listener to handle selection and navigations.
     * */
    public String getSelectedEpisodeUri() {
        // Bounds are checked because the stored index may go stale after the list changes.
        if (selectedEpisodeIndex >= 0 && list != null && selectedEpisodeIndex < list.getCount()) {
            Cursor c = (Cursor) list.getItemAtPosition(selectedEpisodeIndex);
            if (c != null) {
                return MediaCursorReader.getLinkUri(c);
            }
        }
        return null;
    }

    public void addListViewHeader(View view) {
        // Headers and footers are not selectable, but they still shift item positions.
        list.addHeaderView(view, null, false);
    }
    
    public void addListViewFooter(View view) {
        list.addFooterView(view, null, false);
    }

    public EpisodesListAdapter getEpisodesListAdapter() {
        // Assumes the list wraps its adapter in a HeaderViewListAdapter, as happens when headers
        // or footers exist; otherwise the cast fails.
        if (list.getAdapter() == null) {
            return null;
        }
        return (EpisodesListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    public ListView getList() {
        return list;
    }

}
