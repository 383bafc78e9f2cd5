package com.obteria.media;

/**
 * Runs showGlRenderer on the engine.
 */
class EngineRunnableTwo implements Runnable {

    final PlayerEngine_External02 engine;
    
    EngineRunnableTwo(PlayerEngine_External02 engine) {
		this.engine = engine;
	}

	@Override
    public void run() {
        engine.showGlRenderer();
    }
}
