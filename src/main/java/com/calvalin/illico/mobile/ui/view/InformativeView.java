package com.calvalin.illico.mobile.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvalin.illico.mobile.R;

/**
 * <p>That view layout allows to show informative or error user interface.</p>
 * <p>It displays a loading animation, a loading error or an information message. You can also
 * catch the refresh button click and back home button clicks. </p><br/>
 * <p>Child items identified by<br/>
 * R.id.loading_layout <br/>
 * R.id.loading_error_layout<br/>
 * R.id.loading_result_info</p>
 *
 */
public class InformativeView extends LinearLayout {

	private OnRefreshButtonClickListener refreshButtonClickListener;
	private OnBackHomeClickListener backHomeButtonListener;

	public InformativeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Must run after inflation, since it looks up loading_refresh_button; the click hands the
	 * parent view to the listener.
	 */
	public void setOnRefreshButtonClickListener(OnRefreshButtonClickListener listener) {
		refreshButtonClickListener = listener;
		findViewById(R.id.loading_refresh_button).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						refreshButtonClickListener.onRefreshButtonClick((View)getParent());
					}
				});
	}

	/**
	 * The listener is called without a null check, so a non-null one is required.
	 */
	public void setBackHomeButtonClickListener(OnBackHomeClickListener listener) {
		backHomeButtonListener = listener;
		findViewById(R.id.back_home_button).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						backHomeButtonListener.onBackHomeButtonClick();
					}
				});
	}

	public void displayLoadingAnimation() {
		displayView(R.id.loading_layout);
	}

	/**
	 * Resets the error text every time it is shown.
	 */
	public void displayLoadingError() {
		displayView(R.id.loading_error_layout);
		View child = findViewById(R.id.loading_error_layout);
		if(child != null) {
			TextView tv = (TextView)child.findViewById(R.id.loading_error_text);
			tv.setText(R.string.loading_error);
		}
	}

	public void displayMessage(int messageResourceId) {
		displayView(R.id.loading_result_info);
		View child = findViewById(R.id.loading_result_info);

		if(child != null) {
			TextView resultInfo = (TextView)child.findViewById(R.id.informative_message);
			resultInfo.setText(messageResourceId);
		}
	}

	/**
	 * Shows only the direct child with this id and hides every other child; if no child matches,
	 * every child ends up hidden.
	 */
	private void displayView(int id) {
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			if (v.getId() != id) {
				v.setVisibility(View.GONE);
			}
		}
		for(int i=0; i<getChildCount(); i++) {
			View v = getChildAt(i);
			if(v.getId() == id) {
				v.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/** Switch for "Refresh" to "Back Home" User Interface controls */
	public void setContentNotAvailable() {
		findViewById(R.id.loading_refresh_button).setVisibility(View.GONE);
		findViewById(R.id.back_home_button).setVisibility(View.VISIBLE);
	}

	/** Revert to default displaying "Refresh" User Interface controls */
	public void setDefaultError() {
		findViewById(R.id.loading_refresh_button).setVisibility(View.VISIBLE);
		findViewById(R.id.back_home_button).setVisibility(View.GONE);
	}
}
