/*
 * Passes timed metadata objects from the player's timed text events unchanged to the engine's
 * callbacks.
 */
package com.obteria.media;

class EngineTimedMetaDataListener implements ObteriaAndroidPlayerAPI.OnTimedMetaDataListener {

    final PlayerEngine_Obteria engine;

    EngineTimedMetaDataListener(PlayerEngine_Obteria e) {
        engine = e;
    }

    public void OnTimedMetaData(ObteriaAndroidPlayerAPI mPlayer, Object obj) {
         engine.callbacks.onPlayerEngineTimedMetaDataUpdated(obj);
     }

}
