package com.calvalin.illico.mobile.ui.activity.videoplayer;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.obteria.media.ActiveCloakAgent;
import com.obteria.media.ActiveCloakDeviceIdChangedListener;
import com.obteria.media.ActiveCloakSendUrlRequestReason;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import host.AppTestRunner;
import stubserver.StubServer;

/**
 * The licence request's URL: the session id and ticket are added only when both are given and
 * neither is "0", and the app's licence URL replaces the one the DRM library asks for.
 */
@RunWith(AppTestRunner.class)
public class ACMS_SendUrlRequestListenerTest {

    private static final String LICENCE = "http://127.0.0.1:18765/illico/drm/license?asset=330";

    @AfterClass
    public static void stopServer() throws Exception {
        StubServer.start().stop();
    }

    @Test
    public void sessionIdAndTicketAreAddedOnlyWhenBothAreGivenAndNotZero() throws Exception {
        // The server is reset so that only the requests below are recorded.
        StubServer.start().reset();
        Application app = RuntimeEnvironment.getApplication();
        ActiveCloakAgent agent = new ActiveCloakAgent(app, new ActiveCloakDeviceIdChangedListener() {
            @Override
            public void deviceIdChanged(String oldID, String newID) {
            }
        });
        // Only the first pair has both values set and neither is "0". A "0" or null on either side
        // drops both parameters.
        String[][] sessions = { { "5e55", "71c" }, { "0", "71c" }, { null, "71c" }, { "5e55", "0" } };
        for (String[] session : sessions) {
            // With a null app URL, the URL the library asks for is used.
            new ACMS_SendUrlRequestListener(null, agent, app, session[0], session[1])
                    .sendUrlRequest(ActiveCloakSendUrlRequestReason.LicenseAcquisition, "", LICENCE, new byte[] { 1 });
        }
        // Here the app's licence URL is given, so it replaces the "other" URL and the session is
        // still added.
        new ACMS_SendUrlRequestListener(LICENCE, agent, app, "5e55", "71c")
                .sendUrlRequest(ActiveCloakSendUrlRequestReason.LicenseAcquisition, "", "http://127.0.0.1:18765/illico/other", new byte[] { 1 });

        String base = "POST /illico/drm/license?asset=330";
        String withSession = base + "&SessionId=5e55&Ticket=71c";
        // Requests are listed in the order they were sent: the first and last carry the session,
        // and the three in between do not.
        assertEquals(List.of(withSession, base, base, base, withSession), StubServer.start().licenceRequests());
    }
}
