/*
 * Turns a search intent into a search template. Each ACTION_SEARCH intent, whether it starts the
 * activity or reaches it again through onNewIntent, builds TemplateLoaderArgs from the query and
 * the configured search URL, then replaces the container's fragment.
 */
package com.calvalin.illico.mobile.ui.activity;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;

import com.calvalin.illico.mobile.IllicoConfiguration;
import com.calvalin.illico.mobile.R;
import com.calvalin.illico.mobile.business.Link;
import com.calvalin.illico.mobile.ui.activity.navigationdrawer.NavigationDrawerActivity;
import com.calvalin.illico.mobile.ui.navigation.NavigationHelper;
import com.calvalin.illico.mobile.ui.navigation.TemplateFactory;
import com.calvalin.illico.mobile.ui.navigation.TemplateLoaderArgs;

/**
 * The results of a search from the action bar's search view: the catalogue of the contents that
 * match the query.
 */
public class SearchableActivity extends NavigationDrawerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRightDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // On recreation the fragment manager restores the last results, so the query is not run
        // again.
        if (savedInstanceState == null) {
            showResults(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the latest search.
        setIntent(intent);
        showResults(intent);
    }

    private void showResults(Intent intent) {
        // An intent with any other action leaves the current fragment as it is.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            // The query serves both as the title and as input to the relative URL that the
            // configuration builds.
            TemplateLoaderArgs args = new TemplateLoaderArgs(Link.Template.SEARCH, query,
                    IllicoConfiguration.getInstance().getSearchRelativeUrl(query), false);
            NavigationHelper.changeFragment(getFragmentManager(), TemplateFactory.getFragment(args),
                    new NavigationHelper.NavigateToFragmentArgs(R.id.container));
        }
    }
}
