package com.torvalia.adsdk.lib.utils;

import java.lang.reflect.Field;

/** Reads private fields of network SDK objects by name; a missing field throws. */
public final class AdvertParserHelper {

    private AdvertParserHelper() {
    }

    /** The field of that name declared by the object's class or one of its superclasses, made accessible. */
    public static Field getDeclaredFieldByParent(Object object, String name) throws NoSuchFieldException {
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** The field of that name declared by the object's own class, made accessible. */
    public static Field getAccessibleField(Object object, String name) throws NoSuchFieldException {
        Field field = object.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** Follows the field names from object (searching superclasses too) and returns the last value. */
    public static Object getAccessibleObject(Object object, String... names) throws Exception {
        Object value = object;
        for (String name : names) {
            value = getDeclaredFieldByParent(value, name).get(value);
        }
        return value;
    }
}
