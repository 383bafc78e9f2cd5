/*
 * Shows the programs that match a search query in a list, loaded through a cursor loader from a
 * content URI built from a configured path template. The query is kept in a field and in the
 * arguments bundle, and the arguments win in onCreate. onActivityCreated sets the title and starts
 * the loader; the loader callbacks build the URI, bind a new adapter to the view's list when the
 * load finishes, and clear the cursor on reset. onDestroyView stops and destroys the loader, and
 * tapping a row starts an EnpContentTask for that row's uri. Subclasses can swap the view, loader
 * id and callbacks through the protected factory methods.
 */
package com.calvalin.illico.mobile.ui.fragment;

import android.app.Fragment;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.calvalin.illico.mobile.IllicoConfiguration;
import com.calvalin.illico.mobile.R;
import com.calvalin.illico.mobile.service.EnpContentTask;
import com.calvalin.illico.mobile.ui.actionbar.ActionBarHelper;
import com.calvalin.illico.mobile.ui.actionbar.ActionBarMenuHelper;
import com.calvalin.illico.mobile.ui.activity.navigationdrawer.NavigationDrawerActivity;
import com.calvalin.illico.mobile.ui.adapter.ProgramListAdapter;
import com.calvalin.illico.mobile.ui.loader.EnpLoadingCursorLoader;
import com.calvalin.illico.mobile.ui.view.CursorLoadingView;
import com.calvalin.illico.mobile.ui.view.ProgramCursorLoadingView;
import com.calvalin.illico.mobile.ui.viewholder.ProgramItemViewHolder;

public class SearchProgramsFragment extends Fragment {

	/**
	 * Loader id returned by getLoaderId; the same id is used to init, restart, stop and destroy
	 * the loader.
	 */
	protected int BASE_LOADER_ID = 65537;
	protected LoaderManager.LoaderCallbacks<Cursor> loaderCallback;
	/**
	 * Starts empty rather than null, so formatting the title and the search path still works when
	 * no query argument was given.
	 */
	private String queryValue = "";

	/**
	 * The query is kept in a field and also in the arguments bundle, so a fragment re-created by the
	 * system comes back with its query.
	 */
	public static  SearchProgramsFragment newFragment(String queryValue) {
		SearchProgramsFragment f = new SearchProgramsFragment();
		f.queryValue = queryValue;
		final Bundle args = new Bundle();
		args.putString("queryValue", queryValue);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		if (getArguments() != null && getArguments().containsKey("queryValue")) {
			queryValue = getArguments().getString("queryValue");
		}
		// Callbacks are created once per instance, before onActivityCreated hands them to the
		// LoaderManager.
		loaderCallback = newLoaderCallbackInstance();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setHasOptionsMenu(true);

		CursorLoadingView programListView = newCursorLoadingViewInstance(getActivity().getApplicationContext());
		// The list view is cast to ProgramCursorLoadingView here and in the callbacks, so an
		// override of newCursorLoadingViewInstance must return that type or a subclass of it.
		programListView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		// handle on click events
		((ProgramCursorLoadingView)programListView).listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long arg3) {
			
				// Each row's tag is cast to ProgramItemViewHolder; a row whose tag is another type
				// throws ClassCastException.
				final ProgramItemViewHolder vi = (ProgramItemViewHolder)view.getTag();
				String uri = vi.uri;
				new EnpContentTask(getActivity()).execute(new String[] { uri });
			}
		});

		return programListView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The query is inserted as typed, while getSearchPath encodes it for the URI.
		final String title = String.format(getString(R.string.enp_search_template_title), queryValue);
		ActionBarHelper.setTitle(getActivity(), title);

		// The loader starts here, after onCreateView, because onCreateLoader reads getView() for
		// its progress callback.
		restartLoader();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		ActionBarMenuHelper.onCreateOptionsMenu(getActivity(), menu, R.menu.menu_enp);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		ActionBarMenuHelper.onPrepareOptionsMenu(getActivity(), menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The drawer is toggled only when the host is a NavigationDrawerActivity; any other item
		// or host goes straight to the default handling.
		if (item.getItemId() == R.id.action_enp_menu && getActivity() instanceof NavigationDrawerActivity) {
			final View rightDrawer = ((NavigationDrawerActivity)getActivity()).drawerLayout.findViewById(R.id.right_drawer);
			((NavigationDrawerActivity)getActivity()).toggleDrawer(rightDrawer);
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onDestroyView() {
		// The loader is destroyed before the view goes away, because the callbacks cast getView()
		// and would fail once it is null.
		destroyLoaders();

		super.onDestroyView();
	}

	/**
	 * Build the search template path using IllicoConfiguration template path and query value
	 */
	private String getSearchPath(){
		// The configured path is a format template whose first placeholder receives the
		// URI-encoded query.
		final String tplPath = IllicoConfiguration.getInstance().getEnpLinearSearchPath();
		// For example, the query "la voix" is encoded as "la%20voix" before it is put into the
		// template.
		final String searchPath = String.format(tplPath, Uri.encode(queryValue));
		return searchPath;
	}

	protected CursorLoadingView newCursorLoadingViewInstance(Context ctx) {
		return new ProgramCursorLoadingView(ctx);
	}

	protected void destroyLoaders() {
		// A loader that exists is stopped before it is destroyed.
		if (getLoaderManager().getLoader(getLoaderId())!=null) {
			getLoaderManager().getLoader(getLoaderId()).stopLoading();
		}
		getLoaderManager().destroyLoader(getLoaderId());
	}

	protected void restartLoader() {
		// initLoader runs when no loader exists under this id; otherwise restartLoader drops the
		// old one, so the data is loaded again instead of the earlier result being delivered.
		if (getLoaderManager().getLoader(getLoaderId())==null) {
			getLoaderManager().initLoader(getLoaderId(), null, loaderCallback);
		}
		else {
			getLoaderManager().restartLoader(getLoaderId(), null, loaderCallback);
		}
	}

	protected int getLoaderId() {
		return BASE_LOADER_ID;
	}

	protected LoaderManager.LoaderCallbacks<Cursor> newLoaderCallbackInstance() {
		return new FragmentLoaderCallbacks();
	}

	class FragmentLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {
		@Override
		public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
			// The URI is the provider authority, then the search path, then "&pagination=ALL" with
			// the full parameter name; joining with "&" means the search path must already carry a
			// "?" query string.
			final StringBuilder searchUri = new StringBuilder();
			searchUri.append("content://com.calvalin.illico.mobile.provider.delegate.ENP")
			         .append(getSearchPath())
			         .append("&")
			         .append("com.zenbefen.provider.interceptor.cache.pagination").append("=").append("ALL");

			// Rows are sorted by current_start_time in ascending order, and the view's progress
			// callback is passed in to receive loading progress.
			final EnpLoadingCursorLoader loader = new EnpLoadingCursorLoader(getActivity(), searchUri.toString(), "current_start_time ASC",
					((ProgramCursorLoadingView)getView()).getLoadingProgressCallback(), true);

			return loader;
		}

		@Override
		public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
			// The cursor is moved to its first row, then a new adapter is built around it on every
			// load.
			cursor.moveToFirst();
			((ProgramCursorLoadingView)getView()).listView.setAdapter(new ProgramListAdapter(getActivity(), cursor));
			((ProgramCursorLoadingView)getView()).swapCursor(cursor);
		}

		/**
		 * On reset the view's cursor is set to null, so it no longer holds the cursor the loader
		 * is releasing.
		 */
		@Override
		public void onLoaderReset(Loader<Cursor> cursorLoader) {
			((ProgramCursorLoadingView)getView()).swapCursor(null);
		}
	}
}
