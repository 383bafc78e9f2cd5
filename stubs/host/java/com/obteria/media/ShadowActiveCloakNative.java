/*
 * Stand-in for the DRM SDK's native library, a device that can't be had: a Robolectric shadow of
 * ActiveCloakNative's native methods, with com.obteria.media instrumented
 * (src/test/resources/robolectric.properties), where Robolectric makes System.loadLibrary a no-op.
 * It reports the library version the jar expects, keeps the
 * device id it creates in the device store of the files folder given at initialisation, and for a
 * licence acquisition sends a challenge through the SDK's RequestSender, from a thread of its own
 * as a native library does, and waits for the answer that comes back through writeBytes. It never
 * grants a licence: whatever the licence server answers, the acquisition fails. Native methods
 * not written here do nothing and return 0, false or null.
 */
package com.obteria.media;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.annotation.internal.DoNotInstrument;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

@DoNotInstrument
@Implements(className = "com.obteria.media.ActiveCloakNative", isInAndroidSdk = false)
public class ShadowActiveCloakNative {

    private static final String DEVICE_STORE = "devicestore.hds";

    private static File filesDir;
    private static long lastSessionHandle;
    private static byte[] response;
    private static boolean answered;

    @Resetter
    public static void reset() {
        filesDir = null;
        lastSessionHandle = 0;
        response = null;
        answered = false;
    }

    /** getLastError: the library version, "CWS:" and the version this jar was built against. */
    @Implementation
    protected String v() {
        return "CWS:" + version.VERSION;
    }

    /** initializeWithListener and initialize: the library keeps its files in the app's files folder. */
    @Implementation
    protected void a(String filesDir, String deviceId, RequestSender requestSender, String port, Context context) {
        ShadowActiveCloakNative.filesDir = new File(filesDir);
    }

    /** queryValue (the agent's getDeviceId): the device id, created once and kept in the device store. */
    @Implementation
    protected String t(ContentRequest request, DeviceIdentity identity) throws ActiveCloakException {
        File store = new File(filesDir, DEVICE_STORE);
        try {
            if (!store.exists()) {
                Files.write(store.toPath(), UUID.randomUUID().toString().replace("-", "").getBytes(StandardCharsets.US_ASCII));
            }
            return new String(Files.readAllBytes(store.toPath()), StandardCharsets.US_ASCII);
        } catch (IOException e) {
            throw new ActiveCloakException(e.getMessage());
        }
    }

    /** acquireLicense: sends the licence challenge for the asset, then fails, since no licence is granted. */
    @Implementation
    protected AcquisitionResult a(final String assetId, final RequestSender requestSender, final Object requestSenderData,
                                  EventCallback eventCallback, Object eventCallbackData, String assetUri, String host, int port,
                                  String contentType) throws ActiveCloakException {
        final long handle = ++lastSessionHandle;
        final byte[] challenge = ("deviceId=" + t(null, null) + "&content=" + assetId).getBytes(StandardCharsets.UTF_8);
        final ActiveCloakException[] failure = new ActiveCloakException[1];
        answered = false;
        response = null;
        Thread sender = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    requestSender.onSendUrlRequest(handle, requestSenderData, "Content-Type: application/octet-stream\r\n",
                            assetId, challenge);
                } catch (ActiveCloakException e) {
                    failure[0] = e;
                }
            }
        }, "licence-request");
        sender.start();
        try {
            sender.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (failure[0] != null) {
            throw failure[0];
        }
        ActiveCloakEventType error = !answered ? ActiveCloakEventType.HTTP_SEND_REQUEST_ERROR
                : response == null ? ActiveCloakEventType.HTTP_RECV_RESPONSE_ERROR
                : ActiveCloakEventType.DRM_PROCESS_LICENSE_RESPONSE_FAILED;
        throw new ActiveCloakException(error.getValue(), error.toString());
    }

    /** writeBytes (the agent's processUrlResponse): the licence server's answer to the pending challenge. */
    @Implementation
    protected void u(long handle, byte[] data, int offset, int length) {
        response = data;
        answered = true;
    }
}
