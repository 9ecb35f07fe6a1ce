// Stand-in for the Firebase Realtime Database server (not served here): the value at one path, as it was read.
package com.google.firebase.database;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public DataSnapshot child(String path) {
        Object child = value;
        for (String key : path.split("/")) {
            if (!key.isEmpty()) {
                child = child instanceof JSONObject ? ((JSONObject) child).opt(key) : null;
            }
        }
        return new DataSnapshot(child);
    }

    public boolean exists() {
        return value != null;
    }

    /**
     * Gives the raw org.json value, a JSONObject for a node, where Firebase gives Maps, Lists and
     * Longs; the flag is ignored.
     */
    public Object getValue(boolean useExportFormat) {
        return value;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof JSONObject) {
            for (Iterator<String> keys = ((JSONObject) value).keys(); keys.hasNext(); ) {
                children.add(child(keys.next()));
            }
        }
        return children;
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> type) {
        if (value == null) {
            return null;
        }
        Object converted = convert(value, type);
        if (converted != null) {
            return (T) converted;
        }
        if (!(value instanceof JSONObject)) {
            return null;
        }
        try {
            T bean = type.getDeclaredConstructor().newInstance();
            // Only String, boolean, int and long fields are filled, from JSON keys of the same
            // name; nested objects and lists stay unset, which Firebase's own mapper would fill.
            for (Field field : type.getDeclaredFields()) {
                Object fieldValue = convert(((JSONObject) value).opt(field.getName()), field.getType());
                if (fieldValue != null) {
                    field.setAccessible(true);
                    field.set(bean, fieldValue);
                }
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot map to " + type, e);
        }
    }

    private static Object convert(Object value, Class<?> type) {
        if ((type == String.class) && value instanceof String) {
            return value;
        }
        if ((type == Boolean.class || type == boolean.class) && value instanceof Boolean) {
            return value;
        }
        if ((type == Integer.class || type == int.class) && value instanceof Number) {
            return ((Number) value).intValue();
        }
        if ((type == Long.class || type == long.class) && value instanceof Number) {
            return ((Number) value).longValue();
        }
        return null;
    }
}
