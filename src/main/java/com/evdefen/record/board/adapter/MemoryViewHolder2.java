/*
 * Holds the image and caption views of one memory row, found once by id, so MemoryListAdapter can
 * fill them on each bind without searching the layout again. A view of the wrong type fails its
 * cast here.
 */
package com.evdefen.record.board.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdefen.record.R;

public final class MemoryViewHolder2
  extends RecyclerView.ViewHolder
{
  private final ImageView imageView;
  private final TextView textView;
  
  public MemoryViewHolder2(View itemView)
  {
    super(itemView);
    View found;
    found = itemView.findViewById(R.id.imageView);
    this.imageView = ((ImageView)found);
    found = itemView.findViewById(R.id.textView);
    this.textView = ((TextView)found);
  }
  
  public final ImageView getImageView()
  {
    return this.imageView;
  }
  
  public final TextView getTextView()
  {
    return this.textView;
  }
}
