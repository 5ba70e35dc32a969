/*
 * Resets singletons through reflection, standing in for a new process between Robolectric tests.
 * Each class passed in must declare a static field named instance, which is cleared. Every call
 * also clears UserAppHelper's instance, initialized and exiting statics.
 */
package com.common.common;

import java.lang.reflect.Field;

// Robolectric keeps static state between tests: forget the framework singletons as a new process would.
public final class Fresh {

    public static void process(Class<?>... singletons) {
        try {
            for (Class<?> c : singletons) {
                set(c, "instance", null);
            }
            set(UserAppHelper.class, "instance", null);
            set(UserAppHelper.class, "initialized", false);
            set(UserAppHelper.class, "exiting", false);
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field fails the calling test here instead of leaving stale
            // state behind.
            throw new AssertionError(e);
        }
    }

    private static void set(Class<?> c, String name, Object value) throws ReflectiveOperationException {
        Field field = c.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
