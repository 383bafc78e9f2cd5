/*
 * Tracks device orientation and stores each new angle on the engine. It repositions the video
 * output when the player is in state 3 or 4.
 */
package com.obteria.media;

import android.content.Context;
import android.view.OrientationEventListener;

class ExternalOrientationListener extends  OrientationEventListener {

    final PlayerEngine_External02 engine;

    ExternalOrientationListener(PlayerEngine_External02 e, Context context) {
        super(context);
        this.engine = e;
    }

    @Override
    public void onOrientationChanged(int i) {
        int state = engine.nexPlayer.getState();
        // Comparing with the stored angle skips repeated identical readings.
        if (i != engine.orientation) {
            engine.orientation = i;
            // reposition the output only in player states 3 and 4
            if (state == 3 || state == 4) {
                engine.refreshOutputPosition();
            }

        }
    }

}
