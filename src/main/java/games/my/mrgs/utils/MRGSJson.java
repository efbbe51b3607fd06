/*
 * Converts between JSON object text and MRGSMap using org.json. mapWithString walks the parsed
 * tree through toMap and fromJson, which call each other for nested objects and arrays.
 * stringWithMap goes the other way through the JSONObject map constructor.
 */
package games.my.mrgs.utils;

import androidx.annotation.NonNull;

import games.my.mrgs.MRGSMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class MRGSJson {

    private MRGSJson() {
    }

    /**
     * A JSON object text to an MRGSMap. Numbers stay as org.json reads them (an Integer, a Long or
     * a Double), nested objects become MRGSMaps, arrays Lists and JSON null null.
     *
     * @throws IllegalArgumentException when the text is no JSON object
     */
    @NonNull
    public static MRGSMap mapWithString(final String json) {
        try {
            return toMap(new JSONObject(json));
        } catch (JSONException e) {
            // Wrapped as an unchecked exception, so callers need no try block, and
            // MRGServiceImpl.send catches it in its RuntimeException branch.
            throw new IllegalArgumentException(e);
        }
    }

    @NonNull
    public static String stringWithMap(@NonNull final MRGSMap map) {
        return new JSONObject(map).toString();
    }

    private static MRGSMap toMap(final JSONObject object) throws JSONException {
        final MRGSMap map = new MRGSMap();
        // MRGSMap is a HashMap, so the order of keys in the text is not kept.
        for (final Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            final String key = keys.next();
            map.put(key, fromJson(object.get(key)));
        }
        return map;
    }

    private static Object fromJson(final Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            final JSONArray array = (JSONArray) value;
            final List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(fromJson(array.get(i)));
            }
            return list;
        }
        // A JSON null leaves the key present with a null value, so MRGSMap.get(key, default) then
        // returns the default.
        return value == JSONObject.NULL ? null : value;
    }
}
