/*
 * Hosts a single fragment chosen at launch. newIntent packs the fragment's class name and an
 * arguments bundle into the intent; onCreate builds a plain container, instantiates that class by
 * name with those arguments and places it. The up button only closes the screen.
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
import com.calvalin.illico.mobile.ui.navigation.NavigationHelper;
import com.calvalin.illico.mobile.ui.navigation.TemplateLoaderArgs;

/**
 * Hosts one settings-style fragment (sign in, registration, settings), named by its class; the
 * fragment's arguments carry where to go after it and whether it was opened from the settings.
 */
public class PreferencesActivity extends Activity {

    /**
     * The class name travels as a string because onCreate creates the fragment by reflection from
     * it.
     */
    private static final String EXTRA_FRAGMENT_CLASS = "EXTRA_FRAGMENT_CLASS";
    private static final String EXTRA_FRAGMENT_ARGUMENTS = "EXTRA_FRAGMENT_ARGUMENTS";

    public static Intent newIntent(Context context, Class<? extends Fragment> fragmentClass) {
        // The short form passes no destination, no navigation arguments and false for the settings
        // flag, so the fragment reads null for both objects.
        return newIntent(context, fragmentClass, null, null, false);
    }

    public static Intent newIntent(Context context, Class<? extends Fragment> fragmentClass,
                                   TemplateLoaderArgs templateLoaderArgs,
                                   NavigationHelper.NavigateToFragmentArgs navigateToArgs, boolean isPreferenceCall) {
        // These keys are read by the hosted fragment, not by this activity; the bundle becomes
        // that fragment's arguments as it is.
        Bundle arguments = new Bundle();
        arguments.putParcelable("EXTRA_TEMPLATE_LOADER_ARGS", templateLoaderArgs);
        arguments.putSerializable("EXTRA_NAVIGATE_TO_ARGS", navigateToArgs);
        arguments.putBoolean("EXTRA_IS_PREFERENCE_CALL", isPreferenceCall);
        return new Intent(context, PreferencesActivity.class)
                .putExtra(EXTRA_FRAGMENT_CLASS, fragmentClass.getName())
                .putExtra(EXTRA_FRAGMENT_ARGUMENTS, arguments);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        // No layout is inflated here, so this id is what lets changeFragment target the container
        // built in code.
        container.setId(R.id.container);
        setContentView(container);

        // After a recreation the fragment manager restores the fragment itself, and adding another
        // here would stack a duplicate.
        if (savedInstanceState == null) {
            Fragment fragment = Fragment.instantiate(this, getIntent().getStringExtra(EXTRA_FRAGMENT_CLASS),
                    getIntent().getBundleExtra(EXTRA_FRAGMENT_ARGUMENTS));
            NavigationHelper.changeFragment(getFragmentManager(), fragment,
                    new NavigationHelper.NavigateToFragmentArgs(R.id.container));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
