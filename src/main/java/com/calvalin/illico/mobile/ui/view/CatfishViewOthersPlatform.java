/*
 * A fixed variant of the catfish banner that uses the not-available icon and has no access logic.
 * setCatFishValues tints the icon black. On its first call it also measures catfish_detail_layout
 * at screen width and, after the next layout, slides the view down by that height; taps then slide
 * it back and forth through animateCatFish. The context must be an Activity.
 */
package com.calvalin.illico.mobile.ui.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff.Mode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calvalin.illico.mobile.R;

public class CatfishViewOthersPlatform extends LinearLayout {

	public static final int NOT_AVAILABLE_STATE = 257;

	private Boolean isCatFishVisible = true;
	private ObjectAnimator objectAnimator;
	private int mCatFishHeightForAnimation;
	private boolean isFirstTime = true;

	public CatfishViewOthersPlatform(Context context) {
		super(context);
		initView();
	}

	public CatfishViewOthersPlatform(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		setOnClickViewAnimationListener();
	}

	/**
	 * The icon view is optional, but catfish_detail_layout must be present because it is measured
	 * without a null check.
	 */
	public void setCatFishValues() {
			ImageView iconView = (ImageView) findViewById(R.id.catfish_lock_icon);
			if (iconView != null) {

				Drawable drawable = getResources().getDrawable(getIconeResId());
				int filterColor = getResources().getColor(R.color.black);

				drawable.setColorFilter(filterColor, Mode.SRC_IN);
				iconView.setImageDrawable(drawable);

			}

			LinearLayout linearLayout = (LinearLayout)findViewById(R.id.catfish_detail_layout);
			if (isFirstTime) {
				// Measure the detail layout at screen width to get the slide distance
				DisplayMetrics displaymetrics = new DisplayMetrics();
				((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
				int displayWidth = displaymetrics.widthPixels;

				// The natural height at full screen width becomes the slide distance; for example,
				// a 720 px wide screen with a 180 px tall layout gives a 180 px move.
				int specHeight = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
				int specWidth = MeasureSpec.makeMeasureSpec(displayWidth, MeasureSpec.EXACTLY);
				linearLayout.measure(specWidth, specHeight);
				mCatFishHeightForAnimation = linearLayout.getMeasuredHeight();
				getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// Inside the listener this refers to the listener, so getCatFishView is
						// used to reach the banner; the listener removes itself so it runs once.
						getCatFishView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
						animateCatFish();
					}
				});
			}
	}


	/**
	 * Returns the not-available drawable whatever the view holds, since this variant has no
	 * states.
	 */
	protected int getIconeResId() {
		int resId = R.drawable.ic_not_available;
		return resId;
	}


	/**
	 * The learn-more button is looked up on each call, so the layout must be inflated first.
	 */
	public void setOnLearnMoreClickListener(View.OnClickListener listener) {
		Button signInButton = (Button) findViewById(R.id.catfish_learn_more);
		signInButton.setOnClickListener(listener);
	}

	public void setOnClickViewAnimationListener(View.OnClickListener listener) {
		setOnClickListener(listener);
	}

	private void setOnClickViewAnimationListener() {
		setOnClickViewAnimationListener(new OnClickListener (){
			@Override
			public void onClick(View v) {
				animateCatFish();
			}
		});
	}

	/**
	 * Ignores taps while an animation runs. Otherwise it slides from 0 to the measured height or
	 * back over 500 ms, flipping isCatFishVisible as the slide starts; a tension of 0 gives a
	 * plain ease in and out with no overshoot.
	 */
	private void animateCatFish() {
		if(objectAnimator == null || !objectAnimator.isRunning()) {
			if(isCatFishVisible) {
				isCatFishVisible = false;
				objectAnimator = ObjectAnimator.ofFloat(this, "translationY", new float[]{0, mCatFishHeightForAnimation});
				objectAnimator.setDuration(500);
				objectAnimator.setInterpolator(new AnticipateOvershootInterpolator(0.0f));
				if(isFirstTime) {
					objectAnimator.addListener(new Animator.AnimatorListener () {

						@Override
						public void onAnimationStart(Animator animation) {

						}

						@Override
						public void onAnimationEnd(Animator animation) {
							getCatFishView().setVisibility(View.VISIBLE);
							isFirstTime = false;
						}

						@Override
						public void onAnimationCancel(Animator animation) {

						}

						@Override
						public void onAnimationRepeat(Animator animation) {

						}
					});
				}
				objectAnimator.start();


			} else {
				isCatFishVisible = true;
				objectAnimator = ObjectAnimator.ofFloat(this, "translationY", new float[]{mCatFishHeightForAnimation, 0});
				objectAnimator.setDuration(500);
				objectAnimator.setInterpolator(new AnticipateOvershootInterpolator(0.0f));
				objectAnimator.start();
			}
		}
	}

	private View getCatFishView() {
		return this;
	}

}
