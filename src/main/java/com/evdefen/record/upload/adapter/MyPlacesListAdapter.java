/*
 * Lists places as item_my_places_list rows for choosing one. Tapping a row's image or title logs a
 * click event, puts the place name in the result intent and finishes the activity. The list given
 * to the constructor is kept by reference, and updatePlaces rewrites its contents in place. It
 * diffs old against new with MyPlaceDiffCallback so only changed rows are notified. Click handlers
 * look up the holder's current position at tap time, which keeps them correct after those partial
 * updates.
 */
package com.evdefen.record.upload.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.evdefen.record.EventTracker;
import com.evdefen.record.R;
import com.evdefen.record.network.data.ResponseData;
import com.evdefen.record.upload.adapter.diff.MyPlaceDiffCallback;

import java.util.ArrayList;
import java.util.List;

/** 장소들을 List형식으로 보여주고, 선택한 장소 이름을 결과로 돌려주는 Adapter */
public final class MyPlacesListAdapter extends RecyclerView.Adapter {
    private final Activity activity;
    private final ArrayList<ResponseData.MyPlaceData> items;
    private final int requestCode;

    public MyPlacesListAdapter(Activity act, ArrayList<ResponseData.MyPlaceData> items)
    {
        this.activity = act;
        this.items = items;
        this.requestCode = 5353;
    }

    public final Activity getActivity() {
        return this.activity;
    }

    public PlaceListViewHolder createPlaceHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_places_list, parent, false);
        return new PlaceListViewHolder(view);
    }

    /**
     * The image and the title get identical listeners, so tapping either one picks the place; the
     * name is also logged on each bind.
     */
    public void bindPlaceHolder(final PlaceListViewHolder holder, final int position) {
        com.orhanobut.logger.Logger.d(String.valueOf(this.items.get(position).getPlaceName()));
        holder.getTitleView().setText(items.get(position).getPlaceName());
        holder.getImageView().setOnClickListener((new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // The current adapter position, not the bound one, is read, so a row moved by
                // updatePlaces still returns its own name; NO_POSITION means the row no longer
                // maps to an item, and the tap is dropped.
                final int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) return;
                EventTracker tracker = new EventTracker(activity);
                String eventCategory = getActivity().getResources().getString(R.string.event_category_upload_place);
                String category = getActivity().getResources().getString(R.string.category_upload);
                String action = getActivity().getResources().getString(R.string.action_click);
                String label = getActivity().getResources().getString(R.string.label_place);
                tracker.logEvent(eventCategory, category, action, label);
                // The activity's launching intent is reused as the result, so extras it arrived
                // with go back alongside placeName; setFlags replaces whatever flags it had.
                Intent intent = getActivity().getIntent();
                // FLAG_ACTIVITY_NO_ANIMATION
                intent.setFlags(65536);
                intent.putExtra("placeName", items.get(pos).getPlaceName());
                // -1 is RESULT_OK; finish then hands the result to the activity that started this
                // one for a result.
                getActivity().setResult(-1, intent);
                getActivity().finish();
            }
        }));
        holder.getTitleView().setOnClickListener((new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // These are the same steps as the image listener above, kept in step so both
                // targets behave alike.
                final int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) return;
                EventTracker tracker = new EventTracker(activity);
                String eventCategory = getActivity().getResources().getString(R.string.event_category_upload_place);
                String category = getActivity().getResources().getString(R.string.category_upload);
                String action = getActivity().getResources().getString(R.string.action_click);
                String label = getActivity().getResources().getString(R.string.label_place);
                tracker.logEvent(eventCategory, category, action, label);
                Intent intent = getActivity().getIntent();
                // FLAG_ACTIVITY_NO_ANIMATION
                intent.setFlags(65536);
                intent.putExtra("placeName", items.get(pos).getPlaceName());
                getActivity().setResult(-1, intent);
                getActivity().finish();
            }
        }));
    }

    public final void updatePlaces(List<ResponseData.MyPlaceData> list) {
        // calculateDiff runs synchronously, so the result reflects the old contents before they
        // are cleared and refilled.
        final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff((DiffUtil.Callback)(new MyPlaceDiffCallback(this.items, list)));
        this.items.clear();
        this.items.addAll(list);
        // Row updates are delivered at once, in step with the list.
        diffResult.dispatchUpdatesTo((RecyclerView.Adapter)MyPlacesListAdapter.this);
    }

    /**
     * The returned list is the live backing list; changing it directly does not notify the
     * RecyclerView.
     */
    public final ArrayList<ResponseData.MyPlaceData> getItems() {
        return this.items;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast always holds, since onCreateViewHolder builds a PlaceListViewHolder for every
        // viewType.
        this.bindPlaceHolder((PlaceListViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createPlaceHolder(parent, viewType);
    }
}
