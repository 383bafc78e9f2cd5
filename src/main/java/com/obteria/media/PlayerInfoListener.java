/*
 * Sends three player info codes to the engine's callbacks as buffering start, buffering end and
 * security warning; any other code is ignored, and false is always returned.
 */
package com.obteria.media;

class PlayerInfoListener implements ObteriaAndroidPlayerAPI.OnInfoListener {
	final PlayerEngine_Obteria engine;

	PlayerInfoListener(PlayerEngine_Obteria engine) {
		this.engine = engine;
	}

	@Override
	public boolean onInfo(ObteriaAndroidPlayerAPI mp, int what, int extra) {
		if (what == 701) {
			engine.callbacks.onPlayerEngineBufferingStart();
		} else if (what == 702) {
			engine.callbacks.onPlayerEngineBufferingEnd();
		} else if (what == 2000) {
			engine.callbacks.onPlayerSecurityWarning();
		}

		return false;
	}
}
