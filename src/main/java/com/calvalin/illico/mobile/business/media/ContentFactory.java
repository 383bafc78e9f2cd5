package com.calvalin.illico.mobile.business.media;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class ContentFactory {
    /**
     * Create an appropriate Content instance from the specified Gson and JsonElement objects
     *
     * @param gson          the GSON object used for deserialization
     * @param jsonContent   the json element containing the media json description
     * @return the newly created content object
     */
    public static Content createInstance(Gson gson, JsonElement jsonContent )
    {
        Content newContent;
        // Throws if the element is not an object, and NullPointerException if the "objectType" key
        // is missing.
        JsonObject jsonObject = jsonContent.getAsJsonObject();
        String strObjectType = jsonObject.get("objectType").getAsString();

        // Unknown type names become FILM and so go to MediaFactory below.
        Content.ObjectType objectType    = Content.ObjectType.toObjectType(strObjectType);
        // Only types with their own non-Media classes are handled here; PROGRAM, FILM, EPISODE,
        // SEASON, SERIE, TRAILER and unknown types go to MediaFactory.
        switch (objectType) {
            case NETWORK:
                newContent = gson.fromJson(jsonObject , Network.class);
                break;
            case CHANNEL:
                newContent = gson.fromJson(jsonObject , Channel.class);
                break;
            case SPONSORSHIP:
                newContent = gson.fromJson(jsonObject , SponsorShip.class);
                break;
            case ACTIONIMAGE:
                newContent = gson.fromJson(jsonObject , ActionImage.class);
                break;
            case BUNDLE:
                newContent = gson.fromJson(jsonObject , Bundle.class);
                break;
            default:
                // The original element is passed on, so MediaFactory reads the type again.
                newContent = MediaFactory.createInstance(gson, jsonContent);
                break;
        }

        return newContent;
    }
}
