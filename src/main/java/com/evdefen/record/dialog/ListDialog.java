/*
 * Shows a dialog with an optional title over a vertical list of strings, one row per array entry.
 * onCreate dims the window behind it, sets its height to wrap content and hides the title when it
 * is null or empty. It then passes the items and listener to ItemAdapter, which inflates one row
 * per position. A tap on a row calls the listener with this dialog and the row's index.
 */
package com.evdefen.record.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

import com.evdefen.record.R;
import com.evdefen.record.ResourceIds;
import com.evdefen.record.utils.LinearLayoutManagerWrapper;

public final class ListDialog
  extends AppCompatDialog
{
  private final Context context;
  private final String[] items;
  /**
   * Receives the tapped row's index as which; it is called without a null check, so it must be
   * non-null whenever a row can be tapped.
   */
  private final DialogInterface.OnClickListener listener;
  private final String title;
  
  public ListDialog(Context context, String title, String[] items, DialogInterface.OnClickListener listener)
  {
    super(context);
    this.context = context;
    this.title = title;
    this.items = items;
    this.listener = listener;
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    params.flags = 2; // FLAG_DIM_BEHIND
    params.dimAmount = 0.8F;
    params.height = -2; // WRAP_CONTENT
    Window window = getWindow();
    window.setAttributes(params);
    setContentView(R.layout.custom_item_dialog);
    TextView titleView = (TextView)findViewById(ResourceIds.Id.tv_title);
    if (this.title != null && this.title.length() != 0) {
      titleView.setText(this.title);
    } else {
      titleView.setVisibility(8); // GONE
    }
    RecyclerView recyclerView = (RecyclerView)findViewById(ResourceIds.Id.recycler_item);
    recyclerView.setHasFixedSize(true);
    // Orientation 1 is vertical, and the list is not reversed.
    recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(this.context, 1, false));
    recyclerView.setAdapter(new ItemAdapter(this, this.items, this.listener));
  }
  
  /**
   * Binds each string in items to one row; the row count equals items.length, so an empty array
   * gives an empty list and a null array fails on the first count.
   */
  public static final class ItemAdapter
    extends RecyclerView.Adapter
  {
    private final ListDialog dialog;
    private final String[] items;
    private final DialogInterface.OnClickListener listener;
    
    public ItemAdapter(ListDialog dialog, String[] items, DialogInterface.OnClickListener listener)
    {
      this.dialog = dialog;
      this.items = items;
      this.listener = listener;
    }
    
    public ListDialog.ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType)
    {
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_dialog_item, parent, false);
      Intrinsics.checkExpressionValueIsNotNull(view, "LayoutInflater.from(pare…alog_item, parent, false)");
      return new ListDialog.ItemViewHolder(view);
    }
    
    /**
     * The click handler reports the position captured at bind time; items is final and never
     * modified here, so the index matches the row text. A tap does not dismiss the dialog, which
     * is left to the listener.
     */
    public void bindItemViewHolder(ListDialog.ItemViewHolder holder, final int position)
    {
      holder.getTextView().setText(this.items[position]);
      holder.getTextView().setOnClickListener(new View.OnClickListener()
      {
        public final void onClick(View view)
        {
          ItemAdapter.this.listener.onClick(ItemAdapter.this.dialog, position);
        }
      });
    }
    
    public int getItemCount()
    {
      return this.items.length;
    }
    
    /**
     * The RecyclerView entry points delegate to the typed create and bind methods; the cast
     * succeeds because onCreateViewHolder only returns ItemViewHolder instances.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
      bindItemViewHolder((ListDialog.ItemViewHolder)holder, position);
    }
    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
      return createItemViewHolder(parent, viewType);
    }
  }
  
  public static final class ItemViewHolder
    extends RecyclerView.ViewHolder
  {
    private final TextView textView;
    
    public ItemViewHolder(View itemView)
    {
      super(itemView);
      // The text view is looked up once per holder and reused on every rebind.
      this.textView = ((TextView)itemView.findViewById(R.id.item_text));
    }
    
    public final TextView getTextView()
    {
      return this.textView;
    }
  }
}
