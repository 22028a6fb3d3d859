/*
 * Collects one of seven reasons for leaving the service, sends it to the server and logs the user
 * out once the confirmation dialog is dismissed. Each reason is a radio button paired with a text
 * label, and both share optionClickListener, which records that a choice was made, enables the
 * complete button and checks the matching button through selectOption. The complete button calls
 * submitLeave, which reads the checked button back from the RadioGroup, sends the label's text
 * through Retrofit and, when ErrorCodeHandler accepts the response, shows a ConfirmDialog whose
 * dismissal calls LogoutHandler. The hasSelection flag is the shared state: it starts false and
 * controls both the button and whether anything is sent.
 */
package com.evdefen.record.miniHomePage.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatRadioButton;

import com.evdefen.record.R;
import com.evdefen.record.ResourceIds.Id;
import com.evdefen.record.dialog.ConfirmDialog;
import com.evdefen.record.network.NetworkManager;
import com.evdefen.record.network.all_interface.UserInterface;
import com.evdefen.record.network.data.RequestBodyData;
import com.evdefen.record.network.data.ResponseData;
import com.evdefen.record.utils.ErrorCodeHandler;
import com.evdefen.record.utils.DismissClickListener;
import com.evdefen.record.utils.IntentNavigator;
import com.evdefen.record.utils.LogoutHandler;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class LeaveMemberShipActivity extends AppCompatActivity {
    /**
     * Maps boxed layout ids to the views found by getCachedView; it is created on the first
     * lookup.
     */
    private HashMap viewCache;
    /**
     * Becomes true on the first click of any reason and is not reset anywhere in this class, so
     * the complete button stays enabled after that.
     */
    private boolean hasSelection;
    // 탈퇴 사유 라디오 버튼이나 문구를 누르면 해당 항목을 선택한다
    private final View.OnClickListener optionClickListener = (new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            int position;
            // If checking a button fires the group's change listener, that listener calls
            // updateCompleteButton, which reads this flag, so setting it before selectOption keeps
            // the button enabled instead of turning it off.
            LeaveMemberShipActivity.this.hasSelection = true;
            Button btn_complete = (Button) LeaveMemberShipActivity.this.getCachedView(Id.btn_complete);
            btn_complete.setEnabled(true);
            // The clicked id is compared with each radio button and its label in turn, and each
            // pair maps to a zero-based position: rb3 or btn3 gives 2, rb7 or btn7 gives 6.
            int id = view.getId();
            AppCompatRadioButton rb1 = (AppCompatRadioButton) LeaveMemberShipActivity.this.getCachedView(Id.rb1);
            if (id != rb1.getId()) {
                TextView btn1 = (TextView) LeaveMemberShipActivity.this.getCachedView(Id.btn1);
                if (id != btn1.getId()) {
                    AppCompatRadioButton rb2 = (AppCompatRadioButton) LeaveMemberShipActivity.this.getCachedView(Id.rb2);
                    if (id == rb2.getId()) {
                        LeaveMemberShipActivity.selectOption(LeaveMemberShipActivity.this, 1);
                        return;
                    }
                    TextView btn2 = (TextView) LeaveMemberShipActivity.this.getCachedView(Id.btn2);
                    if (id == btn2.getId()) {
                        LeaveMemberShipActivity.selectOption(LeaveMemberShipActivity.this, 1);
                        return;
                    }
                    AppCompatRadioButton rb3 = (AppCompatRadioButton) LeaveMemberShipActivity.this.getCachedView(Id.rb3);
                    if (id != rb3.getId()) {
                        TextView btn3 = (TextView) LeaveMemberShipActivity.this.getCachedView(Id.btn3);
                        if (id != btn3.getId()) {
                            AppCompatRadioButton rb4 = (AppCompatRadioButton) LeaveMemberShipActivity.this.getCachedView(Id.rb4);
                            if (id != rb4.getId()) {
                                TextView btn4 = (TextView) LeaveMemberShipActivity.this.getCachedView(Id.btn4);
                                if (id != btn4.getId()) {
                                    AppCompatRadioButton rb5 = (AppCompatRadioButton) LeaveMemberShipActivity.this.getCachedView(Id.rb5);
                                    if (id != rb5.getId()) {
                                        TextView btn5 = (TextView) LeaveMemberShipActivity.this.getCachedView(Id.btn5);
                                        if (id != btn5.getId()) {
                                            AppCompatRadioButton rb6 = (AppCompatRadioButton) LeaveMemberShipActivity.this.getCachedView(Id.rb6);
                                            if (id != rb6.getId()) {
                                                TextView btn6 = (TextView) LeaveMemberShipActivity.this.getCachedView(Id.btn6);
                                                if (id != btn6.getId()) {
                                                    AppCompatRadioButton rb7 = (AppCompatRadioButton) LeaveMemberShipActivity.this.getCachedView(Id.rb7);
                                                    if (id != rb7.getId()) {
                                                        TextView btn7 = (TextView) LeaveMemberShipActivity.this.getCachedView(Id.btn7);
                                                        if (id != btn7.getId()) {
                                                            // An id that matches none of the fourteen registered
                                                            // views returns here with the flag and button
                                                            // already changed but no radio button touched.
                                                            return;
                                                        }
                                                    }
                                                    position = 6;
                                                } else {
                                                    position = 5;
                                                }
                                            } else {
                                                position = 5;
                                            }
                                        } else {
                                            position = 4;
                                        }
                                    } else {
                                        position = 4;
                                    }
                                } else {
                                    position = 3;
                                }
                            } else {
                                position = 3;
                            }
                        } else {
                            position = 2;
                        }
                    } else {
                        position = 2;
                    }
                } else {
                    position = 0;
                }
            } else {
                position = 0;
            }
            LeaveMemberShipActivity.selectOption(LeaveMemberShipActivity.this, position);
        }
    });

    /**
     * Static wrapper that the RadioGroup listener calls to bring the complete button in line with
     * hasSelection.
     */
    public static final void onSelectionChanged(LeaveMemberShipActivity leaveMemberShipActivity) {
        leaveMemberShipActivity.updateCompleteButton();
    }

    /**
     * Static wrapper used by optionClickListener; position is the zero-based index of the reason
     * to check.
     */
    public static final void selectOption(LeaveMemberShipActivity leaveMemberShipActivity, int position) {
        leaveMemberShipActivity.checkRadioButton(position);
    }

    /**
     * Static wrapper called by the complete button's click listener.
     */
    public static final void submit(LeaveMemberShipActivity leaveMemberShipActivity) {
        leaveMemberShipActivity.submitLeave();
    }

    /**
     * 선택한 탈퇴 사유를 서버에 보내고, 성공하면 안내 창을 띄운 뒤 닫힐 때 로그아웃한다.
     */
    private final void submitLeave() {
        // Without a recorded selection the click does nothing and no request is sent.
        if (hasSelection) {
            String reason = "";
            RadioGroup rg = (RadioGroup) getCachedView(Id.rg);
            // The reason comes from the group's checked id rather than from the last clicked view,
            // and is then matched to the label beside that button; for example, a checked rb4
            // sends the text of btn4.
            int checkedRadioButtonId = rg.getCheckedRadioButtonId();
            TextView textView = null;
            AppCompatRadioButton rb1 = (AppCompatRadioButton) getCachedView(Id.rb1);
            if (checkedRadioButtonId == rb1.getId()) {
                textView = (TextView) getCachedView(Id.btn1);
            } else {
                AppCompatRadioButton rb2 = (AppCompatRadioButton) getCachedView(Id.rb2);
                if (checkedRadioButtonId == rb2.getId()) {
                    textView = (TextView) getCachedView(Id.btn2);
                } else {
                    AppCompatRadioButton rb3 = (AppCompatRadioButton) getCachedView(Id.rb3);
                    if (checkedRadioButtonId == rb3.getId()) {
                        textView = (TextView) getCachedView(Id.btn3);
                    } else {
                        AppCompatRadioButton rb4 = (AppCompatRadioButton) getCachedView(Id.rb4);
                        if (checkedRadioButtonId == rb4.getId()) {
                            textView = (TextView) getCachedView(Id.btn4);
                        } else {
                            AppCompatRadioButton rb5 = (AppCompatRadioButton) getCachedView(Id.rb5);
                            if (checkedRadioButtonId == rb5.getId()) {
                                textView = (TextView) getCachedView(Id.btn5);
                            } else {
                                AppCompatRadioButton rb6 = (AppCompatRadioButton) getCachedView(Id.rb6);
                                if (checkedRadioButtonId == rb6.getId()) {
                                    textView = (TextView) getCachedView(Id.btn6);
                                } else {
                                    AppCompatRadioButton rb7 = (AppCompatRadioButton) getCachedView(Id.rb7);
                                    if (checkedRadioButtonId == rb7.getId()) {
                                        textView = (TextView) getCachedView(Id.btn7);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // 선택된 항목이 없으면 빈 사유로 보낸다
            if (textView != null) {
                reason = textView.getText().toString();
            }
            UserInterface requestDate = NetworkManager.INSTANCE.getRetrofitService$app_release(UserInterface.class);
            // reason holds either the empty string or the label's text, so this test passes
            // whenever the code reaches it.
            if (reason != null) {
                requestDate.leaveMembership(new RequestBodyData.LeaveMemberShipBody(reason)).enqueue(new Callback<ResponseData.NotResultResponseData>() {
                    @Override
                    public void onFailure(Call<ResponseData.NotResultResponseData> call, Throwable t) {
                        // A network failure only prints the stack trace, and the user stays on
                        // this screen with no message.
                        t.printStackTrace();
                    }

                    @Override
                    public void onResponse(Call<ResponseData.NotResultResponseData> call, Response<ResponseData.NotResultResponseData> response) {
                        ResponseData.NotResponseData message;
                        ResponseData.NotResultResponseData data = response.body();
                        // The dialog appears only when the body and its message exist and
                        // ErrorCodeHandler returns true; any other response leaves the screen
                        // unchanged.
                        if (data != null && (message = data.getMessage()) != null && new ErrorCodeHandler(LeaveMemberShipActivity.this).handleErrorCode(message.getResultData().getErrorCode())) {
                            DismissClickListener dismissClickListener = DismissClickListener.INSTANCE;
                            ConfirmDialog confirmDialog = new ConfirmDialog(LeaveMemberShipActivity.this, LeaveMemberShipActivity.this.getResources().getString(R.string.complication_leave_membership), LeaveMemberShipActivity.this.getResources().getString(R.string.complicated_leave_membership), LeaveMemberShipActivity.this.getResources().getString(R.string.confirm), null, dismissClickListener);
                            confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public final void onDismiss(DialogInterface dialogInterface) {
                                    // Logout runs on every dismissal of the dialog, whatever
                                    // closed it, so the session ends as soon as the dialog goes
                                    // away.
                                    new LogoutHandler(LeaveMemberShipActivity.this).logout();
                                }
                            });
                            confirmDialog.show();
                        }
                    }
                });
            }
        }
    }

    /**
     * Copies hasSelection onto the complete button; in onCreate this disables the button because
     * the flag starts false.
     */
    private final void updateCompleteButton() {
        Button btn_complete = (Button) getCachedView(Id.btn_complete);
        btn_complete.setEnabled(hasSelection);
    }

    /**
     * Sets all seven buttons so that only the one at index position is checked: position 3 checks
     * rb4 and clears the other six, while a value outside 0 to 6 clears every one of them.
     */
    private final void checkRadioButton(int position) {
        AppCompatRadioButton[] radioButtons = {(AppCompatRadioButton) getCachedView(Id.rb1), (AppCompatRadioButton) getCachedView(Id.rb2), (AppCompatRadioButton) getCachedView(Id.rb3), (AppCompatRadioButton) getCachedView(Id.rb4), (AppCompatRadioButton) getCachedView(Id.rb5), (AppCompatRadioButton) getCachedView(Id.rb6), (AppCompatRadioButton) getCachedView(Id.rb7)};
        int length = radioButtons.length;
        for (int index = 0; index < length; index++) {
            AppCompatRadioButton radioButton = radioButtons[index];
            radioButton.setChecked(position == index);
        }
    }

    /**
     * Returns the view for a layout id, running findViewById only on the first request for that
     * id; a stored null result is searched for again on the next call because get returns null for
     * it.
     */
    public View getCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }

    @Override
    public void onBackPressed() {
        new IntentNavigator(this).startActivityAndFinish(null);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_leave_member_ship);
        // Runs after setContentView so the button exists, and with hasSelection still false it
        // starts the screen with the complete button disabled.
        updateCompleteButton();
        ((RadioGroup) getCachedView(Id.rg)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Fires whenever the checked button changes, including changes made by
                // checkRadioButton, and re-applies hasSelection to the complete button.
                LeaveMemberShipActivity.onSelectionChanged(LeaveMemberShipActivity.this);
            }
        });
        ((Button) getCachedView(Id.btn_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Cancel takes the same IntentNavigator path as the system back key.
                LeaveMemberShipActivity.this.onBackPressed();
            }
        });
        ((Button) getCachedView(Id.btn_complete)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                LeaveMemberShipActivity.submit(LeaveMemberShipActivity.this);
            }
        });
        ((TextView) getCachedView(Id.btn1)).setOnClickListener(optionClickListener);
        ((TextView) getCachedView(Id.btn2)).setOnClickListener(optionClickListener);
        ((TextView) getCachedView(Id.btn3)).setOnClickListener(optionClickListener);
        ((TextView) getCachedView(Id.btn4)).setOnClickListener(optionClickListener);
        ((TextView) getCachedView(Id.btn5)).setOnClickListener(optionClickListener);
        ((TextView) getCachedView(Id.btn6)).setOnClickListener(optionClickListener);
        ((TextView) getCachedView(Id.btn7)).setOnClickListener(optionClickListener);
        ((AppCompatRadioButton) getCachedView(Id.rb1)).setOnClickListener(optionClickListener);
        ((AppCompatRadioButton) getCachedView(Id.rb2)).setOnClickListener(optionClickListener);
        ((AppCompatRadioButton) getCachedView(Id.rb3)).setOnClickListener(optionClickListener);
        ((AppCompatRadioButton) getCachedView(Id.rb4)).setOnClickListener(optionClickListener);
        ((AppCompatRadioButton) getCachedView(Id.rb5)).setOnClickListener(optionClickListener);
        ((AppCompatRadioButton) getCachedView(Id.rb6)).setOnClickListener(optionClickListener);
        ((AppCompatRadioButton) getCachedView(Id.rb7)).setOnClickListener(optionClickListener);
    }
}
