/*
 * Routes the app between screens by turning a TemplateLoaderArgs, built from a Link or given
 * directly, into one of three outcomes: a new activity, a fragment swapped into the R.id.container
 * view, or an external ACTION_VIEW intent. In the main dispatch, AuthenticationHelper gets the
 * first chance to divert to login. Fragment screens are built by TemplateFactory and committed
 * through changeFragment, and navigateToFragment first moves the user into HomeActivity when
 * another activity is showing. navigateToHomeScreen also writes the selected menu link and
 * position into static fields on IllicoApplication. The class also builds the rental order dialog,
 * which chooses its visible fields from stored authentication state, and the sort dialog for a
 * filter type.
 */
package com.calvalin.illico.mobile.ui.navigation;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvalin.illico.mobile.Constants;
import com.calvalin.illico.mobile.IllicoApplication;
import com.calvalin.illico.mobile.IllicoConfiguration;
import com.calvalin.illico.mobile.R;
import com.calvalin.illico.mobile.business.Link;
import com.calvalin.illico.mobile.business.enp.EnpRecordingAction;
import com.calvalin.illico.mobile.business.enp.EnpRecordingContent;
import com.calvalin.illico.mobile.business.media.Content;
import com.calvalin.illico.mobile.prefs.PreferencesHelper;
import com.calvalin.illico.mobile.service.AuthenticationTask;
import com.calvalin.illico.mobile.service.EnpContentTask;
import com.calvalin.illico.mobile.ui.activity.DetailsActivity;
import com.calvalin.illico.mobile.ui.activity.EnpActivity;
import com.calvalin.illico.mobile.ui.activity.HelpActivity;
import com.calvalin.illico.mobile.ui.activity.HomeActivity;
import com.calvalin.illico.mobile.ui.activity.PreferencesActivity;
import com.calvalin.illico.mobile.ui.activity.ProviderActivity;
import com.calvalin.illico.mobile.ui.activity.RecordingActivity;
import com.calvalin.illico.mobile.ui.activity.SplashActivity;
import com.calvalin.illico.mobile.ui.analytics.AnalyticsTrackingHelper;
import com.calvalin.illico.mobile.ui.dialog.AlphaSortDialogFragment;
import com.calvalin.illico.mobile.ui.dialog.CatalogSortDialogFragment;
import com.calvalin.illico.mobile.ui.dialog.CustomDialogFragment;
import com.calvalin.illico.mobile.ui.dialog.ProviderSortDialogFragment;
import com.calvalin.illico.mobile.ui.dialog.SortDialogFragment;
import com.calvalin.illico.mobile.ui.fragment.LoginFragment;
import com.calvalin.illico.mobile.ui.fragment.RegisterFragment;
import com.calvalin.illico.mobile.ui.fragment.SettingsPreferencesFragment;
import com.calvalin.illico.mobile.ui.player.VideoPlayerObteriaHelper;
import com.calvalin.illico.mobile.ui.view.FiltersView;
import com.calvalin.illico.mobile.ui.view.PlayMediaTag;
import com.calvalin.illico.mobile.util.DurationConverter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Every member is static, so the class keeps no per-instance state; the only shared state it
 * touches lives in IllicoApplication's static fields.
 */
public class NavigationHelper {

    private static final String LOGIN_LITE_DIALOG_TAG = "LoginLiteDialog";
    private static final String ORDER_DIALOG_TAG = "OrderDialog";
    /**
     * Tag under which the current sort dialog is registered, so displaySortDialog can find and
     * remove a previous one before showing another.
     */
    private static final String SORT_DIALOG_TAG = "SORT_DIALOG_TAG";
    public static final String EXTRA_TEMPLATE_LOADER = "EXTRA_TEMPLATE_LOADER_ARGS";

    /**
     * Tells changeFragment where to place a fragment: a container view id, where -1 means add to
     * R.id.container instead of replacing, and whether the transaction goes on the back stack.
     * Being Serializable, it can be carried in a Bundle or Intent extra.
     */
    public static class NavigateToFragmentArgs implements Serializable {

        private static final long serialVersionUID = 1L;

        public final int fragmentContainerViewId;
        public final boolean addFragmentToStack;

        /**
         * The single-argument form never adds to the back stack.
         */
        public NavigateToFragmentArgs(int fragmentContainerViewId) {
            this(fragmentContainerViewId, false);
        }

        public NavigateToFragmentArgs(int fragmentContainerViewId, boolean addFragmentToStack) {
            this.fragmentContainerViewId = fragmentContainerViewId;
            this.addFragmentToStack = addFragmentToStack;
        }
    }

    /**
     * Records the landing link and menu position 0 as the current selection before navigating, so
     * the stored selection matches the home screen whichever branch runs below.
     */
    public static void navigateToHomeScreen(Activity activity) {
        IllicoApplication.currentLinkMenuSelected = new Link(Link.Template.LANDING,
                activity.getString(R.string.home_screen_default_title), IllicoConfiguration.getInstance().getHomePagePath(), "Accueil", null);
        IllicoApplication.currentMenuSelectedPosition = 0;

        // outside the preferences, splash and home activities: change fragment in current activity
        if ((activity.getClass() != PreferencesActivity.class) && (activity.getClass() != SplashActivity.class)
                && (activity.getClass() != HomeActivity.class)) {
            // The home fragment replaces the container without a back-stack entry.
            changeFragment(
                    activity.getFragmentManager(),
                    TemplateFactory.getHomeScreen(
                            activity.getResources().getString(
                                    R.string.home_screen_default_title)),
                    new NavigateToFragmentArgs(R.id.container, false));
        } else {
            // In the preferences, splash and home activities, the landing is opened by starting
            // HomeActivity with the link just stored in currentLinkMenuSelected.
            activity.startActivity(HomeActivity.newIntent(activity, null,
                    new TemplateLoaderArgs(IllicoApplication.currentLinkMenuSelected), true, true));
        }
    }

    /**
     * Opens PreferencesActivity hosting LoginFragment and passes the pending template and
     * placement along; callers in this class pass null for both.
     */
    public static void navigateToLoginScreen(Context context, TemplateLoaderArgs templateLoaderArgs,
                                             NavigateToFragmentArgs navigateToArgs, boolean isPreferenceCall) {
        context.startActivity(PreferencesActivity.newIntent(context, LoginFragment.class, templateLoaderArgs,
                navigateToArgs, isPreferenceCall));
    }

    /**
     * The register screen is hosted the same way, with no pending template or placement.
     */
    public static void navigateToRegisterScreen(Context context, boolean isPreferenceCall) {
        context.startActivity(PreferencesActivity.newIntent(context, RegisterFragment.class, null, null,
                isPreferenceCall));
    }

    public static void navigateToSettingsScreen(Context context) {
        context.startActivity(PreferencesActivity.newIntent(context, SettingsPreferencesFragment.class));
    }

    public static void navigateToHelpScreen(Context context, TemplateLoaderArgs args) {
        context.startActivity(HelpActivity.newIntent(context, args));
    }


    /**
     * context must be an Activity, since it is cast in both branches. With null args the user
     * lands on home, and then also on the login screen when not authenticated. Otherwise the help
     * fragment replaces the container with a back-stack entry, so Back returns to the screen that
     * was there.
     */
    public static void navigateToHelpContentScreen(Context context, TemplateLoaderArgs templateLoaderArgs) {
        if (templateLoaderArgs == null) {
            navigateToHomeScreen((Activity) context);
            if (!PreferencesHelper.isAuthenticated((Activity) context)) {
                // Login is started after the home navigation so it is the screen left on top.
                navigateToLoginScreen((Activity) context, null, null, true);
            }
        } else {
            Fragment fragment = TemplateFactory.getFragment(templateLoaderArgs);
            changeFragment(((Activity) context).getFragmentManager(), fragment, new NavigateToFragmentArgs(R.id.container, true));
        }
    }

    /**
     * extras must be non-null, since it is read immediately. In edition mode the recording is
     * loaded by EnpContentTask from the path "/content/recorded/" followed by the
     * EXTRA_RECORDING_ID value, for example "/content/recorded/42" for id "42". Without the flag,
     * RecordingActivity opens with the extras unchanged.
     */
    public static void navigateToRecordingScreen(final Context context, Bundle extras) {
        // A recording of the list is edited through its content's actions, like a guide programme.
        if (extras.getBoolean(Constants.EXTRA_EDITION_MODE_FLAG)) {
            new EnpContentTask(context).execute("/content/recorded/" + extras.getString(Constants.EXTRA_RECORDING_ID));
        } else {
            context.startActivity(RecordingActivity.newIntent(context, extras));
        }
    }

    public static void navigateToRecordingScreen(Context context, EnpRecordingAction enpRecordingAction,
                                                 EnpRecordingContent enpRecordingContent) {
        context.startActivity(RecordingActivity.newIntent(context, enpRecordingAction, enpRecordingContent));
    }

    /**
     * The overloads below only fill in defaults: a Link is wrapped in TemplateLoaderArgs,
     * placement args become null and navigateToSibling becomes false.
     */
    public static void navigateTo(Context context, Link uri) {
        navigateTo(context, new TemplateLoaderArgs(uri));
    }

    public static void navigateTo(Context context, TemplateLoaderArgs templateLoaderArgs) {
        navigateTo(context, templateLoaderArgs, null);

    }

    public static void navigateTo(Context context, TemplateLoaderArgs templateLoaderArgs,
                                  NavigateToFragmentArgs navigateToArgs) {
        navigateTo(context, templateLoaderArgs, navigateToArgs, false);
    }

    /**
     * Defaults navigateToSibling to false, as the matching navigateTo overload does.
     */
    public static void navigateToFromPreference(Context context, TemplateLoaderArgs templateLoaderArgs,
                                                NavigateToFragmentArgs navigateToArgs) {
        navigateToFromPreference(context, templateLoaderArgs, navigateToArgs, false);
    }

    /**
     * Main dispatch, run only when checkLoginRequired returns false, meaning no login detour was
     * taken. templateLoaderArgs must then be non-null, since its template is read. CONTENT,
     * PROVIDER_LANDING and PVR open their own activities, and ABSOLUTE_URL leaves the app through
     * a browser intent. SETTINGS_HELP goes through navigateToHelpContentScreen, and every other
     * template becomes a fragment through navigateToFragment.
     */
    public static void navigateTo(Context context, TemplateLoaderArgs templateLoaderArgs,
                                  NavigateToFragmentArgs navigateToArgs, boolean navigateToSibling) {
        if (!AuthenticationHelper.checkLoginRequired(context, templateLoaderArgs, navigateToArgs)) {
            switch (templateLoaderArgs.template) {
                case CONTENT:
                    context.startActivity(DetailsActivity.newIntent(context,
                            templateLoaderArgs));
                    break;
                case PROVIDER_LANDING:
                    context.startActivity(ProviderActivity.newIntent(context,
                            templateLoaderArgs));
                    break;
                case MY_SELECTIONS:
                case RESUME_VIEWING:
                    // The fragment cases cast context to Activity, so they need an Activity
                    // caller.
                    navigateToFragment((Activity) context, templateLoaderArgs);
                    break;
                case ABSOLUTE_URL:
                    navigateToWebPage(context, templateLoaderArgs.uri);

                    // outbound link source is only set from the home screen
                    String source = "";
                    if (context instanceof HomeActivity) {
                        source = "Accueil";
                    }

                    AnalyticsTrackingHelper analyticsHelper = AnalyticsTrackingHelper.getInstance(context);
                    // For example, a link followed from HomeActivity is logged with source
                    // "Accueil", and from any other screen with an empty source. The event is
                    // logged after the view intent is started.
                    analyticsHelper.outboundLinkEvent(templateLoaderArgs.uri, source);
                    break;
                case SETTINGS_HELP:
                    navigateToHelpContentScreen(context, templateLoaderArgs);
                    break;
                case PVR:
                    context.startActivity(EnpActivity.newIntent(context, templateLoaderArgs));
                    break;
                default:
                    navigateToFragment((Activity) context, templateLoaderArgs);
                    break;
            }
        }
    }

    /**
     * Builds, without starting it, the Intent that the same template leads to, and makes no login
     * check. MY_SELECTIONS, RESUME_VIEWING and SETTINGS_HELP return null, so callers must handle a
     * null result. Fragment templates outside those cases are wrapped in a HomeActivity intent
     * carrying the args.
     */
    public static Intent getNavigateToIntent(Context context, TemplateLoaderArgs templateLoaderArgs) {
        Intent intent = null;
        switch (templateLoaderArgs.template) {
            case CONTENT:
                intent = DetailsActivity.newIntent(context, templateLoaderArgs);
                break;
            case PROVIDER_LANDING:
                intent = ProviderActivity.newIntent(context, templateLoaderArgs);
                break;
            case MY_SELECTIONS:
            case RESUME_VIEWING:
            case SETTINGS_HELP:
                break;
            case ABSOLUTE_URL:
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(templateLoaderArgs.uri));
                break;
            case PVR:
                intent = EnpActivity.newIntent(context, templateLoaderArgs);
                break;
            default:
                intent = HomeActivity.newIntent(context, null, templateLoaderArgs, true, true);
        }
        return intent;
    }

    /**
     * Same dispatch as navigateTo, except CONTENT and PROVIDER_LANDING use their activities'
     * newIntentFromPreference factories; every other case matches.
     */
    public static void navigateToFromPreference(Context context, TemplateLoaderArgs templateLoaderArgs,
                                                NavigateToFragmentArgs navigateToArgs, boolean navigateToSibling) {
        if (!AuthenticationHelper.checkLoginRequired(context, templateLoaderArgs, navigateToArgs)) {
            switch (templateLoaderArgs.template) {
                case CONTENT:
                    context.startActivity(DetailsActivity.newIntentFromPreference(context,
                            templateLoaderArgs, null));
                    break;
                case PROVIDER_LANDING:
                    context.startActivity(ProviderActivity.newIntentFromPreference(context,
                            templateLoaderArgs));
                    break;
                case MY_SELECTIONS:
                case RESUME_VIEWING:
                    navigateToFragment((Activity) context, templateLoaderArgs);
                    break;
                case ABSOLUTE_URL:
                    navigateToWebPage(context, templateLoaderArgs.uri);

                    // outbound link source is only set from the home screen
                    String source = "";
                    if (context instanceof HomeActivity) {
                        source = "Accueil";
                    }

                    AnalyticsTrackingHelper analyticsHelper = AnalyticsTrackingHelper.getInstance(context);
                    analyticsHelper.outboundLinkEvent(templateLoaderArgs.uri, source);
                    break;
                case SETTINGS_HELP:
                    navigateToHelpContentScreen(context, templateLoaderArgs);
                    break;
                case PVR:
                    context.startActivity(EnpActivity.newIntent(context, templateLoaderArgs));
                    break;
                default:
                    navigateToFragment((Activity) context, templateLoaderArgs);
                    break;
            }
        }
    }


    /**
     * Shows a template as a fragment inside HomeActivity. Null args mean the home screen, followed
     * by the login screen when the user is neither authenticated nor in guest mode.
     */
    public static void navigateToFragment(Activity activity, TemplateLoaderArgs templateLoaderArgs) {
        if (templateLoaderArgs == null) {
            navigateToHomeScreen(activity);
            if (!PreferencesHelper.isAuthenticated((Activity) activity) && !IllicoApplication.isGuestMode) {
                navigateToLoginScreen((Activity) activity, null, null, false);
            }
        } else {
            //check if we are on home activity
            if (activity.getClass() != HomeActivity.class) {
                // From any other activity, HomeActivity is started with the args and the current
                // activity is finished, so it does not stay in the task beneath the home screen.
                activity.startActivity(
                        HomeActivity.newIntent(activity, null, templateLoaderArgs, true, true));
                activity.finish();
            } else {
                Fragment fragment = TemplateFactory.getFragment(templateLoaderArgs);
                // Already in HomeActivity, the new fragment replaces the container with no
                // back-stack entry.
                changeFragment(activity.getFragmentManager(), fragment, new NavigateToFragmentArgs(R.id.container, false));
            }
        }
    }



    /**
     * navigateToArgs must be non-null. A container id other than -1 has its content replaced; with
     * -1 the fragment is added to R.id.container on top of what is there. commit() schedules the
     * transaction rather than running it at once, and a standard FragmentTransaction commit throws
     * if called after the activity has saved its state.
     */
    public static void changeFragment(FragmentManager fragmentManager, Fragment fragment,
                                      NavigateToFragmentArgs navigateToArgs) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        if (navigateToArgs.fragmentContainerViewId != -1) {
            fragmentTransaction.replace(navigateToArgs.fragmentContainerViewId, fragment, null);
        } else {
            fragmentTransaction.add(R.id.container, fragment, null);
        }

        if (navigateToArgs.addFragmentToStack) {
            fragmentTransaction.addToBackStack(null);
        }

        fragmentTransaction.commit();
    }


    /**
     * Builds and shows the rent dialog for playMediaTag. The stored authentication status is read
     * into three flags: authenticated (normal or special provider), recognized, and not
     * authenticated. The dialog callbacks below capture these flags, so later status changes do
     * not affect them.
     */
    public static void displayOrderDialog(final Context context, final PlayMediaTag playMediaTag) {

        final Boolean isAuthenticated = ((PreferencesHelper.getUserAuthenticationStatus(context).intValue() == Constants.USER_INFO_STATUS_AUTHENTICATED)
                || (PreferencesHelper.getUserAuthenticationStatus(context).intValue() == Constants.USER_INFO_STATUS_AUTHENTICATED_SPECIAL_PROVIDER));
        final Boolean isRecognizedMode = PreferencesHelper.getUserAuthenticationStatus(context).intValue() == Constants.USER_INFO_STATUS_RECOGNIZED;
        final Boolean isNotAuthenticated = PreferencesHelper.getUserAuthenticationStatus(context).intValue() == Constants.USER_INFO_STATUS_NOT_AUTHENTICATED;

        LinearLayout orderLayout = (LinearLayout) View.inflate(context, R.layout.order_dialog_layout, null);

        String rentalTime;
        // The rental duration is converted with integer division, so a bundle duration of 2880
        // becomes 48 and 90 becomes 1. Every other object type passes its duration unchanged.
        if (playMediaTag.getObjecType().equals(Content.ObjectType.BUNDLE)) {
            // bundle rental duration is divided by 60 before formatting
            rentalTime = DurationConverter.getStringDurationInDaysOrHours(context, playMediaTag.getRentalDuration().intValue() / 60);
        } else {
            rentalTime = DurationConverter.getStringDurationInDaysOrHours(context, playMediaTag.getRentalDuration());
        }
        final String dialogTitle = context.getString(R.string.order_title);
        // The formatted duration is inserted into the order_legal_terms string through
        // String.format.
        final String orderLegalTermsString = String.format(context.getString(R.string.order_legal_terms),
                rentalTime);
        TextView orderTitle = (TextView) orderLayout.findViewById(R.id.order_title);
        orderTitle.setText(playMediaTag.getTitle());
        TextView orderConfirm = (TextView) orderLayout.findViewById(R.id.order_confirm);
        TextView orderLegalTerms = (TextView) orderLayout.findViewById(R.id.order_legal_terms);
        orderLegalTerms.setText(orderLegalTermsString);
        final TextView username = (TextView) orderLayout.findViewById(R.id.username);
        final EditText usernameEdit = (EditText) orderLayout.findViewById(R.id.username_edit);
        final EditText password = (EditText) orderLayout.findViewById(R.id.password);
        TextView registerTextView = (TextView) orderLayout.findViewById(R.id.register_to);
        registerTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationHelper.navigateToRegisterScreen(context, false);
            }
        });
        TextView credentialsTextView = (TextView) orderLayout.findViewById(R.id.forgotten_credentials);
        credentialsTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The forgotten-credentials link opens HelpActivity on the configured URL as a
                // SETTINGS_HELP template.
                Link link = new Link(Link.Template.SETTINGS_HELP,
                        context.getResources().getString(R.string.forgotten_credentials),
                        IllicoConfiguration.getInstance().getForgottenCredentialsUrl(),
                        null, null);

                NavigationHelper.navigateToHelpScreen(context, new TemplateLoaderArgs(link));
            }
        });

        // A stored login, as reported by PreferencesHelper.isAuthenticated, fixes the username;
        // the status flag decides whether a password is still asked. For example, a recognized
        // user sees the fixed name plus the password and confirm text, while a fully authenticated
        // user sees only the name.
        if (PreferencesHelper.isAuthenticated(context)) {
            if (isAuthenticated) {
                orderConfirm.setVisibility(View.GONE);
                credentialsTextView.setVisibility(View.GONE);
                password.setVisibility(View.GONE);
            } else {
                orderConfirm.setVisibility(View.VISIBLE);
                credentialsTextView.setVisibility(View.VISIBLE);
                password.setVisibility(View.VISIBLE);
            }
            registerTextView.setVisibility(View.GONE);
            usernameEdit.setVisibility(View.GONE);
            username.setVisibility(View.VISIBLE);
            username.setText(PreferencesHelper.getUserName(context));
        } else {
            orderConfirm.setVisibility(View.VISIBLE);
            registerTextView.setVisibility(View.VISIBLE);
            username.setVisibility(View.GONE);
            usernameEdit.setVisibility(View.VISIBLE);
            usernameEdit.setText(PreferencesHelper.getUserName(context));
        }

        // The first button is Cancel in the default style and the second is Rent in yellow; no
        // third button text is passed, and its callback does nothing.
        List<CustomDialogFragment.ButtonStyle> buttonsStyle = new ArrayList<>();
        buttonsStyle.add(CustomDialogFragment.ButtonStyle.DEFAULT);
        buttonsStyle.add(CustomDialogFragment.ButtonStyle.YELLOW);
        CustomDialogFragment.createCustomHorizontalAlertDialog(
                context,
                dialogTitle,
                null,
                context.getResources().getString(R.string.cancel),
                context.getResources().getString(R.string.rent),
                null,
                buttonsStyle,
                false,
                orderLayout,
                new CustomDialogFragment.CustomDialogCallback() {

                    @Override
                    public void onButton1Click() {
                        //do nothing
                    }

                    @Override
                    public void onButton2Click() {
                        // Rent plays at once for an authenticated user. For a recognized or
                        // unauthenticated user, the credentials go to AuthenticationTask and the
                        // player starts only on success. Any other status does nothing.
                        if (isAuthenticated) {
                            VideoPlayerObteriaHelper.launchContentVideoPlayer((Activity) context, playMediaTag);
                        } else if (isRecognizedMode || isNotAuthenticated) {
                            String usernameValue;
                            // The username is read from whichever field the visibility block above
                            // made visible.
                            if (PreferencesHelper.isAuthenticated(context)) {
                                usernameValue = username.getText().toString();
                            } else {
                                usernameValue = usernameEdit.getText().toString();
                            }
                            new AuthenticationTask(new AuthenticationTask.AuthenticationCallback() {
                                @Override
                                public void onAuthenticationSuccess() {
                                    Toast.makeText(context, "Authentication OK", Toast.LENGTH_SHORT);
                                    // Authentication start, success and failure are each announced
                                    // as a broadcast with its own action string; success also
                                    // launches the player.
                                    context.sendBroadcast(new Intent("com.calvalin.illicoweb.USER_LOGGED_IN"));
                                    VideoPlayerObteriaHelper.launchContentVideoPlayer((Activity) context, playMediaTag);
                                }

                                @Override
                                public void onAuthenticationFail() {
                                    context.sendBroadcast(new Intent("com.calvalin.illicoweb.USER_AUTH_FAILED"));
                                }

                                @Override
                                public void onAuthenticationStarted() {
                                    context.sendBroadcast(new Intent("com.calvalin.illicoweb.USER_AUTH_STARTED"));
                                }
                            }, context).execute(usernameValue, password.getText().toString());
                        }
                    }

                    @Override
                    public void onButton3Click() {
                        //do nothing
                    }

                });
    }

    /**
     * Keeps a single sort dialog: any dialog already under SORT_DIALOG_TAG is removed in the same
     * transaction that is passed to show for the new one.
     */
    public static void displaySortDialog(FragmentManager fragmentManager, FiltersView.FiltersType type) {
        final FragmentTransaction ft = fragmentManager.beginTransaction();
        final Fragment prev = fragmentManager.findFragmentByTag(SORT_DIALOG_TAG);
        if (prev != null) {
            ft.remove(prev);
        }

        getFragmentDialog(type).show(ft, SORT_DIALOG_TAG);
    }

    /**
     * Maps the filter type to its dialog: CONTENT to the catalog sort, PROVIDER to the provider
     * sort and ALPHA to the alphabetical sort. Any other type yields null.
     */
    private static SortDialogFragment getFragmentDialog(FiltersView.FiltersType type) {
        SortDialogFragment dialog = null;
        switch (type) {
            case CONTENT:
                dialog = CatalogSortDialogFragment.newInstance();
                break;
            case PROVIDER:
                dialog = ProviderSortDialogFragment.newInstance();
                break;
            case ALPHA:
                dialog = AlphaSortDialogFragment.newInstance();
            default:
                break;
        }
        return dialog;
    }

    /**
     * Opens the URL with an ACTION_VIEW intent, letting the system pick the handling app. A null
     * or empty string starts nothing.
     */
    public static void navigateToWebPage(Context context, String uriString) {
        if (!TextUtils.isEmpty(uriString)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriString));
            context.startActivity(intent);
        }
    }

}
