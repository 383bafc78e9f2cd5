/*
 * Wraps the engine's applySurfaceType call in a Runnable, so that any thread or handler can run it
 * later.
 */
package com.obteria.media;

class ApplySurfaceTypeRunnable implements Runnable {

    final PlayerEngine_External02 engine;
    
    ApplySurfaceTypeRunnable(PlayerEngine_External02 engine) {
		this.engine = engine;
	}

	@Override
    public void run() {
        engine.applySurfaceType();
    }
}
