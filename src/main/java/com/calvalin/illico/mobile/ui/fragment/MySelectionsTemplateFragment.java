/*
 * Hosts the selections screen: a ViewPager of section fragments with sliding tabs, built after a
 * page loader finishes. onResume calls refresh, which starts or restarts the loader under the base
 * loader id. Its cursor reaches loadingCallbacks.onCompleted, which builds the pager through
 * buildUi and shows the main view through the InformativeViewsController. That controller is
 * created in onActivityCreated, so the loading callbacks depend on it existing first. A receiver
 * for the two remove-selection broadcasts lives from onCreate to onDestroy, and leaving the view
 * stops and destroys the section loaders and the base loader.
 */
package com.calvalin.illico.mobile.ui.fragment;

import android.app.LoaderManager;
import android.content.IntentFilter;
import android.content.Loader;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.velsadex.persistence.provider.RequestDao;
import com.calvalin.illico.mobile.R;
import com.calvalin.illico.mobile.cache.CacheManager;
import com.calvalin.illico.mobile.data.DatabaseHelper;
import com.calvalin.illico.mobile.provider.delegate.ContentsContentProviderDelegate;
import com.calvalin.illico.mobile.ui.actionbar.ActionBarHelper;
import com.calvalin.illico.mobile.ui.adapter.MySelectionSectionFragmentPagerAdapter;
import com.calvalin.illico.mobile.ui.loader.ContentsLoadingCursorLoader;
import com.calvalin.illico.mobile.ui.loader.LoadingCallbacks;
import com.calvalin.illico.mobile.ui.navigation.TemplateLoaderArgs;
import com.calvalin.illico.mobile.ui.view.InformativeViewsController;
import com.calvalin.illico.mobile.ui.view.OnRefreshButtonClickListener;
import com.calvalin.illico.mobile.ui.view.SlidingTabLayout;

/**
 * My Selections {@link android.support.v4.view.ViewPager} {@link Fragment}.
 * Contains a {@link SlidingTabLayout} to navigate between sections of a page.
 *
 */
public class MySelectionsTemplateFragment extends ContentFragment {


  /**
   * Loader ID to retrieve the page content
   */
  public static final int BASE_LOADER_ID = 0x800;

  /**
   * Loader IDs of the available / not available selections sections.
   */
  public static final int SELECTIONS_LOADER_ID = BASE_LOADER_ID + 1;
  /**
   * This id also serves as the section id for MySelectionsGridSectionFragment, where it selects
   * the catfish overlay and the not-available query filter.
   */
  public static final int NOT_AVAILABLE_SELECTIONS_LOADER_ID = BASE_LOADER_ID + 2;

  private InformativeViewsController viewController;

  /**
   * The refresh button on the error or loading views reruns the page loader.
   */
  private OnRefreshButtonClickListener refreshButtonListener = new OnRefreshButtonClickListener() {
    @Override
    public void onRefreshButtonClick (View view) {
      refresh();
    }
  };

  private LoadingCallbacks loadingCallbacks = new LoadingCallbacks() {
    @Override
    public void onStarted () {
      viewController.displayLoadingAnimation();
    }

    @Override
    public void onFailed (Exception e) {
      viewController.displayLoadingError(e);
    }

    @Override
    public void onCompleted (Cursor cursor) {
      // Only a negative count is treated as a failure; a cursor with zero rows still builds the
      // pager.
      if (cursor.getCount() < 0) {
        Log.e(getClass().getSimpleName(), "Empty Cursor");

        loadingCallbacks.onFailed(new IllegalArgumentException("Weird cursor."));
      } else {
        // Any exception from buildUi is logged rather than propagated, and the cursor is closed
        // either way. Navigation items and the main view are then shown even if building failed.
        try {
          buildUi(cursor);

        } catch (Exception exception) {
          Log.e(MySelectionsTemplateFragment.class.getSimpleName(), exception.getLocalizedMessage(), exception);

        } finally {
          cursor.close();
        }
        ActionBarHelper.setNavigationListItems(getActivity(), getUri());
        viewController.displayMainView();
      }
    }

    @Override
    public void onCanceled (Cursor cursor) {
      // A cancelled load still swaps the loading animation for the main view.
      viewController.displayMainView();
    }
  };

  /**
   * Creates a new instance of {@link MySelectionsTemplateFragment}.
   *
   * @param templateLoaderArgs {@link TemplateLoaderArgs}
   * @return {@link MySelectionsTemplateFragment}
   */
  public static MySelectionsTemplateFragment newFragment(TemplateLoaderArgs templateLoaderArgs) {
    MySelectionsTemplateFragment fragment = new MySelectionsTemplateFragment();
    Bundle arguments = new Bundle();
    arguments.putParcelable(EXTRA_TEMPLATE_LOADER, templateLoaderArgs);
    fragment.setArguments(arguments);

    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    setHasOptionsMenu(true);
    View view = inflater.inflate(R.layout.selections, container, false);
    return view;
  }


  @Override
  public void onCreate (Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // One receiver is registered for both remove-selection actions; the single unregisterReceiver
    // in onDestroy removes both registrations.
    getActivity().registerReceiver(receiver, new IntentFilter("REMOVE_SELECTION_SERVICE_SUCCESS"));
    getActivity().registerReceiver(receiver, new IntentFilter("REMOVE_SELECTION_SERVICE_ERROR"));
  }

  @Override
  public void onDestroy () {
    getActivity().unregisterReceiver(receiver);
    super.onDestroy();
  }

  @Override
  public boolean onContextItemSelected (MenuItem item) {
    // The parent handler runs first. For the remove item, stored requests are then cleared from
    // the writable database and the cache is emptied, and the parent's result is returned
    // unchanged.
    boolean super_result = super.onContextItemSelected(item);
    if (item.getItemId() == R.id.remove_from_selections) {
      RequestDao.clear(DatabaseHelper.getInstance().getWritableDatabase());
      CacheManager.getInstance(getActivity()).clearCache(getActivity());
    }
    return super_result;
  }



  /**
   * Builds the section pager and its tabs once loading has ended.
   *
   * @param cursor        {@link Cursor} loaded by this {@link Fragment}.
   */
  protected void buildUi(Cursor cursor) {

    ViewPager pager = (ViewPager) getView().findViewById(R.id.grids);

    MySelectionSectionFragmentPagerAdapter mFragmentPagerAdapter = null;
    // From API 17 the pager's section fragments are nested under this fragment's child manager; on
    // older versions they go to the enclosing fragment manager.
    if (Build.VERSION.SDK_INT >= 17) {
      mFragmentPagerAdapter = new MySelectionSectionFragmentPagerAdapter(getActivity(), getChildFragmentManager(), templateLoaderArgs);

    } else {
      mFragmentPagerAdapter = new MySelectionSectionFragmentPagerAdapter(getActivity(), getFragmentManager(), templateLoaderArgs);
    }

    pager.setAdapter(mFragmentPagerAdapter);
    cursor.close();
    SlidingTabLayout mSlidingTabLayout = (SlidingTabLayout) getView().findViewById(R.id.sliding_tabs);
    mSlidingTabLayout.setViewPager(pager);
    // The adapter is also the tab layout's page-change listener, so it learns of every page
    // switch.
    mSlidingTabLayout.setOnPageChangeListener(mFragmentPagerAdapter);
  }

  protected String getUri() {
    return templateLoaderArgs.uri;
  }

  @Override
  protected String getContentUri() {
    // Maps the template's remote path to the provider's content URI.
    return ContentsContentProviderDelegate.getContentUriForRemotePath(templateLoaderArgs.uri).toString();
  }

  @Override
  protected boolean refresh() {
    restartLoader();
    return true;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // The title is set here and again in onResume so it is restored after returning to the screen.
    ActionBarHelper.setTitle(getActivity(), templateLoaderArgs.title);

    // Must run before any load completes, because every loadingCallbacks method uses
    // viewController.
    viewController = new InformativeViewsController(getView(), R.id.grids, refreshButtonListener);
  }

  @Override
  public void onResume() {
    super.onResume();
    ActionBarHelper.setTitle(getActivity(), templateLoaderArgs.title);
    // Every resume reloads the page from scratch through restartLoader.
    refresh();
  }

  @Override
  public void onDestroyView() {
    // Section loaders are stopped and destroyed before the base page loader so none keep
    // delivering into a view that is going away.
    destroyLoaders();
    if (getLoaderManager().getLoader(getBaseLoaderId()) != null) {
      getLoaderManager().getLoader(getBaseLoaderId()).stopLoading();
    }
    getLoaderManager().destroyLoader(getBaseLoaderId());
    super.onDestroyView();
  }

  /**
   * Destroy loaders registered in order to load items needed to display the page content.
   */
  protected void destroyLoaders() {
    if (getLoaderManager().getLoader(SELECTIONS_LOADER_ID) != null) {
      getLoaderManager().getLoader(SELECTIONS_LOADER_ID).stopLoading();
    }
    if (getLoaderManager().getLoader(NOT_AVAILABLE_SELECTIONS_LOADER_ID) != null) {
      getLoaderManager().getLoader(NOT_AVAILABLE_SELECTIONS_LOADER_ID).stopLoading();
    }
    getLoaderManager().destroyLoader(SELECTIONS_LOADER_ID);
    getLoaderManager().destroyLoader(NOT_AVAILABLE_SELECTIONS_LOADER_ID);
  }

  protected int getBaseLoaderId() {
    return BASE_LOADER_ID;
  }

  protected void restartLoader() {
    // The first call creates the loader; later calls restart it so a fresh query replaces the
    // previous result.
    if (getLoaderManager().getLoader(getBaseLoaderId()) == null) {
      getLoaderManager().initLoader(getBaseLoaderId(), null, selectionsLoaderCallbacks);
    } else {
      getLoaderManager().restartLoader(getBaseLoaderId(), null, selectionsLoaderCallbacks);
    }
  }

  LoaderManager.LoaderCallbacks<Cursor> selectionsLoaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {

    private ContentsLoadingCursorLoader cursorLoader;

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
      // The loader receives loadingCallbacks so it can report start and failure directly to the
      // view controller.
      cursorLoader = new ContentsLoadingCursorLoader(getActivity(), getUri(), loadingCallbacks, false);
      return cursorLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
      // The cursor is handed to onCompleted, which closes it after building the UI.
      loadingCallbacks.onCompleted(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
      // Nothing is released on reset because onCompleted has already closed the cursor.
      Log.d(MySelectionsTemplateFragment.class.getSimpleName(), "pageLoaderCallbacks:onLoaderReset");
    }
  };
}
