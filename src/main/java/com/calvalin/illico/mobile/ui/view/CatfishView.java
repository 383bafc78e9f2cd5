/*
 * Shows a banner that explains why a media item cannot be played, and slides the banner when it is
 * tapped. setValues (from a cursor) and setValuesForProvider (from a ProviderInfo) follow the same
 * path. isCatfishMustBeDisplayed decides whether to hide the view. setState turns the access kind
 * and its data set into a state code in mCurrentState, and getMessageResId and getIconeResId read
 * that code to pick the text and icon. On the first pass the detail layout's height is measured,
 * and after the next layout animateCatFish slides the view down by that height; later taps slide
 * it back and forth. The child views must already be inflated and the context must be an Activity.
 */
package com.calvalin.illico.mobile.ui.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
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
import android.widget.TextView;

import com.calvalin.illico.mobile.R;
import com.calvalin.illico.mobile.business.AccessInfo;
import com.calvalin.illico.mobile.business.AccessInfo.Access;
import com.calvalin.illico.mobile.business.AccessInfo.AccessData;
import com.calvalin.illico.mobile.data.cursorreader.MediaCursorReader;
import com.calvalin.illico.mobile.prefs.PreferencesHelper;
import com.calvalin.illico.mobile.ui.ProviderInfo;

import java.util.Set;

public class CatfishView extends LinearLayout {

	/**
	 * Distinct codes that setState stores in mCurrentState and that getMessageResId and
	 * getIconeResId switch on.
	 */
	public static final int NOT_CONNECTED_STATE = 256;
	public static final int NOT_AVAILABLE_STATE = 257;
	public static final int TV_LOCKED_STATE = 258;
	public static final int CHANNEL_LOCKED_STATE = 259;
	public static final int CLUB_LOCKED_STATE = 260;

	private int errorResId;

	private int mCurrentState;
	/**
	 * True while the view sits at translationY 0; animateCatFish flips it when each slide starts,
	 * not when it ends.
	 */
	private Boolean isCatFishVisible = true;
	private ObjectAnimator objectAnimator;
	/**
	 * Slide distance in pixels, taken from the measured height of catfish_detail_layout; it stays
	 * 0 until setValues or setValuesForProvider measures it.
	 */
	private int mCatFishHeightForAnimation;
	/**
	 * Turns false only when the first slide-down animation ends, so each setValues call before
	 * then measures again and adds another layout listener.
	 */
	private boolean isFirstTime = true;

	@Deprecated
	public interface OnSignInClick {
		void onSignInClick(View v);
	}

	@Deprecated
	public interface OnLearnMoreClick {
		void onLearnMoreClick(View v, int errorResId);
	}

	/**
	 * These are read when a button is tapped, not when it is wired, so the deprecated setters can
	 * assign them after setting the click handler.
	 */
	OnSignInClick signInListener;
	OnLearnMoreClick learnMoreListener;

	public CatfishView(Context context) {
		super(context);
		initView();
	}

	public CatfishView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		setOnClickViewAnimationListener();
	}

	public int getState() {
		return mCurrentState;
	}

	/**
	 * Reads the access kind and data set from the media cursor, then fills in the label, icon and
	 * sign-in button. If the banner must not show, the view is set to GONE and nothing else
	 * changes.
	 */
	public void setValues(Cursor cursor) {
		boolean isUserAuthenticated = PreferencesHelper.isAuthenticated(getContext());
		Access access = MediaCursorReader.getAccess(cursor);


		if (!isCatfishMustBeDisplayed(access, isUserAuthenticated)) {
			setVisibility(GONE);
		} else {
			TextView errorLabelView = (TextView) findViewById(R.id.catfish_error_label);
			setState(access, MediaCursorReader.getAccessData(cursor));
			errorLabelView.setText(getMessageResId());

			ImageView iconView = (ImageView) findViewById(R.id.catfish_lock_icon);
			// The lock icon is optional in the layout; when it is present its drawable is tinted
			// black with SRC_IN, which keeps only the drawable's shape.
			if (iconView != null) {

				Drawable drawable = getResources().getDrawable(getIconeResId());
				int filterColor = getResources().getColor(R.color.black);

				drawable.setColorFilter(filterColor, Mode.SRC_IN);
				iconView.setImageDrawable(drawable);
			}

			Button signInButton = (Button) findViewById(R.id.catfish_connect);
			Button button = (Button) findViewById(R.id.catfish_learn_more);


			// Sign-in is hidden when the item is not available at all; otherwise it is shown only
			// to signed-out users.
			if (access.equals(AccessInfo.Access.NOT_AVAILABLE) == true) {
				signInButton.setVisibility(View.GONE);
			} else {
				signInButton.setVisibility(isUserAuthenticated ? View.GONE : View.VISIBLE);
			}

			LinearLayout linearLayout = (LinearLayout)findViewById(R.id.catfish_detail_layout);

			// This branch does not set the view VISIBLE; that happens only at the end of the first
			// slide-down in animateCatFish.
			if (isFirstTime) {
				// Measure the detail layout at screen width to get the slide distance
				DisplayMetrics displaymetrics = new DisplayMetrics();
				((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
				int displayWidth = displaymetrics.widthPixels;

				// An UNSPECIFIED height with an EXACTLY screen-width spec gives the layout's
				// natural height at full width; for example, a 1080 px wide screen where the text
				// wraps to 240 px gives a 240 px slide.
				int specHeight = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
				int specWidth = MeasureSpec.makeMeasureSpec(displayWidth, MeasureSpec.EXACTLY);
				linearLayout.measure(specWidth, specHeight);
				mCatFishHeightForAnimation = linearLayout.getMeasuredHeight();
				// Waiting for the next global layout lets the view be laid out before it moves;
				// the listener removes itself so it runs once, and it uses getCatFishView because
				// inside it this means the listener.
				getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						getCatFishView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
						animateCatFish();
					}
				});
			}

		}
	}
	public void setValuesForProvider(ProviderInfo mProviderInfo) {
		boolean isUserAuthenticated = PreferencesHelper.isAuthenticated(getContext());
		Access access = mProviderInfo.access;


		if (!isCatfishMustBeDisplayed(access, isUserAuthenticated)) {
			setVisibility(GONE);
		} else {
			TextView errorLabelView = (TextView) findViewById(R.id.catfish_error_label);
			setState(access, mProviderInfo.accessData);
			errorLabelView.setText(getMessageResId());
			ImageView iconView = (ImageView) findViewById(R.id.catfish_lock_icon);
			if (iconView != null) {
				Drawable drawable = getResources().getDrawable(getIconeResId());
				int filterColor = getResources().getColor(R.color.black);

				drawable.setColorFilter(filterColor, Mode.SRC_IN);
				iconView.setImageDrawable(drawable);
			}

			Button signInButton = (Button) findViewById(R.id.catfish_connect);
			Button button = (Button) findViewById(R.id.catfish_learn_more);
			if (access.equals(AccessInfo.Access.NOT_AVAILABLE) == true) {
				signInButton.setVisibility(View.GONE);
			} else {
				signInButton.setVisibility(isUserAuthenticated ? View.GONE : View.VISIBLE);
			}

			LinearLayout linearLayout = (LinearLayout)findViewById(R.id.catfish_detail_layout);
			if (isFirstTime) {
				DisplayMetrics displaymetrics = new DisplayMetrics();
				((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
				int displayWidth = displaymetrics.widthPixels;

				int specHeight = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
				int specWidth = MeasureSpec.makeMeasureSpec(displayWidth, MeasureSpec.EXACTLY);
				linearLayout.measure(specWidth, specHeight);
				mCatFishHeightForAnimation = linearLayout.getMeasuredHeight();
				getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						getCatFishView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
						animateCatFish();
					}
				});
			}

		}
	}

	/**
	 * The checks run in priority order, so the first match wins: a set holding both
	 * FOR_TV_SUBSCRIBER_ONLY and NEED_TO_BE_RENTED gives NOT_CONNECTED_STATE, and an empty set
	 * gives CLUB_LOCKED_STATE. data is read only when access is not NOT_AVAILABLE, so it must be
	 * non-null in that case.
	 */
	protected void setState(Access access, Set<AccessData> data) {
		if (AccessInfo.Access.NOT_AVAILABLE == access) {
			mCurrentState = NOT_AVAILABLE_STATE;
		} else if (data.contains(AccessData.FOR_CONNECTED_USER_ONLY)
				|| data.contains(AccessData.NEED_TO_BE_RENTED)) {
			mCurrentState = NOT_CONNECTED_STATE;
		} else if (data.contains(AccessData.FOR_TV_SUBSCRIBER_ONLY)) {
			mCurrentState = TV_LOCKED_STATE;
		} else if (data.contains(AccessData.FOR_CHANNEL_SUBSCRIBER_ONLY)) {
			mCurrentState = CHANNEL_LOCKED_STATE;
		} else {
			mCurrentState = CLUB_LOCKED_STATE;
		}
	}

	/**
	 * Falls back to the club label for any code outside the five states, including 0 before
	 * setState has run.
	 */
	protected int getMessageResId() {
		int resId = R.string.catfish_club_locked_label;
		switch (mCurrentState) {
		case TV_LOCKED_STATE:
			resId = R.string.catfish_tv_locked_label;
			break;

		case CHANNEL_LOCKED_STATE:
			resId = R.string.catfish_channel_locked_label;
			break;

		case CLUB_LOCKED_STATE:
			resId = R.string.catfish_club_locked_label;
			break;

		case NOT_CONNECTED_STATE:
			resId = R.string.catfish_not_connected_label;
			break;

		case NOT_AVAILABLE_STATE:
			resId = R.string.catfish_not_available;
			break;


		default:
			break;
		}

		return resId;
	}

	/**
	 * Every state uses the key icon except NOT_AVAILABLE_STATE.
	 */
	protected int getIconeResId() {
		int resId = R.drawable.ic_key;
		switch (mCurrentState) {
		case CLUB_LOCKED_STATE:
			break;

		case NOT_AVAILABLE_STATE:
			resId = R.drawable.ic_not_available;
			break;

		default:
			break;
		}

		return resId;
	}

	/**
	 * LOCKED and NOT_AVAILABLE always show the banner, and RENTAL shows it only to signed-out
	 * users; for example, RENTAL with a signed-in user returns false and the view goes GONE. Any
	 * other access kind returns false.
	 */
	public boolean isCatfishMustBeDisplayed(AccessInfo.Access access, boolean isUserAuthenticated) {
		return (
				(access == Access.LOCKED) ||
				(access == Access.NOT_AVAILABLE) ||
				((access == Access.RENTAL) && !isUserAuthenticated));
	}

	public void setOnSignInClickListener(View.OnClickListener listener) {
		Button signInButton = (Button) findViewById(R.id.catfish_connect);

		signInButton.setOnClickListener(listener);
	}

	public void setOnLearnMoreClickListener(View.OnClickListener listener) {
		Button signInButton = (Button) findViewById(R.id.catfish_learn_more);

		signInButton.setOnClickListener(listener);
	}

	/**
	 * Replaces the banner's own click handler, so passing another listener drops the tap-to-slide
	 * behaviour set up in initView.
	 */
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
	 * Toggles the slide: from 0 it moves down by mCatFishHeightForAnimation, and from there it
	 * moves back to 0, each over 500 ms. Calls made while an animation runs are ignored, so
	 * isCatFishVisible stays in step with the real position.
	 */
	private void animateCatFish() {
		if(objectAnimator == null || !objectAnimator.isRunning()) {
			if(isCatFishVisible) {
				isCatFishVisible = false;
				objectAnimator = ObjectAnimator.ofFloat(this, "translationY", new float[]{0, mCatFishHeightForAnimation});
				objectAnimator.setDuration(500);
				// With a tension of 0 this interpolator eases in and out with no backward pull or
				// overshoot.
				objectAnimator.setInterpolator(new AnticipateOvershootInterpolator(0.0f));
				// Only the first slide-down gets this listener, which makes the view visible and
				// clears isFirstTime.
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

	/**
	 * Overload resolution picks the private OnSignInClick and OnLearnMoreClick setters here, and
	 * these wrap the old interfaces in click handlers.
	 */
	@Deprecated
	public void setListeners(OnSignInClick signInButtonListener, OnLearnMoreClick learnMoreButtonListener) {
		setOnSignInClickListener(signInButtonListener);

		setOnLearnMoreClickListener(learnMoreButtonListener);
	}

	@Deprecated
	private void setOnSignInClickListener(OnSignInClick signInButtonListener) {
		Button signInButton = (Button) findViewById(R.id.catfish_connect);
		signInButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				signInListener.onSignInClick(v);
			}
		});
		signInListener = signInButtonListener;
	}

	@Deprecated
	private void setOnLearnMoreClickListener(OnLearnMoreClick learnMoreButtonListener) {
		Button learnMoreButton = (Button) findViewById(R.id.catfish_learn_more);
		learnMoreButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				learnMoreListener.onLearnMoreClick(v, errorResId);
			}
		});
		learnMoreListener = learnMoreButtonListener;
	}

	private View getCatFishView() {
		return this;
	}

}
