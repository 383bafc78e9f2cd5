package com.calvalin.illico.mobile.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.calvalin.illico.mobile.R;

/**
 * This class enables us to have a header we can scroll up and down. It also
 * shrinks and moves the channel logo according to the scrolling.
 * 
 */
public class ProviderLandingLinearLayout extends LinearLayout {

	private int mActionBarHeight;
	private View mHeaderView;
	private View mChanelLogo;
	private int mOriginalHeaderViewHeight;
	private float mStartingChannelLogoHeight;
	private float mMinimizedChannelLogoHeight;
	private float mMinimizedChannelLogoWidth;
	GestureDetector mGestureDetector;

	private boolean mInterestedInEvent;

	public ProviderLandingLinearLayout(Context context) {
		super(context);
		init();
	}

	public ProviderLandingLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ProviderLandingLinearLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mActionBarHeight = getContext().getResources().getDimensionPixelSize(
				R.dimen.abc_action_bar_default_height);

		// The header and logo sizes are only known after the first layout pass, so they are
		// captured once here and the listener removes itself to avoid re-running on every later
		// layout.
		getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						getViewTreeObserver().removeGlobalOnLayoutListener(
								this);
						mHeaderView = findViewById(R.id.channel_container);
						mChanelLogo = findViewById(R.id.channel_logo);
						mOriginalHeaderViewHeight = mHeaderView.getHeight();
						mStartingChannelLogoHeight = mChanelLogo.getHeight();

						mMinimizedChannelLogoHeight = getResources()
								.getDimensionPixelSize(
										R.dimen.channelLogoMinimizedHeight);
						int imageWidth = mChanelLogo.getWidth();
						// Keeps the logo's aspect ratio: width scales by the same factor as
						// height, e.g. 200 wide at 100 high with a 40 minimum gives 80.
						mMinimizedChannelLogoWidth = imageWidth
								* (mMinimizedChannelLogoHeight / mChanelLogo
										.getHeight());

						View content = findViewById(R.id.content);

						// Grows the content by the header height minus the action bar height, so
						// when the header collapses to action bar height the content still fills
						// the screen.
						content.getLayoutParams().height = content.getHeight()
								+ mHeaderView.getHeight() - mActionBarHeight;
						content.requestLayout();
					}

				});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only single-pointer gestures drive the header; multi-touch goes straight to the
		// children.
		if (ev.getPointerCount() == 1) {
			if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
				mInterestedInEvent = true;
				// A fresh detector and listener per gesture resets the tracking state to SETTLING
				// on every touch down.
				mGestureDetector = new GestureDetector(getContext(),
						new ScrollOnGestureListener());
			} else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
				mInterestedInEvent = false;
			}

			// Until ACTION_UP, events the listener consumes never reach the children through the
			// normal path.
			if (mInterestedInEvent && mGestureDetector.onTouchEvent(ev)) {
				return true;
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	private enum ScrollDirection {
		UP, DOWN;
	}

	private enum TrackingState {
		/**
		 * SETTLING decides on the first scroll whether the gesture is vertical; HANDLING resizes
		 * the header; the DELEGATING states forward events to children once the header hits a
		 * limit; DONE ignores the rest of the gesture.
		 */
		SETTLING, HANDLING, DELEGATING_UP_EVENTS, DONE, DELEGATING_DOWN_EVENTS;
	}

	private class ScrollOnGestureListener extends
			GestureDetector.SimpleOnGestureListener {

		private TrackingState mTrackingState = TrackingState.SETTLING;

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			ScrollDirection scrollDirection = getScrollDirection(distanceY);

			switch (mTrackingState) {
			case SETTLING:
				// A mostly horizontal first scroll gives up the whole gesture to the children.
				if (!isVerticalScroll(distanceX, distanceY)) {
					mTrackingState = TrackingState.DONE;
					return false;
				}

				// Fall through so this event is handled right away
				cancelEventOnChildViews(e2);
				mTrackingState = TrackingState.HANDLING;

			case HANDLING:
				float overScrollDelta = updateHeaderViewHeight(
						scrollDirection, distanceY);
				// The header hit a limit, so children receive a synthetic down event and scroll on
				// from there.
				if (overScrollDelta != 0) {
					switch (scrollDirection) {
					case UP:
						mTrackingState = TrackingState.DELEGATING_UP_EVENTS;
						dispatchNewTouchDownEventToChildViews(e2,
								overScrollDelta);
						break;
					case DOWN:
						mTrackingState = TrackingState.DELEGATING_DOWN_EVENTS;
						dispatchNewTouchDownEventToChildViews(e2,
								overScrollDelta);
						break;
					}
				}
				return true;

			case DELEGATING_UP_EVENTS:
				if (scrollDirection == ScrollDirection.UP) {
					ProviderLandingLinearLayout.super.dispatchTouchEvent(e2);
					return true;
				} else {
					// The user changed direction; go back to the HANDLING
					// state, passing e1 instead of e2
					mTrackingState = TrackingState.HANDLING;
					// Re-entering with e1 as the current event resizes the header for this delta
					// without reusing e2, which may have been rewritten by an earlier dispatch.
					onScroll(e1, e1, distanceX, distanceY);
					return true;
				}

			case DELEGATING_DOWN_EVENTS:
				if (scrollDirection == ScrollDirection.DOWN) {
					ProviderLandingLinearLayout.super.dispatchTouchEvent(e2);
					return true;
				} else {
					// The user changed direction; go back to the HANDLING
					// state, passing e1 instead of e2
					mTrackingState = TrackingState.HANDLING;
					onScroll(e1, e1, distanceX, distanceY);
					return true;
				}

			case DONE:
				return false;
			}
			return false;
		}

		private boolean isVerticalScroll(float distanceX, float distanceY) {
			return (Math.abs(distanceY) >= Math.abs(distanceX));
		}

		private void cancelEventOnChildViews(MotionEvent e2) {
			// The pointer index bits are kept while the action is replaced.
			e2.setAction(MotionEvent.ACTION_CANCEL | e2.getActionIndex());
			ProviderLandingLinearLayout.super.dispatchTouchEvent(e2);
		}

		private ScrollDirection getScrollDirection(float distanceY) {
			// distanceY is previous minus current position, so a negative value means the finger
			// moved down.
			return (distanceY < 0) ? ScrollDirection.DOWN : ScrollDirection.UP;
		}

		/**
		 * Update the header view height to match the user scroll. If the user
		 * has reached either the smallest or maximum header view size and keeps
		 * scrolling, then this method will return the amount of this
		 * over-scrolling, and the calling method should start calling the child
		 * views with the same event
		 * 
		 * @param scrollDirection
		 * @param distanceY
		 * 
		 * @return the over-scrolled distance, or 0 if none
		 */
		private float updateHeaderViewHeight(ScrollDirection scrollDirection,
				float distanceY) {

			float overScrollDelta = 0;
			// Scroll distance is inverted: a finger moving up (positive distanceY) shrinks the
			// header.
			float heightToAdd = -distanceY;
			LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();

			switch (scrollDirection) {
			case UP:
				// Overscroll is negative here, e.g. height 60, heightToAdd -20, action bar 48
				// gives -8.
				if (params.height + heightToAdd < mActionBarHeight) {
					overScrollDelta = params.height + heightToAdd
							- mActionBarHeight;
				}
				break;
			case DOWN:
				if (params.height + heightToAdd > mOriginalHeaderViewHeight) {
					overScrollDelta = params.height + heightToAdd
							- mOriginalHeaderViewHeight;
				}
				break;
			}

			// Adding 0.5 before the cast rounds to the nearest pixel; the result is then clamped
			// between action bar height and original header height.
			params.height = (int) (params.height + heightToAdd + 0.5f);
			if (params.height < mActionBarHeight) {
				params.height = mActionBarHeight;
			} else if (params.height > mOriginalHeaderViewHeight) {
				params.height = mOriginalHeaderViewHeight;
			}

			mHeaderView.setLayoutParams(params);
			// Keep the logo in step with the new header height
			repositionChanelLogo(params.height, mActionBarHeight,
					mOriginalHeaderViewHeight);

			return overScrollDelta;
		}

		/**
		 * Scales and shifts the channel logo according to how far the header
		 * has shrunk.
		 * 
		 * @param headerViewHeight
		 * @param actionBarHeight
		 * @param originalHeaderViewHeight
		 */
		private void repositionChanelLogo(float headerViewHeight,
				float actionBarHeight, float originalHeaderViewHeight) {

			// 1 when the header is fully open, 0 when collapsed to action bar height; the logo
			// scale interpolates linearly between the minimized and starting sizes.
			float headerShrinkRatio = (headerViewHeight - actionBarHeight)
					/ (originalHeaderViewHeight - actionBarHeight);
			float requiredShrinkRatio = mMinimizedChannelLogoHeight
					/ mStartingChannelLogoHeight;
			float shrinkRatio = requiredShrinkRatio + (1.0f - requiredShrinkRatio)
					* headerShrinkRatio;
			mChanelLogo.setScaleX(shrinkRatio);
			mChanelLogo.setScaleY(shrinkRatio);

			int tabledWidth = mHeaderView.getWidth();
			float margin;
			// Distance from the header center to where the minimized logo's center should sit; the
			// logo shifts left by this times how collapsed the header is.
			margin = tabledWidth / 2
					- (mMinimizedChannelLogoWidth / 2 + getResources()
							.getDimension(R.dimen.channelLogoMinimizedLeftPaddingPosition));

			float toAdd=margin * (1.0f - headerShrinkRatio);
			mChanelLogo.setTranslationX(-toAdd);
		}

		private void dispatchNewTouchDownEventToChildViews(MotionEvent e2,
				float overScrollAmount) {
			e2.setAction(MotionEvent.ACTION_DOWN | e2.getActionIndex());
			// Shifts the event by the overscroll amount so children start from where the header
			// stopped absorbing the movement.
			e2.setLocation(e2.getX(), e2.getY() - overScrollAmount);
			ProviderLandingLinearLayout.super.dispatchTouchEvent(e2);
		}
	}
}
