/*
 * Shows a recording sub-menu with three entries (remote recording, my recordings, manual
 * recording) that behave like radio buttons. A click on any entry clears the other two, marks
 * itself selected, toggles the drawer that holds this fragment's view, and replaces the fragment
 * in R.id.container with that entry's screen. A click does nothing unless the host activity is a
 * NavigationDrawerActivity. When the host is an EnpActivity, the remote-recording entry starts out
 * selected.
 */
package com.calvalin.illico.mobile.ui.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvalin.illico.mobile.R;
import com.calvalin.illico.mobile.business.Link;
import com.calvalin.illico.mobile.ui.activity.EnpActivity;
import com.calvalin.illico.mobile.ui.activity.navigationdrawer.NavigationDrawerActivity;
import com.calvalin.illico.mobile.ui.navigation.NavigationHelper;
import com.calvalin.illico.mobile.ui.navigation.TemplateLoaderArgs;

public class RecorderMenuFragment extends Fragment
{

	static final String TAG = RecorderMenuFragment.class.getSimpleName();

	public TemplateLoaderArgs templateArguments;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View menuView = inflater.inflate(R.layout.recorder_menu_layout, container, false);
		return menuView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The lookups happen here rather than in onCreateView because getView() is only non-null
		// once onCreateView has returned. The three final locals are captured by every listener,
		// so each listener can clear the selection on the other two.
		final View remoteRecordingView = getView().findViewById(R.id.action_remote_recording);
		final View myRecordingView = getView().findViewById(R.id.action_my_recording);
		final View manualRecordingView = getView().findViewById(R.id.action_manual_recording);

		remoteRecordingView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getActivity() instanceof NavigationDrawerActivity) {
					myRecordingView.setSelected(false);
					manualRecordingView.setSelected(false);

					// Selection is set only after the siblings are cleared, so exactly one entry
					// stays marked even when the same entry is tapped twice.
					v.setSelected(true);
					((NavigationDrawerActivity) getActivity()).toggleDrawer(getView());

					// Opens the PVR web template at path "/", titled with the condensed PVR menu
					// string.
					NavigationHelper.changeFragment(getActivity().getFragmentManager(),
							WebViewTemplateFragment.newFragment(new TemplateLoaderArgs(Link.Template.PVR,
									getString(R.string.menu_pvr_condensed), "/", true), false),
							new NavigationHelper.NavigateToFragmentArgs(R.id.container, false));
				}
			}
		});

		myRecordingView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getActivity() instanceof NavigationDrawerActivity) {
					remoteRecordingView.setSelected(false);
					manualRecordingView.setSelected(false);

					v.setSelected(true);
					((NavigationDrawerActivity) getActivity()).toggleDrawer(getView());

					// The native recordings list; the web one stays on the main menu's WEBVIEW link.
					NavigationHelper.changeFragment(getActivity().getFragmentManager(),
							MyRecordingFragment.newFragment(), new NavigationHelper.NavigateToFragmentArgs(R.id.container, false));
				}
			}
		});

		manualRecordingView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getActivity() instanceof NavigationDrawerActivity) {
					remoteRecordingView.setSelected(false);
					myRecordingView.setSelected(false);

					v.setSelected(true);
					((NavigationDrawerActivity) getActivity()).toggleDrawer(getView());

					// The manual-recording entry reuses the channel list and passes the
					// manual-recording string as its title.
					NavigationHelper.changeFragment(getActivity().getFragmentManager(),
							ChannelsFragment.newFragment(true,
									getActivity().getString(R.string.menu_pvr_manual_recording)),
							new NavigationHelper.NavigateToFragmentArgs(R.id.container, false));
				}
			}
		});

		// This sets only the visual state and fires no listener, so no fragment change happens
		// here.
		if (getActivity() instanceof EnpActivity) {
			remoteRecordingView.setSelected(true);

		}
	}

	@Override
	public void onResume()
	{
		super.onResume();

	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
	}
}
