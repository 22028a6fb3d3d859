/*
 * Runs the email-and-password login screen. Each edit of the email field checks it against
 * emailPattern and enables the login button only when the email and password flags are both true.
 * A login tap sends the typed credentials and the stored push token through Retrofit. Error code
 * "0" stores the returned user fields in Preferences and opens MainHomeActivity in a fresh task.
 * Code "-13" offers a dialog that resends the same body with exitCancel set to "y", and any other
 * result or network failure shows a failure dialog.
 */
package com.evdefen.record.user.activity

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.orhanobut.logger.Logger
import com.google.android.material.textfield.TextInputEditText
import com.evdefen.record.MainHomeActivity
import com.evdefen.record.Preferences
import com.evdefen.record.R
import com.evdefen.record.ResourceIds.Id
import com.evdefen.record.dialog.ConfirmDialog
import com.evdefen.record.network.NetworkManager
import com.evdefen.record.network.all_interface.UserInterface
import com.evdefen.record.network.data.RequestBodyData
import com.evdefen.record.network.data.ResponseData
import com.evdefen.record.network.utils.PushTokenControl
import com.evdefen.record.utils.IntentNavigator

import java.util.regex.Pattern

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LoginActivity : AppCompatActivity() {
    private val isActive = true
    /**
     * Starts false, so the login button stays disabled until a typed email matches the pattern.
     */
    private var isEmailValid = false
    private val emailPattern: Pattern = Pattern.compile(
        "[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}" +
                "\\@" +
                "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}" +
                "(" +
                "\\." +
                "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25}" +
                ")+"
    )
    /**
     * Starts true, and nothing here sets it false, so only isEmailValid decides the button state.
     */
    private var isPasswordValid = true

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_login)

        // Revalidates on every edit so the button reacts while typing, without touching the hint.
        this.findViewById<TextInputEditText>(Id.edit_email_id).addTextChangedListener(this.emailTextWatcher)
        // On losing focus, validateEmail also shows or clears the format hint.
        this.findViewById<TextInputEditText>(Id.edit_email_id).onFocusChangeListener =
            View.OnFocusChangeListener { _, hasFocus -> if (!hasFocus) this.validateEmail(findViewById<TextInputEditText>(Id.edit_email_id)) }
        // Returning true consumes the key, so only Enter's ACTION_DOWN is swallowed. Other keys
        // and the Enter key-up fall through to the field's normal handling.
        this.findViewById<TextInputEditText>(Id.edit_password).setOnKeyListener { v, keyCode, event ->

            var flag = false

            when (keyCode) {
                KeyEvent.KEYCODE_ENTER -> when (event.action) {
                    KeyEvent.ACTION_DOWN -> {
                        // Hide the Keyboard.
                        val inputMethodManager: InputMethodManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                        // The password field's window token identifies the window whose soft
                        // keyboard is closed.
                        inputMethodManager.hideSoftInputFromWindow(this.findViewById<TextInputEditText>(Id.edit_password).windowToken, 0)
                        flag = true
                    }
                }
            }

            flag
        }

        this.findViewById<TextView>(Id.go_to_searching_account).setOnClickListener(this.searchingAccountClickListener)
        this.findViewById<ImageView>(Id.btn_back).setOnClickListener(this.backClickListener)
        this.findViewById<Button>(Id.btn_login).setOnClickListener(this.loginClickListener)

        // Runs once at creation so the button starts disabled, because isEmailValid is still
        // false.
        this.refreshLoginButton()
    }

    /**
     * Field values are read at click time, so they reflect the text as it stands when the button
     * is tapped. The fourth argument starts as null. showReactivateDialog later sets exitCancel on
     * this same body.
     */
    private val loginClickListener = View.OnClickListener {
        var email: String = this.findViewById<TextInputEditText>(Id.edit_email_id).text.toString()
        var pw: String = this.findViewById<TextInputEditText>(Id.edit_password).text.toString()
        // The push token is read from Preferences under "PUSH_TOKEN" and sent with the
        // credentials.
        val pushToken: String = Preferences.getString("PUSH_TOKEN")
        val body: RequestBodyData.LoginRequestBody =
            RequestBodyData.LoginRequestBody(email, pw, pushToken, null)
        this.requestLogin(body)
    }

    private fun requestLogin(body: RequestBodyData.LoginRequestBody) {

        val service = NetworkManager.getRetrofitService(UserInterface::class.java)
        // enqueue runs the call asynchronously, and the outcome arrives only through the callback
        // below.
        val responseCall: Call<ResponseData.LoginResponseData> = service.requestLogin(null, null, body)

        responseCall.enqueue(
            object : Callback<ResponseData.LoginResponseData> {
                override fun onResponse(call: Call<ResponseData.LoginResponseData>, response: Response<ResponseData.LoginResponseData>) {

                    // Success requires the error code string to equal exactly "0". A missing body,
                    // message or resultData gives null here, which falls to the else branch and on
                    // to the generic failure dialog.
                    if ("0" == response.body()?.message?.resultData?.errorCode) {

                        val responseData: ResponseData.LoginResponse? = response.body()?.message
                        val status: ResponseData.ResponseUserData? = responseData?.response

                        var userData: ResponseData.LoginResData?
                        userData = status?.userData
                        // Without userData nothing is stored, but the code still navigates to the
                        // home screen.
                        if (null != userData) {
                            Preferences.put("email", userData.email)
                            Preferences.put("userIdx", userData.userIdx)
                            Preferences.put("firstName", userData.firstName)
                            Preferences.put("lastName", userData.lastName)
                            Preferences.put("cellPhone", userData.cellPhone)
                            Preferences.put("pushYN", userData.pushYN)
                            Preferences.put("nickName", userData.nickName)

                            val birthDay: String? = userData.birthDay
                            val gender: String? = userData.gender
                            val exitDate: String? = userData.exitDate
                            val outDate: String? = userData.outDate
                            val userToken: String? = userData.userToken

                            // Optional fields are written only when present, so a null value
                            // leaves any earlier stored value in place.
                            birthDay?.let { Preferences.put("birthDay", birthDay) }
                            gender?.let { Preferences.put("gender", gender) }
                            exitDate?.let { Preferences.put("exitDate", exitDate) }
                            outDate?.let { Preferences.put("outDate", outDate) }
                            userToken?.let { Preferences.put("userToken", userToken) }

                            //로그인 성공상태 푸시토큰 갱신
                            val pushTokenControl: PushTokenControl = PushTokenControl()
                            // Sends the stored push token again now that the login has succeeded.
                            pushTokenControl.requestPushToken(Preferences.getString("PUSH_TOKEN"))
                        }

                        val intent = Intent(this@LoginActivity, MainHomeActivity::class.java).apply {
                            // CLEAR_TASK with NEW_TASK makes MainHomeActivity the only activity in
                            // the task, so Back cannot return to this screen.
                            setFlags(
                                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or
                                        Intent.FLAG_ACTIVITY_NO_ANIMATION or Intent.FLAG_ACTIVITY_CLEAR_TASK
                            )
                        }

                        startActivity(intent)
                        finish()
                        // Together with FLAG_ACTIVITY_NO_ANIMATION, this suppresses the transition
                        // animation so the switch happens instantly.
                        overridePendingTransition(0, 0)

                    } else {
                        //-13이면 예약탈퇴 상태임.
                        when (response.body()?.message?.resultData?.errorCode) {
                            "-13" -> showReactivateDialog(body)
                            else -> handleLoginFailure()
                        }
                    }


                }

                // A transport failure logs the exception and shows the same dialog as rejected
                // credentials.
                override fun onFailure(call: Call<ResponseData.LoginResponseData>, e: Throwable) {
                    Logger.d("" + e.toString())
                    handleLoginFailure()
                }
            }
        )
    }

    /**
     * Shows a single confirm button, since the second button text is null. Its listener only
     * dismisses the dialog.
     */
    private fun handleLoginFailure() {
        val listener: DialogInterface.OnClickListener =
            DialogInterface.OnClickListener { dialog, which ->
                dialog.dismiss()
            }

        ConfirmDialog(
            this,
            resources.getString(R.string.login_failed),
            resources.getString(R.string.no_matching_accounts),
            resources.getString(R.string.confirm),
            null,
            listener
        ).show()
    }

    /**
     * Confirming resends the same request body object, mutated, rather than building a new one
     * from the fields.
     */
    private fun showReactivateDialog(body: RequestBodyData.LoginRequestBody) {
        val listener: DialogInterface.OnClickListener =
            DialogInterface.OnClickListener { dialog, which ->
                dialog.dismiss()
                // Must be set before requestLogin so the retried request carries exitCancel "y".
                // If the reply is "-13" again, this dialog appears again.
                body.exitCancel = "y"
                this.requestLogin(body)
            }

        ConfirmDialog(
            this,
            this.resources.getString(R.string.reactive_account),
            this.resources.getString(R.string.cancel_leave_membership),
            this.resources.getString(R.string.confirm),
            this.resources.getString(R.string.cancel),
            listener
        ).show()
    }

    /**
     * Enabled only when both flags are true. Both the email watcher and validateEmail call this
     * after updating isEmailValid.
     */
    private fun refreshLoginButton() {
        this.findViewById<Button>(Id.btn_login).isEnabled = (
                this.isEmailValid
                        && this.isPasswordValid
                )
    }

    private val emailTextWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(
            charSequence: CharSequence,
            i: Int,
            i1: Int,
            i2: Int
        ) {
        }

        override fun onTextChanged(
            charSequence: CharSequence,
            i: Int,
            i1: Int,
            i2: Int
        ) {
        }

        // Reads the text from the email field itself rather than from s. An empty field fails the
        // pattern and disables the button.
        override fun afterTextChanged(s: Editable) {
            this@LoginActivity.isEmailValid =
                this@LoginActivity.emailPattern.matcher(findViewById<TextInputEditText>(Id.edit_email_id).text.toString())
                    .matches()
            refreshLoginButton()
        }
    }


    /**
     * Checks the field passed in, but always writes the hint on edit_email_id.
     */
    fun validateEmail(email: TextInputEditText) {
        this.isEmailValid =
            this.emailPattern.matcher(email.text.toString()).matches()

        // An invalid email shows the not_a_email_format hint, and a valid one clears it to an
        // empty string.
        if (!this.isEmailValid) this.findViewById<TextInputEditText>(Id.edit_email_id).hint = this.resources.getString(R.string.not_a_email_format)
        else this.findViewById<TextInputEditText>(Id.edit_email_id).hint = ""

        this.refreshLoginButton()
    }

    /**
     * Opens SearchingAccountActivity through IntentNavigator with a null second argument.
     */
    private val searchingAccountClickListener: View.OnClickListener = View.OnClickListener {
        IntentNavigator(this@LoginActivity).startActivityWithIndex(
            SearchingAccountActivity::class.java,
            null
        )
    }

    private val backClickListener = View.OnClickListener {

        // Routes the on-screen back button through onBackPressed, so it behaves the same as the
        // system Back key.
        this.onBackPressed()
    }

    /**
     * Replaces the default back behaviour with IntentNavigator.startActivityAndFinish(null).
     */
    override fun onBackPressed() {
        IntentNavigator(this@LoginActivity).startActivityAndFinish(null)
    }
}
