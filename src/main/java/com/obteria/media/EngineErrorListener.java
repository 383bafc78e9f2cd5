/*
 * Forwards each player error, with its type and number, to the engine's callbacks.
 */
package com.obteria.media;

class EngineErrorListener implements ObteriaAndroidPlayerAPI.OnErrorListener {

    final PlayerEngine_Obteria engine;

    EngineErrorListener(PlayerEngine_Obteria e) {
        engine = e;
    }

    public boolean onError(ObteriaAndroidPlayerAPI mPlayer, int errorType, int errorNumber) {
        engine.callbacks.onPlayerEngineVideoError(errorType, errorNumber);

        // Returning false makes the player's event handler also call the completion listener for
        // this error.
        return false;
    }
}
