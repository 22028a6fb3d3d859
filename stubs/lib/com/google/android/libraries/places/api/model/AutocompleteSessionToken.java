// Stand-in for the Google Places SDK (com.google.android.libraries.places), which no registry serves; written from the app's callers.
package com.google.android.libraries.places.api.model;

import java.util.UUID;

/** Groups the requests of one search session (upload/SearchPlaceActivity). */
public final class AutocompleteSessionToken {
    private final String id = UUID.randomUUID().toString();

    private AutocompleteSessionToken() {
    }

    public static AutocompleteSessionToken newInstance() {
        return new AutocompleteSessionToken();
    }

    @Override
    public String toString() {
        return id;
    }
}
