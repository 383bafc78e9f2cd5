package io.fabric.sdk.android;

import android.content.Context;

/**
 * Stand-in for Fabric (not served by the registries here), the SDK starter the application calls
 * with its kits. The only kit, TweetComposer, opens the tweet web page with the Context its Builder
 * is given, so there is nothing to set up.
 */
public class Fabric {

    private Fabric() { }

    /**
     * Ignores its arguments, unlike Fabric, which initializes each kit it is given.
     */
    public static void with(Context context, Kit... kits) {
    }
}
