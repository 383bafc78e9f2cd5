/*
 * Shows the channel list inside a cursor loading view and forwards row taps to a content-item
 * listener. initMainView inflates channel_list and keeps its ListView, which the constructor then
 * gives a ChannelsListAdapter. swapCursor hands each new cursor to that adapter.
 */
package com.calvalin.illico.mobile.ui.view;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.calvalin.illico.mobile.R;
import com.calvalin.illico.mobile.ui.adapter.ChannelsListAdapter;

public class ChannelsCursorLoadingView extends CursorLoadingView implements ContentItemDisplayable{


	public ListView listView;

	public ChannelsCursorLoadingView(Context context) {
		super(context);

		setAdapter(new ChannelsListAdapter(context));

	}

	/**
	 * Requires the list's adapter to be a CursorAdapter; any other adapter set through setAdapter
	 * makes this cast fail.
	 */
	@Override
	public void swapCursor(Cursor cursor){
		((CursorAdapter)listView.getAdapter()).swapCursor(cursor);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// listView is assigned only in initMainView, so that method must run before any adapter is
		// set.
		listView.setAdapter(adapter);
	}

	@Override
	protected void initMainView(Context context) {
		View channelWithFilter  = View.inflate(context, R.layout.channel_list, null);
		listView = (ListView) channelWithFilter.findViewById(android.R.id.list);
		addView(channelWithFilter, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
	}

	@Override
	public View getMainView(){
		return listView;
	}


	private OnContentItemClickListener itemClickListener;
	@Override
	public void setOnContentItemClickListener(OnContentItemClickListener listener){
		itemClickListener = listener;
		((ListView)getMainView()).setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				itemClickListener.onContentItemClick(view);
			}
		});

		((ListView)getMainView()).setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			// A long press passes the row's cursor, taken from the adapter, and returns the
			// listener's answer as whether the press was consumed.
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				return itemClickListener.onContentLongClick(view, (Cursor) ((ListView)getMainView()).getAdapter().getItem(position));
			}
		});
	}





}
