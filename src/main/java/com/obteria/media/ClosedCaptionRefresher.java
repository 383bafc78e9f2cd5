/*
 * Runnable that, while the engine is playing with its defaultLayout flag set, clears that flag,
 * re-applies the closed-caption setting and refreshes the output position.
 */
package com.obteria.media;

class ClosedCaptionRefresher implements Runnable{
	final PlayerEngine_External02 player;

	ClosedCaptionRefresher(PlayerEngine_External02 player) {
		this.player = player;
	}

	@Override
	public void run() {
		if ((this.player.defaultLayout) && (this.player.isPlaying())) {
			this.player.defaultLayout = false;
			if (this.player.closedCaptionEnabled) {
				// Captions are turned off and back on to re-apply them.
				this.player.setClosedCaptionEnabled(false);
				this.player.setClosedCaptionEnabled(true);
			} else {
				this.player.setClosedCaptionEnabled(false);
			}
			this.player.refreshOutputPosition();
		}
	}
}
