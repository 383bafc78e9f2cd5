/*
 * Wraps the engine's refreshOutputPosition call in a Runnable, so that it can be executed later by
 * another thread.
 */
package com.obteria.media;

class RefreshOutputPositionRunnable implements Runnable {

    final PlayerEngine_External02 engine;
    
    RefreshOutputPositionRunnable(PlayerEngine_External02 engine) {
		this.engine = engine;
	}

	@Override
    public void run() {
        engine.refreshOutputPosition();
    }
}
