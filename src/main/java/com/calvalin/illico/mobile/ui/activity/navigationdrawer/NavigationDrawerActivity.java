/*
 * Hosts a DrawerLayout with a left navigation drawer and an optional right drawer, and turns menu
 * clicks into fragment navigation inside R.id.container. onCreate inflates the layout, looks up
 * the drawer fragment and hands it the DrawerLayout. The later callbacks (post-create,
 * configuration change, options) go through that fragment's drawer toggle, so they rely on
 * onCreate having run first. The launching intent stores the current navigation args.
 * getTemplateLoaderArgs reads them back and prefers a URL-encoded redirect link parsed with Gson
 * over a parcelled args extra. updateTemplateLoaderArgs rewrites the intent after each menu or
 * sibling selection.
 */
package com.calvalin.illico.mobile.ui.activity.navigationdrawer;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import com.google.gson.Gson;
import com.calvalin.illico.mobile.R;
import com.calvalin.illico.mobile.business.Link;
import com.calvalin.illico.mobile.ui.actionbar.ActionBarMenuHelper;
import com.calvalin.illico.mobile.ui.actionbar.ActionBarSiblingsHelper;
import com.calvalin.illico.mobile.ui.navigation.NavigationHelper;
import com.calvalin.illico.mobile.ui.navigation.TemplateLoaderArgs;

public class NavigationDrawerActivity extends Activity implements ActionBarSiblingsHelper.OnNavigationItemSelectedListener,
        NavigationDrawerCursorLoadingView.OnMenuItemClickListener {

    /**
     * Key of an intent extra that holds a URL-encoded link. When it is non-empty, it takes
     * precedence over EXTRA_TEMPLATE_LOADER_ARGS in getTemplateLoaderArgs.
     */
    protected static final String EXTRA_URL_REDIRECT = "EXTRA_URL_REDIRECT";
    /**
     * Fragment managing the behaviors, interactions and presentation of the
     * navigation drawer.
     */
    private NavigationDrawerFragment navigationDrawerFragment;
    /**
     * Stays null until onCreate runs. toggleDrawer and the two lock-mode setters do nothing while
     * it is null.
     */
    public DrawerLayout drawerLayout;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // NOTE: order if fundamental for findFragmentById.
        setContentView(R.layout.navigation_drawer_layout);

        // Set up the drawer.
        navigationDrawerFragment = (NavigationDrawerFragment) getFragmentManager().findFragmentById(
                R.id.navigation_drawer);
        this.drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // setUp needs both the fragment, which can only be found after setContentView, and the
        // DrawerLayout.
        navigationDrawerFragment.setUp(R.id.navigation_drawer, drawerLayout);
    }

    @Override
    protected void onPostCreate(final Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        navigationDrawerFragment.getDrawerToggle().syncState();
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        navigationDrawerFragment.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggls
        navigationDrawerFragment.getDrawerToggle().onConfigurationChanged(newConfig);
    }

    @Override
    public void onMenuItemClick(final View v) {

        // The tag is the ViewHolder that NavigationDrawerAdapter.newView attached to each row. A
        // row without a tag is only logged, and the drawer is left as it is.
        if (v.getTag() != null) {

            NavigationDrawerAdapter.ViewHolder vh = (NavigationDrawerAdapter.ViewHolder) v.getTag();
            Link link = vh.link;

            // handleMenuItemClick returns true for any link, so each tagged click builds args from
            // the row's link and navigates. Both branches toggle the drawer afterwards.
            if (handleMenuItemClick(link)) {
                TemplateLoaderArgs navigationArgs = new TemplateLoaderArgs(link);
                // The args are written into the intent before navigating, so a later
                // getTemplateLoaderArgs returns the clicked link rather than the launch data.
                updateTemplateLoaderArgs(navigationArgs);
                NavigationHelper.navigateTo(this, navigationArgs, new NavigationHelper.NavigateToFragmentArgs(
                        R.id.container, false));

                navigationDrawerFragment.toggleDrawer();
            } else {
                navigationDrawerFragment.toggleDrawer();
            }
        } else {
            Log.w(getClass().getSimpleName(), "No link associated to this menu");
        }
    }

    /**
     * Opening one drawer also closes the other, so calls through this method leave at most one
     * drawer open.
     */
    public void toggleDrawer(View contentView) {
        if (drawerLayout != null) {
            if (drawerLayout.isDrawerOpen(contentView)) {
                drawerLayout.closeDrawer(contentView);
            } else {
                drawerLayout.openDrawer(contentView);
                closeOtherDrawer(contentView);
            }
        }
    }

    public void closeOtherDrawer(final View contentView) {
        // Views are compared by identity with the views found under each drawer id. Passing the
        // left navigation drawer closes right_drawer, if the layout has one. A view that is
        // neither drawer closes nothing.
        if (contentView == drawerLayout.findViewById(R.id.navigation_drawer)) {
            final View rightDrawerView = drawerLayout.findViewById(R.id.right_drawer);
            if (rightDrawerView != null) {
                drawerLayout.closeDrawer(rightDrawerView);
            }
        } else {
            if (contentView == drawerLayout.findViewById(R.id.right_drawer)) {
                final View rightDrawerView = drawerLayout.findViewById(R.id.navigation_drawer);
                if (rightDrawerView != null) {
                    drawerLayout.closeDrawer(rightDrawerView);
                }
            }
        }
    }

    /**
     * lockMode is a DrawerLayout lock constant such as LOCK_MODE_LOCKED_CLOSED. Nothing happens
     * when the layout or the right drawer is absent.
     */
    public void setRightDrawerLockMode(int lockMode) {
        if (drawerLayout != null) {
            final View rightDrawerView = drawerLayout.findViewById(R.id.right_drawer);
            if (rightDrawerView != null) {
                drawerLayout.setDrawerLockMode(lockMode, rightDrawerView);
            }
        }
    }

    
    /**
     * Same as setRightDrawerLockMode, applied to the left navigation drawer.
     */
    public void setLeftDrawerLockMode(int lockMode) {
        if (drawerLayout != null) {
            final View rightDrawerView = drawerLayout.findViewById(R.id.navigation_drawer);
            if (rightDrawerView != null) {
                drawerLayout.setDrawerLockMode(lockMode, rightDrawerView);
            }
        }
    }

    /**
     * Decides whether a click should load a template. It returns true for every link.
     */
    private boolean handleMenuItemClick(final Link link) {
        boolean shouldLoadTemplate = true;

        return shouldLoadTemplate;
    }

    /**
     * Returns the TemplateLoaderArgs to be used by the current activity. Will
     * return null if none are found.
     */
    protected TemplateLoaderArgs getTemplateLoaderArgs() {
        TemplateLoaderArgs args;
        Intent intent = getIntent();

        if (intent == null) {
            args = null;
        } else {
            // A non-empty redirect wins. A missing or empty one falls back to the parcelled args,
            // which may themselves be null.
            String urlEncoded = intent.getStringExtra(EXTRA_URL_REDIRECT);

            if (TextUtils.isEmpty(urlEncoded)) {
                args = (TemplateLoaderArgs) intent
                        .getParcelableExtra("EXTRA_TEMPLATE_LOADER_ARGS");
            } else {
                String json = extractJsonFromUrlEncoded(urlEncoded);
                Link link = new Gson().fromJson(json, Link.class);
                args = new TemplateLoaderArgs(link);
            }
        }

        return args;
    }

    protected String extractJsonFromUrlEncoded(String urlEncoded) {
        String decoded = Uri.decode(urlEncoded);
        // The pattern is a regular expression, and only its first match is removed. A decoded
        // string without the prefix is returned unchanged.
        String json = decoded.replaceFirst("illico.tv://link=", "");
        return json;
    }

    protected void updateTemplateLoaderArgs(TemplateLoaderArgs newArgs) {
        // Overwrites any earlier EXTRA_TEMPLATE_LOADER_ARGS and drops EXTRA_URL_REDIRECT, which
        // would otherwise win in getTemplateLoaderArgs.
        if (getIntent() != null) {
            getIntent().removeExtra(EXTRA_URL_REDIRECT);
            getIntent().putExtra("EXTRA_TEMPLATE_LOADER_ARGS", newArgs);
        }
    }

    @Override
    public void onSiblingSelected(Link link) {
        // Only records the sibling link in the intent; no navigation starts here.
        updateTemplateLoaderArgs(new TemplateLoaderArgs(link));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home shows the Up caret where the drawer's indicator is off: it goes back, as Back does.
        if (item.getItemId() == android.R.id.home && !navigationDrawerFragment.getDrawerToggle().isDrawerIndicatorEnabled()) {
            onBackPressed();
            return true;
        }
        // Every other item, including Home while the drawer indicator is on, goes to the shared
        // action bar helper, and its result is returned.
        return ActionBarMenuHelper.onOptionsItemSelected(this, item);
    }
    
    public NavigationDrawerFragment getNavigationDrawerFragment() {
        return navigationDrawerFragment;
    }
}
