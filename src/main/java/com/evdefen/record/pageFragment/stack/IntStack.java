package com.evdefen.record.pageFragment.stack;

import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Stack of ints in an ArrayList, with the top at the end. Being Serializable lets it be placed in
 * a Bundle.
 */
public final class IntStack implements Serializable {

    private final ArrayList<Integer> values = new ArrayList<>();


    private final boolean isEmpty() {
        return values.size() == 0;
    }

    public final int size() {
        return values.size();
    }

    public final void push(int i) {
        values.add(Integer.valueOf(i));
    }

    // Removes and returns the entry just below the top, or -1 when the stack holds fewer than two entries.
    public final int removeSecondFromTop() {
        int i = -1;
        if (values.size() > 1) {
            // Example: for [3, 5, 7], removes 5, returns 5, and leaves [3, 7].
            Object value = values.get(values.size() - 2);
            Intrinsics.checkExpressionValueIsNotNull(value, "stack[stack.size - 2]");
            i = ((Number) value).intValue();
            values.remove(values.size() - 2);
        }
        return i;
    }

    // Moves the value to the top and returns its former index (-1 if it was absent); does nothing on an empty stack.
    public final int pushUnique(int i) {
        if (isEmpty()) {
            return -1;
        }
        Object index = -1;
        int position = 0;
        // Every entry is scanned, so with duplicates the last matching index wins.
        for (Object value : values) {
            int next = position + 1;
            if (position < 0) {
                kotlin.collections.CollectionsKt.throwIndexOverflow();
            }
            if (i == ((Number) value).intValue()) {
                index = Integer.valueOf(position);
            }
            position = next;
        }
        Object foundIndex = index;
        if (((Integer) foundIndex) != -1) {
            // Example: [4, 8, 6] with 8 returns 1 and leaves [4, 6, 8].
            values.remove(((Number) foundIndex).intValue());
        }
        push(i);
        return ((Integer) foundIndex).intValue();
    }
}
