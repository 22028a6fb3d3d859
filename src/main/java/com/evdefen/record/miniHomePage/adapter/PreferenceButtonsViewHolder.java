/*
 * Binds a row holding two buttons: btn1 opens profile preferences and btn2 opens setting
 * preferences. It also sets each button's vertical position from the cover height stored in
 * Preferences under coverHeight, so the layout follows whatever value is stored when the row is
 * bound.
 */
package com.evdefen.record.miniHomePage.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.evdefen.record.Preferences;
import com.evdefen.record.ResourceIds;
import com.evdefen.record.utils.ScreenDimens;

public final class PreferenceButtonsViewHolder extends RecyclerView.ViewHolder {
   public PreferenceButtonsViewHolder(View itemView) {
      super(itemView);
   }

   public final void bindButtons(Activity act) {
      ((Button)this.itemView.findViewById(ResourceIds.Id.btn1)).setOnClickListener(new OpenProfilePreferenceListener(act));
      ((Button)this.itemView.findViewById(ResourceIds.Id.btn2)).setOnClickListener(new OpenSettingPreferenceListener(act));
      Context context = (Context)act;
      float buttonHeight = new ScreenDimens(context).dpToPx(36.0F);
      // The stored cover height is an int and is read fresh on every bind.
      float coverHeight = (float)Preferences.INSTANCE.getInt("coverHeight");
      float spacing = new ScreenDimens(context).dpToPx(20.0F);
      // Places the two buttons above and below the vertical middle of the cover
      float firstY = (float)((double)((coverHeight - buttonHeight) * 0.5F) - (double)spacing * 3.5D);
      float secondY = (coverHeight - buttonHeight) * 0.5F + spacing / 2.0F;
      Button button = (Button)this.itemView.findViewById(ResourceIds.Id.btn1);
      if(button != null) {
         button.setY(firstY);
      }

      button = (Button)this.itemView.findViewById(ResourceIds.Id.btn2);
      if(button != null) {
         button.setY(secondY);
      }

   }
}
