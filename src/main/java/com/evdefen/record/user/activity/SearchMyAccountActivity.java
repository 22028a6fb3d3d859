/*
 * Shows the account email found for a first name, last name and phone number passed in the
 * launching intent. onCreate checks that all three extras are non-empty, then sends them through
 * the Retrofit user service. A reply with error code "0" puts the email into the result text view.
 * Every other outcome, including missing extras or a network failure, shows a not-found dialog
 * whose dismissal closes the screen. Back returns to SearchingAccountActivity and the login button
 * opens LoginActivity, both closing this screen without animation.
 */
package com.evdefen.record.user.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.orhanobut.logger.Logger;
import com.evdefen.record.R;
import com.evdefen.record.ResourceIds;
import com.evdefen.record.dialog.ConfirmDialog;
import com.evdefen.record.network.NetworkManager;
import com.evdefen.record.network.all_interface.UserInterface;
import com.evdefen.record.network.data.RequestBodyData;
import com.evdefen.record.network.data.ResponseData;
import com.evdefen.record.utils.IntentNavigator;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class SearchMyAccountActivity extends AppCompatActivity {
    private HashMap viewCache;
    /**
     * Routed through onBackPressed so the back arrow and the system back key take the same path.
     */
    private final View.OnClickListener backClickListener = new View.OnClickListener() {
        public final void onClick(View v) {
            SearchMyAccountActivity.this.onBackPressed();
        }
    };
    private final View.OnClickListener loginClickListener = new View.OnClickListener() {
        public final void onClick(View v) {
            (new IntentNavigator(SearchMyAccountActivity.this))
                    .startActivityWithIndex(LoginActivity.class, null);
            // Finishing here means the login screen replaces this one instead of stacking over it.
            SearchMyAccountActivity.this.finish();
            SearchMyAccountActivity.this.overridePendingTransition(0, 0);
        }
    };

    /**
     * SearchingAccountActivity finishes itself when it opens this screen, so going back has to
     * start it anew.
     */
    public void onBackPressed() {
        super.onBackPressed();
        (new IntentNavigator(this))
                .startActivityWithIndex(SearchingAccountActivity.class, null);
        this.finish();
        this.overridePendingTransition(0, 0);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_search_my_account);

        ((ImageView) this.findCachedView(ResourceIds.Id.btn_back)).setOnClickListener(this.backClickListener);
        ((Button) this.findCachedView(ResourceIds.Id.btn_login)).setOnClickListener(this.loginClickListener);

        // Keys match the extras that SearchingAccountActivity.openSearchMyAccount puts in the
        // intent.
        String firstName = this.getIntent().getStringExtra("firstName");
        String lastName = this.getIntent().getStringExtra("lastName");
        String phone = this.getIntent().getStringExtra("phoneNum");

        CharSequence firstNameChars = firstName;
        boolean firstNameEmpty;
        boolean isEmpty;
        // The three checks run in order and stop at the first null or empty value; for example a
        // first and last name with no phone falls through to the not-found dialog.
        if (firstNameChars != null && firstNameChars.length() != 0) {
            firstNameEmpty = false;
        } else {
            firstNameEmpty = true;
        }

        if (!firstNameEmpty) {
            CharSequence lastNameChars = lastName;
            if (lastNameChars != null && lastNameChars.length() != 0) {
                isEmpty = false;
            } else {
                isEmpty = true;
            }

            if (!isEmpty) {
                CharSequence phoneChars = phone;
                if (phoneChars == null || phoneChars.length() == 0) {
                    isEmpty = true;
                }

                if (!isEmpty) {
                    this.searchEmail(firstName, lastName, phone);
                    // Returning here is what skips the dialog below when the search is sent.
                    return;
                }
            }
        }

        this.showAccountNotFoundDialog();
    }

    private final void showAccountNotFoundDialog() {
        // Pressing confirm only dismisses the dialog; closing the screen is left to the dismiss
        // listener, so any way the dialog is dismissed closes it too.
        DialogInterface.OnClickListener listener = DismissOnClickListener.instance;
        Context context = this;
        String title = this.getResources().getString(R.string.failed_to_find_account);
        String content = this.getResources().getString(R.string.not_a_account);
        String confirm = this.getResources().getString(R.string.confirm);
        ConfirmDialog dialog = new ConfirmDialog(context, title, content, confirm, null, listener);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public final void onDismiss(DialogInterface dialogInterface) {
                SearchMyAccountActivity.this.finish();
                SearchMyAccountActivity.this.overridePendingTransition(0, 0);
            }
        });
        dialog.show();
    }

    public static final void showNotFound(SearchMyAccountActivity activity) {
        // The reply can arrive after the user has left, so showing a dialog on a finishing or
        // destroyed activity is skipped.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        activity.showAccountNotFoundDialog();
    }

    private final void searchEmail(String firstName, String lastName, String phone) {
        UserInterface userService = NetworkManager.INSTANCE.getRetrofitService$app_release(UserInterface.class);
        // The phone was checked non-null in onCreate, so String.valueOf passes it through
        // unchanged.
        RequestBodyData.SearchEmailRequestBody requestBody = new RequestBodyData.SearchEmailRequestBody(firstName, lastName, String.valueOf(phone));
        userService.requestEmail(requestBody).enqueue(new Callback<ResponseData.SearchEmailResponseData>() {
            public void onResponse(Call<ResponseData.SearchEmailResponseData> call,
                    Response<ResponseData.SearchEmailResponseData> response) {
                ResponseData.SearchEmailResponseData data = response.body();
                ResponseData.EmailResponse message;
                ResponseData.ResponseResultData resultData;
                String errorCode;
                // Any missing layer of the reply leaves errorCode null and counts as not found.
                // That includes a null body, which Retrofit returns for unsuccessful HTTP
                // responses.
                if (data != null && (message = data.getMessage()) != null
                        && (resultData = message.getResultData()) != null) {
                    errorCode = resultData.getErrorCode();
                } else {
                    errorCode = null;
                }

                // Only the exact string "0" counts as success; calling equals on the literal also
                // copes with a null code.
                if (!"0".equals(errorCode)) {
                    SearchMyAccountActivity.showNotFound(SearchMyAccountActivity.this);
                    return;
                }

                TextView resultView = (TextView) SearchMyAccountActivity.this.findCachedView(ResourceIds.Id.result_my_id);
                ResponseData.SearchEmailResponseData body = response.body();
                ResponseData.EmailResponse bodyMessage;
                ResponseData.EmailResData emailData;
                // The body is read again and walked the same null-safe way; if the email is
                // missing, String.valueOf turns null into the text "null".
                resultView.setText(String.valueOf((body == null
                        || (bodyMessage = body.getMessage()) == null
                        || (emailData = bodyMessage.getResponse()) == null)
                        ? null : emailData.getEmail()));
            }

            public void onFailure(Call<ResponseData.SearchEmailResponseData> call, Throwable t) {
                // Network and parse failures go to Logger.d as text, then get the same dialog as an
                // unknown account.
                Logger.d(String.valueOf(t));
                SearchMyAccountActivity.showNotFound(SearchMyAccountActivity.this);
            }
        });
    }

    // Looks up a view by id once and keeps it for later calls.
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }
}
