/*
 * Caches the ten views of one record row: the image and its count label, the like switch, the
 * menu, reply and pressed buttons, and the text fields. A binding adapter reaches them through the
 * getters without calling findViewById again. Each lookup is cast to the type the layout must
 * provide, so a view of another type throws ClassCastException as soon as the holder is built. An
 * id missing from the inflated layout leaves its field null, and that only fails later, when a
 * getter's result is used.
 */
package com.evdefen.record.board.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdefen.record.R;

public final class RecordViewHolder
  extends RecyclerView.ViewHolder
{
  private final TextView content;
  private final TextView countText;
  private final TextView date;
  /**
   * Typed as Switch rather than a plain view, so callers can read and set its checked state
   * directly.
   */
  private final Switch goodSwitch;
  private final ImageView image;
  private final ImageView menuButton;
  private final TextView nickName;
  private final TextView place;
  private final ImageView pressedButton;
  private final ImageView replyButton;
  
  public RecordViewHolder(View itemView)
  {
    super(itemView);
    View found;
    found = itemView.findViewById(R.id.tv_image_num);
    this.countText = ((TextView)found);
    found = itemView.findViewById(R.id.record_image);
    this.image = ((ImageView)found);
    found = itemView.findViewById(R.id.switch_good);
    this.goodSwitch = ((Switch)found);
    found = itemView.findViewById(R.id.btn_show_pressed);
    this.pressedButton = ((ImageView)found);
    found = itemView.findViewById(R.id.btn_reply);
    this.replyButton = ((ImageView)found);
    found = itemView.findViewById(R.id.btn_board_menu);
    this.menuButton = ((ImageView)found);
    found = itemView.findViewById(R.id.nickName);
    this.nickName = ((TextView)found);
    found = itemView.findViewById(R.id.content);
    this.content = ((TextView)found);
    found = itemView.findViewById(R.id.date);
    this.date = ((TextView)found);
    found = itemView.findViewById(R.id.place);
    this.place = ((TextView)found);
  }
  
  public final TextView getContent()
  {
    return this.content;
  }
  
  public final TextView getCountText()
  {
    return this.countText;
  }
  
  public final TextView getDate()
  {
    return this.date;
  }
  
  public final Switch getGoodSwitch()
  {
    return this.goodSwitch;
  }
  
  public final ImageView getImage()
  {
    return this.image;
  }
  
  public final ImageView getMenuButton()
  {
    return this.menuButton;
  }
  
  public final TextView getNickName()
  {
    return this.nickName;
  }
  
  public final TextView getPlace()
  {
    return this.place;
  }
  
  public final ImageView getPressedButton()
  {
    return this.pressedButton;
  }
  
  public final ImageView getReplyButton()
  {
    return this.replyButton;
  }
}
