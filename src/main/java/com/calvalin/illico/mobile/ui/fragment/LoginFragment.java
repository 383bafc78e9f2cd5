/*
 * Shows the sign-in form inside a preference fragment and reacts to its four buttons. On start it
 * fills in the username saved in preferences and moves focus to the password field when a name is
 * found. Connect runs an authentication task; its callback broadcasts each state and sets the
 * analytics connection status, and on success it goes either to the home screen or to the page
 * given in the arguments before finishing the activity. Guest mode sets a global flag and, unless
 * the screen was opened from preferences, goes to the last menu selection or the home page; it
 * always finishes the activity.
 */
package com.calvalin.illico.mobile.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.calvalin.illico.mobile.IllicoApplication;
import com.calvalin.illico.mobile.IllicoConfiguration;
import com.calvalin.illico.mobile.R;
import com.calvalin.illico.mobile.business.Link;
import com.calvalin.illico.mobile.prefs.PreferencesHelper;
import com.calvalin.illico.mobile.service.AuthenticationTask;
import com.calvalin.illico.mobile.tagmanager.TagManagerEventHelper;
import com.calvalin.illico.mobile.ui.actionbar.ActionBarHelper;
import com.calvalin.illico.mobile.ui.analytics.AnalyticsTrackingHelper;
import com.calvalin.illico.mobile.ui.navigation.NavigationHelper;
import com.calvalin.illico.mobile.ui.navigation.TemplateLoaderArgs;

public class LoginFragment extends PreferenceFragment {

    private EditText login;

    private EditText password;

    /**
     * Set in buildUi; the click listener and authentication callbacks use it, so they depend on
     * onActivityCreated having run.
     */
    private AnalyticsTrackingHelper analyticsHelper;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		return inflater.inflate(R.layout.login_layout, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs here rather than in onCreateView because it searches getView(), which exists only
		// once the view has been created.
		buildUi();
		
		// Shows the up arrow without the home icon; the host activity must have an action bar.
		getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
		getActivity().getActionBar().setDisplayShowHomeEnabled(false);
	}


	private void buildUi() {
		ActionBarHelper.setTitle(getActivity(), getString(R.string.sign_in));
		analyticsHelper = AnalyticsTrackingHelper.getInstance(getActivity().getApplicationContext());
		String previousLogin = PreferencesHelper.getUserName(getActivity().getApplicationContext());
		// A remembered user gets the name filled in with the cursor at its end and focus on the
		// password; a nine-character name puts the cursor at 9. Otherwise both fields start empty,
		// and -1 is not the password id, so the username keeps the selection.
		if (!TextUtils.isEmpty(previousLogin)) {
			buildUi(previousLogin, previousLogin.length(), "", 0, R.id.login_password);
		} else {
			buildUi("", 0, "", 0, -1);
		}
	}

	/**
	 * formFocus is compared only with the password view's id; any other value leaves the username
	 * selected at loginPosition.
	 */
	private void buildUi(String loginValue, int loginPosition, String passwordValue, int passwordPosition, int formFocus) {
		login = (EditText) getView().findViewById(R.id.login_username);
		password = (EditText) getView().findViewById(R.id.login_password);
		// All four buttons share one listener that dispatches on the clicked view's id.
		getView().findViewById(R.id.login_connect).setOnClickListener(onClickListener);
		getView().findViewById(R.id.login_registration).setOnClickListener(onClickListener);
		getView().findViewById(R.id.login_guest_mode).setOnClickListener(onClickListener);
		getView().findViewById(R.id.login_forgotten_credentials).setOnClickListener(onClickListener);
		login.setText(loginValue);
		password.setText(passwordValue);

		if (formFocus == password.getId()) {
			password.requestFocus();
			password.setSelection(passwordPosition);
		} else {
			login.setSelection(loginPosition);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.login_connect:
				AuthenticationTask authTask = new AuthenticationTask(getAuthenticationCallback(), getActivity());
				// Credentials are read from the fields at click time and passed in username,
				// password order.
				authTask.execute(login.getText().toString(), password.getText().toString());
				break;
			case R.id.login_registration:
			    // Forwards the EXTRA_IS_PREFERENCE_CALL argument flag, false when it is absent.
			    NavigationHelper.navigateToRegisterScreen(getActivity(), getArguments().getBoolean("EXTRA_IS_PREFERENCE_CALL", false));
				break;
			case R.id.login_guest_mode:
			    TagManagerEventHelper.eventLogInAsGuestMode(getActivity());
			    
			    // The global guest flag is set before any of the navigation below.
			    IllicoApplication.isGuestMode = true;
			    
				// When opened from preferences no navigation happens here and the activity only
				// finishes.
				if(!getArguments().getBoolean("EXTRA_IS_PREFERENCE_CALL", false)){
				    IllicoApplication.restorePreviousMenuSelection();
	                // If no earlier menu selection could be restored, falls back to a link to the
	                // configured home page.
	                if (IllicoApplication.currentLinkMenuSelected == null) {
	                    //home link main menu
	                    IllicoApplication.currentLinkMenuSelected = new Link(Link.Template.LANDING,
	                            getActivity().getString(R.string.home_screen_default_title),
	                            IllicoConfiguration.getInstance().getHomePagePath(), "Accueil", null);
	                }
	                
	                NavigationHelper.navigateTo(getActivity(), IllicoApplication.currentLinkMenuSelected);
				}
				
				analyticsHelper.setConnectionStatus("Not_logged-in");
				// Guest mode is announced by broadcast, the same way as the authentication states
				// in the callback.
				getActivity().sendBroadcast(new Intent("com.calvalin.illicoweb.USER_GUEST_MODE"));
				getActivity().finish();
				break;
			case R.id.login_forgotten_credentials:
                // Forgotten credentials open the help template on the configured URL.
                Link link = new Link(Link.Template.SETTINGS_HELP,
                        getResources().getString(R.string.forgotten_credentials),
                        IllicoConfiguration.getInstance().getForgottenCredentialsUrl(), null, null);
                NavigationHelper.navigateToHelpScreen(getActivity(), new TemplateLoaderArgs(link));
				break;
			}
		}
	};

	public AuthenticationTask.AuthenticationCallback getAuthenticationCallback() {
		AuthenticationTask.AuthenticationCallback authenticationCallback = new AuthenticationTask.AuthenticationCallback() {

			@Override
			public void onAuthenticationSuccess() {
		        // The arguments may hold a target page: without one the user goes to the home
		        // screen, and with one the paired navigation args are passed to
		        // navigateToFromPreference.
		        TemplateLoaderArgs templateLoaderArgs = (TemplateLoaderArgs) getArguments().getParcelable("EXTRA_TEMPLATE_LOADER_ARGS");

		        getActivity().sendBroadcast(new Intent("com.calvalin.illicoweb.USER_LOGGED_IN"));
		        analyticsHelper.setConnectionStatus("Logged-in");
		        
		        if(templateLoaderArgs == null){
		            NavigationHelper.navigateToHomeScreen(getActivity());
		        } else {
    	            NavigationHelper.NavigateToFragmentArgs navigateToArgs = (NavigationHelper.NavigateToFragmentArgs) getArguments().getSerializable("EXTRA_NAVIGATE_TO_ARGS");

		            NavigationHelper.navigateToFromPreference(getActivity(), templateLoaderArgs,navigateToArgs);
		        }
		        // The login activity closes after success in both branches.
		        getActivity().finish();
			}

			@Override
			public void onAuthenticationFail() {
			    // A failure leaves the form open for another try; only the broadcast and the
			    // analytics status change.
			    getActivity().sendBroadcast(new Intent("com.calvalin.illicoweb.USER_AUTH_FAILED"));
			    analyticsHelper.setConnectionStatus("Not_logged-in");
			}

			@Override
			public void onAuthenticationStarted() {
			    getActivity().sendBroadcast(new Intent("com.calvalin.illicoweb.USER_AUTH_STARTED"));
			}
			
		};
		return authenticationCallback;
	}
}
