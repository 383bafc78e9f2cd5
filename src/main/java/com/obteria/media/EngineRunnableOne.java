package com.obteria.media;

/**
 * Runs refreshOutputPosition on the engine.
 */
class EngineRunnableOne implements Runnable {

    final PlayerEngine_External02 engine;
    
    EngineRunnableOne(PlayerEngine_External02 engine) {
		this.engine = engine;
	}

	@Override
    public void run() {
        engine.refreshOutputPosition();
    }
}
