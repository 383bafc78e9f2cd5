/*
 * Builds its only view in code, a FrameLayout with the id R.id.container, and places the help
 * fragment in it. On first creation it picks the fragment from the intent's template arguments. On
 * re-creation it adds nothing, because the fragment manager restores what was shown. The Up button
 * acts as Back.
 */
package com.calvalin.illico.mobile.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.FrameLayout;

import com.calvalin.illico.mobile.R;
import com.calvalin.illico.mobile.ui.fragment.HelpFragment;
import com.calvalin.illico.mobile.ui.navigation.NavigationHelper;
import com.calvalin.illico.mobile.ui.navigation.TemplateFactory;
import com.calvalin.illico.mobile.ui.navigation.TemplateLoaderArgs;

/**
 * The help screens: the help menu, or the help page of the given arguments; a page opened from the
 * menu goes on the back stack above it.
 */
public class HelpActivity extends Activity {

    public static Intent newIntent(Context context, TemplateLoaderArgs templateLoaderArgs) {
        return new Intent(context, HelpActivity.class).putExtra("EXTRA_TEMPLATE_LOADER_ARGS", templateLoaderArgs);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        // The fixed id lets the fragment helpers target this view and lets restored fragments find
        // their container again.
        container.setId(R.id.container);
        setContentView(container);

        if (savedInstanceState == null) {
            TemplateLoaderArgs args = getIntent().getParcelableExtra("EXTRA_TEMPLATE_LOADER_ARGS");
            // With no arguments, as when started without newIntent, the help menu is shown;
            // otherwise TemplateFactory picks the page.
            Fragment fragment = args == null ? new HelpFragment() : TemplateFactory.getFragment(args);
            NavigationHelper.changeFragment(getFragmentManager(), fragment,
                    new NavigationHelper.NavigateToFragmentArgs(R.id.container));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Back leaves a page opened from the menu, or closes the activity when only its first
            // screen remains.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
