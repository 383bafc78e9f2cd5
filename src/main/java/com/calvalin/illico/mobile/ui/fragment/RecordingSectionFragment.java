/*
 * Lists recordings of one status for the terminal picked in a header spinner. A long press opens
 * an action mode where the user checks recordings to delete them through a remote service.
 * onResume restarts the terminal loader in TerminalSpinnerViewBinder. Its TerminalLoadingCallback
 * and the spinner's selection callback both call restartLoader, which starts the cursor loader
 * whose URI is built from recordingStatus and currentTerminal. The selection count and id map are
 * shared by item clicks, the action mode callback and the delete task, and are reset when the
 * action mode ends. The recordings loader uses BASE_LOADER_ID and the terminal loader uses
 * BASE_LOADER_ID + 10.
 */
package com.calvalin.illico.mobile.ui.fragment;

import android.app.Fragment;
import android.app.LoaderManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Loader;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;

import com.calvalin.illico.mobile.IllicoApplication;
import com.calvalin.illico.mobile.IllicoConfiguration;
import com.calvalin.illico.mobile.R;
import com.calvalin.illico.mobile.business.enp.EnpRecording;
import com.calvalin.illico.mobile.provider.delegate.service.EnpService;
import com.calvalin.illico.mobile.provider.parser.JsonResponse;
import com.calvalin.illico.mobile.ui.activity.navigationdrawer.NavigationDrawerActivity;
import com.calvalin.illico.mobile.ui.adapter.RecordingListAdapter;
import com.calvalin.illico.mobile.ui.loader.EnpLoadingCursorLoader;
import com.calvalin.illico.mobile.ui.navigation.NavigationHelper;
import com.calvalin.illico.mobile.ui.view.CursorLoadingView;
import com.calvalin.illico.mobile.ui.view.InformativeViewsController;
import com.calvalin.illico.mobile.ui.view.OnRefreshButtonClickListener;
import com.calvalin.illico.mobile.ui.view.RecordingCursorLoadingView;
import com.calvalin.illico.mobile.ui.view.TerminalSelectionCallback;
import com.calvalin.illico.mobile.ui.viewbinder.TerminalSpinnerViewBinder;
import com.calvalin.illico.mobile.ui.viewholder.RecordingItemViewHolder;
import com.calvalin.illico.mobile.util.RetrofitServiceBuilder;
import com.calvalin.illico.mobile.util.Utils;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RecordingSectionFragment extends Fragment
{

	/**
	 * Written on save to record whether the delete action mode was open.
	 */
	private static final String EXTRA_EDITION_MODE = "EXTRA_EDITION_MODE";

	private static final String EXTRA_RECORDING_STATUS = "EXTRA_RECORDING_STATUS";

	/**
	 * Loader id of the recordings cursor; the header's terminal loader takes this value plus 10,
	 * so with 0 the ids are 0 and 10.
	 */
	protected int BASE_LOADER_ID = 0;

	/**
	 * Non-null exactly while the edit action mode is open; item clicks, the adapter's edition flag
	 * and title updates all branch on it.
	 */
	private ActionMode actionMode;

	private View headerView;

	private TerminalSpinnerViewBinder terminalBinder;

	private String currentTerminal;

	private String title;

	private EnpRecording.EnpRecordingStatus recordingStatus;

	private InformativeViewsController viewController;

	/**
	 * Count of checked rows, kept in step with selectedRecordingsId and shown in the action mode
	 * title.
	 */
	private int selectedItemNumber = 0;

	/**
	 * Keys are recording ids taken from each row's data bundle, values are list positions; only
	 * the keys are sent when deleting.
	 */
	private Map<String, Integer> selectedRecordingsId = new HashMap<String, Integer>();

	protected LoaderManager.LoaderCallbacks<Cursor> loaderCallback;

	// Fragments entry point
	public static RecordingSectionFragment newFragment(String title, int BASE_LOADER_ID, EnpRecording.EnpRecordingStatus
			type)
	{
		RecordingSectionFragment fragment = new RecordingSectionFragment();

		// Title and loader id are set directly and are not stored in arguments, so a fragment
		// recreated by the system comes back with them null or 0; the status is also kept in arguments.
		fragment.title = title;
		fragment.recordingStatus = type;
		fragment.BASE_LOADER_ID = BASE_LOADER_ID;
		Bundle args = new Bundle();
		args.putSerializable(EXTRA_RECORDING_STATUS, type);
		fragment.setArguments(args);

		return fragment;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getTitle()
	{
		return title;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Reads the status back from arguments when the system recreated the fragment without
		// going through newFragment.
		if(recordingStatus == null && getArguments() != null)
		{
			recordingStatus = (EnpRecording.EnpRecordingStatus) getArguments().getSerializable(EXTRA_RECORDING_STATUS);
		}
		// Created before any loader starts so restartLoader always has callbacks; subclasses can
		// swap them through newLoaderCallbackInstance.
		loaderCallback = newLoaderCallbackInstance();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		CursorLoadingView result = null;
		setHasOptionsMenu(true);

		// Built through an overridable factory; the casts below assume it returns a
		// RecordingCursorLoadingView.
		result = newCursorLoadingViewInstance(getActivity().getApplicationContext());
		result.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));

		((RecordingCursorLoadingView) result).listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
			{
				// Each row carries its RecordingItemViewHolder as its tag. In edit mode a tap
				// toggles the row's checkbox and its id in the selection; otherwise it opens the
				// recording screen.
				RecordingItemViewHolder itemView = (RecordingItemViewHolder) view.getTag();

				if(actionMode != null)
				{
					String key = itemView.data.getString("EXTRA_RECORDING_ID");
					// The checkbox is read before it is inverted, so a checked row is being
					// unchecked: with two rows checked, tapping one of them leaves the count at 1
					// and removes its id.
					if(itemView.checkbox.isChecked())
					{
						selectedItemNumber--;
						selectedRecordingsId.remove(key);
					} else
					{
						selectedItemNumber++;
						// The stored position is the ListView position, which counts the header
						// row.
						selectedRecordingsId.put(key, position);
					}
					// Invert the current state of the checkbox.
					itemView.checkbox.setChecked(!itemView.checkbox.isChecked());
					updateActionModeTitle();
				} else
				{
					// Copies the text shown in the row into the bundle before it is handed to the
					// recording screen.
					itemView.data.putString("EXTRA_DETAILS", itemView.textHolder.getText().toString());
					NavigationHelper.navigateToRecordingScreen(getActivity(), itemView.data);
				}
			}
		});

		// A long press opens edit mode, where taps check the recordings to delete.
		((RecordingCursorLoadingView) result).listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id)
			{
				// A second long press while editing does not start a new mode. Returning true
				// consumes the press so no item click follows it.
				if(actionMode == null)
				{
					actionMode = getActivity().startActionMode(actionModeCallback);
					updateActionModeTitle();
				}
				return true;
			}
		});

		// header view for the terminal spinner
		createHeaderView(inflater, result);
		return result;
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Records whether edit mode was open at save time.
		outState.putBoolean(EXTRA_EDITION_MODE, actionMode != null);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// The ENP menu item toggles the activity's right drawer. The result still comes from
		// super, so the item is not reported as handled here.
		if(item.getItemId() == R.id.action_enp_menu)
		{
			if(getActivity() instanceof NavigationDrawerActivity)
			{
				View rightMenuView = ((NavigationDrawerActivity) getActivity()).drawerLayout.findViewById
						(R.id.right_drawer);
				((NavigationDrawerActivity) getActivity()).toggleDrawer(rightMenuView);
			}
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		// The refresh button inside R.id.controls reloads the recordings through
		// sectionRefreshClickListener.
		viewController = new InformativeViewsController(getView(), R.id.controls, sectionRefreshClickListener);
	}

	@Override
	public void onResume()
	{

		super.onResume();
		// The terminals load first; their callbacks then load this section's recordings.
		terminalBinder.restartTerminalLoader();

	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onStop(){
		super.onStop();
	}

	@Override
	public void onDestroyView()
	{
		// Tears down the terminal and recordings loaders whenever the view goes away; onResume
		// starts them again for the next view.
		destroyLoaders();
		super.onDestroyView();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

	}

	//// Create Spanner Header/////
	private void createHeaderView(LayoutInflater inflater, CursorLoadingView result)
	{

		// Inflated without a parent and then added as a list header. The header is why the list
		// adapter gets wrapped, and why item positions are offset by one.
		headerView = inflater.inflate(R.layout.recording_header_item_layout, null);
		terminalBinder = new TerminalSpinnerViewBinder(getActivity(), headerView, BASE_LOADER_ID + 10,
				new TerminalLoadingCallback(), terminalSelectionCallback);
		((RecordingCursorLoadingView) result).listView.addHeaderView(headerView);

	}

	// Refresh adapter
	public void refreshListViewAdapter(boolean mode)
	{
		// getView() can be null before creation or after destruction, and the adapter is null
		// until the first load finishes; each guard skips the update in those cases.
		RecordingCursorLoadingView cursorLoadingView = (RecordingCursorLoadingView) getView();
		if(cursorLoadingView != null && cursorLoadingView.listView != null)
		{
			// ListView gets wrapped in a HeaderViewListAdapter when headers are used.
			HeaderViewListAdapter headerAdapter = (HeaderViewListAdapter) cursorLoadingView.listView.getAdapter();
			if(headerAdapter != null)
			{
				RecordingListAdapter listAdapter = (RecordingListAdapter) headerAdapter.getWrappedAdapter();
				if(listAdapter != null)
				{
					listAdapter.setEditionMode(mode);
					listAdapter.notifyDataSetChanged();
				}
			}
		}
	}


	/**
	 * Drives edit mode. Creating it adds the edit menu, preparing it switches the adapter into
	 * edit mode, delete sends the checked ids, and destroying it clears every selection and leaves
	 * edit mode.
	 */
	private ActionMode.Callback actionModeCallback = new ActionMode.Callback()
	{

		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu)
		{

			mode.getMenuInflater().inflate(R.menu.menu_edit_recording, menu);
			return true;
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu)
		{
			refreshListViewAdapter(true);
			return true;
		}

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item)
		{
			switch(item.getItemId())
			{
				case R.id.action_recording_delete:
					// With nothing checked, delete does nothing but still reports the click as
					// handled.
					if(selectedRecordingsId.size() > 0)
					{
						List<String> ids = new ArrayList<String>();
						for(Iterator<Map.Entry<String, Integer>> entries = selectedRecordingsId.entrySet().iterator();
							entries.hasNext(); )
						{
							Map.Entry<String, Integer> entry = entries.next();
							String key = entry.getKey();
							Integer value = entry.getValue();
							ids.add(key);
						}
						// Only the map's keys, the recording ids, are passed to the task.
						new DeleteRecordingsAsyncTask().execute(ids);
					}
					return true;
			}
			return false;
		}

		@Override
		public void onDestroyActionMode(ActionMode mode)
		{
			// actionMode is nulled last because updateActionModeTitle dereferences it; after this,
			// taps open recordings again.
			selectedItemNumber = 0;
			selectedRecordingsId.clear();
			updateActionModeTitle();
			refreshListViewAdapter(false);
			actionMode = null;
		}
	};

	private void updateActionModeTitle()
	{

		// getQuantityString picks the plural form from the count and formats the same number into
		// it, so 3 yields the plural text carrying 3. It needs actionMode to be non-null.
		actionMode.setTitle(getResources().getQuantityString(
				R.plurals.count_selection,
				selectedItemNumber, selectedItemNumber));
	}

	public void stopActionMode(){
		// Resets the count and the adapter first. finish() then triggers onDestroyActionMode,
		// which clears the id map and nulls actionMode.
		if(actionMode != null)
		{
			selectedItemNumber = 0;
			updateActionModeTitle();
			refreshListViewAdapter(false);
			actionMode.finish();
		}
	}

	public void displayRecordingError(String title, final String message)
	{
		// The dialog is shown with a null listener argument.
		Utils.displayDialog(getActivity(), title, message, null);
	}

	/**
	 * Shows a non-cancelable progress dialog, calls the delete service in doInBackground, and then
	 * on the UI thread either shows the error or closes edit mode and reloads.
	 */
	private class DeleteRecordingsAsyncTask extends AsyncTask<Object, Void, Void>
	{

		private ProgressDialog progressDialog;
		private String errorMessage = null;

		/**
		 * Captured when the task is constructed on the UI thread, so onPostExecute can read
		 * strings from it.
		 */
		private Context context = getActivity().getApplicationContext();

		@Override
		protected void onPreExecute()
		{
			// Indeterminate and not cancelable, so the user cannot dismiss it while the task runs.
			progressDialog = ProgressDialog.show(getActivity(), "", getString(R.string.processing), true, false);
		}

		@Override
		protected void onPostExecute(Void aVoid)
		{
			if(progressDialog != null && progressDialog.getContext() != null)
			{
				if(progressDialog.isShowing())
					progressDialog.dismiss();
			}

			// A non-empty errorMessage keeps edit mode open and shows the error; anything else
			// ends edit mode and restarts the loader to refresh the list.
			if(errorMessage != null && !TextUtils.isEmpty(errorMessage))
			{
				displayRecordingError(context.getString(R.string.recording_delete_error_title), errorMessage);
			} else
			{
				stopActionMode();

				// Update the Recordings ListView
				restartLoader();
			}
		}

		@Override
		protected Void doInBackground(Object... params)
		{
			if(params.length > 0)
			{
				List<String> data = (List<String>) params[0];

				// A new service is built for each delete, with the configured base path, the
				// display language and a JSON content type.
				EnpService deleteRecordingService = new RetrofitServiceBuilder<EnpService>(EnpService.class).context
						(getActivity())
						.endpoint(IllicoConfiguration.getInstance().getBasePath())
						.displayLanguage(IllicoApplication.getDisplayLanguage())
						.contentType("application/json;charset=UTF-8").build();

				deleteRecordingService.deleteRecordings(data, new Callback<JsonResponse<retrofit.client.Response>>(){

					@Override
					public void success(JsonResponse<retrofit.client.Response> enpRecordingResponseJsonResponse,
										Response response)
					{

						// An error whose message equals json_no_detail_message counts as success,
						// so the selection is cleared; any other error message is kept for
						// onPostExecute.
						if(enpRecordingResponseJsonResponse.getError() != null && !enpRecordingResponseJsonResponse
								.getError()
								.getMessage()
								.equals(getString(R.string.json_no_detail_message)))
						{
							errorMessage = enpRecordingResponseJsonResponse.getError().getMessage();
						} else // No errors
						{
							selectedRecordingsId.clear();
						}
					}

					@Override
					public void failure(RetrofitError error)
					{
						error.printStackTrace();
						// Reads the error body as UTF-8 JSON and extracts its message through
						// Utils; an IOException leaves errorMessage null.
						if(error != null && error.getResponse() != null)
						{
							try
							{
								InputStreamReader inputReader = new InputStreamReader(error.getResponse()
										.getBody().in(), "UTF-8");
								errorMessage = Utils.getErrorMessageFromJson(inputReader);
							} catch(IOException e)
							{
								e.printStackTrace();
							}
						}
					}
				});
			}
			return null;
		}

	}

	private TerminalSelectionCallback terminalSelectionCallback = new TerminalSelectionCallback()
	{

		@Override
		public void onTerminalSelected(String terminalId)
		{
			// Stores the chosen terminal before reloading, because onCreateLoader reads
			// currentTerminal to build the URI.
			currentTerminal = terminalId;
			restartLoader();
		}
	};

	@SuppressWarnings("unchecked")
	class FragmentLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor>
	{

		public FragmentLoaderCallbacks()
		{
		}

		@Override
		public Loader<Cursor> onCreateLoader(int t, Bundle args)
		{

			String status = "/" + recordingStatus.toString();
			String terminalId = "/" + currentTerminal;

			EnpLoadingCursorLoader loader = new EnpLoadingCursorLoader(
					getActivity(),
					"content://com.calvalin.illico.mobile.provider.delegate.ENP/recordings" + status + terminalId,
					null,
					((RecordingCursorLoadingView) getView()).getLoadingProgressCallback(),
					true
			);
			return loader;
		}

		@Override
		public void onLoadFinished(Loader<Cursor> loader, Cursor data)
		{
			// Necessary to display a cursor with HeaderViewList
			data.moveToFirst();

			((RecordingCursorLoadingView) getView()).listView.setAdapter(new RecordingListAdapter(getActivity(), data,
					actionMode != null));

			((RecordingCursorLoadingView) getView()).swapCursor(data);

		}

		/**
		 * Releases the cursor from the loading view when the loader resets.
		 */
		@Override
		public void onLoaderReset(Loader<Cursor> loader)
		{
			((RecordingCursorLoadingView) getView()).swapCursor(null);

		}

	}

	/**
	 * Wired to the informative view's refresh button; it reloads with the current status and
	 * terminal.
	 */
	protected OnRefreshButtonClickListener sectionRefreshClickListener = new OnRefreshButtonClickListener()
	{

		@Override
		public void onRefreshButtonClick(View v)
		{
			restartLoader();
		}

	};

	/**
	 * Handed to the terminal binder, which calls it when terminals finish loading so the
	 * recordings load next.
	 */
	public class TerminalLoadingCallback
	{
		public void onTerminalLoadFinished()
		{
			restartLoader();
		}
	}

	protected void destroyLoaders()
	{
		// The terminal loader is destroyed through its binder. The recordings loader is stopped if
		// it exists and then destroyed; destroyLoader on an absent id is harmless.
		terminalBinder.destroyLoader(getActivity());

		if(getLoaderManager().getLoader(getLoaderId()) != null)
		{
			getLoaderManager().getLoader(getLoaderId()).stopLoading();
		}
		getLoaderManager().destroyLoader(getLoaderId());
	}

	protected CursorLoadingView newCursorLoadingViewInstance(Context context)
	{
		return new RecordingCursorLoadingView(context);
	}

	public void restartLoader()
	{
		// The instanceof check fails for a null view, so callbacks that arrive with no view
		// attached start nothing.
		if(getView() instanceof RecordingCursorLoadingView)
		{
			restartLoader(getLoaderId());
		}
	}

	/**
	 * Overridable so subclasses can use a different recordings loader id.
	 */
	protected int getLoaderId()
	{
		return BASE_LOADER_ID;
	}

	protected LoaderManager.LoaderCallbacks<Cursor> newLoaderCallbackInstance()
	{
		return new FragmentLoaderCallbacks();
	}

	protected void restartLoader(int loaderId)
	{
		// initLoader runs for the first load. After that, restartLoader is required, because
		// initLoader would keep the existing loader with its old status and terminal URI.
		Loader<?> loader = getLoaderManager().getLoader(loaderId);
		if(loader == null)
		{
			getLoaderManager().initLoader(loaderId, null, loaderCallback);
		} else
		{
			getLoaderManager().restartLoader(loaderId, null, loaderCallback);
		}
	}
}
