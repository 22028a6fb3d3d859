/*
 * Binds a friend row that shows the target's round avatar and nickname, and sends a cancel call
 * for that target when the row's button is tapped. RecyclerView calls bind each time it reuses the
 * holder, so bind resets the views and click handlers. The button handler passes the holder's
 * position at tap time to cancelRequest, which enqueues a Retrofit call through FriendsInterface.
 * If ErrorCodeHandler accepts the code in the response, the row is removed from FriendsAdapter and
 * this holder's views switch to a success state.
 */
package com.evdefen.record.friends.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdefen.record.ImageLoader;
import com.evdefen.record.GlideRequest;
import com.evdefen.record.R;
import com.evdefen.record.ResourceIds;
import com.evdefen.record.network.NetworkManager;
import com.evdefen.record.network.all_interface.FriendsInterface;
import com.evdefen.record.network.data.ResponseData;
import com.evdefen.record.pageFragment.listener.LikeListener;
import com.evdefen.record.utils.ErrorCodeHandler;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FriendRequestViewHolder extends RecyclerView.ViewHolder
{
    public FriendRequestViewHolder(final View itemView)
    {
        super(itemView);
    }

    /**
     * The adapter is passed in so the cancel path can remove this row.
     */
    public final void bind(final ResponseData.FriendsListData item, final Activity act,
                           final FriendsAdapter adapter, final LikeListener listener)
    {
        final CharSequence apply = item.getTargetImgUrl();

        GlideRequest<Drawable> requestBuilder;

        // A non-empty image path is appended to the CDN address. A null or empty path falls
        // back to the bundled placeholder drawable.
        if( (apply != null) && ( apply.length() != 0 ) )
        {
            // The CDN address and the path are joined by plain concatenation with no separator
            // added, so one of them must supply it.
            requestBuilder = ImageLoader.with(act).load( (String) (NetworkManager.getCdnUrl() + item.getTargetImgUrl()) );
        }
        else
        {
            requestBuilder = ImageLoader.with(act).load(Integer.valueOf(R.drawable.upload_not_usre_one));
        }

        // dontAnimate turns off Glide's transition, so a reused holder shows the new avatar
        // directly.
        requestBuilder.apply( com.bumptech.glide.request.RequestOptions.circleCropTransform().dontAnimate().circleCrop()).into((ImageView)(this.itemView).findViewById( ResourceIds.Id.friend_image ));

        final TextView textView = (TextView)(this.itemView).findViewById( ResourceIds.Id.friend_name );

        // The name, click handlers and button are reset on every bind because the success path
        // below hides the button and overwrites the name, and the holder is later reused for other
        // rows. Both tap handlers get byUser false, so they pass targetIdx to onLike.
        textView.setText( (CharSequence)item.getTargetNickName() );
        ((ImageView)(this.itemView).findViewById( ResourceIds.Id.friend_image )).setOnClickListener((View.OnClickListener)( new FriendImageClickListener( item, listener, false ) ));
        ((TextView)(this.itemView).findViewById( ResourceIds.Id.friend_name )).setOnClickListener((View.OnClickListener)( new FriendNameClickListener( item, listener, false ) ));
        ((Button)(this.itemView).findViewById( ResourceIds.Id.button_first )).setVisibility( View.VISIBLE );
        ((Button)(this.itemView).findViewById( ResourceIds.Id.button_first )).setOnClickListener((View.OnClickListener)( new View.OnClickListener() {
            public final void onClick(View it) {
                // The position is read at tap time, not at bind time, so it reflects rows removed
                // since the bind.
                FriendRequestViewHolder.this.cancelRequest(getAdapterPosition(), item, adapter, act);
            }
        }));
    }

    private final void cancelRequest(final int position,final ResponseData.FriendsListData item, final FriendsAdapter adapter, final Activity act)
    {
        // The service is fetched from NetworkManager on every cancel tap.
        final FriendsInterface service = (FriendsInterface) NetworkManager.INSTANCE.getRetrofitService$app_release( FriendsInterface.class );

        String targetIdx = item.getTargetIdx();

        // A null targetIdx sends no request, so the tap does nothing.
        if( targetIdx != null )
        {
            // enqueue returns at once, and later exactly one of onFailure or onResponse runs.
            service.requestCancelFriend( targetIdx )
                    .enqueue( (Callback<ResponseData.NotResultResponseData>) (new Callback<ResponseData.NotResultResponseData>() {
                        public void onFailure(Call<ResponseData.NotResultResponseData> call, Throwable t)
                        {
                            // A failed call is only logged, and the row and button stay unchanged.
                            com.orhanobut.logger.Logger.d(t.toString());
                        }

                        public void onResponse(Call<ResponseData.NotResultResponseData> call, Response<ResponseData.NotResultResponseData> response)
                        {
                            ResponseData.NotResultResponseData logBody = (ResponseData.NotResultResponseData) response.body();

                            // A null body is logged as the text null.
                            com.orhanobut.logger.Logger.d(String.valueOf( logBody != null ? logBody.getMessage() : null ) );

                            String erroCode = null;

                            ResponseData.NotResultResponseData body = (ResponseData.NotResultResponseData) response.body();

                            // The code is read through body, message and resultData. A null at any
                            // level leaves erroCode null, as does a non-2xx reply, since
                            // Retrofit's body() is null then.
                            if( body != null )
                            {
                                ResponseData.NotResponseData message = body.getMessage();

                                if(message != null)
                                {
                                    ResponseData.ResponseResultData resultData = message.getResultData();

                                    if(resultData != null)
                                    {
                                        erroCode = resultData.getErrorCode();
                                    }
                                }
                            }

                            // handleErrorCode runs only for a non-empty code. When it returns
                            // true, the row is removed and the name is replaced by the success
                            // text. Otherwise the row stays as it was.
                            if( erroCode != null && erroCode.length() != 0 && new ErrorCodeHandler(act).handleErrorCode(erroCode) )
                            {
                                // Example: with rows [A, B, C] and position 1, the list becomes
                                // [A, C] and one removal at index 1 is sent to the adapter.
                                adapter.removeItem( position );

                                final Button button = itemView.findViewById( ResourceIds.Id.button_first );

                                // These edits change only this holder's views and not the
                                // adapter's data, and the next bind restores the button and
                                // nickname.
                                button.setVisibility( View.GONE );

                                final TextView textView = itemView.findViewById( ResourceIds.Id.friend_name );

                                textView.setText( (CharSequence) itemView.getResources().getString( R.string.success_cancel_text ));
                            }
                        }
                    }));
        }
    }
}
