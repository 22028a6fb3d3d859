/*
 * Feeds a RecyclerView with one row per board attachment, inflating item_detail_image for each row
 * and handing it to InstaTagViewHolder.bind. Each bind passes the attachment, the face tag at the
 * same position and the stored fragment. Attachments and tags are paired by index, so a non-empty
 * tag array must cover every attachment position.
 */
package com.evdefen.record.board.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evdefen.record.R;
import com.evdefen.record.network.data.ResponseData;

import java.util.ArrayList;

public final class BoardImageAdapter extends RecyclerView.Adapter<InstaTagViewHolder> {

    private final ArrayList<ResponseData.BoardAttachData> items;
    private final Activity activity;
    private final ResponseData.BoardFaceData[] tags;
    private final Fragment fragmentManager;

    public BoardImageAdapter(Activity act, ArrayList<ResponseData.BoardAttachData> items,
                             ResponseData.BoardFaceData[] tagArray, Fragment fragmentManager) {
        this.activity = act;
        this.items = items;
        this.tags = tagArray;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public InstaTagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_detail_image, parent, false);
        return new InstaTagViewHolder(view, activity);
    }

    @Override
    public void onBindViewHolder(InstaTagViewHolder holder, int position) {
        ResponseData.BoardAttachData item = items.get(position);
        // A null or empty tag array binds every row with a null tag. Otherwise the array is
        // indexed by row position, so a non-empty array shorter than the list throws
        // ArrayIndexOutOfBoundsException for the rows past its end.
        ResponseData.BoardFaceData tag = null;
        if (tags != null && tags.length > 0)
            tag = tags[position];
        holder.bind(item, tag, fragmentManager);
    }

    @Override
    public int getItemCount() {
        // The row count comes from the attachments alone. Tags never add or remove rows.
        return items.size();
    }
}
