/*
 * Compares old and new Places autocomplete predictions for DiffUtil. Suggestions are matched by
 * place id, and a matched suggestion is unchanged while its full text is the same. DiffUtil reads
 * sizes first and then asks these comparisons with positions into the two stored lists.
 */
package com.evdefen.record.upload.adapter.diff;

import androidx.recyclerview.widget.DiffUtil;

import kotlin.jvm.internal.Intrinsics;

import com.google.android.libraries.places.api.model.AutocompletePrediction;

import java.util.List;

/**
 * 장소 검색 결과 Diff Utils
 */
public final class PlaceSuggestionDiffCallback extends DiffUtil.Callback {

    private final List<AutocompletePrediction> oldList;

    private final List<AutocompletePrediction> newList;

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {

        return Intrinsics.areEqual(this.oldList.get(oldItemPosition).getPlaceId(), this.newList.get(newItemPosition).getPlaceId());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {

        AutocompletePrediction oldItem = this.oldList.get(oldItemPosition);
        AutocompletePrediction newItem = this.newList.get(newItemPosition);

        // Passing null as the style to getFullText applies no highlight to the matched parts, so
        // both sides are compared as plain prediction text.
        return Intrinsics.areEqual(oldItem.getFullText(null), newItem.getFullText(null));
    }


    @Override
    public int getOldListSize() {
        return this.oldList.size();
    }

    @Override
    public int getNewListSize() {
        return this.newList.size();
    }

    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        return super.getChangePayload(oldItemPosition, newItemPosition);
    }

    /**
     * The unchecked casts let lists of any AutocompletePrediction subtype be stored. The fields
     * are only read through get and size, so nothing of another type is ever added through them.
     */
    @SuppressWarnings("unchecked")
    public PlaceSuggestionDiffCallback(List<? extends AutocompletePrediction> oldItems, List<? extends AutocompletePrediction> newItem) {
        super();
        this.oldList = (List<AutocompletePrediction>) oldItems;
        this.newList = (List<AutocompletePrediction>) newItem;
    }
}
