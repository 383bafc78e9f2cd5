/*
 * Re-lays the engine's overlays on every orientation sensor callback, whatever angle is reported.
 */
package com.obteria.media;

import android.content.Context;
import android.view.OrientationEventListener;

class OrientationLayoutListener extends OrientationEventListener {
	final PlayerEngine_Obteria engine;
	
	OrientationLayoutListener(PlayerEngine_Obteria engine, Context context) {
		super(context);
		this.engine = engine;
	}

	@Override
	public void onOrientationChanged(int orientation) {
		engine.layoutOverlays();
	}
}
