package com.calvalin.illico.mobile.ui.activity;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.calvalin.illico.mobile.R;
import com.calvalin.illico.mobile.ui.activity.navigationdrawer.NavigationDrawerActivity;
import com.calvalin.illico.mobile.ui.fragment.SearchProgramsFragment;
import com.calvalin.illico.mobile.ui.navigation.NavigationHelper;
import com.calvalin.illico.mobile.ui.navigation.TemplateFactory;
import com.calvalin.illico.mobile.ui.navigation.TemplateLoaderArgs;

/**
 * The recorder (ENP): its web pages in R.id.container, the recorder menu in the right drawer. It is
 * also the searchable activity of menu_enp's search view: a query shows the programme search.
 */
public class EnpActivity extends NavigationDrawerActivity {

    public static Intent newIntent(Context context, TemplateLoaderArgs templateLoaderArgs) {
        return new Intent(context, EnpActivity.class).putExtra("EXTRA_TEMPLATE_LOADER_ARGS", templateLoaderArgs);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation; after re-creation the fragment manager restores the fragment.
        if (savedInstanceState == null) {
            // A search from menu_enp's search view arrives as ACTION_SEARCH and shows the
            // programme search for its query. Any other intent shows the template of its loader
            // args.
            NavigationHelper.changeFragment(getFragmentManager(), Intent.ACTION_SEARCH.equals(getIntent().getAction())
                            ? SearchProgramsFragment.newFragment(getIntent().getStringExtra(SearchManager.QUERY))
                            : TemplateFactory.getFragment(getTemplateLoaderArgs()),
                    new NavigationHelper.NavigateToFragmentArgs(R.id.container));
        }
    }
}
