/*
 * Fragment that inflates the page layout and exposes its navigation arguments lazily. A
 * NavArgsLazy bound to an ArgumentsGetter turns the fragment's Bundle into PageFragmentArgs on
 * first read. View lookups go through its own id-to-view map, which is emptied in onDestroyView,
 * as in CachedViewFragment.
 */
package com.evdefen.record.pageFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.navigation.NavArgsLazy;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import com.evdefen.record.R;

import java.util.HashMap;

public final class PageFragment extends CachedViewFragment {

    /**
     * Kotlin property reference for the "fragmentArgs" delegate, pairing the property name with
     * its getter signature returning PageFragmentArgs.
     */
    static final KProperty[] propertyDelegates = {(KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(PageFragment.class), "fragmentArgs", "getFragmentArgs()Lcom/evdefen/record/pageFragment/PageFragmentArgs;"))};
    private HashMap viewCache5;
    /**
     * On first read of its value, NavArgsLazy gets the Bundle from ArgumentsGetter and builds
     * PageFragmentArgs through that class's static fromBundle; a missing Bundle throws there.
     */
    private final NavArgsLazy navArgs = new NavArgsLazy<>(Reflection.getOrCreateKotlinClass(PageFragmentArgs.class), new ArgumentsGetter(this));


    /**
     * Uses viewCache5 rather than the base class map, so clearViewCache below must also target
     * viewCache5 for destroyed views to be dropped.
     */
    @Override
    public View findCachedView(int i) {
        if (this.viewCache5 == null) {
            this.viewCache5 = new HashMap();
        }
        View view = (View) this.viewCache5.get(Integer.valueOf(i));
        if (view != null) {
            return view;
        }
        View rootView = getView();
        if (rootView == null) {
            return null;
        }
        view = rootView.findViewById(i);
        this.viewCache5.put(Integer.valueOf(i), view);
        return view;
    }

    @Override
    public void clearViewCache() {
        if (this.viewCache5 != null) {
            this.viewCache5.clear();
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkParameterIsNotNull(layoutInflater, "inflater");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return layoutInflater.inflate(R.layout.fragment_page, viewGroup, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, bundle);
    }
}
