package com.google.android.gms.tagmanager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Google Tag Manager data layer: pushed events are kept in memory, in order,
 * and sent nowhere.
 */
public class DataLayer {

    private final List<Map<String, Object>> pushed = new ArrayList<Map<String, Object>>();

    /** @return a map of the given key, value, key, value… pairs */
    public static Map<String, Object> mapOf(Object... keysAndValues) {
        if (keysAndValues.length % 2 != 0) {
            throw new IllegalArgumentException("mapOf takes key, value pairs");
        }
        final Map<String, Object> map = new HashMap<String, Object>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(String.valueOf(keysAndValues[i]), keysAndValues[i + 1]);
        }
        return map;
    }

    /**
     * Kept only; unlike Tag Manager, no tags fire.
     */
    public synchronized void pushEvent(String eventName, Map<String, Object> update) {
        final Map<String, Object> event = new HashMap<String, Object>(update);
        event.put("event", eventName);
        pushed.add(event);
    }

}
