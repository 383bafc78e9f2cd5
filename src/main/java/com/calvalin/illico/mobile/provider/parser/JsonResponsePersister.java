/*
 * Contract for storing a parsed response with an Android Context, returning a long.
 */
package com.calvalin.illico.mobile.provider.parser;

import android.content.Context;

public interface JsonResponsePersister<K> {

    public long persist(K response, Context context);
}
