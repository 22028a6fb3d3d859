/*
 * Runs the last sign-up step. A phone number is checked for duplicates, a certification code is
 * requested and given a three-minute countdown, and the typed code is compared on the device
 * before the account is submitted. A successful sign-up then logs the user in and opens the home
 * screen. The flags phoneValid, certValid and certRequested are shared state: text watchers and
 * the timer change them, and updateButtons turns them into button states. Calls run in a fixed
 * order: send listener, duplicate check, code request, startCountdownTimer, complete listener,
 * signUp, result dialog, and requestLogin on dismiss.
 */
package com.evdefen.record.user.fragment

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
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
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.orhanobut.logger.Logger
import com.google.android.material.textfield.TextInputEditText
import com.evdefen.record.EventTracker
import com.evdefen.record.MainHomeActivity
import com.evdefen.record.Preferences
import com.evdefen.record.R
import com.evdefen.record.ResourceIds
import com.evdefen.record.dialog.ConfirmDialog
import com.evdefen.record.network.NetworkManager
import com.evdefen.record.network.all_interface.EtcInterface
import com.evdefen.record.network.all_interface.UserInterface
import com.evdefen.record.network.data.RequestBodyData
import com.evdefen.record.network.data.ResponseData
import com.evdefen.record.network.utils.PushTokenControl
import com.evdefen.record.user.activity.SignUpActivity
import com.evdefen.record.utils.ErrorCodeHandler
import java.text.SimpleDateFormat
import java.util.Date
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The fragment holds the step's state and owns the countdown timer. Its network callbacks check
 * isAdded before reading resources.
 */
class SignUpStepThreeFragment : Fragment() {

    /**
     * True while the code field holds 4 to 8 characters. It is reset to false whenever a countdown
     * starts or ends.
     */
    private var certValid = false
    /**
     * True only when the phone field holds exactly 11 characters. Only the length is checked, not
     * which characters they are.
     */
    private var phoneValid = false
    /**
     * True from a successful code request until the timer finishes. It blocks resending and is
     * required for completing.
     */
    private var certRequested = false
    private var completeButton: Button? = null
    private var sendCertButton: Button? = null
    private var countdownView: TextView? = null

    private lateinit var signUpActivity: SignUpActivity
    private lateinit var signUpBody: RequestBodyData.SignUpRequestBody

    /**
     * Stays -1 until a code response arrives. The complete listener compares it with the typed
     * code.
     */
    private var expectedCode = -1
    /**
     * Captured when send is tapped. It is later reused both as the duplicate-check value and
     * inside the sign-up body.
     */
    private var phoneNumber = ""

    private var phoneInput: TextInputEditText? = null
    private var certInput:TextInputEditText? = null

    /**
     * 180000 ms with 1000 ms ticks is a three-minute countdown of about 180 onTick calls.
     */
    private val countdownMillis = 180000
    private val tickMillis = 1000
    /**
     * Kept in a field so that onDestroy can cancel a countdown that is still running.
     */
    private var countdownTimer: CountDownTimer? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Assumes the host is SignUpActivity, since the cast throws otherwise. The same step value
        // is applied again in onResume.
        signUpActivity = activity as SignUpActivity
        signUpActivity.setStep(100)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_sign_up_step_three, container, false)

        // Both watchers rerun updateButtons on every edit, so the buttons always follow the
        // current text.
        view.findViewById<TextInputEditText>(ResourceIds.Id.edit_certification_number).watchCertInput()
        view.findViewById<TextInputEditText>(ResourceIds.Id.edit_phone_number).watchPhoneInput()

        sendCertButton = view.findViewById(ResourceIds.Id.btn_send_certification_number)
        completeButton = view.findViewById(ResourceIds.Id.btn_sign_up_complete)

        sendCertButton?.text = resources.getString(R.string.send_certification_number)

        view.findViewById<Button>(ResourceIds.Id.btn_sign_up_complete).setOnClickListener(completeListener)
        view.findViewById<Button>(ResourceIds.Id.btn_send_certification_number).setOnClickListener(sendCertListener)

        phoneInput = view.findViewById(ResourceIds.Id.edit_phone_number)
        certInput = view.findViewById(ResourceIds.Id.edit_certification_number)

        // The code field stays disabled until startCountdownTimer enables it after a code has been
        // sent.
        certInput?.isEnabled = false

        // Enter on the phone field hides the keyboard and sends the certification request
        view.findViewById<TextInputEditText>(ResourceIds.Id.edit_phone_number)
            .setOnKeyListener{ _, keyCode, event ->
                if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    // The soft keyboard is hidden before the click, so it does not cover the
                    // countdown that may start.
                    val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(view.findViewById<TextInputEditText>(ResourceIds.Id.edit_phone_number).windowToken, 0)
                    // The click fires only when the button is enabled. Enter therefore follows the
                    // same rule as a tap: a valid phone and no running request.
                    if(view.findViewById<Button>(ResourceIds.Id.btn_send_certification_number).isEnabled) {
                        view.findViewById<Button>(ResourceIds.Id.btn_send_certification_number).callOnClick()
                    }
                    // Returning true consumes the Enter key, so the field never receives a
                    // newline.
                    true
                } else false
            }

        // Gaining focus clears the hint. This also removes the duplicate-number message that
        // sendCertListener may have left there.
        view.findViewById<TextInputEditText>(ResourceIds.Id.edit_phone_number).setOnFocusChangeListener { view, b ->
            if(b) {
                val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(view, 0)
                (view as TextInputEditText).hint = ""
            }
        }

        countdownView = view.findViewById(ResourceIds.Id.tv_reset_countdown)

        // The label's text comes from the layout, and only its tail is restyled.
        formatPhoneNumberText(view.findViewById(ResourceIds.Id.tv_phone_num))

        return view
    }

    // Shrinks and unbolds everything after the first seven characters
    private fun formatPhoneNumberText(textView: TextView) {
        val strBuilder =SpannableStringBuilder(textView.text)
        val normalStyle = AbsoluteSizeSpan(14, true)
        val notBoldStyle = StyleSpan(Typeface.NORMAL)

        // Characters from index 7 to the end get 14 dip text, where the true flag makes the size
        // dip, and a normal weight. The first seven characters keep the layout's style.
        strBuilder.setSpan(normalStyle,7, textView.text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        strBuilder.setSpan(notBoldStyle,7,textView.text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        textView.text = strBuilder
    }

    private fun TextInputEditText.watchPhoneInput() {
        addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // For example, a field of 11 characters makes phoneValid true, and deleting one
                // makes it false again.
                phoneValid = this@watchPhoneInput.text.toString().length == 11
                updateButtons()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    private fun TextInputEditText.watchCertInput() {
        addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val length = this@watchCertInput.text.toString().length
                // For example, "1234" and "12345678" count as valid, while "123" and "123456789"
                // do not.
                certValid = length in 4..8
                updateButtons()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    // Completing needs a requested, well-formed code; sending needs a valid phone and no running request
    private fun updateButtons() {
        completeButton?.isEnabled = certValid && phoneValid && certRequested
        // Sending is disabled while certRequested is true, so a second request cannot start until
        // the timer's onFinish clears it.
        sendCertButton?.isEnabled = phoneValid && !certRequested
    }

    private val sendCertListener = View.OnClickListener {
        Logger.d(phoneInput?.text.toString())
        // The number is read as plain text here; it is the same value the Enter key handler
        // triggers.
        phoneNumber = phoneInput?.text.toString()
        val etcInterface = NetworkManager.getRetrofitService(EtcInterface::class.java)
        val call = etcInterface.checkDuplication(phoneNumber, null)
        call.enqueue(object: Callback<ResponseData.ResponseCheckDuplication> {
            override fun onFailure(
                call: Call<ResponseData.ResponseCheckDuplication>,
                t: Throwable
            ) {
                Logger.d(t.toString())
            }

            override fun onResponse(
                call: Call<ResponseData.ResponseCheckDuplication>,
                response: Response<ResponseData.ResponseCheckDuplication>
            ) {
                // A callback that arrives after the fragment is detached is dropped, because
                // resources below needs an attached fragment.
                if (!isAdded) return
                response.body()?.message.let {
                    Logger.d("${it?.response} \n${it?.resultData}")
                    // The number counts as taken when errorCode is anything but "0" or when
                    // response.resultData is non-null. With a null body, errorCode is null, which
                    // is not "0", so that case also takes this branch.
                    if ( (it?.resultData?.errorCode !=  "0") || (it?.response?.resultData != null )) {
                        phoneInput?.text?.clear()
                        phoneInput?.hint = resources.getString(R.string.duplication_phone_num_msg)
                        // Returning here ends the flow before any code is requested. The user sees
                        // an empty field with the duplicate hint.
                        return
                    }
                }

                val userInterface = NetworkManager.getRetrofitService(UserInterface::class.java)
                val call2 = userInterface.requestCertificationNumber(phoneNumber, null)
                call2.enqueue(object: Callback<ResponseData.SendCertificationResponseData> {
                    override fun onResponse(
                        call2: Call<ResponseData.SendCertificationResponseData>,
                        response2: Response<ResponseData.SendCertificationResponseData>
                    ) {
                        Logger.d(response2.body()?.message.toString())
                        // With no regNum in the body, the callback stops silently. No flags change
                        // and the send button stays enabled.
                        val regNum = response2.body()?.message?.response?.regNum ?: return
                        // The code is kept as an Int, so "0123" becomes 123. The complete listener
                        // converts the typed text the same way, so typing "0123" still matches.
                        expectedCode = regNum.toInt()
                        startCountdownTimer()
                        // The phone field is locked during the countdown, so phoneNumber and the
                        // field cannot drift apart. onFinish unlocks it.
                        phoneInput?.isEnabled = false
                        // certRequested is now true, so this call disables sending. It enables
                        // completing only once certValid is also true.
                        updateButtons()
                    }

                    override fun onFailure(
                        call2: Call<ResponseData.SendCertificationResponseData>,
                        t: Throwable
                    ) {
                        Logger.d(t.toString())
                    }
                })
            }
        })
    }

    private val completeListener = CompleteSignUpListener()

    private inner class CompleteSignUpListener : View.OnClickListener {
        override fun onClick(view: View?) {
            certInput?.text?.let { certText ->
                if(expectedCode == certText.toString().toInt()) {
                    val signUpAct = activity as SignUpActivity
                    // The body is built from values the activity collected in earlier steps, and
                    // each !! throws if one is null. The fifth argument is the certification value
                    // joined with the phone value.
                    signUpBody = RequestBodyData.SignUpRequestBody(signUpAct.getEmail()!!,
                        signUpAct.getPassword()!!, signUpAct.getPhone()!!,
                        signUpAct.getCertification()!!, signUpAct.getCertification()+signUpAct.getPhone(),
                        "", "", phoneNumber, certInput?.text.toString())

                    val userInterface = NetworkManager.getRetrofitService(UserInterface::class.java)
                    val call = userInterface.signUp(signUpBody)
                    call.enqueue(object : Callback<ResponseData.SignUpResponseData> {
                        override fun onFailure(
                            call: Call<ResponseData.SignUpResponseData>, t: Throwable
                        ) {
                            Logger.d(t.toString())
                        }

                        override fun onResponse(
                            call: Call<ResponseData.SignUpResponseData>,
                            response: Response<ResponseData.SignUpResponseData>
                        ) {
                            Logger.d(response.toString() + " " + response.isSuccessful + "\n"
                                    + response.body().toString() + " \n" + response.headers() + "\n"
                                    + response.message() + "\n" + response.code() + "\n" + response.errorBody())

                            // Logging runs before this check, but dialogs and resources are used
                            // only while the fragment is attached.
                            if (!isAdded) return
                            response.body()?.let {
                                it.message?.let {
                                    it.resultData?.let {
                                        it.errorCode?.let {
                                            // The handler sees every non-null errorCode first.
                                            // Then "0" opens the success dialog with resultCode 0,
                                            // and any other code opens the mismatch dialog with
                                            // -1.
                                            ErrorCodeHandler(signUpAct).handleErrorCode(it)
                                            if (!response.body()?.message?.resultData?.errorCode.equals("0")) {
                                                showResultDialog(resources.getString(R.string.error_entering_verification_number),
                                                    resources.getString(R.string.numbers_you_entered_do_not_match), -1)
                                            } else {
                                                showResultDialog(resources.getString(R.string.completed_membership),
                                                    resources.getString(R.string.thank_you_sign_up_message), 0)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    })
                } else {
                    showResultDialog(resources.getString(R.string.error_entering_verification_number),
                        resources.getString(R.string.numbers_you_entered_do_not_match), -1)
                }
            }
        }
    }

    private fun requestLogin() {
        // signUpBody is assigned only in the complete listener. This method is reached only
        // through the dismiss listener after a "0" sign-up response, so the lateinit field is
        // always set by then.
        val loginRequestBody = RequestBodyData.LoginRequestBody(signUpBody.email!!, signUpBody.passwd!!,"","")
        val userInterface = NetworkManager.getRetrofitService(UserInterface::class.java)
        val call3 = userInterface.requestLogin(null, null, loginRequestBody)
        call3.enqueue(object: Callback<ResponseData.LoginResponseData> {
            override fun onResponse(
                call3: Call<ResponseData.LoginResponseData>,
                response3: Response<ResponseData.LoginResponseData>
            ) {
                // A null body or any errorCode other than "0" does nothing. The user stays on this
                // screen without a message.
                if (response3.body()?.message?.resultData?.errorCode.equals("0")) {
                    response3.body()?.message?.response?.userData?.let {
                        // The user's profile fields are saved under fixed keys so that other
                        // screens can read them by those names.
                        Preferences.put("email",it.email)
                        Preferences.put("userIdx",it.userIdx)
                        Preferences.put("firstName",it.firstName)
                        Preferences.put("lastName",it.lastName)
                        Preferences.put("cellPhone",it.cellPhone)
                        Preferences.put("pushYN",it.pushYN)
                        Preferences.put("nickName",it.nickName)
                        // The optional fields below are written only when the server sent them.
                        it.birthDay?.let { data ->
                            Preferences.put("birthDay",data)
                        }
                        it.gender?.let { gender ->
                            Preferences.put("gender",gender)
                        }
                        it.exitDate?.let { exit ->
                            Preferences.put("exitDate",exit)
                        }
                        it.outDate?.let { out ->
                            Preferences.put("outDate", out)
                        }
                        it.userToken?.let { userToken ->
                            Preferences.put("userToken", userToken)
                        }
                        // The push token saved earlier under "PUSH_TOKEN" is sent once the profile
                        // has been stored.
                        PushTokenControl().requestPushToken(Preferences.getString("PUSH_TOKEN"))
                    }
                    val intent = Intent(signUpActivity, MainHomeActivity::class.java).apply {
                        // These flags clear the task, so Back from the home screen cannot return
                        // to the sign-up screens.
                        flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or
                                Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NO_ANIMATION
                    }
                    startActivity(intent)
                    signUpActivity.finish()
                    // Passing 0 for both animations removes the transition, which matches
                    // FLAG_ACTIVITY_NO_ANIMATION.
                    signUpActivity.overridePendingTransition(0,0)
                }
            }

            override fun onFailure(
                call3: Call<ResponseData.LoginResponseData>,
                t: Throwable
            ) {
                Logger.d(t.toString())
            }
        })
    }

    /**
     * One shared listener is used by every result dialog. Dismissing the dialog triggers the
     * dismiss listener set in showResultDialog.
     */
    private object DialogDismissClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            dialog!!.dismiss()
        }
    }

    // resultCode 0 means sign-up succeeded: on dismiss, track the event and log in
    private fun showResultDialog(title: String, content: String, resultCode: Int) {
        activity?.let {
            val dialog = ConfirmDialog(it, title, content, resources.getString(R.string.confirm),
                null, DialogDismissClickListener)

            // Logic runs on dismiss rather than on the button, so any way of closing the success
            // dialog leads to login.
            dialog.setOnDismissListener {
                if(resultCode == 0) {
                    val curDate = Date()
                    // Builds a yyyy.MM.dd string with a zero-padded month and day, using the
                    // default locale. It is sent as the event's last argument.
                    val date =   SimpleDateFormat("yyyy").format(curDate) + "."+
                            SimpleDateFormat("MM").format(curDate) + "." +
                            SimpleDateFormat("dd").format(curDate)


                    EventTracker(signUpActivity).
                    logEvent(resources.getString(R.string.event_category_sign_up),
                            resources.getString(R.string.category_sign_up),
                            resources.getString(R.string.action_ok),date)

                    // Login starts only after the tracking event has been logged for this sign-up.
                    requestLogin()

                }
            }
            dialog.show()
        }
    }

    private fun startCountdownTimer() {
        // Setting certRequested here is what disables resending while the countdown runs.
        // certValid is reset, so an old code has to be revalidated by the next edit.
        certRequested = true
        certValid = false
        // The label returns to the send text in case an earlier onFinish had switched it to
        // resend.
        sendCertButton?.text = resources.getString(R.string.send_certification_number)
        countdownView?.visibility = View.VISIBLE
        certInput?.isEnabled = true

        // The timer starts at once. A repeat request replaces the field, and only the newest timer
        // is cancelled in onDestroy.
        countdownTimer = object : CountDownTimer(countdownMillis.toLong(), tickMillis.toLong()) {
            override fun onFinish() {
                // Expiry restores the state from before the request: the phone is unlocked, the
                // code is cleared and disabled, and the label becomes resend.
                certRequested = false
                certValid = false
                sendCertButton?.text = resources.getString(R.string.resend)

                phoneInput?.isEnabled = true
                completeButton?.isEnabled = false
                countdownView?.text = "(0:00)"
                certInput?.text?.clear()
                certInput?.isEnabled = false

                // This runs after the fields and flags are reset, so sending is enabled again if
                // the phone is still 11 characters.
                updateButtons()
            }

            override fun onTick(millisUntilFinished: Long) {
                // Integer division truncates. For example, 125900 ms becomes 125 s, which is
                // minutes 2 and seconds 5.
                val millisInSeconds = millisUntilFinished / 1000
                Logger.d("${millisInSeconds}    ${countdownView?.text}    ${(countdownView?.visibility == View.VISIBLE)}")

                val minutes = millisInSeconds / 60
                val seconds = millisInSeconds - minutes * 60

                // Shown as (m:ss)
                countdownView?.apply {
                    text = buildString {
                        append("(")
                        append(minutes)
                        // Seconds below ten get a leading zero, so 125 s shows as "(2:05)" and 130
                        // s as "(2:10)".
                        if(seconds >= 10)
                            append(":")
                        else
                            append(":0")

                        append(seconds)
                        append(")")
                    }
                }
            }
        }.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops ticks and onFinish from touching views and resources after the fragment
        // is gone.
        countdownTimer?.cancel()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // The step value is applied again each time this fragment returns to the foreground, the
        // same as in onAttach.
        signUpActivity.setStep(100)
     }
}
