package com.evdefen.record.pageFragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import c.d.b.h;

/**
 * Supplies this fragment's arguments Bundle to NavArgsLazy. When getArguments() is null it throws
 * IllegalStateException instead of returning null.
 */
public final class ArgumentsGetter extends h implements c.d.a.a_2 {

    final Fragment fragment;

    public ArgumentsGetter(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    public final Bundle getArgumentsOrThrow() {
        Bundle arguments = this.fragment.getArguments();
        if (arguments != null) {
            return arguments;
        }
        throw new IllegalStateException("Fragment " + this.fragment + " has null arguments");
    }

    @Override
    public Object a() {
        return getArgumentsOrThrow();
    }
}
