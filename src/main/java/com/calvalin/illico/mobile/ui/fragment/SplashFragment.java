/*
 * Shows the entry screen with sign-in, registration and guest-mode buttons and sends each tap to
 * the matching screen. onActivityCreated looks up the buttons once the view exists and registers
 * this fragment as the click listener for all three. It hides the button container when
 * preferences report an authenticated user. The guest path sets a static guest flag in the
 * application class, opens the currently selected menu link, records a not-logged-in status with
 * the analytics helper and finishes the hosting activity.
 */
package com.calvalin.illico.mobile.ui.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.calvalin.illico.mobile.IllicoApplication;
import com.calvalin.illico.mobile.R;
import com.calvalin.illico.mobile.prefs.PreferencesHelper;
import com.calvalin.illico.mobile.tagmanager.TagManagerEventHelper;
import com.calvalin.illico.mobile.ui.analytics.AnalyticsTrackingHelper;
import com.calvalin.illico.mobile.ui.navigation.NavigationHelper;

public class SplashFragment extends Fragment implements View.OnClickListener {

    private Button signInButton;
    private Button guestModeButton;
    private Button registrationButton;
    /**
     * Parent of the three buttons, so showButtons shows or hides them together.
     */
    private LinearLayout containerLayout;

    private AnalyticsTrackingHelper analyticsHelper;

    /**
     * Takes no arguments, so no Bundle is attached.
     */
    public static SplashFragment newFragment() {
        SplashFragment fragment = new SplashFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.splashscreen, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        analyticsHelper = AnalyticsTrackingHelper.getInstance(getActivity().getApplicationContext());

        // getView() returns the view inflated in onCreateView, so these lookups must run after
        // that method.
        signInButton = (Button) getView().findViewById(R.id.splash_sign_in);
        guestModeButton = (Button) getView().findViewById(R.id.splash_guest_mode);
        registrationButton = (Button) getView().findViewById(R.id.splash_registration);
        signInButton.setOnClickListener(this);
        guestModeButton.setOnClickListener(this);
        registrationButton.setOnClickListener(this);

        containerLayout = (LinearLayout) getView().findViewById(R.id.splash_authentication_container);

        //hide if necessary
        if (PreferencesHelper.isAuthenticated(getActivity()))
            showButtons(false);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.splash_sign_in:
                NavigationHelper.navigateToLoginScreen(getActivity(), null, null, false);
                break;

            case R.id.splash_registration:
                NavigationHelper.navigateToRegisterScreen(getActivity(), false);
                break;

            case R.id.splash_guest_mode:
                TagManagerEventHelper.eventLogInAsGuestMode(getActivity());
                IllicoApplication.isGuestMode = true;
                NavigationHelper.navigateTo(getActivity(), IllicoApplication.currentLinkMenuSelected);
                analyticsHelper.setConnectionStatus("Not_logged-in");
                // Finishing the activity removes the splash screen, so back navigation does not
                // return to it.
                getActivity().finish();
                break;
        }
    }


    public void showButtons(boolean visible) {

        // GONE rather than INVISIBLE, so the container also gives up its layout space.
        if (visible)
            containerLayout.setVisibility(View.VISIBLE);
        else
            containerLayout.setVisibility(View.GONE);
    }
}
