/*
 * Converts objects to and from JSON strings with one shared Gson, and saves or restores them in an
 * Android Bundle under a caller-chosen key. Overloads that take a Type keep generic details, such
 * as a list's element type, which the Class overloads cannot carry.
 */
package com.calvalin.illico.mobile.util;

import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

public class SaveStateUtils {

    /**
     * Default Gson configuration: null fields are left out of the JSON, and the instance is shared
     * by every call.
     */
    private static Gson sGson = new GsonBuilder().create();

    public static void serializeIntoBundle(Object objectToSave, Bundle targetBundle, String targetKey) {
        targetBundle.putString(targetKey, serializeObject(objectToSave));
    }

    public static void serializeIntoBundle(Object objectToSave, Type type, Bundle targetBundle, String targetKey) {
        targetBundle.putString(targetKey, serializeObject(objectToSave, type));
    }

    public static String serializeObject(Object object) {
        return sGson.toJson(object);
    }

    public static String serializeObject(Object object, Type type) {
        return sGson.toJson(object, type);
    }

    public static <T> T deserializeObject(String serializedForm, Class<T> objectClass) {
        return sGson.fromJson(serializedForm, objectClass);
    }

    public static <T> T deserializeObject(String serializedForm, Type type) {
        return sGson.fromJson(serializedForm, type);
    }

    public static <T> T restoreFromBundle(Bundle fromBundle, String key, Class<T> objectClass) {
        // Returns null when the bundle is null or has no string under the key. Otherwise it parses
        // the stored JSON into objectClass.
        return (fromBundle != null && fromBundle.getString(key) != null)
                ? sGson.fromJson(fromBundle.getString(key), objectClass)
                : null;
    }

}
