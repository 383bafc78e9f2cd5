/*
 * Gson deserializer that hands the building of each Content from JSON to
 * ContentFactory.createInstance.
 */
package com.calvalin.illico.mobile.provider.deserializer;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.calvalin.illico.mobile.business.media.Content;
import com.calvalin.illico.mobile.business.media.ContentFactory;

import java.lang.reflect.Type;

public class ContentDeserializer implements JsonDeserializer<Content> {

    @Override
    public Content deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        // A new default Gson, which does not have this adapter registered, is passed to the
        // factory; the given type and context are not used.
        return ContentFactory.createInstance(new Gson(), jsonElement);
    }
}
