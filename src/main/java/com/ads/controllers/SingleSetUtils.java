/*
 * Wraps one element in a one-element array and passes it to ImmutableSets.toUnmodifiableSet.
 */
package com.ads.controllers;

import java.util.Set;

public final class SingleSetUtils {
    public static Set ofSingle(Object element) {
        return ImmutableSets.toUnmodifiableSet(new Object[]{element});
    }
}
