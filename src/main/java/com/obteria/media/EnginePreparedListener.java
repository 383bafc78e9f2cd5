/*
 * Reacts to the player becoming prepared. It marks the engine prepared, then either pauses for an
 * advertisement or applies the pending play or pause request, reports video start, and seeks to
 * any saved start position.
 */
package com.obteria.media;

class EnginePreparedListener implements ObteriaAndroidPlayerAPI.OnPreparedListener {

    final PlayerEngine_Obteria engine;

    EnginePreparedListener(PlayerEngine_Obteria e) {
        engine = e;
    }


    @Override
    public void onPrepared(ObteriaAndroidPlayerAPI mPlayer) {

        engine.prepared = true;

        // In the advertisement branch the pending state and start position are left untouched.
        if (engine.waitAdvertisementEnabled)
            engine.pause();
        else {


            if (engine.pendingState == 2) {
                engine.play();
            // The start callback fires only while ended is false, so later prepares skip it until
            // ended is cleared.
            if (!engine.ended) {
                engine.ended = true;
                engine.callbacks.onPlayerEngineVideoStart();
                }
            }
            else if (engine.pendingState == 1) {
                engine.pause();
            if (!engine.ended) {
                engine.ended = true;
                engine.callbacks.onPlayerEngineVideoStart();
                }
            }

            engine.pendingState = 0;


            // A start position of 0 means none; clearing it makes the seek happen once.
            if (engine.startPosition != 0)
            {
                engine.seekTo(engine.startPosition);
                engine.startPosition = 0;
            }

            if (PlayerEngine.oplEnforceFlag) {
                engine.resume();
                engine.pause();
            }




        }

    }

}
