/*
 * Starts a play or order flow for one media tag.
 */
package com.calvalin.illico.mobile.ui.player;

import com.calvalin.illico.mobile.ui.view.PlayMediaTag;

public interface PlayTask {
    void execute(PlayMediaTag playMediaTag);
}
