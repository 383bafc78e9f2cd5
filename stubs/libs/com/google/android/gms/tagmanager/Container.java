package com.google.android.gms.tagmanager;

/**
 * Stand-in for the Google Tag Manager container: the default container, as read from the app's
 * raw resource. Nothing is fetched from Google's servers.
 */
public class Container {

    private final String containerId;
    private final String content;

    Container(String containerId, String content) {
        this.containerId = containerId;
        this.content = content;
    }

}
