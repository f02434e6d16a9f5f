/*
 * Keeps one field list per class in a static HashMap, filled by TableEntity.getTableFields.
 */
package com.calrolix.ffb.desnnetlib.session;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FieldCache {
    static Map<Class<?>, List<Field>> cache = new HashMap<>();

    public static List<Field> getCachedFields(Class<?> cls) {
        if (cache.containsKey(cls)) {
            // Returns a synchronized wrapper backed by the stored list, or null for a class not
            // yet cached.
            return Collections.synchronizedList(cache.get(cls));
        }
        return null;
    }

    public static void putCachedFields(Class<?> cls, List<Field> fields) {
        cache.put(cls, fields);
    }
}
