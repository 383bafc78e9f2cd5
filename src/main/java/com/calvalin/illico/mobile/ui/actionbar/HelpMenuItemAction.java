/*
 * Menu command that opens the help screen. It keeps the context it was created with and calls the
 * navigation helper when run.
 */
package com.calvalin.illico.mobile.ui.actionbar;

import android.content.Context;

import com.calvalin.illico.mobile.ui.navigation.NavigationHelper;

public class HelpMenuItemAction implements ActionBarMenuItemAction {

	private final Context context;

	public HelpMenuItemAction(Context context) {
		this.context = context;
	}

	@Override
	public void run() {
		NavigationHelper.navigateToHelpScreen(context, null);
	}
}
