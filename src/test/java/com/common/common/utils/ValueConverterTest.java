/*
 * Checks ValueConverter's lenient conversions. Parseable strings and numbers convert, while null,
 * empty, the text "null" and unparseable text return the given default.
 */
package com.common.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ValueConverterTest {

    @Test
    public void lenientConversionWithDefaults() {
        assertEquals(12, ValueConverter.toIntOrDefault("12", 0));
        // A double is cut toward zero: 7.9 gives 7.
        assertEquals(7, ValueConverter.toIntOrDefault(7.9, 0));
        // The text "null" counts as absent, so the default 5 comes back.
        assertEquals(5, ValueConverter.toIntOrDefault("null", 5));
        assertEquals(5, ValueConverter.toIntOrDefault("abc", 5));
        assertEquals(9L, ValueConverter.toLongOrDefault("", 9L));
        assertEquals(0.25, ValueConverter.toDoubleOrDefault("0.25", 1), 0);
        assertEquals(1.5f, ValueConverter.toFloatOrDefault(null, 1.5f), 0);
        assertTrue(ValueConverter.toBoolean("true"));
        assertFalse(ValueConverter.toBoolean(null));
        // toStringOrNull passes null through. toStringOrDefault uses the value's string form, so
        // 42 gives "42", and falls back only on null.
        assertNull(ValueConverter.toStringOrNull(null));
        assertEquals("42", ValueConverter.toStringOrDefault(42, "x"));
        assertEquals("x", ValueConverter.toStringOrDefault(null, "x"));
    }
}
