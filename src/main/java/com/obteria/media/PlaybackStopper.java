/*
 * Runnable that acts on a PlayerEngine_External02's nexPlayer and does nothing when that player is
 * null. When getState returns 3 or 4 it calls stop. Otherwise it sets stopping, disables and drops
 * the orientation listener, closes the player, then clears stopping, opened and ended.
 */
package com.obteria.media;

/**
 * Stops the player if it is playing or paused, otherwise closes it.
 */
class PlaybackStopper
    implements Runnable
{

    PlaybackStopper(PlayerEngine_External02 playerengine_external02)
    {
        playerEngine = playerengine_external02;
    }

    public void run()
    {
        if(playerEngine.nexPlayer != null)
        {
            int i = playerEngine.nexPlayer.getState();
            if(i == 3 || i == 4)
            {
                playerEngine.nexPlayer.stop();
            } else
            {
                // The stopping flag stays set for the duration of close and is cleared right after
                // it.
                playerEngine.stopping = true;
                if(playerEngine.orientationListener != null)
                {
                    playerEngine.orientationListener.disable();
                    playerEngine.orientationListener = null;
                }
                playerEngine.nexPlayer.close();
                playerEngine.stopping = false;
                playerEngine.opened = false;
                playerEngine.ended = false;
            }
        }
    }

    /**
     * The engine whose fields this runnable reads and writes directly.
     */
    final PlayerEngine_External02 playerEngine;
}
