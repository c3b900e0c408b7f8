/*
 * Turns a JSONObject into plain Java collections by recursion. toMap walks the keys, and toValue
 * turns each nested object into a HashMap and each array into an ArrayList, maps JSON null to Java
 * null, and returns other values as they are. parseObject is the same call typed as Map.
 */
package com.kp.sdk.utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * JSON → Map, nested objects and arrays included.
 */
public class JsonUtil {

    public static HashMap<String, Object> toMap(JSONObject json) {
        HashMap<String, Object> map = new HashMap<>();
        // A null input gives an empty map, never null.
        if (json == null) {
            return map;
        }
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, toValue(json.opt(key)));
        }
        return map;
    }

    public static Map<String, Object> parseObject(JSONObject json) {
        return toMap(json);
    }

    private static Object toValue(Object value) {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toValue(array.opt(i)));
            }
            return list;
        }
        // For example, {"a":[1,{"b":null}]} becomes {a=[1, {b=null}]}, and the key b is kept with
        // a Java null value.
        return value == JSONObject.NULL ? null : value;
    }
}
