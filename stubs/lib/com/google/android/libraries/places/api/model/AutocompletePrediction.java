// Stand-in for the Google Places SDK (com.google.android.libraries.places), which no registry serves; written from the app's callers.
package com.google.android.libraries.places.api.model;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.CharacterStyle;

/**
 * One search suggestion: a place id, a primary text (the name) and a secondary text (the
 * address). Used by upload/SearchPlaceActivity, adapter/PlaceSearchAdapter, PlaceViewHolder and
 * diff/PlaceSuggestionDiffCallback.
 */
public final class AutocompletePrediction {
    private final String placeId;
    private final String primary;
    private final String secondary;

    private AutocompletePrediction(String placeId, String primary, String secondary) {
        this.placeId = placeId;
        this.primary = primary;
        this.secondary = secondary;
    }

    public static AutocompletePrediction newInstance(String placeId, String primary, String secondary) {
        return new AutocompletePrediction(placeId, primary, secondary);
    }

    public String getPlaceId() {
        return placeId;
    }

    /** The name; a non-null style marks it whole (the whole name is what the query matched). */
    public SpannableString getPrimaryText(CharacterStyle matchStyle) {
        return styled(primary, matchStyle, primary.length());
    }

    public SpannableString getSecondaryText(CharacterStyle matchStyle) {
        return new SpannableString(secondary);
    }

    /** "name, address", or the name alone when there is no address. */
    public SpannableString getFullText(CharacterStyle matchStyle) {
        String full = secondary.isEmpty() ? primary : primary + ", " + secondary;
        return styled(full, matchStyle, primary.length());
    }

    private static SpannableString styled(String text, CharacterStyle style, int matched) {
        SpannableString s = new SpannableString(text);
        if (style != null && matched > 0) {
            s.setSpan(CharacterStyle.wrap(style), 0, matched, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return s;
    }

    @Override
    public String toString() {
        return "AutocompletePrediction{" + placeId + "}";
    }
}
