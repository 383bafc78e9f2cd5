package com.obteria.media;

/**
 * Runs applySurfaceType on the engine.
 */
class EngineRunnableThree implements Runnable {

    final PlayerEngine_External02 engine;
    
    EngineRunnableThree(PlayerEngine_External02 engine) {
		this.engine = engine;
	}

	@Override
    public void run() {
        engine.applySurfaceType();
    }
}
