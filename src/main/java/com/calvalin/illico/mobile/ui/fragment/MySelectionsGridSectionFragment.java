/*
 * Shows one grid section of the selections pager and lets the user pick several items and remove
 * them. onCreateView wraps the grid from SectionFragment in a RelativeLayout and adds a bottom
 * catfish view only for the not-available section. onActivityCreated wires taps and long presses:
 * once an ActionMode exists, taps toggle items in the adapter's selectedContents while
 * selectedItemNumber keeps the count shown in the mode title. Ending the mode by delete, pause or
 * dismissal goes through onDestroyActionMode, which clears both. The loader callbacks load the
 * template URI filtered on content_viewer_access, with the filter chosen by the section id
 * argument.
 */
package com.calvalin.illico.mobile.ui.fragment;

import android.app.LoaderManager;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calvalin.illico.mobile.IllicoConfiguration;
import com.calvalin.illico.mobile.R;
import com.calvalin.illico.mobile.business.AccessInfo;
import com.calvalin.illico.mobile.business.Link;
import com.calvalin.illico.mobile.service.RemoveSelectionService;
import com.calvalin.illico.mobile.ui.adapter.ContentAdapter;
import com.calvalin.illico.mobile.ui.loader.ContentsLoadingCursorLoader;
import com.calvalin.illico.mobile.ui.navigation.NavigationHelper;
import com.calvalin.illico.mobile.ui.navigation.TemplateLoaderArgs;
import com.calvalin.illico.mobile.ui.view.CatfishViewOthersPlatform;
import com.calvalin.illico.mobile.ui.view.CursorLoadingView;
import com.calvalin.illico.mobile.ui.view.Grid;
import com.calvalin.illico.mobile.ui.view.GridCursorLoadingView;

import java.util.Iterator;

/**
 * My Selections Grid {@link Fragment} in My Selections Swipe page.
 *
 * */
public class MySelectionsGridSectionFragment extends SectionFragment {

  private CatfishViewOthersPlatform catfish;
  private CursorLoadingView gridView;
  private int selectedItemNumber = 0;

  /**
   * The section id is stored under "EXTRA_SECTION_ID" and read back in onCreateView and
   * onCreateLoader, so both the layout and the query filter depend on it.
   */
  public static MySelectionsGridSectionFragment newFragment(TemplateLoaderArgs templateLoaderArgs, int sectionId) {

    MySelectionsGridSectionFragment fragment = new MySelectionsGridSectionFragment();
    Bundle arguments = new Bundle();
    arguments.putParcelable(EXTRA_TEMPLATE_LOADER, templateLoaderArgs);
    arguments.putInt("EXTRA_SECTION_ID", sectionId);
    fragment.setArguments(arguments);

    return fragment;
  }

  @Override
  public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    setHasOptionsMenu(true);
    RelativeLayout mainView = new RelativeLayout(getActivity());
    // SectionFragment's view is cast to CursorLoadingView; the later casts to
    // GridCursorLoadingView and Grid assume that concrete type.
    gridView = (CursorLoadingView) super.onCreateView(inflater, container, savedInstanceState);
    mainView.addView(gridView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    // Only the not-available section gets the catfish overlay, pinned to the parent bottom over
    // the grid; in other sections catfish stays null and onViewCreated skips it.
    if (getArguments().getInt("EXTRA_SECTION_ID") == MySelectionsTemplateFragment.NOT_AVAILABLE_SELECTIONS_LOADER_ID) {
      catfish = (CatfishViewOthersPlatform) inflater.inflate(R.layout.catfish_others_platform, null);
      RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
      lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
      mainView.addView(catfish, lp);
    }

    return mainView;
  }

  @Override
  public void onViewCreated (View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    if (catfish != null) {
      catfish.setCatFishValues();
      catfish.setOnLearnMoreClickListener(mOnLearnMoreClickListener);
    }
  }

  @Override
  public void onActivityCreated (Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // This local Grid shadows the gridView field; all adapter calls below go through the inner
    // Grid rather than the loading wrapper.
    final Grid gridView = (Grid) ((GridCursorLoadingView) this.gridView).getMainView();
    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick (AdapterView<?> adapterView, View view, int position, long id) {
        // With selection mode active a tap toggles the item; otherwise it is passed to the grid's
        // normal content click listener.
        if (actionMode != null) {
          if (view instanceof RelativeLayout) {
            RelativeLayout relativeLayout = ((RelativeLayout) view);
            Cursor cursor = (Cursor) gridView.getAdapter().getItem(position);
            ContextItemTag tag = new ContextItemTag(cursor);
            // Selection is keyed by the content id read from the cursor row. Example: two items
            // selected gives a count of 2; tapping one again removes its id and the count drops to
            // 1.
            if (((ContentAdapter) gridView.getAdapter()).selectedContents.contains(tag.getContentId())) {
              selectedItemNumber--;
              ((ContentAdapter) gridView.getAdapter()).selectedContents.remove(tag.getContentId());
              gridView.getAdapter().notifyDataSetChanged();
            } else {
              selectedItemNumber++;
              ( (ContentAdapter)gridView.getAdapter()).createSelectedOverlay(view);
              ((ContentAdapter) gridView.getAdapter()).selectedContents.add(tag.getContentId());
              gridView.getAdapter().notifyDataSetChanged();
            }
            updateActionModeTitle();
          }
        } else {
          gridView.getContentItemClickListener().onContentItemClick(view);
        }

      }
    });

    gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
      @Override
      public boolean onItemLongClick (AdapterView<?> adapterView, View view, int position, long id) {
        // A long press only starts selection mode when none is active, and returning true consumes
        // it so no click follows.
        if (actionMode == null){
          if (view instanceof RelativeLayout) {
            actionMode = getActivity().startActionMode(actionModeCallback);
            // The title is set once while the count is still 0 and again after the pressed item
            // makes it 1.
            updateActionModeTitle();
            Cursor cursor = (Cursor) gridView.getAdapter().getItem(position);
            ContextItemTag tag = new ContextItemTag(cursor);
            selectedItemNumber++;
            ((ContentAdapter) gridView.getAdapter()).selectedContents.add(tag.getContentId());
            gridView.getAdapter().notifyDataSetChanged();
            updateActionModeTitle();
          }
        }
        return true;
      }
    });
  }

  @Override
  protected int getMenuResourceId () {
    return R.menu.menu_selections;
  }

  @Override
  public void onCreateOptionsMenu (Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
  }

  @Override
  public void onPause () {
    super.onPause();
    // Leaving the screen ends selection mode so a half-made selection does not survive a pause.
    stopActionMode();
  }

  @Override
  public boolean onOptionsItemSelected (MenuItem item) {
    if (item.getItemId() == R.id.menu_edit) {
      // The edit menu item starts selection mode with nothing selected, so the title shows a count
      // of 0.
      actionMode = getActivity().startActionMode(actionModeCallback);
      updateActionModeTitle();
    }
    return super.onOptionsItemSelected(item);
  }

  private void updateActionModeTitle() {
    // getQuantityString picks the plural form for the count and also formats the count into the
    // text. It needs actionMode to be non-null.
    actionMode.setTitle(getResources().getQuantityString(R.plurals.count_selection, selectedItemNumber, selectedItemNumber));
  }

  /**
   * Non-null only while selection mode is active; set when the mode starts and cleared in
   * onDestroyActionMode.
   */
  private ActionMode actionMode;

  /**
   * The steps run in order: reset the count, retitle, then finish, which triggers
   * onDestroyActionMode to clear the selection and null the field. Only after that does refresh()
   * reload the section.
   */
  public void stopActionMode() {
    if (actionMode != null) {
      selectedItemNumber = 0;
      updateActionModeTitle();
      actionMode.finish();
      refresh();
    }
  }

  private ActionMode.Callback actionModeCallback = new ActionMode.Callback() {
    @Override
    public boolean onCreateActionMode (ActionMode mode, Menu menu) {
      mode.getMenuInflater().inflate(R.menu.menu_edit_selections, menu);

      return true;
    }

    @Override
    public boolean onPrepareActionMode (ActionMode mode, Menu menu) {
      return true;
    }

    @Override
    public boolean onActionItemClicked (ActionMode mode, MenuItem item) {
      boolean ret = false;

      switch (item.getItemId()) {
        case R.id.action_selection_delete:

          GridCursorLoadingView gridViewCursor = ((GridCursorLoadingView) gridView);
          Grid grid = (Grid) gridViewCursor.getMainView();
          // Each selected content id starts its own RemoveSelectionService request; with three ids
          // selected, three intents are sent.
          if (((ContentAdapter) grid.getAdapter()).selectedContents.size() > 0) {
            Iterator<Long> iterator = ((ContentAdapter) grid.getAdapter()).selectedContents.iterator();
            while (iterator.hasNext()) {
              Long longIter = iterator.next();
              getActivity().startService(RemoveSelectionService.newIntent(getActivity().getApplicationContext(), longIter));
            }
          }
          // Finally call finish on the ActionMode
          stopActionMode();
          // Other menu ids fall through with false so they are not reported as handled.
          ret = true;
          break;
      }

      return ret;
    }

    @Override
    public void onDestroyActionMode (ActionMode mode) {
      // This runs however the mode ends, including the user dismissing it. It resets the shared
      // selection state so the next mode starts empty.
      selectedItemNumber = 0;
      GridCursorLoadingView gridViewCursor = ((GridCursorLoadingView) gridView);
      Grid grid = (Grid) gridViewCursor.getMainView();
      ((ContentAdapter) grid.getAdapter()).selectedContents.clear();
      updateActionModeTitle();
      grid.getAdapter().notifyDataSetChanged();
      actionMode = null;
    }

  };

  /**
   * Listener on Learn more button click.
   * */
  protected final View.OnClickListener mOnLearnMoreClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // Builds a settings-help link titled with the preferences string and pointing at the
      // configured help view URL, then navigates to it.
      Link link = new Link(Link.Template.SETTINGS_HELP, getActivity().getString(R.string.prefs_view_title), IllicoConfiguration.getInstance().getHelpViewUrl(), null, null);
      NavigationHelper.navigateTo(getActivity(), link);
    }
  };

  @Override
  protected LoaderManager.LoaderCallbacks<Cursor> newLoaderCallbackInstance() {
    return new MySelectionsMobileLoaderCallbacks();
  }

  /**
   * MySelectionsMobileLoaderCallbacks {@link LoaderManager.LoaderCallbacks} that creates a
   * {@link com.calvalin.illico.mobile.ui.loader.ContentsLoadingCursorLoader} for My Selections pages.
   *
   */
  class MySelectionsMobileLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
      ContentsLoadingCursorLoader cursorLoader;
      // The filter comes from the section id argument, not from the id parameter.
      int loaderId = getArguments().getInt("EXTRA_SECTION_ID");
      switch (loaderId) {
        case MySelectionsTemplateFragment.NOT_AVAILABLE_SELECTIONS_LOADER_ID:
          // Selections whose viewer access is not available
          String selection = new StringBuilder("content_viewer_access").append("=?").toString();
          String[] selectionArgs = new String[]{AccessInfo.Access.NOT_AVAILABLE.toString()};
          cursorLoader = new ContentsLoadingCursorLoader(getActivity(), templateLoaderArgs.uri, null, selection, selectionArgs, gridView.getLoadingProgressCallback(), true);

          break;

        default:
          // Selections whose viewer access is anything but not available
          String selectionS = new StringBuilder("content_viewer_access").append(" IS NOT ?").toString();
          String[] selectionArgsS = new String[]{AccessInfo.Access.NOT_AVAILABLE.toString()};
          cursorLoader = new ContentsLoadingCursorLoader(getActivity(), templateLoaderArgs.uri, null,  selectionS, selectionArgsS, gridView.getLoadingProgressCallback(), true);
      }

      return cursorLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
      // Each finished load replaces the grid's cursor; on reset the cursor is swapped for null so
      // the grid lets go of it.
      gridView.swapCursor(cursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> cursorLoader) {
      gridView.swapCursor(null);
    }
  }
}
