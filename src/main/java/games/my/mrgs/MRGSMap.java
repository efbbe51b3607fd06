/*
 * A HashMap with a getter that takes a default and a put that can be chained. MRGSJson builds and
 * reads these maps, and MRGSRequest keeps its params in one.
 */
package games.my.mrgs;

import java.util.HashMap;

/**
 * String-keyed map of the values that JSON and requests carry.
 */
public class MRGSMap extends HashMap<String, Object> {

    /**
     * The value for the key, or defaultValue when there is none.
     */
    public Object get(final String key, final Object defaultValue) {
        // A key mapped to null counts as absent too: after addObject("a", null), get("a", 1)
        // returns 1.
        final Object value = get(key);
        return value != null ? value : defaultValue;
    }

    public Object valueForKey(final String key) {
        return get(key);
    }

    public MRGSMap addObject(final String key, final Object value) {
        put(key, value);
        return this;
    }
}
