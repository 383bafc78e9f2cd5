/*
 * Relays each seek completion from the player to the engine's callbacks, always passing 0.
 */
package com.obteria.media;

class EngineSeekListener implements ObteriaAndroidPlayerAPI.OnSeekCompleteListener {

    final PlayerEngine_Obteria engine;

    EngineSeekListener(PlayerEngine_Obteria e) {
        engine = e;
    }

    public void onSeekComplete(ObteriaAndroidPlayerAPI mPlayer) {
        engine.callbacks.onPlayerEngineSeekCompleted(0);
    }

}
