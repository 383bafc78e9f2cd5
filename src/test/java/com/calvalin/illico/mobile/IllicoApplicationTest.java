/*
 * Checks that the launched application hands out its image loader, cache manager and analytics
 * tracker through getSystemService, then loads a poster from the local server into an ImageView.
 * The test resets the server, launches the app, dismisses the first dialog with OK, and then calls
 * settle repeatedly until the image arrives.
 */
package com.calvalin.illico.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.calvalin.illico.mobile.cache.CacheManager;
import com.calvalin.illico.mobile.ui.analytics.AnalyticsTrackingHelper;
import com.calvalin.illico.mobile.util.ImageLoaderHelper;
import com.google.android.imageloader.ImageLoader;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;

import host.AppHost;
import host.AppTestRunner;
import stubserver.StubServer;

/**
 * IllicoApplication as the app starts it: its services, and an image bound from the server.
 */
@RunWith(AppTestRunner.class)
public class IllicoApplicationTest {

    @AfterClass
    public static void stopServer() throws Exception {
        // Stops the local server once, after every test in the class has run.
        StubServer.start().stop();
    }

    @Test
    public void servesItsLoaderCacheAndTrackerAndBindsAServerImageIntoAnImageView() throws Exception {
        StubServer.start().reset();
        AppHost host = AppHost.launch();
        host.click("OK");

        assertTrue(host.app.getSystemService("com.google.android.imageloader") instanceof ImageLoader);
        assertTrue(host.app.getSystemService(CacheManager.CACHE_MANAGER_SERVICE) instanceof CacheManager);
        assertTrue(host.app.getSystemService(AnalyticsTrackingHelper.ANALYTICS_TRACKER_SERVICE) instanceof AnalyticsTrackingHelper);

        ImageView view = new ImageView(host.current());
        ImageLoaderHelper.bindThumbsImage(host.current(), view, "poster.png");
        // The image does not arrive in one step, so settle runs up to 20 times and the loop stops
        // as soon as the view holds a BitmapDrawable.
        for (int i = 0; i < 20 && !(view.getDrawable() instanceof BitmapDrawable); i++) {
            host.settle();
        }

        assertTrue(view.getDrawable() instanceof BitmapDrawable);
        // A height of 48 on the decoded bitmap ties the image to the served poster.png.
        assertEquals(48, ((BitmapDrawable) view.getDrawable()).getBitmap().getHeight());
    }
}
