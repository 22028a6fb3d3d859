/*
 * Base fragment that memoizes findViewById lookups by id in a lazily created map, and empties that
 * map when the fragment's view is destroyed.
 */
package com.evdefen.record.pageFragment;

import android.view.View;

import androidx.fragment.app.Fragment;

import java.util.HashMap;

public abstract class CachedViewFragment extends Fragment {

    private HashMap viewCache;


    /**
     * Returns null while no view exists. A lookup that finds nothing stores null, and the next
     * call misses the map again and searches the hierarchy again.
     */
    public View findCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view != null) {
            return view;
        }
        View rootView = getView();
        if (rootView == null) {
            return null;
        }
        view = rootView.findViewById(i);
        this.viewCache.put(Integer.valueOf(i), view);
        return view;
    }

    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing here keeps views from a destroyed hierarchy from being returned after the
        // fragment builds a new view.
        clearViewCache();
    }
}
