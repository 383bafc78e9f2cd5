/*
 * Removes a selection in the same way as RemoveSelectionService, but uses a context supplied by
 * the caller and sends no end-of-service notification.
 */
package com.calvalin.illico.mobile.service;

import android.content.Context;
import android.content.Intent;

public class RemoveMultipleSelectionService extends RemoveSelectionService {

    private Context context;

    public RemoveMultipleSelectionService(Context context) {
        super(RemoveMultipleSelectionService.class.getSimpleName());
        this.context = context;
    }

    @Override
    protected Context getContext() {
        return this.context;
    }

    /**
     * Left empty, so nothing is reported when the work ends.
     */
    @Override
    protected void notifyServiceEnd(Intent intent) {
    }
}
