/*
 * A callback that receives the id of the selected terminal.
 */
package com.calvalin.illico.mobile.ui.view;

public interface TerminalSelectionCallback {

	public void onTerminalSelected(String terminalId);
}
