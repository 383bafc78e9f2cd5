package com.obteria.media;

class EngineCompletionListener implements ObteriaAndroidPlayerAPI.OnCompletionListener {

    final PlayerEngine_Obteria engine;
    
    EngineCompletionListener(PlayerEngine_Obteria e) {
        engine = e;
    }

    /**
     * Reports completion to callbacks first, then stops the engine.
     */
    public void onCompletion(ObteriaAndroidPlayerAPI mPlayer) {
    	// in display mode 2 completion is only reported once the surface is ready
    	if (PlayerEngine.displayMode != 2 || engine.surfaceReady)
    	{
	    	engine.callbacks.onPlayerEngineVideoCompleted ();
	    	engine.stop();
    	}
    }

}
