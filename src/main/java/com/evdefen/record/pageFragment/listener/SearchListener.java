/*
 * Search callbacks carrying either a Bundle or a query string.
 */
package com.evdefen.record.pageFragment.listener;

import android.os.Bundle;

public interface SearchListener {

    void onSearchBundle(Bundle bundle);
    void onSearchQuery(String query);
}
