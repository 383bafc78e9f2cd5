/*
 * Runnable that places a bitmap in an ImageView. It shifts the view's padding by the player's
 * offsetX and offsetY, then shows a copy of the bitmap scaled to span from the padding corner to
 * the frame's right and bottom edges.
 */
package com.obteria.media;

import android.graphics.Bitmap;
import android.widget.ImageView;

class ImageViewUpdater implements Runnable{
	final PlayerEngine_External02 externalPlayer;
	final ImageView imageView;
	final int paddingLeft;
	final int paddingTop;
	final Bitmap bitmap;
	final int frameRight;
	final int frameBottom;

	ImageViewUpdater(PlayerEngine_External02 externalPlayer, ImageView imageView, int paddingLeft, int paddingTop,
				Bitmap bitmap, int frameRight, int frameBottom) {
		this.externalPlayer = externalPlayer;
		this.imageView = imageView;
		this.paddingLeft = paddingLeft;
		this.paddingTop = paddingTop;
		this.bitmap = bitmap;
		this.frameRight = frameRight;
		this.frameBottom = frameBottom;
	}

	@Override
	public void run() {
		 this.imageView.setPadding(this.paddingLeft + this.externalPlayer.offsetX, this.paddingTop + this.externalPlayer.offsetY, 0, 0);
		 // For example, paddingLeft 10 and frameRight 650 give a width of 640. createScaledBitmap
		 // throws if the width or height is not positive, so the frame edges must lie past the
		 // padding.
		 this.imageView.setImageBitmap(Bitmap.createScaledBitmap(this.bitmap, this.frameRight - this.paddingLeft, this.frameBottom - this.paddingTop, false));
	}
}
