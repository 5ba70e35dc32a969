package com.ads.controllers;

import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

public final class ImmutableSets {
    /**
     * Returns an unmodifiable set of the given elements; null or duplicate elements are rejected.
     */
    public static Set toUnmodifiableSet(Object[] elements) {
        // Sized to the element count; a null array throws NullPointerException here.
        Set uniques = new HashSet<>(elements.length);
        for (final Object e : elements) {
            Objects.requireNonNull(e);
            if (uniques.add(e) == false) {
                throw new IllegalArgumentException( "duplicate element: " + e );
            }
        }
        // The returned view wraps a set that no other reference holds.
        return Collections.unmodifiableSet(uniques);
    }
}
