package com.calvalin.illico.mobile.ui.activity;

import android.app.Fragment;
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
 * The main screen: the navigation drawer and, in R.id.container, the template of the arguments it
 * was started with, or the home landing page without them.
 */
public class HomeActivity extends NavigationDrawerActivity {

    /**
     * Builds the intent with the redirect and the template arguments as extras. With clearTop and
     * singleTop together, an instance already in the task is brought back and gets the intent in
     * onNewIntent instead of being created again.
     */
    public static Intent newIntent(Context context, String urlRedirect, TemplateLoaderArgs templateLoaderArgs,
                                   boolean clearTop, boolean singleTop) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra(EXTRA_URL_REDIRECT, urlRedirect);
        intent.putExtra("EXTRA_TEMPLATE_LOADER_ARGS", templateLoaderArgs);
        if (clearTop) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        if (singleTop) {
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRightDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // Only on a fresh start. After a recreation the fragment manager restores the fragment in
        // the container, and adding one would put a second on top.
        if (savedInstanceState == null) {
            showTemplate();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // getIntent() would otherwise keep returning the intent the activity was first started
        // with, not this one.
        setIntent(intent);
        showTemplate();
        // back on top after a sign-in, a sign-out or a profile choice: the menu follows the session,
        // once the new screen is in place (a template may clear the cached menu as it comes up)
        getFragmentManager().executePendingTransactions();
        getNavigationDrawerFragment().refreshMenu();
    }

    private void showTemplate() {
        TemplateLoaderArgs args = getTemplateLoaderArgs();
        // Without template arguments the home landing page is shown, under the default title.
        Fragment fragment = args == null
                ? TemplateFactory.getHomeScreen(getString(R.string.home_screen_default_title))
                : TemplateFactory.getFragment(args);
        NavigationHelper.changeFragment(getFragmentManager(), fragment,
                new NavigationHelper.NavigateToFragmentArgs(R.id.container));
    }

    public Fragment getCurrentFragment() {
        return getFragmentManager().findFragmentById(R.id.container);
    }
}
