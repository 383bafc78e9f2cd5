/*
 * Runnable that sets the surface holder type from the nexPlayer's render mode, then sets the
 * surface view's visibility. Render mode 32 leaves both untouched.
 */
package com.obteria.media;

class RenderModeUpdater implements Runnable{
	final PlayerEngine_External02 player;

	RenderModeUpdater(PlayerEngine_External02 player) {
		this.player = player;
	}

	@Override
	public void run() {
		if (this.player.nexPlayer.GetRenderMode() != 32) {
			if (this.player.nexPlayer.GetRenderMode() == 2) {
				this.player.surfaceHolder.setType(0);
			} else {
				this.player.surfaceHolder.setType(3);
			}
			this.player.surfaceView.setVisibility(0);
		}
	}
}
