/*
 * Extends EnpResponse with a list of terminals and a Boolean named incomplete.
 */
package com.calvalin.illico.mobile.business.enp;

import java.util.List;

public class EnpTerminalResponse extends EnpResponse {
    public Boolean incomplete;
    public List<EnpTerminal> terminals;
}
