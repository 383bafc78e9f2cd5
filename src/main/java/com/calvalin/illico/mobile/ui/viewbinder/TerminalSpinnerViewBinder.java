/*
 * Loads the user's terminals with a LoaderManager cursor loader, turns each row into an
 * EnpTerminal and shows their names in the terminal spinner. restartTerminalLoader starts or
 * restarts the load. TerminalLoaderCallbacks shows a progress dialog; when the load finishes it
 * fills the terminals list, rebuilds the spinner adapter, applies any preset MAC address and
 * reports the terminal flagged as default. Spinner positions index straight into the terminals
 * list. Picks made by the user go out through TerminalSelectionCallback as MAC addresses.
 */
package com.calvalin.illico.mobile.ui.viewbinder;

import android.app.Activity;
import android.app.LoaderManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.velsadex.persistence.provider.CursorReader;
import com.calvalin.illico.mobile.R;
import com.calvalin.illico.mobile.business.enp.EnpTerminal;
import com.calvalin.illico.mobile.ui.fragment.RecordingSectionFragment;
import com.calvalin.illico.mobile.ui.loader.EnpLoadingCursorLoader;
import com.calvalin.illico.mobile.ui.view.TerminalSelectionCallback;
import com.calvalin.illico.mobile.ui.viewholder.RecordingTerminalViewHolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TerminalSpinnerViewBinder {
	
	private Context context;
	private View view;
    private LoaderManager.LoaderCallbacks<Cursor> terminalLoaderCallback;
    /**
     * Id under which the loader is registered in the activity's LoaderManager; another loader of
     * the same activity using this id would be reused or replaced.
     */
    private int TERMINAL_LOADER_ID;
    /**
     * MAC address to select after each load finishes; while null, the spinner keeps its own
     * default selection.
     */
    private String defaultTerminal;
    private RecordingSectionFragment.TerminalLoadingCallback terminalLoadingCallback;
	private TerminalSelectionCallback terminalSelectionCallback;
	/**
	 * Terminals from the last load, in cursor order; getTerminalsName and the spinner adapter keep
	 * this same order.
	 */
	private List<EnpTerminal> terminals;
	
	public TerminalSpinnerViewBinder(Context context, View view, int loaderId, RecordingSectionFragment.TerminalLoadingCallback terminalLoadingCallback, TerminalSelectionCallback terminalSelectionCallback) {
		this.TERMINAL_LOADER_ID = loaderId;
		this.context = context;
		this.view = view;
		// This runs before the callback fields and the terminals list below are assigned, so an
		// override of newTerminalLoaderCallbackInstance must not read them while the object is
		// being built.
		this.terminalLoaderCallback = this.newTerminalLoaderCallbackInstance();
		this.terminalLoadingCallback = terminalLoadingCallback;
		this.terminalSelectionCallback = terminalSelectionCallback;
		this.terminals = new ArrayList<EnpTerminal>();
	}
	
	/**
	 * Stops a running load first, then removes the loader, so a later restartTerminalLoader goes
	 * through initLoader again.
	 */
	public void destroyLoader(Activity activity) {
		if (activity.getLoaderManager().getLoader(getTerminalLoaderId()) != null) {
			activity.getLoaderManager().getLoader(getTerminalLoaderId()).stopLoading();
		}
    	activity.getLoaderManager().destroyLoader(getTerminalLoaderId());
	}
	
	/**
	 * Rebuilds the list from every cursor row; on an empty cursor isAfterLast is already true
	 * after moveToFirst, so the list stays empty. Long.parseLong on _id or user_profile_id throws
	 * NumberFormatException on a null or non-numeric value, and the rows added before it stay in
	 * the list.
	 */
	public void loadTerminals(Cursor cursor) {
    	terminals.clear();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            String id = CursorReader.getString(cursor, "_id");
            // This local shadows the defaultTerminal field, which the loop leaves untouched.
            String defaultTerminal = CursorReader.getString(cursor, "defaultTerminal");
            String image = CursorReader.getString(cursor, "image");
            String locked = CursorReader.getString(cursor, "locked");
            String macAddress = CursorReader.getString(cursor, "mac_address");
            String model = CursorReader.getString(cursor, "model");
            String name = CursorReader.getString(cursor, "name");
            String quarantine = CursorReader.getString(cursor, "quarantine");
            String recorder = CursorReader.getString(cursor, "recorder");
            String userProfileId = CursorReader.getString(cursor, "user_profile_id");
            String ZoomImage = CursorReader.getString(cursor, "zoom_image");
            
            EnpTerminal terminal = new EnpTerminal();
            terminal.setId(Long.parseLong(id));
            // The flags are INTEGER columns (1 or 0); Boolean.parseBoolean reads the other ones,
            // which nothing uses, as false.
            terminal.setDefaultTerminal("1".equals(defaultTerminal));
            terminal.setImage(image);
            terminal.setLocked(Boolean.parseBoolean(locked));
            terminal.setMacAddress(macAddress);
            terminal.setModel(model);
            terminal.setName(name);
            terminal.setQuarantine(Boolean.parseBoolean(quarantine));
            terminal.setRecorder(Boolean.parseBoolean(recorder));
            terminal.setUserProfileId(Long.parseLong(userProfileId));
            terminal.setZoomImage(ZoomImage);

	        terminals.add(terminal);
            
            cursor.moveToNext();
        }
	}
	
	/**
	 * Index i of the result is the name of terminals.get(i); duplicate names stay as separate
	 * entries.
	 */
	public ArrayList<String> getTerminalsName() {
		ArrayList<String> terminalsList = new ArrayList<String>();
		
    	Iterator<EnpTerminal> terminalsIterator = terminals.iterator();
        while (terminalsIterator.hasNext()) {
        	EnpTerminal terminal = terminalsIterator.next();
    	    terminalsList.add(terminal.getName());
        }
        return terminalsList;
	}
	
	/**
	 * Compares terminalId with each terminal's MAC address and returns the first match, or null
	 * when nothing matches or the list is empty.
	 */
	public EnpTerminal getTerminalFromId(String terminalId) {
		EnpTerminal terminal = null;
    	Iterator<EnpTerminal> terminalsIterator = terminals.iterator();
        while (terminalsIterator.hasNext()) {
    		terminal = terminalsIterator.next();
        	if (terminal.getMacAddress().equals(terminalId)) return terminal;
        }
        return null;
	}
	
	public EnpTerminal getDefaultTerminal() {
		EnpTerminal terminal = null;
    	Iterator<EnpTerminal> terminalsIterator = terminals.iterator();
        while (terminalsIterator.hasNext()) {
    		terminal = terminalsIterator.next();
        	if (terminal.isDefaultTerminal()) return terminal;
        }
        return null;
	}
	
	public void setDefaultTerminal(String terminalId) {
		defaultTerminal = terminalId;
	}
	
	/**
	 * Expects bindTerminalsAdapter to have set an ArrayAdapter of names on the spinner. The
	 * terminal is mapped back to a position by its name, so with duplicate names getPosition finds
	 * the first one; an id with no matching terminal leaves the selection as it is.
	 */
	public void setSelection(final String terminalId) {
		RecordingTerminalViewHolder viewHolder = new RecordingTerminalViewHolder(view);
		EnpTerminal terminal = getTerminalFromId(terminalId);
		@SuppressWarnings("unchecked")
		ArrayAdapter<String> adapter = (ArrayAdapter<String>) viewHolder.terminalSpinner.getAdapter();
		if (terminal != null) {
			int position = adapter.getPosition(terminal.getName());
			viewHolder.terminalSpinner.setSelection(position);	
		}
	}
	
    /**
     * Builds a fresh adapter from the current names each time, so it has to run again after every
     * loadTerminals call.
     */
    public void bindTerminalsAdapter() {
    	RecordingTerminalViewHolder viewHolder = new RecordingTerminalViewHolder(view);
    	ArrayAdapter<String> terminalAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, getTerminalsName());
    	terminalAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		viewHolder.terminalSpinner.setAdapter(terminalAdapter);
		viewHolder.terminalSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView,
					View view, int position, long id) {
				// position can index terminals directly because the adapter was built from
				// getTerminalsName in the same order.
				EnpTerminal terminal = terminals.get(position);
				if (terminalSelectionCallback != null) {
					terminalSelectionCallback.onTerminalSelected(terminal.getMacAddress());
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
			}
		});
    }
    
    /**
     * Needs context to be an Activity. When a loader with this id already exists, restartLoader
     * drops the old load and calls onCreateLoader again, so the terminals are queried anew.
     */
    public void restartTerminalLoader () {
    	if (((Activity) context).getLoaderManager().getLoader(getTerminalLoaderId()) == null) {
    		((Activity) context).getLoaderManager().initLoader(getTerminalLoaderId(), null, terminalLoaderCallback);
    	} else {
    		((Activity) context).getLoaderManager().restartLoader(getTerminalLoaderId(), null, terminalLoaderCallback);
    	}
    }
    
    protected int getTerminalLoaderId() {
    	return TERMINAL_LOADER_ID;
    }
	
    protected LoaderManager.LoaderCallbacks<Cursor> newTerminalLoaderCallbackInstance() {
        return new TerminalLoaderCallbacks();
    }
    
    public Spinner getTerminalSpinner () {
    	RecordingTerminalViewHolder viewHolder = new RecordingTerminalViewHolder(view);
		return viewHolder.terminalSpinner;
    }
    
    /**
     * The callbacks own the progress dialog: onCreateLoader creates it, and onLoadFinished and
     * onLoaderReset dismiss it.
     */
    class TerminalLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {
    	ProgressDialog progressDialog;

		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
            EnpLoadingCursorLoader cursorLoader = new EnpLoadingCursorLoader((Activity) context,
                            "content://com.calvalin.illico.mobile.provider.delegate.ENP/terminals", null, null, false);
            
	        // Each load gets a new non-cancelable, indeterminate dialog. It is shown only when the
	        // bound view is on screen, but it is dismissed either way.
	        progressDialog = new ProgressDialog(context);
	        progressDialog.setTitle(context.getString(R.string.recording_loading_terminal));
	        progressDialog.setMessage(context.getString(R.string.recording_wait_loading));
	        progressDialog.setCancelable(false);
	        progressDialog.setIndeterminate(true);
	        if (view.isShown()) {
	        	progressDialog.show();
	        }

            return cursorLoader;
		}
		
		@Override
		public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
			// Order matters: the list is filled before the adapter is rebuilt, and the adapter has
			// to exist before setSelection reads it.
			loadTerminals(cursor);
	        bindTerminalsAdapter();
			
        	if (defaultTerminal != null) {
        		setSelection(defaultTerminal);
        	}
			
	        // With an empty result, neither the default terminal nor onTerminalLoadFinished is
	        // reported.
	        if (terminalLoadingCallback != null && terminals.size() > 0) {
	        	EnpTerminal terminal = getDefaultTerminal();
				// no terminal may be flagged as default
				if (terminalSelectionCallback != null && terminal != null) {
					terminalSelectionCallback.onTerminalSelected(terminal.getMacAddress());
				}
	        	terminalLoadingCallback.onTerminalLoadFinished();
	        }
	        
	        if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}

		@Override
		public void onLoaderReset(Loader<Cursor> loader) {
	        if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
    }
}
