/*
 * Swaps between two stacked images with a fade, and shows play and trailer controls for a media
 * cursor. init tags the two image views as new and old. crossFade fades the new view in and the
 * old one out, then swaps the tags so the view just faded out is what getNewView returns next.
 * setPlayButtonVisibility and setTrailerVisibility ask SignageHelper whether to show their
 * controls, and store a PlayMediaTag that the click handlers pass to the video player.
 */
package com.calvalin.illico.mobile.ui.view;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calvalin.illico.mobile.IllicoConfiguration;
import com.calvalin.illico.mobile.R;
import com.calvalin.illico.mobile.ui.player.VideoPlayerObteriaHelper;
import com.calvalin.illico.mobile.ui.signage.SignageHelper;

public class CrossFadingImageView extends RelativeLayout {

	private String NEW_VIEW_TAG = "NEW_VIEW_TAG";
	private String OLD_VIEW_TAG = "OLD_VIEW_TAG";
	
	/**
	 * Starts empty, so isNotSameUrl returns true for any non-empty url until setUrl is called.
	 */
	private String url = "";

	public CrossFadingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Must run after the children are inflated and before getNewView or getOldView, which find the
	 * views only by these tags.
	 */
	public void init() {
		findViewById(R.id.imageView1).setTag(NEW_VIEW_TAG);
		findViewById(R.id.imageView2).setTag(OLD_VIEW_TAG);
	}

	public ImageView getNewView() {
		return (ImageView)findViewWithTag(NEW_VIEW_TAG);
	}

	public ImageView getOldView() {
		return (ImageView)findViewWithTag(OLD_VIEW_TAG);
	}
	
	public void setUrl(String url) {
		this.url = url;
	}

	public void crossFade() {
		long duration = IllicoConfiguration.getInstance().getCrossfadingAnimationDuration();

		ImageView actualNewView = getNewView();
		ImageView actualOldView = getOldView();

		//New view alphatransition (0.0 -> 1.0)
		ObjectAnimator objectAnimatorNew = ObjectAnimator.ofFloat(actualNewView, "alpha", new float[]{0.0f, 1.0f});
		objectAnimatorNew.setDuration(duration);
		objectAnimatorNew.start();

		//Old view alphatransition (1.0 -> 0.0)
		ObjectAnimator objectAnimatorOld = ObjectAnimator.ofFloat(actualOldView, "alpha", new float[]{1.0f, 0.0f});
		objectAnimatorOld.setDuration(duration);
		objectAnimatorOld.start();
		// The tags swap right after both animators start; the animators hold the views themselves,
		// so the running fades are unaffected.
		actualNewView.setTag(OLD_VIEW_TAG);
		actualOldView.setTag(NEW_VIEW_TAG);

	}

	public boolean isNotSameUrl(String url) {
		return !this.url.equals(url);
	}

	public void setPlayButtonVisibility(Cursor cursor) {
		boolean canBePlayed = SignageHelper.isPlayButtonVisible(cursor);
		ImageView play = (ImageView) findViewById(R.id.header_play);
		play.setVisibility(canBePlayed ? View.VISIBLE : View.GONE);
		if(canBePlayed){
			// The tag is stored on the view and read back on click, so the handler launches
			// whatever the latest call attached, and it skips the launch when no tag is set.
			play.setTag(PlayMediaTag.getTag(cursor));
			play.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					PlayMediaTag tag = (PlayMediaTag)v.getTag();
					if(tag != null){
						VideoPlayerObteriaHelper.launchContentVideoPlayer((Activity)CrossFadingImageView.this.getContext(),tag);
					}
				}
			});
		}
	}

	public void setTrailerVisibility(Cursor cursor) {
		boolean isPreview = SignageHelper.isPreviewVisible(cursor);
		View trailerBar = findViewById(R.id.trailer_bar);
		if(isPreview){
			trailerBar.setVisibility(View.VISIBLE);
			
			View play = findViewById(R.id.trailer_play);
			play.setTag(PlayMediaTag.getTrailerTag(cursor));
			play.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					PlayMediaTag tag = (PlayMediaTag)v.getTag();
					if(tag != null){
						VideoPlayerObteriaHelper.launchTrailerVideoPlayer((Activity)CrossFadingImageView.this.getContext(),tag);
					}
				}
			});
		}else{
			trailerBar.setVisibility(View.GONE);
		}
	}

}
