/*
 * Lets the user replace the stored phone number in three steps: a duplication check, a
 * verification code request and a change request. A new number of exactly 11 characters enables
 * the send button. That button first asks the server whether the number is taken, and only when
 * the check comes back clear does it request a code. A code response starts a three-minute timer,
 * locks the new-number field and unlocks the code field, and the timer's end reverses this. The
 * text watchers, network callbacks and timer share four fields, and updateButtons derives both
 * buttons' enabled state from the flags, so each flag change is followed by a call to it.
 */
package com.evdefen.record.miniHomePage.activity

import android.content.Context
import android.content.DialogInterface
import android.graphics.Typeface
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.orhanobut.logger.Logger
import com.google.android.material.textfield.TextInputEditText
import com.evdefen.record.Preferences
import com.evdefen.record.R
import com.evdefen.record.dialog.ConfirmDialog
import com.evdefen.record.network.NetworkManager
import com.evdefen.record.network.all_interface.EtcInterface
import com.evdefen.record.network.all_interface.UserInterface
import com.evdefen.record.network.data.ResponseData.NotResultResponseData
import com.evdefen.record.network.data.ResponseData.ResponseCheckDuplication
import com.evdefen.record.network.data.ResponseData.SendCertificationResponseData
import com.evdefen.record.utils.IntentNavigator

import okhttp3.MultipartBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

//휴대폰 번호 변경 (activity_phone_num_change.xml)
class PhoneNumChangeActivity : AppCompatActivity() {

    /**
     * Holds regNum from the last code response; requestPhoneChange compares the typed code against
     * it before calling the server, and it becomes "" when the response carries no regNum.
     */
    private var certificationNumber : String = ""
    /**
     * Set only by phoneWatcher, from the character count alone; the check does not look at which
     * characters were typed.
     */
    private var canSendCode = false // 휴대폰 번호 입력 had 11글자
    private var codeSent = false // 인증번호 요청하면 true, 타이머 시간 지나면 false
    private var canCompleteChange = false // 인증번호 1글자 이상, 8글자 이내

    /**
     * One timer of 180,000 ms ticking every 1,000 ms, created with the activity and started again
     * from the code-request callback each time a code response arrives.
     */
    private val countDownTimer: CountDownTimer =
        object : CountDownTimer(
            180 * 1000L,
            1000L
        ) {
        override fun onTick(millisUntilFinished: Long) {
            // Worked example: millisUntilFinished 125,400 gives totalSec 125, min 2 and sec 5,
            // shown as "(2:05)"; only the seconds are zero-padded.
            val totalSec = millisUntilFinished / 1000
            val min = totalSec / 60
            val sec = totalSec - (min * 60)
            findViewById<TextView?>(R.id.tv_countdown)?.text = "($min:${if (sec >= 10) sec else "0$sec"})"
        }

        // Clearing both flags disables the complete button, and updateButtons re-enables the send
        // button if the new number still has 11 characters, so the user can ask for a fresh code.
        override fun onFinish() {
            codeSent = false
            canCompleteChange = false
            findViewById<Button?>(R.id.btn_send_certification_number)?.text = resources.getString(R.string.resend)
            findViewById<TextView?>(R.id.tv_countdown)?.text = "(0:00)"
            updateButtons()//재요청전에는 설정할 수 없다.
            findViewById<TextInputEditText?>(R.id.edit_certification_number)?.isEnabled = false //시간이 종료되면 인증번호 입력을 받지 않는다.
            findViewById<TextInputEditText?>(R.id.edit_new_phone_number)?.isEnabled = true //시간이 종료되면 전화번호 수정가능
        }
    }

    /**
     * One listener serves both buttons by matching the clicked id against the looked-up button
     * ids; a branch whose lookup returns null yields null and never matches.
     */
    private val clickListener = object : View.OnClickListener {
        override fun onClick(view:View?){
            when (view?.id) {
                findViewById<Button?>(R.id.btn_send_certification_number)?.id-> {
                    // Exact string match: if the new number equals the current one, no request is
                    // sent, and clearing the field fires phoneWatcher, which disables the send
                    // button.
                    if (findViewById<TextInputEditText>(R.id.edit_current_phone_number).text.toString() == findViewById<TextInputEditText>(R.id.edit_new_phone_number).text.toString()) {
                        findViewById<TextInputEditText>(R.id.edit_new_phone_number).text?.clear() // 같을 경우 clear
                            findViewById<TextInputEditText>(R.id.edit_new_phone_number).hint = resources.getString(R.string.duplication_phone_num) // 설정할 수 없는 휴대폰 번호
                    }else{
                        sendDuplicationCheck()
                        }
                }
                findViewById<Button?>(R.id.btn_change_complete)?.id -> {
                    requestPhoneChange()
                }
            }
        }
    }

    private val phoneWatcher = object : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
        }

        override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
        }

        override fun afterTextChanged(editable: Editable?) {
            // Exactly 11 characters enables sending; 10 or 12 keeps the send button disabled.
            canSendCode = findViewById<TextInputEditText>(R.id.edit_new_phone_number).text.toString().length == 11
            updateButtons()
        }
    }

    private val certificationWatcher = object : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
        }

        override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
        }

        override fun afterTextChanged(editable: Editable?) {
            val certificationLength = findViewById<TextInputEditText>(R.id.edit_certification_number).text.toString().length
            // Inclusive range, so an empty field or 9 characters blocks completion; updateButtons
            // also requires codeSent.
            canCompleteChange = certificationLength in 1..8
            updateButtons()
        }
    }

    // 휴대폰 번호 변경 시 서버에게 중복체크를 요청하는 함수
    private fun sendDuplicationCheck()
    {
        // The two requests are chained: the code request is only issued from inside this check's
        // success callback, never directly.
        val service = NetworkManager.getRetrofitService(EtcInterface::class.java)

        service.checkDuplication(findViewById<TextInputEditText?>(R.id.edit_new_phone_number)?.text.toString(), null)


            .enqueue(object : Callback<ResponseCheckDuplication?> {
            override fun onResponse(call: Call<ResponseCheckDuplication?>, response: Response<ResponseCheckDuplication?>) {

                val duplicationData = response.body()
                val message=duplicationData?.message
                val loginData = message?.response?.resultData
                val resultData = message?.resultData
                // Combined only for logging; the decision below reads the same fields again.
                val duplicationResponseData = "$loginData \n$resultData"

                Logger.d(duplicationResponseData)
                // 가입 중복 여부를 알려준다. 0 = 중복 없음
                if (message?.resultData?.errorCode == "0" && message?.response?.resultData.isNullOrEmpty()) {
                    //--------------------------------------------------------------------------------------------------
                    // 서버에 인증번호 전송을 요청하는 서비스 구간
                    val network = NetworkManager
                    val service: UserInterface = network.getRetrofitService(UserInterface::class.java)

                    service.requestCertificationNumber(
                        findViewById<TextInputEditText?>(R.id.edit_new_phone_number)?.text.toString(),
                        null
                    )
                        .enqueue(object : Callback<SendCertificationResponseData?> {
                            override fun onResponse(
                                call: Call<SendCertificationResponseData?>,
                                response2: Response<SendCertificationResponseData?>
                            ) {
                                Logger.d(response2.toString())
                                Logger.d("$response2 ${response2.isSuccessful}\n${response2.body()} \n${response2.headers()}\n${response2.message()}\n${response2.code()}\n${response2.errorBody()}")
                                // The Elvis fallback turns any missing link in the chain into "",
                                // which leaves codeSent and canCompleteChange unchanged.
                                certificationNumber = response2?.body()?.message?.response?.regNum ?: ""
                                // 인증번호가 존재 할 때, 인증 타이머 함수
                                if (certificationNumber.isNotEmpty()) {
                                    // 텍스트뷰 타이머가 등장할 때 버튼 활성화
                                    codeSent = true
                                    // This starting value is overwritten by certificationWatcher
                                    // as soon as the code field changes, so completion then
                                    // depends on the typed length.
                                    canCompleteChange = true
                                }
                                findViewById<Button?>(R.id.btn_send_certification_number)?.text = resources.getString(R.string.send_certification_number) // 버튼 텍스트 변경
                                findViewById<TextView?>(R.id.tv_countdown)?.text = "(03:00)"
                                findViewById<TextView>(R.id.tv_countdown).visibility=View.VISIBLE // 타이머 등장
                                // Disabling the new-number field keeps the number that was checked
                                // from being edited while the timer runs; onFinish enables it
                                // again.
                                countDownTimer.start()
                                findViewById<TextInputEditText?>(R.id.edit_certification_number)?.isEnabled = true //인증번호 입력할 수 있도록 활성화
                                findViewById<TextInputEditText?>(R.id.edit_new_phone_number)?.isEnabled = false //전화번호 변경못하도록 비활성화
                                updateButtons()
                            }

                            // Failures are only logged; the flags, fields and buttons stay as they
                            // were.
                            override fun onFailure(call: Call<SendCertificationResponseData?>, t2: Throwable) {
                                Logger.d(t2.toString())
                            }

                        })
                    //-------------------------------------------------------------------------------------------------
                } else { // 중복이면 [ 설정할 수 없는 휴대폰 번호 안내 ]
                    findViewById<TextInputEditText>(R.id.edit_new_phone_number).text?.clear() // clear
                    // Clearing fires phoneWatcher, so the send button stays disabled until 11
                    // characters are typed again.
                    findViewById<TextInputEditText>(R.id.edit_new_phone_number).hint = resources.getString(R.string.duplication_phone_num_msg)
                }

            }

            override fun onFailure(call: Call<ResponseCheckDuplication?>, t: Throwable) {
                Logger.d(t.toString())
            }
        })
    }

    // Activity 내에서의 특별한 메시지 처리를 담당하는 다이얼로그
    private fun showMessageDialog(title: String, content: String, finishActivity: Boolean) {
        // Pressing confirm dismisses the dialog, and when finishActivity is true it calls the
        // overridden onBackPressed, leaving through IntentNavigator.
        val dialog = ConfirmDialog(this, title, content,resources.getString(R.string.confirm), null,
            object : DialogInterface.OnClickListener{
                override fun onClick(dialog: DialogInterface?, which: Int) {
                    dialog?.dismiss()
                    if (finishActivity) {
                        onBackPressed()
                    }
                }
            })
        dialog.show()
    }

    private fun applyTextStyle(textView: TextView) { //휴대폰번호에 스타일을 적용하는 부분입니다.
        // Both spans run from index 11 to the end, so the label text must have at least 11
        // characters, or setSpan throws; for a 20-character label, characters 11 to 19 become 14dp
        // (the true flag means dip units) in normal weight.
        val spannable = SpannableStringBuilder(textView.text)
        val relativeSize =
            AbsoluteSizeSpan((14), true)
        spannable.setSpan(relativeSize, 11, textView.text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        val fontStyle = StyleSpan(Typeface.NORMAL)
        spannable.setSpan(fontStyle, 11, textView.text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        textView.text = spannable
    }

    // 휴대폰 번호를 변경하고자 서버에게 요청하는 함수
    private fun requestPhoneChange() {
        // The form fields "cellPhone" and "smsRegNum" are built from the fields' current text
        // before the local check, though they are only sent when it passes.
        val cellPhone = MultipartBody.Part.createFormData("cellPhone", findViewById<TextInputEditText>(R.id.edit_new_phone_number).text.toString())
        val smsRegNum = MultipartBody.Part.createFormData("smsRegNum", findViewById<TextInputEditText>(R.id.edit_certification_number).text.toString())

        // The typed code must equal the stored regNum before the server is contacted; otherwise
        // the mismatch dialog shows and the screen stays open.
        if (certificationNumber == findViewById<TextInputEditText?>(R.id.edit_certification_number)?.text.toString()) {

            val service = NetworkManager.getRetrofitService(UserInterface::class.java)

            service.requestChangePhone(cellPhone, smsRegNum).enqueue(object :
                Callback<NotResultResponseData> {
                // A transport failure only prints the stack trace; no dialog is shown.
                override fun onFailure(call: Call<NotResultResponseData>, t: Throwable) {
                    t.printStackTrace()
                }

                override fun onResponse(
                    call: Call<NotResultResponseData>,
                    response: Response<NotResultResponseData>
                ) {
                    Logger.d("$response ${response.isSuccessful}\n${response.body()} \n${response.headers()}\n${response.message()}\n${response.code()}\n${response.errorBody()}")

                    // 틀렸을 때
                    if (response.body()?.message?.resultData?.errorCode.equals("-13")) {
                        showMessageDialog(
                            resources.getString(R.string.error_entering_verification_number),
                            resources.getString(R.string.numbers_you_entered_do_not_match),
                            false
                        )
                        // 성공했을 때
                    } else if (response.body()?.message?.resultData?.errorCode.equals("0")) {
                        // cellPhone 정보 preferences에 저장
                        Preferences.put("cellPhone", findViewById<TextInputEditText?>(R.id.edit_new_phone_number)?.text.toString())
                        // Finishing only follows this branch, after the new number is written
                        // under the same "cellPhone" key that onCreate reads.
                        showMessageDialog(
                            resources.getString(R.string.phone_num_changing),
                            resources.getString(R.string.changed_new_password),
                            true
                        )
                    }
                }
            })
        }else {
            showMessageDialog(resources.getString(R.string.error_entering_verification_number),resources.getString(R.string.numbers_you_entered_do_not_match),false)
        }
    }

    // 버튼 활성화 함수
    private fun updateButtons(){
        // 인증번호 전송 & 번호 변경 완료
        findViewById<Button>(R.id.btn_send_certification_number).isEnabled = canSendCode && !codeSent
        // Example: with 11 characters typed and no code sent, only send is enabled; once a code
        // arrives, send turns off and complete depends on the code length.
        findViewById<Button>(R.id.btn_change_complete).isEnabled = codeSent && canCompleteChange
    }

    override fun onBackPressed() {
        // Cancel and the finishing dialog both route through here, so leaving the screen always
        // goes through IntentNavigator rather than the default back handling.
        IntentNavigator(this).startActivityAndFinish(null)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_phone_num_change)

        // 취소 버튼
        findViewById<Button>(R.id.btn_cancel).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                onBackPressed() // onBackPressed() 호출
            }

        })

        // Button
        findViewById<Button>(R.id.btn_send_certification_number).setOnClickListener(clickListener)
        findViewById<Button>(R.id.btn_change_complete).setOnClickListener(clickListener)

        // Shows the number saved under "cellPhone", the same value the clickListener compares the
        // new number against.
        val phoneNumberHint = Preferences.getString("cellPhone")
        findViewById<TextInputEditText>(R.id.edit_current_phone_number).setText(phoneNumberHint)
        findViewById<TextInputEditText>(R.id.edit_new_phone_number).addTextChangedListener(phoneWatcher)
        findViewById<TextInputEditText>(R.id.edit_new_phone_number).setOnKeyListener (object : View.OnKeyListener{
            override fun onKey(v: View?, keycode: Int, event: KeyEvent): Boolean {
                
                // Only key-down is handled; Enter hides the keyboard, clicks the send button only
                // if it is enabled and consumes the event, while other keys return false.
                if (event.action == KeyEvent.ACTION_DOWN) {
                    when(keycode){
                        KeyEvent.KEYCODE_ENTER->{
                            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                            imm.hideSoftInputFromWindow(findViewById<TextInputEditText>(R.id.edit_new_phone_number).windowToken, 0)

                            if (findViewById<Button>(R.id.btn_send_certification_number).isEnabled) {
                                findViewById<Button>(R.id.btn_send_certification_number).callOnClick()
                            }
                            return true
                        }
                    }
                }
                return false
            }
        })
        // The code field's watcher is registered after the phone field's; neither fires until its
        // own field's text changes.
        findViewById<TextInputEditText>(R.id.edit_certification_number).addTextChangedListener(certificationWatcher)
        // Styled once at creation, so the spans stay as long as the label text is not replaced.
        applyTextStyle(findViewById<TextView>(R.id.tv_new_phone_num))
    }
}
