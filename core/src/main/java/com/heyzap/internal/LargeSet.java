/*
 * Builds an ordered, mutable set from its arguments; duplicates drop, so of(a, b, a) gives [a, b].
 */
package com.heyzap.internal;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public final class LargeSet {
    private LargeSet() { }

    @SafeVarargs
    public static <E> Set<E> of(E... elements) {
        return new LinkedHashSet<>(Arrays.asList(elements));
    }
}
