/*
 * Supplies a fragment's argument Bundle as a no-argument Kotlin function, for code that wants the
 * arguments lazily and fails loudly without them.
 */
package com.evdefen.record.pageFragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ArgumentsGetter extends Lambda implements Function0 {

    final Fragment fragment;

    public ArgumentsGetter(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    /**
     * Reads the arguments at call time, not at construction, so the result reflects whatever
     * Bundle the fragment holds when invoked.
     */
    public final Bundle getArgumentsOrThrow() {
        Bundle arguments = this.fragment.getArguments();
        if (arguments != null) {
            return arguments;
        }
        throw new IllegalStateException("Fragment " + this.fragment + " has null arguments");
    }

    @Override
    public Object invoke() {
        // Function0 entry point; delegates so invoking the lambda either yields the Bundle or
        // throws IllegalStateException.
        return getArgumentsOrThrow();
    }
}
