/*
 * Fills a friend card row's three text views from bind's arguments, showing the untitle string
 * resource in place of a null or empty topic.
 */
package com.evdefen.record.friends.holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

import com.evdefen.record.R;
import com.evdefen.record.ResourceIds;

public final class FriendCardHolder extends RecyclerView.ViewHolder {
    public FriendCardHolder(final View itemView) {
        super(itemView);
        Intrinsics.checkParameterIsNotNull((Object)itemView, "itemView");
    }

    /**
     * Theme and nick name are shown exactly as given; only the topic gets a fallback.
     */
    public final void bind(final String topic, final String nickName, final String theme) {
        final View itemView = this.itemView;
        Intrinsics.checkExpressionValueIsNotNull((Object)itemView, "itemView");
        final TextView textView = (TextView)itemView.findViewById(ResourceIds.Id.themeText);
        Intrinsics.checkExpressionValueIsNotNull((Object)textView, "itemView.themeText");
        textView.setText((CharSequence)theme);
        final View itemView2 = this.itemView;
        Intrinsics.checkExpressionValueIsNotNull((Object)itemView2, "itemView");
        final TextView textView2 = (TextView)itemView2.findViewById(ResourceIds.Id.coverTopic);
        Intrinsics.checkExpressionValueIsNotNull((Object)textView2, "itemView.coverTopic");
        CharSequence string = topic;
        // A null or "" topic shows the untitle resource; for "" the first test is already true, so
        // the final length check never changes the outcome.
        if ((string == null || ((CharSequence)string).length() == 0) || topic.length() < 1) {
            final View itemView3 = this.itemView;
            Intrinsics.checkExpressionValueIsNotNull((Object)itemView3, "itemView");
            string = itemView3.getResources().getString(R.string.untitle);
        }
        textView2.setText(string);
        final View itemView4 = this.itemView;
        Intrinsics.checkExpressionValueIsNotNull((Object)itemView4, "itemView");
        final TextView textView3 = (TextView)itemView4.findViewById(ResourceIds.Id.nickName);
        Intrinsics.checkExpressionValueIsNotNull((Object)textView3, "itemView.nickName");
        textView3.setText((CharSequence)nickName);
    }
}
