package com.obteria.media;

/**
 * Runs showGlRenderer on the engine.
 */
class ShowGlRendererRunnable implements Runnable {

    final PlayerEngine_External02 engine;
    
    ShowGlRendererRunnable(PlayerEngine_External02 engine) {
		this.engine = engine;
	}

	@Override
    public void run() {
        // The engine given at construction must not be null.
        engine.showGlRenderer();
    }
}
