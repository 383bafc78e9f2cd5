/*
 * Shows a cursor's rows as a list with a letter header inserted before each alphabet section that
 * has rows. swapCursor groups rows by the first letter of the "content_viewer_title" column and
 * builds three tables: the sections with rows in ascending order, each section's count of earlier
 * headers, and each section's header position in the list. getCount, getItemViewType, getItem and
 * getView use those tables to tell header rows from item rows and to turn a list position into a
 * cursor position. The SectionIndexer methods answer fast-scroll queries in list positions.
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
import com.calvalin.illico.mobile.ui.viewbinder.AlphaIndexedItemViewBinder;
import com.calvalin.illico.mobile.ui.viewbinder.ViewBinder;
import com.calvalin.illico.mobile.ui.viewholder.AlphaIndexedItemViewHolder;

import java.util.Map;
import java.util.TreeMap;

public class AlphaIndexedListAdapter extends CursorAdapter implements SectionIndexer {
    private final static int TYPE_HEADER = 0;
    private final static int TYPE_ITEM = 1;
    private final static int TYPE_MAX_COUNT =
            AlphaIndexedListAdapter.TYPE_ITEM + 1;

    private Map<Integer, Integer> sectionToPosition;
    private AlphabetIndexer indexer;
    private int[] visibleSectionsIndexes;
    private SparseIntArray sectionToOffset;

    public AlphaIndexedListAdapter(Context context) {
        // Starts with no cursor and no automatic requery; rows and section tables arrive through
        // swapCursor.
        super(context, null, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        AlphaIndexedItemViewHolder viewHolder =
                (AlphaIndexedItemViewHolder) view.getTag();

        viewHolder.link = ContentViewerCursorReader.getLink(cursor);

        ViewBinder viewBinder = new AlphaIndexedItemViewBinder(viewHolder);
        viewBinder.bind(context, cursor);
    }

    private void bindHeaderView(int position, View view, Context context) {
    	// Maps the row to its visible section, then to that section's label in the indexer's
    	// alphabet; section 1 gives "A".
    	String letter = (String) getSections()[getSectionForPosition(position)];
    	TextView textView = (TextView) view.findViewById(R.id.letter);
    	textView.setText(letter);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);

        View view;
        if(type == TYPE_HEADER) {
        	view = getHeaderView(position, convertView, parent);
        }
        else {
        	// Subtracting the headers up to and including this row's own header gives the cursor
        	// position; with headers at 0 and 3, list row 4 maps to 4 - 1 - 1 = 2.
        	view = super.getView(position - sectionToOffset.get(getSectionForPosition(position)) - 1, convertView, parent);
        }

        return view;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.alpha_list_item, parent, false);

        AlphaIndexedItemViewHolder viewHolder = new AlphaIndexedItemViewHolder(view);
        view.setTag(viewHolder);

        return view;
    }

    private View getHeaderView(int position, View convertView, ViewGroup parent) {
		View view;
		if(convertView == null) {
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.alpha_list_header, parent, false);
		}
		else {
			view = convertView;
		}

        bindHeaderView(position, view, parent.getContext());
        return view;
    }

    @Override
    public int getItemViewType(int position) {
    	// A row is a header exactly when it sits at its own section's header position.
    	return position == getPositionForSection(getSectionForPosition(position)) ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public int getCount() {
    	// Adds one row per visible section; a cursor with no rows gives 0 without reading the
    	// tables, which stay null until a non-null cursor is swapped in.
    	return super.getCount() != 0 ? super.getCount() + visibleSectionsIndexes.length : 0;
    }

    @Override
    public Object getItem(int position) {
    	return getItemViewType(position) == TYPE_ITEM ?
    			super.getItem(position - sectionToOffset.get(getSectionForPosition(position)) - 1) : null;
    }

    @Override
    public Cursor swapCursor(Cursor newCursor) {
    	if(newCursor != null) {
	    	// The indexer expects the cursor sorted by this column; its sections are "#" then A to
	    	// Z, indexes 0 to 26.
	    	this.indexer = new AlphabetIndexer(newCursor,
	    									   newCursor.getColumnIndex("content_viewer_title"),
	    									   "#ABCDEFGHIJKLMNOPQRSTUVWXYZ");
	    	// TreeMap keeps sections ascending, and only the first cursor row seen for each
	    	// section is stored.
	    	sectionToPosition = new TreeMap<Integer, Integer>();
	    	for(int i = 0; i < newCursor.getCount(); i++) {
	    		if(!sectionToPosition.containsKey(indexer.getSectionForPosition(i))) {
		    		sectionToPosition.put(indexer.getSectionForPosition(i), i);
	    		}
	    	}

	    	visibleSectionsIndexes = new int[sectionToPosition.keySet().size()];
	    	sectionToOffset = new SparseIntArray();
	    	int i = 0;
	    	for(Integer section : sectionToPosition.keySet()) {
	    		// A section's offset is the number of visible sections before it, which is the
	    		// number of headers above its own header.
	    		sectionToOffset.put(section, i);
	    		visibleSectionsIndexes[i++] = section;
	    	}
	    	for(Integer section : sectionToPosition.keySet()) {
	    		// Shifts each first row to its header's list position: rows "Apple", "Avocado",
	    		// "Cherry" give {1:0, 3:2} and offsets {1:0, 3:1}, so headers land at 0 and 3.
	    		sectionToPosition.put(section, sectionToPosition.get(section) + sectionToOffset.get(section));
	    	}
    	}
    	return super.swapCursor(newCursor);
    }
    
    @Override
    public int getViewTypeCount() {
        return AlphaIndexedListAdapter.TYPE_MAX_COUNT;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) == TYPE_ITEM;
    }

	@Override
	public int getPositionForSection(int section) {
		int position;
		// Sections without rows have no key in sectionToOffset and take the search below.
		if(sectionToOffset.indexOfKey(section) < 0) {
			boolean trouve = false;
			int i = 0;
			// A section with no rows resolves to the next visible section at or after it; B (2)
			// gives C's header at 3, and a section past the last visible one gives getCount().
			while(i < visibleSectionsIndexes.length && !(trouve = (section <= visibleSectionsIndexes[i]))) {
				i++;
			};
			position = i == visibleSectionsIndexes.length ? getCount() : indexer.getPositionForSection(visibleSectionsIndexes[i]) + sectionToOffset.get(visibleSectionsIndexes[i]);
		}
		else {
			// Visible section: the indexer's first cursor row plus the offset; in the example, C
			// gives 2 + 1 = 3.
			position = indexer.getPositionForSection(section) + sectionToOffset.get(section);
		}
		return position;
	}

	@Override
	public int getSectionForPosition(int position) {
		int i = 0;
		// Counts the headers at or before the position, and the last one counted is the section;
		// position 4 passes headers 0 and 3 and gives C.
		while(i < visibleSectionsIndexes.length && position >= sectionToPosition.get(visibleSectionsIndexes[i])) {
			i++;
		}
		// A position before the first header leaves i at 0; the out-of-bounds read is caught,
		// logged and answered with the first visible section.
		try {
			return visibleSectionsIndexes[i - 1];
		}
		catch(Exception e) {
			Log.e(getClass().getSimpleName(), "L'index " + position + " pose problème");
			return visibleSectionsIndexes[0];
		}
	}

	@Override
	public Object[] getSections() {
		return indexer.getSections();
	}
}
