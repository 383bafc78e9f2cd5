package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' status of a finished call: success or not.
 */
public class Status {

    private final boolean success;

    public Status(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
