/*
 * Shows autocomplete predictions for a place search, one row per prediction. The adapter keeps its
 * own copy of the predictions. updatePredictions clears and refills that copy and then dispatches
 * a DiffUtil result. Each row hands its prediction and the activity to the holder to display.
 */
package com.evdefen.record.upload.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.evdefen.record.R;
import com.evdefen.record.upload.adapter.diff.PlaceSuggestionDiffCallback;

import java.util.ArrayList;
import java.util.List;

/** 지도 검색을 할때 해당 위치를 search해주는 Adapter */
public final class GooglePlacesAdapter extends RecyclerView.Adapter {
    private final Activity activity;
    /**
     * Holds Places autocomplete predictions for the current query. updatePredictions replaces them
     * in place.
     */
    private final ArrayList<AutocompletePrediction> items;

    public GooglePlacesAdapter(Activity act, ArrayList<AutocompletePrediction> items)
    {
        this.activity = act;
        // A copy: updatePredictions clears these, and callers pass their own lists back to it.
        this.items = new ArrayList<>(items);
    }

    public PlaceViewHolder createPlaceHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_places, parent, false);
        return new PlaceViewHolder(view);
    }

    public void bindPlaceHolder(PlaceViewHolder holder, int position) {
        // A position past the end or a null prediction binds nothing. The recycled holder keeps
        // whatever it showed before.
        if (position < this.getItemCount() && (AutocompletePrediction)this.items.get(position) != null) {
            AutocompletePrediction prediction = (AutocompletePrediction)this.items.get(position);
            // Showing the prediction is left to PlaceViewHolder.bind, which also gets the
            // activity.
            holder.bind(prediction, this.activity);
        }
    }

    public final void updatePredictions(final List<? extends AutocompletePrediction> list) {
        // The diff is taken against the old predictions, before they are cleared.
        final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff((DiffUtil.Callback)(new PlaceSuggestionDiffCallback(this.items, list)));
        // Clearing comes after the diff, because the callback holds this same list as its old
        // side.
        this.items.clear();
        // An empty result leaves items empty, so the dispatched diff removes every row.
        if (list.size() > 0) {
            this.items.addAll(list);
        }

        // Row updates are delivered at once, in step with the new list.
        diffResult.dispatchUpdatesTo((RecyclerView.Adapter)GooglePlacesAdapter.this);
    }

    @Override
    public int getItemCount() {
        // Built from an empty list, the adapter shows no rows until an update brings predictions.
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindPlaceHolder((PlaceViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createPlaceHolder(parent, viewType);
    }
}
