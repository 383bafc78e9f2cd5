package com.obteria.media;

import android.os.Handler;
import android.os.SystemClock;

/**
 * Stand-in for the DRM SDK's position poller. Every 500 ms while the player's session is open it
 * hands the engine's position to the session in slot 0 (the slot open() resets to 0), then posts
 * itself again on the player's handler; close() drops the handler and the queued poller with it.
 */
class PositionPoller implements Runnable {

	final ActiveCloakMediaPlayer player;

	PositionPoller(ActiveCloakMediaPlayer player) {
		this.player = player;
	}

	@Override
	public void run() {
		Handler handler = player.handler;
		if (player.sessionHandle == 0L || handler == null) {
			return;
		}
		PlayerEngine engine = player.engine;
		if (engine != null) {
			player.session.setSlotValue(0, engine.getCurrentPosition());
		}
		handler.postAtTime(this, SystemClock.uptimeMillis() + 500L);
	}
}
