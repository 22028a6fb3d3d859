/*
 * Lets the user type a verification code and, when it matches the expected code exactly, asks the
 * server to reset the password; on success the certification layout is hidden and a success
 * message naming the email is shown. The expected code comes from the launching intent or from a
 * fresh server request made when the button reads "resend". A three-minute countdown controls the
 * screen: while it runs the code field is editable and the button verifies, and when it ends the
 * field is disabled and the button turns into "resend". The text watcher, the timer and the
 * network callbacks all share certificationNumber, isTimerActivated and isResend.
 */
package com.evdefen.record.user.activity

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.orhanobut.logger.Logger
import com.google.android.material.textfield.TextInputEditText
import com.evdefen.record.R
import com.evdefen.record.dialog.ConfirmDialog
import com.evdefen.record.network.NetworkManager
import com.evdefen.record.network.all_interface.UserInterface
import com.evdefen.record.network.data.RequestBodyData
import com.evdefen.record.network.data.ResponseData
import com.evdefen.record.utils.IntentNavigator

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ResetPasswordActivity : AppCompatActivity() {
    private val backClickListener = View.OnClickListener { onBackPressed() }
    /**
     * Expected code. The typed text is compared with it as an exact, case-sensitive string. It is
     * set from the "certification" extra or from the regNum of a resend response.
     */
    private var certificationNumber: String? = null
    /**
     * Countdown length in milliseconds: 180000 / 1000 / 60 gives 3 minutes, with one tick every
     * 1000 ms.
     */
    private val count = 180000
    private val countDownInterval = 1000
    private var email:String ?= null
    private var phoneNumber:String ? = null
    /**
     * Drives the reset button's enabled state through changeBtnStr.
     */
    private var isResend = false
    /**
     * True between startTimer and onFinish. It decides whether a button labelled "resend" requests
     * a new code or verifies the typed one.
     */
    private var isTimerActivated = false

    /**
     * Opens LoginActivity and finishes this screen so back does not return here.
     */
    private val loginClickListener = View.OnClickListener {
        IntentNavigator(this).startActivityWithIndex(LoginActivity::class.java, null)
        finish()
    }

    /**
     * Hides the keyboard first. The button label, which startTimer and onFinish set, chooses the
     * branch: "resend" with no running timer requests a new code; every other case compares the
     * typed code with certificationNumber and either submits or shows the mismatch dialog.
     */
    private val resetClickListener = View.OnClickListener {
        val inputMethManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethManager.hideSoftInputFromWindow(findViewById<TextInputEditText>(R.id.edit_certification_number).windowToken, 0)

        val btnConfirm = findViewById<Button>(R.id.btn_reset_password)

        if (btnConfirm.text == resources.getString(R.string.resend)) {
            if (!isTimerActivated) {
                getCertificationNumber()
                return@OnClickListener
            }

            val certificationEditText = findViewById<TextInputEditText>(R.id.edit_certification_number)

            if (certificationEditText.text?.toString().equals(certificationNumber)) {
                sendPasswordReset()
            }
            else
            {
                showCertificationError()
            }
            return@OnClickListener
        }


        val certificationEditText = findViewById<TextInputEditText>(R.id.edit_certification_number)

        if (certificationEditText.text?.toString().equals(certificationNumber))
        {
            sendPasswordReset()
        }
        else
        {
            showCertificationError()
        }
    }
    private fun getCertificationNumber(){
        val apiService = NetworkManager.getRetrofitService(UserInterface::class.java)
        // The result arrives asynchronously, and the countdown restarts only inside onResponse.
        val call = apiService.requestCertificationNumber(phoneNumber.toString(),email.toString())
        call.enqueue(object : Callback<ResponseData.SendCertificationResponseData?> {
            override fun onResponse(call: Call<ResponseData.SendCertificationResponseData?>?, response: Response<ResponseData.SendCertificationResponseData?>?) {
                Logger.d(response.toString())
                Logger.d("${response.toString()} ${response?.isSuccessful}\n${response?.headers()!!}\n${response.message()}\n${response.code()}\n${response.errorBody()}")
                // Safe calls leave the code null if any level of the nested body is missing. The
                // timer is restarted in either case.
                certificationNumber = response.body()?.message?.response?.regNum
                startTimer()
            }

            override fun onFailure(call: Call<ResponseData.SendCertificationResponseData?>?, t: Throwable?) {
                // A transport failure is only logged, so the button keeps its "resend" label.
                Logger.d(t.toString())
            }
        })
    }

    private fun observeCertificationEditText(input: TextInputEditText) {
        input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Any edit enables the button while no timer runs. While it runs, the button is
            // enabled only for 1 to 8 characters, e.g. "" disables it, "123456" enables it and
            // "123456789" disables it.
            override fun afterTextChanged(s: Editable?) {
                isResend = true

                if (isTimerActivated) {
                    isResend = input.text.toString().length in 1..8
                }
                changeBtnStr()
            }
        })
    }

    /**
     * Disables the button so a second submit cannot start while this request is pending; the
     * server-error branch turns it back on.
     */
    private fun sendPasswordReset(){
        val btnConfirm = findViewById<Button>(R.id.btn_reset_password)
        btnConfirm?.isEnabled = false

        val apiService = NetworkManager.getRetrofitService(UserInterface::class.java)
        val userPhoneNumber = phoneNumber.toString()
        // Requires the "email" extra, because !! throws NullPointerException here if it was
        // absent.
        val requestBody = RequestBodyData.SearchPasswordRequestBody(email!!,userPhoneNumber,
        findViewById<TextInputEditText>(R.id.edit_certification_number).text.toString())

        val call = apiService.requestPassword(requestBody)
        call.enqueue(object : Callback<ResponseData.SearchPasswordResponseData?> {
            override fun onResponse(call: Call<ResponseData.SearchPasswordResponseData?>, response: Response<ResponseData.SearchPasswordResponseData?>) {
                Logger.d(response.toString())
                // Success only when errorCode is the string "0". A missing body or any other code
                // takes the error branch.
                if(response.body()?.message?.resultData?.errorCode.equals("0")) {
                    Logger.d("성공")
                    findViewById<LinearLayout>(R.id.certification_layout).apply {
                        visibility = View.GONE
                    }
                    findViewById<LinearLayout>(R.id.success_layout).apply {
                        visibility = View.VISIBLE
                    }
                    findViewById<TextView>(R.id.send_success_text).apply {
                        // Built as prefix string + space + email + suffix string.
                        text = resources.getString(R.string.reset_pw_to_people) + " " + email + resources.getString(R.string.reset_pw_to_email)
                    }
                }
                else
                {
                    Logger.d("실패")
                    btnConfirm?.isEnabled = true
                    showCertificationError()
                }

            }

            override fun onFailure(call: Call<ResponseData.SearchPasswordResponseData?>, t: Throwable) {
                Logger.d(t.toString())
                showCertificationError()
            }
        })
    }

    private fun showCertificationError() {
        val dismissClickListener = DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() }
        val dialog = ConfirmDialog(this,resources.getString(R.string.error_entering_verification_number),resources.getString(R.string.numbers_you_entered_do_not_match),resources.getString(R.string.confirm),null,dismissClickListener)
        dialog.show()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reset_password)
        findViewById<Button>(R.id.btn_reset_password).setOnClickListener(resetClickListener)
        findViewById<Button>(R.id.btn_reset_password).text = resources.getString(R.string.confirm)

        // Reads the extras "email", "phoneNum" and "certification". The timer starts only when a
        // non-empty code was passed in.
        email = intent.getStringExtra("email")
        phoneNumber = intent.getStringExtra("phoneNum")
        certificationNumber = intent.getStringExtra("certification")
        if (!certificationNumber.isNullOrEmpty())
        {
            startTimer()
        }


        val certificationEditText = findViewById<TextInputEditText>(R.id.edit_certification_number)
        // Registered after the timer may have started, so the first edit already sees the correct
        // isTimerActivated value.
        observeCertificationEditText(certificationEditText)
        (findViewById<View>(R.id.btn_back) as ImageView).setOnClickListener(backClickListener)
        findViewById<Button>(R.id.btn_go_to_login).setOnClickListener(loginClickListener)
    }

    // Enables the reset button according to the current input state
    private fun changeBtnStr() {
        findViewById<Button>(R.id.btn_reset_password)?.isEnabled = isResend
    }


    /**
     * Returns to SearchingAccountActivity explicitly instead of relying on the back stack, then
     * finishes this screen.
     */
    override fun onBackPressed() {
        IntentNavigator(this).startActivityWithType(SearchingAccountActivity::class.java)
        finish()
    }


    //Timer
    private fun startTimer() {
        // Sets the label back to confirm so the click listener verifies instead of resending. Each
        // call starts a new CountDownTimer object.
        isTimerActivated = true
        findViewById<TextInputEditText>(R.id.edit_certification_number).apply {
            isEnabled = true
        }
        findViewById<Button>(R.id.btn_reset_password)?.apply {
            text = resources.getString(R.string.confirm)
        }

        object : CountDownTimer(count.toLong(), countDownInterval.toLong()) {
            override fun onTick(l: Long) {
                // Converts the remaining milliseconds to minutes and seconds, zero-padding seconds
                // below 10: l = 65000 gives minute 1, sec 5 and "(1:05)"; l = 179000 gives
                // "(2:59)".
                val minute = l / 1000 / 60
                val sec = l / 1000 % 60
                if(sec >= 10)
                {
                    findViewById<TextView>(R.id.tv_reset_countdown).apply {
                        text =  "(${minute}:${sec})"
                    }
                }else
                {
                    findViewById<TextView>(R.id.tv_reset_countdown).apply {
                        text =  "(${minute}:0${sec})"
                    }
                }
            }

            /**
             * Locks the code field, relabels the button "resend" and enables it through isResend,
             * so the next click requests a new code.
             */
            override fun onFinish() {
                isTimerActivated = false
                isResend = true

                findViewById<TextInputEditText>(R.id.edit_certification_number).apply {
                    isEnabled = false
                }
                findViewById<Button>(R.id.btn_reset_password)?.apply {
                    text = resources.getString(R.string.resend)
                }
                findViewById<TextView>(R.id.tv_reset_countdown).apply {
                    text = "(0:00)"
                }
                changeBtnStr()
            }
        }.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Passing 0 for both animations suppresses the transition animation when this activity
        // closes.
        overridePendingTransition(0,0)
    }
}
