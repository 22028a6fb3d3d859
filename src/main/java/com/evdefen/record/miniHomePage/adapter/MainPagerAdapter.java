/*
 * Builds a fixed three-row list for the home pager. Row 0 shows profile info, row 1 the preference
 * buttons, and row 2 an action button wired to the MenuListener. View types equal positions:
 * onCreateViewHolder picks a layout and holder class for each type, and onBindViewHolder casts
 * back to that class. The row-0 holder is kept so that refreshThemeInfo can rebind it later
 * without notifying the adapter.
 */
package com.evdefen.record.miniHomePage.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evdefen.record.R;
import com.evdefen.record.pageFragment.listener.MenuListener;

/**
 * Always shows exactly three rows, one per view type: profile info, preference buttons and the
 * close button.
 */
public final class MainPagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
   private final Activity activity;
   private final MenuListener listener;
   /**
    * Keeps the last bound row-0 holder. It stays null until that row is bound, and
    * refreshThemeInfo does nothing until then.
    */
   private ProfileInfoViewHolder themeViewHolder;

   public MainPagerAdapter(Activity act, MenuListener listener) {
      super();
      this.activity = act;
      this.listener = listener;
   }

   /**
    * Rebinds the profile row in place from preferences without notifying the adapter.
    */
   public final void refreshThemeInfo() {
      // Reading the field into a local keeps the null check and the call on the same holder.
      ProfileInfoViewHolder themeHolder = this.themeViewHolder;
      if(themeHolder != null) {
         themeHolder.bindProfileInfo();
      }

   }

   @Override
   public int getItemCount() {
      // The count is constant because no data list backs this adapter.
      return 3;
   }

   // Each of the three rows has its own view type
   @Override
   public int getItemViewType(int position) {
      int viewType;
      switch(position) {
      case 0:
         viewType = 0;
         break;
      case 1:
         viewType = 1;
         break;
      case 2:
         viewType = 2;
         break;
      default:
         // Never reached while getItemCount returns 3.
         viewType = -1;
      }

      return viewType;
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      // The switch is on the holder's type, so each cast matches the holder class created for that
      // type.
      switch(holder.getItemViewType()) {
      case 0: {
         // Stored on every bind of row 0, so a new or recycled holder replaces the earlier
         // reference.
         this.themeViewHolder = (ProfileInfoViewHolder)holder;
         ProfileInfoViewHolder themeHolder = this.themeViewHolder;
         if(themeHolder != null) {
            themeHolder.bindProfileInfo();
         }
         break;
      }
      case 1:
         ((PreferenceButtonsViewHolder)holder).bindButtons(this.activity);
         break;
      // Row 2 is the only row that gets the listener; row 1 gets just the activity.
      case 2:
         ((ActionButtonViewHolder)holder).bindActionButton(this.activity, this.listener);
      }

   }

   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      RecyclerView.ViewHolder holder;
      View view;
      switch(viewType) {
      case 0:
         view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_mini_home_1, parent, false);
         holder = new ProfileInfoViewHolder(view);
         break;
      case 1:
         view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_mini_home_2, parent, false);
         holder = new PreferenceButtonsViewHolder(view);
         break;
      case 2:
         view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_mini_home_3, parent, false);
         holder = new ActionButtonViewHolder(view);
         break;
      // An unknown type falls back to the profile layout, so a holder is always returned.
      default:
         view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_mini_home_1, parent, false);
         holder = new ProfileInfoViewHolder(view);
      }

      return holder;
   }
}
