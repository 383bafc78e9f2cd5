/*
 * Gives the engine's caption renderer the caption captured at construction, then invalidates the
 * renderer. The data is set first so that the invalidation sees the new caption.
 */
package com.obteria.media;

import com.lanlaza.nexplayerengine.NexClosedCaption;

class ClosedCaptionUpdater implements Runnable {

	final PlayerEngine_External02 engine;
	final NexClosedCaption caption;
	
    ClosedCaptionUpdater(PlayerEngine_External02 engine, NexClosedCaption closedCaption) {
		this.engine = engine;
		this.caption = closedCaption;
	}

    @Override
    public void run() {
    	engine.captionRenderer.SetData(caption);
        engine.captionRenderer.invalidate();
    }
}
