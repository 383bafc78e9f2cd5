/*
 * Computes the video output rectangle within the engine's surface and applies it to the player and
 * to whichever caption view is in use. Without stretchToFill, the video keeps its native size and
 * is centred. With it, the video is scaled to fit while keeping its aspect ratio. The final size
 * and offsets are stored back on the engine.
 */
package com.obteria.media;

import android.content.res.Configuration;

class RenderLayoutUpdater implements Runnable {

	final PlayerEngine_External02 engine;
	
	RenderLayoutUpdater(PlayerEngine_External02 engine) {
		this.engine = engine;
	}
	
	@Override
	public void run() {
		int renderMode = engine.nexPlayer.GetRenderMode();

		float videoRatio = (float) engine.videoWidth / (float) engine.videoHeight;
		// Centring offsets use integer division. For example, a 1080 surface and a 720 video give
		// 180, and a video larger than the surface gives a negative offset.
		int calOutputHeight = (int) Math.floor((engine.surfaceHeight - engine.videoHeight) / 2);
		int calOutputWidth = (int) Math.floor((engine.surfaceWidth - engine.videoWidth) / 2);
		int outputWidth = engine.videoWidth;
		int outputHeight = engine.videoHeight;
		if (engine.stretchToFill) {
			outputWidth = engine.surfaceWidth;
			// The video is fitted to the width first. For example, a 4:3 video on a 1920x1080
			// surface gets height 1440, which exceeds 1080, so it falls back to 1440x1080 with
			// offsets 240 and 0.
			outputHeight = (int) (engine.surfaceWidth / videoRatio);
			if (outputHeight > engine.surfaceHeight) {
				outputHeight = engine.surfaceHeight;
				outputWidth = (int) (engine.surfaceHeight * videoRatio);
			}
			calOutputHeight = (int) Math.floor((engine.surfaceHeight - outputHeight) / 2);
			calOutputWidth = (int) Math.floor((engine.surfaceWidth - outputWidth) / 2);
		}

		// render modes 16 and 64 are drawn by the hardware renderer
		if (engine.nexPlayer.GetRenderMode() == 16 || engine.nexPlayer.GetRenderMode() == 64) {
			// Orientation is taken from the view's own dimensions, and a square view counts as
			// portrait.
			int orientation = (engine.surfaceView.getWidth() > engine.surfaceView.getHeight()) ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
			engine.hwRendererdisplayedScreenChanged(outputWidth, outputHeight, orientation);
			if (engine.useCea608) {
				engine.captionRenderer.setRenderArea(engine.surfaceView.getLeft(), 
						engine.surfaceView.getTop(), 
						engine.surfaceView.getWidth(), 
						engine.surfaceView.getHeight());
			} else if (outputWidth > 0 && outputHeight > 0) {
				// must let eia708view know render area
				engine.m_NxEIA708CaptionView.setDisplayArea(calOutputWidth, calOutputHeight, outputWidth, outputHeight);
			}
		} else {
			// In the other render modes the rectangle and offsets go straight to the player.
			engine.nexPlayer.setOutputPos(calOutputWidth, calOutputHeight, outputWidth, outputHeight);
			if (engine.useCea608) {
				int x = calOutputWidth;
				int y = calOutputHeight;
				int width = outputWidth;
				int height = outputHeight;					
				engine.captionRenderer.setRenderArea(x, y, width, height);
			} else if (outputWidth > 0 && outputHeight > 0) {
				// must let eia708view know render area
				engine.m_NxEIA708CaptionView.setDisplayArea(calOutputWidth, calOutputHeight, outputWidth, outputHeight);
			}
		}
		
		engine.outputWidth = outputWidth;
		engine.outputHeight = outputHeight;
		engine.offsetX = calOutputWidth;
		engine.offsetY = calOutputHeight;

	}

}
