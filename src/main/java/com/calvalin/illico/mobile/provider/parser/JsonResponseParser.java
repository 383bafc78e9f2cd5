/*
 * Parses a JsonResponse of one fixed entity type from a stream. The TypeToken preserves the
 * generic entity type, which erasure would otherwise hide from Gson.
 */
package com.calvalin.illico.mobile.provider.parser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;

import java.lang.reflect.Type;

public class JsonResponseParser<E> {

    private TypeToken<JsonResponse<E>> mTypeToken;
    private Gson mGson;

    public JsonResponseParser(TypeToken<JsonResponse<E>> typeToken, Gson gson) {
        this.mTypeToken = typeToken;
        this.mGson = gson;
    }

    public JsonResponse<E> parse(JsonReader jsonReader) {
        final Type type = mTypeToken.getType();
        JsonResponse<E> response = mGson.fromJson(jsonReader, type);
        return response;
    }

}
