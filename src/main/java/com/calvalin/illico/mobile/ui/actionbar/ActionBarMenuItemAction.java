/*
 * A single-method command run when a mapped menu item is selected.
 */
package com.calvalin.illico.mobile.ui.actionbar;

public interface ActionBarMenuItemAction {

	void run();
}
