/*
 * Overrides UnsafeAccessor's get and put, so the inherited operations that clear, create or copy a
 * list field read and write it through java.lang.reflect. Unsafe is used only to compute each
 * field's offset for matching.
 */
package ads.internal;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/** Finds the declared field at the raw offset and reaches it through reflection only. */
final class SafeAccessor extends UnsafeAccessor {

    private static Field field(Object message, long offset) {
        for (Class<?> c = message.getClass(); c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                // The search also walks superclasses so inherited fields match. It is repeated on
                // every get and put, because nothing is cached.
                if (!Modifier.isStatic(field.getModifiers()) && UNSAFE.objectFieldOffset(field) == offset) {
                    field.setAccessible(true);
                    return field;
                }
            }
        }
        // An offset that matches no instance field fails here instead of reaching any memory.
        throw new IllegalArgumentException("No field at offset " + offset + " in " + message.getClass());
    }

    @Override
    Object get(Object message, long offset) {
        try {
            return field(message, offset).get(message);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    void put(Object message, long offset, Object value) {
        try {
            field(message, offset).set(message, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
