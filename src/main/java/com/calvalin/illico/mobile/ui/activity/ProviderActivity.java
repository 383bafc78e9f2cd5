/*
 * Shows a provider's page with the navigation drawer. The intent carries the TemplateLoaderArgs,
 * and onCreate places the matching template fragment only on first creation.
 */
package com.calvalin.illico.mobile.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;

import com.calvalin.illico.mobile.R;
import com.calvalin.illico.mobile.ui.activity.navigationdrawer.NavigationDrawerActivity;
import com.calvalin.illico.mobile.ui.navigation.NavigationHelper;
import com.calvalin.illico.mobile.ui.navigation.TemplateFactory;
import com.calvalin.illico.mobile.ui.navigation.TemplateLoaderArgs;

/**
 * The landing page of a provider (a channel or a network), with the navigation drawer.
 */
public class ProviderActivity extends NavigationDrawerActivity {

    public static Intent newIntent(Context context, TemplateLoaderArgs templateLoaderArgs) {
        return new Intent(context, ProviderActivity.class).putExtra("EXTRA_TEMPLATE_LOADER_ARGS", templateLoaderArgs);
    }

    /**
     * The same screen, opened once the sign-in screen that asked for it has finished.
     */
    public static Intent newIntentFromPreference(Context context, TemplateLoaderArgs templateLoaderArgs) {
        // Builds exactly the same intent as newIntent, so the screen behaves the same whichever
        // way it is opened.
        return newIntent(context, templateLoaderArgs);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The right drawer stays closed and cannot be swiped open on this screen.
        setRightDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // Skipped on recreation, when the restored fragment manager already holds the template.
        if (savedInstanceState == null) {
            NavigationHelper.changeFragment(getFragmentManager(), TemplateFactory.getFragment(getTemplateLoaderArgs()),
                    new NavigationHelper.NavigateToFragmentArgs(R.id.container));
        }
    }
}
