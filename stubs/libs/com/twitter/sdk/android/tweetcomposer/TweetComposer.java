package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import io.fabric.sdk.android.Kit;

import java.net.URL;

/**
 * Stand-in for Twitter's TweetComposer kit (not served by the registries here): the Builder opens
 * the tweet web page for the given URL (ACTION_VIEW on https://twitter.com/intent/tweet?url=…).
 */
public class TweetComposer extends Kit {

    public static class Builder {

        private final Context context;
        private URL url;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder url(URL url) {
            this.url = url;
            return this;
        }

        /**
         * Always opens the web page here, unlike Twitter's TweetComposer, which tries the Twitter
         * app first.
         */
        public void show() {
            final Uri.Builder tweet = Uri.parse("https://twitter.com/intent/tweet").buildUpon();
            if (url != null) {
                tweet.appendQueryParameter("url", url.toString());
            }
            context.startActivity(new Intent(Intent.ACTION_VIEW, tweet.build()));
        }
    }
}
