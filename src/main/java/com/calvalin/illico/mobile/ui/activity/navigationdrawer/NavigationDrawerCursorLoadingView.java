/*
 * A CursorLoadingView whose main view is a ListView backed by a NavigationDrawerAdapter; new menu
 * cursors are swapped into that adapter. On each item click, the current link and position in
 * IllicoApplication move into the previous slots, and the clicked row's link and position become
 * current. The registered listener is then called, and a menu-selected event with the row title is
 * sent through TagManagerEventHelper. Because the constructor calls setAdapter right after
 * super(context), initMainView must already have set mainView by then.
 */
package com.calvalin.illico.mobile.ui.activity.navigationdrawer;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.calvalin.illico.mobile.IllicoApplication;
import com.calvalin.illico.mobile.R;
import com.calvalin.illico.mobile.tagmanager.TagManagerEventHelper;
import com.calvalin.illico.mobile.ui.view.CursorLoadingView;

public class NavigationDrawerCursorLoadingView extends CursorLoadingView {

    /**
     * The cast relies on the adapter being the NavigationDrawerAdapter installed by the
     * constructor.
     */
    @Override
    public void swapCursor(final Cursor cursor) {
        ((CursorAdapter) mainView.getAdapter()).swapCursor(cursor);
    }

    @Override
    public void setAdapter(final ListAdapter adapter) {
        mainView.setAdapter(adapter);
    }

    public NavigationDrawerCursorLoadingView(final Context context) {
        super(context);
        setAdapter(new NavigationDrawerAdapter(context));
    }

    /**
     * The main view associated to this cursor loading.
     */
    private ListView mainView;
    /**
     * The menu listener.
     */
    OnMenuItemClickListener menuListener;

    @Override
    protected void initMainView(final Context context) {

        // Inflated without a parent and then added as this view's child.
        mainView = (ListView) View.inflate(context, R.layout.navigation_drawer_fragment_list, null);
        this.addView(mainView);
    }

    @Override
    public View getMainView() {
        return mainView;
    }

    /**
     * Callback interface that all callbacks of the NavigationDrawerCursorLoading
     * must implement
     */
    public interface OnMenuItemClickListener {
        void onMenuItemClick(View v);
    }

    public void setOnMenuItemClickListener(final OnMenuItemClickListener listener) {

        // The click handler reads menuListener only when a click happens, so the field assigned
        // after this call is already set by then.
        mainView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(
                    final AdapterView<?> parent,
                    final View view,
                    final int position, final long id) {
                // The shared statics are updated before the listener runs, so navigation and the
                // adapter's selection check both see the clicked link as current.
                IllicoApplication.previousLinkMenuSelected =
                    IllicoApplication.currentLinkMenuSelected;
                IllicoApplication.previousMenuSelectedPosition =
                    IllicoApplication.currentMenuSelectedPosition;
                IllicoApplication.currentLinkMenuSelected =
                    ((NavigationDrawerAdapter.ViewHolder) view.getTag()).link;
                IllicoApplication.currentMenuSelectedPosition =
                        position;
                menuListener.onMenuItemClick(view);
                TagManagerEventHelper.eventMenuItemSelected(getContext(),
                        ((NavigationDrawerAdapter.ViewHolder) view.getTag()).tvTitle.getText().toString());
            }
        });

        menuListener = listener;
    }

}
