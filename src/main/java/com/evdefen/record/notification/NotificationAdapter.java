/*
 * Shows a list of alerts as rows of five kinds, chosen by each alert's category. getItemViewType
 * maps the category to a type number. onCreateViewHolder inflates the layout and holder for that
 * number, and onBindViewHolder casts the holder back by the same number and binds the alert with
 * the activity and share listener. The item list is the caller's own ArrayList and updateItems
 * changes it in place. removeItem builds a shortened copy and also goes through updateItems, so
 * every change is diffed against the old contents and sent as fine-grained notifications.
 */
package com.evdefen.record.notification;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.evdefen.record.R;
import com.evdefen.record.network.data.ResponseData;
import com.evdefen.record.pageFragment.listener.ShareListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class NotificationAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Activity activity;
    /**
     * The constructor doesn't copy this list, so updates made here also change the list the caller
     * passed in.
     */
    private ArrayList<ResponseData.AlarmListData> items;
    private final ShareListener listener;

    /**
     * Wraps dispatchUpdatesTo so a diff can be applied as a task; updateItems runs it directly on
     * the calling thread.
     */
    static final class Runnable implements java.lang.Runnable {
        final NotificationAdapter adapter;
        final DiffUtil.DiffResult latestNotificationViewHolder;

        Runnable(NotificationAdapter adapter, DiffUtil.DiffResult diffResult) {
            this.adapter = adapter;
            this.latestNotificationViewHolder = diffResult;
        }

        @Override
        public final void run() {
            this.latestNotificationViewHolder.dispatchUpdatesTo(this.adapter);
        }
    }

    /**
     * Removing from a copy leaves the current contents intact for the diff; an index outside
     * 0..size-1 makes ArrayList.remove throw before anything changes.
     */
    public final void removeItem(int i) {
        ArrayList arrayList = new ArrayList<>((Collection) this.items);
        arrayList.remove(i);
        updateItems((List<ResponseData.AlarmListData>) arrayList);
    }

    public final void updateItems(List<ResponseData.AlarmListData> list) {

        // The diff has to be computed before items is cleared, because the callback reads this
        // same list object as its old list.
        NotificationDiffCallback diffCallback = new NotificationDiffCallback(this.items, list);
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diffCallback);
        // Copying first keeps the new contents even when the caller passes this.items itself,
        // which clear would otherwise empty.
        List<ResponseData.AlarmListData> newItems = new ArrayList<>(list);

        this.items.clear();
        this.items.addAll(newItems);
        // The diff is dispatched at once, in step with the new list.
        new NotificationAdapter.Runnable(this, diffResult).run();
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int i) {
        // -1 means a null or unlisted category, and "reply" and "reply2" share type 2; for
        // example, a "good" alert gives 3 and is bound by a MessageItemHolder.
        int i2 = -1;
        String category = ((ResponseData.AlarmListData) this.items.get(i)).getCategory();
        if (category != null) {
            switch (category) {
                case "friend":
                    i2 = 1;
                    break;
                case "reply2":
                    i2 = 2;
                    break;
                case "date":
                    i2 = 12;
                    break;
                case "face":
                    i2 = 0;
                    break;
                case "good":
                    i2 = 3;
                    break;
                case "reply":
                    i2 = 2;
                    break;
            }
        }
        return i2;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {

        // The type is read from the holder, which onCreateViewHolder built for the same number, so
        // each cast matches the class created there; only the five known types have a case.
        switch (holder.getItemViewType()) {
            case 0:
                AlarmViewHolder alarmViewHolder = (AlarmViewHolder) holder;
                Object obj = this.items.get(i);

                alarmViewHolder.bind((ResponseData.AlarmListData) obj, this.activity, this.listener);
                break;
            case 1:
                FriendRequestViewHolder friendRequestViewHolder = (FriendRequestViewHolder) holder;
                Object obj2 = this.items.get(i);

                friendRequestViewHolder.bind(
                        (ResponseData.AlarmListData) obj2,
                        this.activity,
                        this,
                        this.listener);
                break;
            case 2:
                ReplyItemHolder replyItemHolder = (ReplyItemHolder) holder;
                Object obj3 = this.items.get(i);

                replyItemHolder.bind((ResponseData.AlarmListData) obj3, this.activity, this.listener);
                break;
            case 3:
                MessageItemHolder messageItemHolder = (MessageItemHolder) holder;
                Object obj4 = this.items.get(i);

                messageItemHolder.bind((ResponseData.AlarmListData) obj4, this.activity, this.listener);
                break;
            case 12:
                AlarmDateViewHolder alarmDateViewHolder = (AlarmDateViewHolder) holder;
                Object obj5 = this.items.get(i);

                alarmDateViewHolder.bind((ResponseData.AlarmListData) obj5);
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View inflate;

        // Type -1, or any other number without a case, falls to default and gets the item_noti1
        // layout with an AlarmViewHolder.
        switch (i) {
            case 0:
                inflate = LayoutInflater.from(viewGroup.getContext()).inflate(
                        R.layout.item_noti1,
                        viewGroup,
                        false);

                return new AlarmViewHolder(inflate);
            case 1:
                inflate = LayoutInflater.from(viewGroup.getContext()).inflate(
                        R.layout.item_noti2,
                        viewGroup,
                        false);

                return new FriendRequestViewHolder(inflate);
            case 2:
                View inflate2 = LayoutInflater.from(viewGroup.getContext()).inflate(
                        R.layout.item_noti3,
                        viewGroup,
                        false);

                return new ReplyItemHolder(inflate2);
            case 3:
                inflate = LayoutInflater.from(viewGroup.getContext()).inflate(
                        R.layout.item_noti4,
                        viewGroup,
                        false);

                return new MessageItemHolder(inflate);
            case 12:
                inflate = LayoutInflater.from(viewGroup.getContext()).inflate(
                        R.layout.item_noti12,
                        viewGroup,
                        false);

                return new AlarmDateViewHolder(inflate);

            default:
                View inflate3 = LayoutInflater.from(viewGroup.getContext()).inflate(
                        R.layout.item_noti1,
                        viewGroup,
                        false);
                return new AlarmViewHolder(inflate3);
        }
    }

    /**
     * The activity and listener are passed unchanged to each holder's bind.
     */
    public NotificationAdapter(Activity activity, ArrayList<ResponseData.AlarmListData> arrayList, ShareListener listener) {

        this.activity = activity;
        this.items = arrayList;
        this.listener = listener;
    }
}
