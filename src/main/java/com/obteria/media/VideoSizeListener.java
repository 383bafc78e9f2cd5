/*
 * Stores the new video size on the engine, then asks the surface to lay out and redraw again and
 * re-positions the overlays.
 */
package com.obteria.media;

class VideoSizeListener implements ObteriaAndroidPlayerAPI.OnVideoSizeChangedListener {
	final PlayerEngine_Obteria engine;

	VideoSizeListener(PlayerEngine_Obteria engine) {
		this.engine = engine;
	}

	@Override
	public void onVideoSizeChanged(ObteriaAndroidPlayerAPI mp, int width, int height) {
		engine.videoWidth = width;
		engine.videoHeight = height;
		engine.surfaceView.requestLayout();
		engine.surfaceView.invalidate();
		engine.layoutOverlays();
	}
}
