/*
 * Decides whether a login is needed and, if so, sends the user to the login screen, returning
 * whether that redirect happened.
 */
package com.calvalin.illico.mobile.ui.navigation;

import android.content.Context;

import com.calvalin.illico.mobile.prefs.PreferencesHelper;

public final class AuthenticationHelper {

    public static boolean checkLoginRequired(final Context context){
        return checkLoginRequired(context, null, null);
    }

    public static boolean checkLoginRequired(final Context context, final TemplateLoaderArgs templateLoaderArgs, final NavigationHelper.NavigateToFragmentArgs navigationArgs){
        // Null template args count as requiring login, so the one-argument form redirects whenever
        // the user is not authenticated. A true result tells the caller that navigation to login
        // has already started.
        if((templateLoaderArgs == null || templateLoaderArgs.requiresLogin) && !PreferencesHelper.isAuthenticated(context)) {
            NavigationHelper.navigateToLoginScreen(context, templateLoaderArgs, navigationArgs, false);
            return true;
        }
        return false;
    }
}
