/*
 * Routes telemetry sends to an ActiveCloakSendUrlRequestListener, tagged as a TelemetryRequest.
 * When the listener returns false, the same URL and body go to cloakCore.storeData, keyed by the
 * request ID.
 */
package com.obteria.media;

class TelemetryUrlRequestHandler extends RequestSender {

    final ActiveCloakAgent agent;
    final ActiveCloakSendUrlRequestListener listener;

    TelemetryUrlRequestHandler(ActiveCloakAgent agent, ActiveCloakSendUrlRequestListener listener) {

        this.agent = agent;
        this.listener = listener;
    }

    @Override
    void sendTelemetry(long requestId, Object requestObj, String headers, String url, byte[] data) throws ActiveCloakException {

        // The incoming headers and requestObj are not used; a fixed plain-text Content-Type header
        // goes to both the listener and the store.
        if(!listener.sendUrlRequest(ActiveCloakSendUrlRequestReason.TelemetryRequest, "Content-Type: text/plain\r\n", url, data))
            try {
                // Any ActiveCloakException from storing reaches the caller unchanged.
                ActiveCloakAgent.cloakCore.storeData(requestId, "Content-Type: text/plain\r\n", url, data);
            } catch (ActiveCloakException e) {
                throw e;
            }
    }
}
