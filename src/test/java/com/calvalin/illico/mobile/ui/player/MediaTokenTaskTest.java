package com.calvalin.illico.mobile.ui.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calvalin.illico.mobile.business.MediaToken;
import com.calvalin.illico.mobile.ui.activity.PreferencesActivity;
import com.google.gson.Gson;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;

import host.AppHost;
import host.AppTestRunner;
import stubserver.StubServer;

/**
 * The media token rules: a token plays only with a main token, and a refused order (403) means the
 * session has expired, so the sign-in screen opens.
 */
@RunWith(AppTestRunner.class)
public class MediaTokenTaskTest {

    @AfterClass
    public static void stopServer() throws Exception {
        StubServer.start().stop();
    }

    @Test
    public void aTokenIsValidOnlyWithAMainToken() {
        Gson gson = new Gson();
        // Only a non-empty mainToken makes a token valid. An empty one or a missing one does not.
        assertTrue(gson.fromJson("{\"mainToken\": \"http://127.0.0.1:18765/illico/stream/ab12.m3u8\"}", MediaToken.class).isValid());
        assertFalse(gson.fromJson("{\"mainToken\": \"\"}", MediaToken.class).isValid());
        assertFalse(gson.fromJson("{\"mediaSecureId\": \"1000\"}", MediaToken.class).isValid());
    }

    @Test
    public void anOrderRefusedWith403ExpiresTheSessionAndOpensTheSignInScreen() throws Exception {
        StubServer.start().reset();
        AppHost host = AppHost.launch();
        // Dismisses the first dialog of a fresh launch.
        host.click("OK");
        final List<String> calls = new ArrayList<String>();

        new MediaTokenTask(host.current()) {
            @Override
            protected void onInvalidMediaTokenReceived(String errorMessage) {
                calls.add("invalid");
            }

            @Override
            protected void onSessionExpired() {
                calls.add("expired");
            }

            @Override
            protected void onValidMediaTokenReceived(MediaToken mediaToken) {
                calls.add("valid");
            }
        }.execute("/order/102?deviceId=");
        // Lets the task finish and the screen it opens start before the checks.
        host.settle();

        // A 403 calls onSessionExpired only, never the invalid-token or valid-token callback.
        assertEquals(List.of("expired"), calls);
        assertTrue(host.current() instanceof PreferencesActivity);
    }
}
