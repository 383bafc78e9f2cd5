/*
 * Turns one JSON object into the Media subclass named by its objectType member, letting Gson fill
 * that class's fields.
 */
package com.calvalin.illico.mobile.business.media;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class MediaFactory {

    public static Media createInstance(Gson gson, JsonElement jsonElement) {
        // Requires a JSON object with an objectType string: getAsJsonObject throws on arrays or
        // primitives, and a missing member makes get return null.
        JsonObject jsonObject = jsonElement.getAsJsonObject();
        Content.ObjectType objectType = Content.ObjectType.toObjectType(jsonObject.get("objectType")
            .getAsString());
        Media media;

        // Each case picks the concrete class Gson instantiates; any other object type lands in the
        // default branch.
        switch (objectType) {
        case PROGRAM:
            media = gson.fromJson(jsonObject, Program.class);
            break;
        case FILM:
            media = gson.fromJson(jsonObject, Film.class);
            break;
        case EPISODE:
            media = gson.fromJson(jsonObject, Episode.class);
            break;
        case SEASON:
            media = gson.fromJson(jsonObject, Season.class);
            break;
        case SERIE:
            media = gson.fromJson(jsonObject, Serie.class);
            break;
        default:
            media = gson.fromJson(jsonObject, Media.class);
            break;
        }
        return media;
    }
}
