/*
 * Lists channel rows from a cursor with a letter header before each alphabet section that has
 * rows, grouping by the "content_viewer_title" column. swapCursor builds the tables that map
 * between list positions (which include headers) and cursor positions. getCount, getItemViewType,
 * getItem and getView rely on those tables, and the SectionIndexer methods answer in list
 * positions. A recording-mode flag is handed to every item binder, and setRecordingMode redraws
 * the list so bound rows pick up the new value.
 */
package com.calvalin.illico.mobile.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AlphabetIndexer;
import android.widget.CursorAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.calvalin.illico.mobile.R;
import com.calvalin.illico.mobile.data.cursorreader.ContentViewerCursorReader;
import com.calvalin.illico.mobile.ui.viewbinder.ChannelItemViewBinder;
import com.calvalin.illico.mobile.ui.viewbinder.ViewBinder;
import com.calvalin.illico.mobile.ui.viewholder.ChannelItemViewHolder;

import java.util.Map;
import java.util.TreeMap;

public class ChannelsListAdapter extends CursorAdapter implements SectionIndexer{

    private static final int ITEM_TYPE = 1;
    private static final int HEADER_TYPE = 0;
    private AlphabetIndexer alphabetIndexer;
    /**
     * Per visible section, the number of visible sections before it.
     */
    private SparseIntArray sectionsOffset;
    /**
     * Per visible section, its first row: a cursor position while swapCursor builds it, then the
     * list position of its header.
     */
    private Map<Integer, Integer> sectionsPosition;
    /**
     * Sections that have rows, in ascending order.
     */
    private int[] visibleSectionsIndexes;
    protected boolean recordingMode = false;

    public ChannelsListAdapter(Context context, Cursor cursor) {
        super(context, cursor, false);
        // swapCursor builds the section tables for the initial cursor; without them, getCount
        // would read a null array once the cursor has rows.
        if(cursor != null){
            swapCursor(cursor);
        }
    }

    public ChannelsListAdapter(Context context){
        this(context, null);
    }

    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.channel_item_layout, parent, false);

        ChannelItemViewHolder viewHolder = new ChannelItemViewHolder(view);
        view.setTag(viewHolder);

        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ChannelItemViewHolder channelItemViewHolder = (ChannelItemViewHolder)view.getTag();
        channelItemViewHolder.link = ContentViewerCursorReader.getLink(cursor);

        // A new binder per bind carries the current recordingMode into each row.
        ViewBinder viewBinder = new ChannelItemViewBinder(channelItemViewHolder, recordingMode);
        viewBinder.bind(context, cursor);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        int type = getItemViewType(position);


        View view;
        if(type == HEADER_TYPE){
            view = newHeaderView(position, convertView, parent);
        }else{
            // The cursor position is the list position minus the headers up to and including this
            // row's own header; with headers at 0 and 3, row 4 maps to cursor row 2.
            view = super.getView(position - sectionsOffset.get(getSectionForPosition(position)) -1, convertView, parent);
        }

        return view;
    }

    private View newHeaderView(int position, View convertView, ViewGroup parent){
        View view;
        if(convertView == null){
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.channel_section_layout, parent, false);
        }else{
            view = convertView;
        }
        bindHeaderView(position, view);
        return view;
    }

    private void bindHeaderView(int position, View view){
        String letter = (String)getSections()[getSectionForPosition(position)];
        TextView sectionName = (TextView) view.findViewById(R.id.recording_section_text);
        sectionName.setText(letter);
    }

    @Override
    public int getCount() {
        // Adds one header per visible section; a cursor with no rows gives 0.
        return super.getCount() != 0 ? super.getCount() + visibleSectionsIndexes.length : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // A row is a header exactly when it sits at its section's header position.
        return position == getPositionForSection(getSectionForPosition(position)) ? HEADER_TYPE : ITEM_TYPE;
    }

    @Override
    public Object getItem(int position){
        return getItemViewType(position) == ITEM_TYPE ?
                super.getItem(position-sectionsOffset.get(getSectionForPosition(position))-1) : null;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) == ITEM_TYPE;
    }


    @Override
    public Object[] getSections() {
        return alphabetIndexer.getSections();
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        int position;

        // SparseIntArray.get returns 0 for a missing key, the same as the first visible section's
        // offset, so both take the direct branch below, while visible sections with a non-zero
        // offset take the search.
        if(sectionsOffset.get(sectionIndex)!= 0){
            boolean notFound = false;
            int counter = 0;
            // The search stops at the first visible section at or after sectionIndex, which for a
            // visible section is itself; with visible [1, 3] and offsets {1:0, 3:1}, section 3
            // gives 2 + 1 = 3.
            while(counter < visibleSectionsIndexes.length && !(notFound = (sectionIndex <= visibleSectionsIndexes[counter]))){
                counter++;
            }

            // Past the last visible section, the answer is getCount().
            position = counter == visibleSectionsIndexes.length ? getCount() :
                    (alphabetIndexer.getPositionForSection(visibleSectionsIndexes[counter]) + sectionsOffset.get(visibleSectionsIndexes[counter]));

        }else{
            // The indexer's first cursor row for the section plus its offset; section 1 in that
            // example gives 0 + 0 = 0.
            position = alphabetIndexer.getPositionForSection(sectionIndex) + sectionsOffset.get(sectionIndex);
        }

        return position;
    }

    @Override
    public int getSectionForPosition(int position) {
        int counter = 0;
        // Counts the headers at or before the position; position 4 passes headers 0 and 3 and
        // yields section 3.
        while(counter < visibleSectionsIndexes.length && position >= sectionsPosition.get(visibleSectionsIndexes[counter])){
            counter++;
        }

        int sectionIndex;
        try{
            // A position before the first header leaves counter at 0; the out-of-bounds read is
            // caught, logged and answered with the first visible section.
            sectionIndex = visibleSectionsIndexes[counter-1];
        }catch(Exception e){
            Log.e(this.getClass().getSimpleName(), "Index "+position+" is not good");
            sectionIndex = visibleSectionsIndexes[0];
        }

        return sectionIndex;
    }

    @Override
    public Cursor swapCursor(Cursor cursor) {
        if(cursor != null){
            alphabetIndexer = new AlphabetIndexer(cursor, cursor.getColumnIndex("content_viewer_title"),
                    "#ABCDEFGHIJKLMNOPQRSTUVWXYZ");

            sectionsPosition = new TreeMap<Integer, Integer>();
            for(int i=0; i < cursor.getCount(); i++){
                // Keeps only the first cursor row per section; the indexer expects rows sorted by
                // the title column.
                if(!sectionsPosition.containsKey(alphabetIndexer.getSectionForPosition(i))){
                    sectionsPosition.put(alphabetIndexer.getSectionForPosition(i), i);
                }
            }

            visibleSectionsIndexes = new int[sectionsPosition.keySet().size()];
            sectionsOffset = new SparseIntArray();
            int counter = 0;
            for(Integer sectionIndex : sectionsPosition.keySet()){
                // The offset equals the number of visible sections before this one, since TreeMap
                // iterates in ascending order.
                sectionsOffset.put(sectionIndex, counter);
                visibleSectionsIndexes[counter] = sectionIndex;
                counter++;
            }

            for(Integer sectionIndex : sectionsPosition.keySet()){
                // Turns each first row into its header's list position, so {1:0, 3:2} becomes
                // {1:0, 3:3}.
                sectionsPosition.put(sectionIndex, sectionsPosition.get(sectionIndex) + sectionsOffset.get(sectionIndex));
            }
        }

        return super.swapCursor(cursor);
    }

    public void setRecordingMode(boolean recordingMode) {
        this.recordingMode = recordingMode;
        // Forces a rebind so visible rows are drawn with the new mode.
        notifyDataSetChanged();
    }
}
