package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' result callback (the tag manager's container load reports
 * through it); the real library is not served by the registries here.
 */
public interface ResultCallback<R> {

    void onResult(R result);
}
