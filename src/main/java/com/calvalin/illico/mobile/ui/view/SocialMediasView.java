/*
 * Inflates two share buttons. Once setShareContent gets a web link, it wires them to open a
 * Facebook share dialog or a Twitter tweet composer for that link, and each tap is logged through
 * the tag manager helper. With no link, the whole view is hidden.
 */
package com.calvalin.illico.mobile.ui.view;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;
import com.calvalin.illico.mobile.R;
import com.calvalin.illico.mobile.tagmanager.TagManagerEventHelper;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * View with share buttons; clicking one opens a share window.
 * 
 */
public class SocialMediasView extends LinearLayout {

	private ImageButton mShareButtonFacebook;
	private ImageButton mShareButtonTwitter;

	public SocialMediasView(Context context) {
		super(context);
		init();
	}

	public SocialMediasView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SocialMediasView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// Inflating into this layout makes both buttons children here, so the findViewById calls
		// below can find them.
		inflate(getContext(), R.layout.social_medias, this);
		mShareButtonFacebook = (ImageButton) findViewById(R.id.share_button_facebook);
		mShareButtonTwitter = (ImageButton) findViewById(R.id.share_twitter_button);
	}

	/**
	 * Set share content.
	 * 
	 * @param contentTitle
	 *            Content title
	 * @param contentDescription
	 *            Content description
	 * @param uriWeb
	 *            Uri to web content
	 * @param absoluteImageUrl
	 *            Image url pointing to the specified content
	 */
	public void setShareContent(final String contentTitle, final String contentDescription,
			final String uriWeb, final String absoluteImageUrl) {

		// A null or empty link hides the view and returns early, leaving any listeners from an
		// earlier call attached.
		if (uriWeb == null || uriWeb.isEmpty()) {
			setVisibility(GONE);
			return;
		}
		// Shows the view again in case an earlier call with no link hid it.
		setVisibility(VISIBLE);
		mShareButtonFacebook.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The context must be an Activity for this cast to succeed. The share content is
				// built from the values captured when setShareContent was called.
				ShareDialog
						.show((Activity) getContext(), new ShareLinkContent.Builder()
								.setContentTitle(contentTitle)
								.setContentDescription(contentDescription)
								.setContentUrl(Uri.parse(uriWeb))
								.setImageUrl(Uri.parse(absoluteImageUrl)).build());
				// The tap is logged with the network name and the content title.
				TagManagerEventHelper.eventSocialNetwork(getContext(), "facebook", contentTitle);
			}
		});
		mShareButtonTwitter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				TweetComposer.Builder builder = null;
				try {
					// java.net.URL throws for a link without a known protocol, which leaves
					// builder null.
					builder = new TweetComposer.Builder(getContext())
					.url(new URL(uriWeb));
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
				// A malformed link skips the composer, but the tap is still logged below.
				if (builder != null) {
					builder.show();
				}
				TagManagerEventHelper.eventSocialNetwork(getContext(), "twitter", contentTitle);
				
			}
		});
	}
}
