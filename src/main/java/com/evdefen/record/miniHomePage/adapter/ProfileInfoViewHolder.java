/*
 * Fills the profile header row with three strings read from Preferences: the theme text, the cover
 * topic and the nickname. They are read on every bind, so the row shows whatever is stored at that
 * moment. Only the topic has a fallback.
 */
package com.evdefen.record.miniHomePage.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdefen.record.Preferences;
import com.evdefen.record.R;
import com.evdefen.record.ResourceIds;

public final class ProfileInfoViewHolder extends RecyclerView.ViewHolder {
   public ProfileInfoViewHolder(View itemView) {
      super(itemView);
   }

   public final void bindProfileInfo() {
      TextView textView = (TextView)this.itemView.findViewById(ResourceIds.Id.themeText);
      Preferences preferences = Preferences.INSTANCE;
      textView.setText((CharSequence)preferences.getString("themeText"));
      textView = (TextView)this.itemView.findViewById(ResourceIds.Id.coverTopic);
      CharSequence topic = (CharSequence)Preferences.INSTANCE.getString("coverTopic");
      boolean isEmpty;
      // A null topic and a zero-length topic are both treated as empty.
      if(topic != null && topic.length() != 0) {
         isEmpty = false;
      } else {
         isEmpty = true;
      }

      // Falls back to the "untitled" label when no topic is stored
      String topicText;
      // isEmpty ^ true is just the negation, so a non-empty topic is read from Preferences a
      // second time and shown.
      if(isEmpty ^ true) {
         topicText = Preferences.INSTANCE.getString("coverTopic");
      } else {
         topicText = this.itemView.getResources().getString(R.string.untitle);
      }

      textView.setText((CharSequence)topicText);
      // The nickname is shown as stored, with no fallback for a missing value.
      TextView nickName = (TextView)this.itemView.findViewById(ResourceIds.Id.nickName);
      nickName.setText((CharSequence)Preferences.INSTANCE.getString("nickName"));
   }
}
