/*
 * Registration screen with two buttons. Create account opens the registration URL as a web page
 * and logs an outbound-link analytics event. Guest mode logs a tag-manager event, sets the
 * application-wide guest flag, navigates back to the previous menu selection unless opened from
 * preferences, sets the analytics connection status, broadcasts a guest-mode intent and finishes
 * the activity. Listeners are attached in onActivityCreated through buildUi, which also sets the
 * analytics helper the listener uses.
 */
package com.calvalin.illico.mobile.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvalin.illico.mobile.IllicoApplication;
import com.calvalin.illico.mobile.IllicoConfiguration;
import com.calvalin.illico.mobile.R;
import com.calvalin.illico.mobile.tagmanager.TagManagerEventHelper;
import com.calvalin.illico.mobile.ui.actionbar.ActionBarHelper;
import com.calvalin.illico.mobile.ui.analytics.AnalyticsTrackingHelper;
import com.calvalin.illico.mobile.ui.navigation.NavigationHelper;

public class RegisterFragment extends PreferenceFragment
{

	protected ActionBarHelper actionBarHelper;

	private AnalyticsTrackingHelper analyticsHelper;

	private View.OnClickListener onClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{

			// Dispatches on the id of the clicked view; ids other than the two buttons are
			// ignored.
			switch(v.getId())
			{
				// Go create account
				case R.id.register_create_account:
					NavigationHelper.navigateToWebPage(getActivity(),
							IllicoConfiguration.getInstance().getRegistrationUrl());
					analyticsHelper.outboundLinkEvent(IllicoConfiguration.getInstance().getRegistrationUrl(),
							"Dialog registration");
					break;
				// Continue as guest
				case R.id.register_guest_mode:

					TagManagerEventHelper.eventLogInAsGuestMode(getActivity());

					// The static guest flag is set before any navigation, so screens opened next
					// see guest mode.
					IllicoApplication.isGuestMode = true;
					// return to location only from the account sign in
					if(!getArguments().getBoolean("EXTRA_IS_PREFERENCE_CALL", false))
					{
						// The previous menu selection is restored first so that
						// currentLinkMenuSelected points where the user was before signing in.
						IllicoApplication.restorePreviousMenuSelection();
						NavigationHelper.navigateTo(getActivity(), IllicoApplication.currentLinkMenuSelected);
					}

					analyticsHelper.setConnectionStatus("Not_registered");

					// Other components can react to the broadcast; finish() then closes the
					// hosting activity.
					getActivity().sendBroadcast(new Intent("com.calvalin.illicoweb.USER_GUEST_MODE"));
					getActivity().finish();

					break;
				default:
					break;

			}

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.register_layout, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		// Runs here because buildUi needs getView(), which is non-null once onCreateView has
		// returned. The action bar then shows up navigation without the home icon.
		buildUi();
		getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
		getActivity().getActionBar().setDisplayShowHomeEnabled(false);

	}

	private void buildUi()
	{
		ActionBarHelper.setTitle(getActivity(), getString(R.string.registration));

		// Assigned before the listeners are attached, so onClick never runs without a helper.
		analyticsHelper = AnalyticsTrackingHelper.getInstance(getActivity().getApplicationContext());

		getView().findViewById(R.id.register_create_account).setOnClickListener(onClickListener);
		getView().findViewById(R.id.register_guest_mode).setOnClickListener(onClickListener);
	}

	@Override
	public void onPause()
	{
		super.onPause();

	}

}
