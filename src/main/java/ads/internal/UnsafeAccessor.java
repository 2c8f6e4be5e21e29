package ads.internal;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import sun.misc.Unsafe;

/** Reaches the list field at a raw offset directly through sun.misc.Unsafe. */
class UnsafeAccessor extends FieldAccessor {
    static final Unsafe UNSAFE = loadUnsafe();

    private static Unsafe loadUnsafe() {
        try {
            Field field = Unsafe.class.getDeclaredField("theUnsafe");
            field.setAccessible(true);
            return (Unsafe) field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    Object get(Object message, long offset) {
        return UNSAFE.getObject(message, offset);
    }

    void put(Object message, long offset, Object value) {
        UNSAFE.putObject(message, offset, value);
    }

    @Override
    public void clearField(Object message, long offset) {
        List<?> list = (List<?>) get(message, offset);
        if (list != null) {
            list.clear();
        }
    }

    /** The list in the field; an empty ArrayList is stored there first if the field is null. */
    @Override
    @SuppressWarnings("unchecked")
    public <L> List<L> getFieldAsList(Object message, long offset) {
        List<L> list = (List<L>) get(message, offset);
        if (list == null) {
            list = new ArrayList<>();
            put(message, offset, list);
        }
        return list;
    }

    /** Appends the source's list elements to the target's list at the same offset. */
    @Override
    @SuppressWarnings("unchecked")
    public <L> void copyField(Object source, Object target, long offset) {
        List<L> from = (List<L>) get(source, offset);
        if (from != null && !from.isEmpty()) {
            this.<L>getFieldAsList(target, offset).addAll(from);
        }
    }
}
