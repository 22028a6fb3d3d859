/*
 * Collects a phone number and an email, keeps the send button enabled only while both pass local
 * checks, and on click asks the server for a certification number through Retrofit. Two
 * TextWatchers update phoneValid and emailValid after every edit and then call updateSendButton.
 * The click listener checks both flags again and either sends the request or shows an
 * account-not-found dialog. A response that carries a certification number hands email, phone and
 * number to SearchingAccountActivity.openResetPassword; a body without one shows the same dialog,
 * and a network failure is only logged.
 */
package com.evdefen.record.user.fragment

import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import com.orhanobut.logger.Logger
import com.google.android.material.textfield.TextInputEditText
import com.evdefen.record.R
import com.evdefen.record.dialog.ConfirmDialog
import com.evdefen.record.network.NetworkManager
import com.evdefen.record.network.all_interface.UserInterface
import com.evdefen.record.network.data.ResponseData
import com.evdefen.record.user.activity.SearchingAccountActivity

import java.util.regex.Pattern

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ResetPasswordFragment: androidx.fragment.app.Fragment() {

    /**
     * Both flags start false, so the button stays disabled until each watcher has seen valid
     * input.
     */
    private var phoneValid: Boolean = false
    private var emailValid: Boolean = false

    private val emailPattern = Pattern.compile("^.+@([A-Za-z0-9-]+\\.)+[A-Za-z]{2}[A-Za-z]*$")

    private var sendButton: Button? = null
    private var phoneInput: TextInputEditText? = null
    private var emailInput: TextInputEditText? = null

    private val sendClickListener = View.OnClickListener {

        // Either flag being false leads to the account-not-found dialog instead of a request.
        if(phoneValid && emailValid)
            requestCertificationNumber()
        else
            showAccountNotFoundDialog()
    }

    private fun addPhoneWatcher(editText: TextInputEditText) {

        val watcher = object : TextWatcher {

            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                val input = "${editText.text}"
                // Only the length is checked: "12345678901" (11 characters) passes, ten characters
                // fails, and non-digit characters are not rejected.
                phoneValid = input.length >= 11
                updateSendButton()
            }
        }
        editText.addTextChangedListener(watcher)
    }

    private fun addEmailWatcher(editText: TextInputEditText) {

        val watcher = object: TextWatcher {

            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(editable: Editable?) {

                val text = "${editText.text}"
                val matcher = emailPattern.matcher(text)
                // matches() needs the whole text to fit the pattern, so a trailing space makes the
                // address invalid.
                emailValid = matcher.matches()
                updateSendButton()
            }
        }
        editText.addTextChangedListener(watcher)
    }

    private fun updateSendButton() {

        // Does nothing while sendButton is null, that is, before onCreateView assigns it.
        sendButton?.isEnabled = phoneValid && emailValid
    }

    private fun requestCertificationNumber() {

        val userapi = NetworkManager.getRetrofitService(UserInterface::class.java)
        // String templates turn a null field or text into the string "null", so both values are
        // always non-null Strings.
        val phone = "${phoneInput?.text}"
        val email = "${emailInput?.text}"

        userapi.requestCertificationNumber(phone, email).enqueue(object: Callback<ResponseData.SendCertificationResponseData> {

            override fun onResponse(call: Call<ResponseData.SendCertificationResponseData>, response: Response<ResponseData.SendCertificationResponseData>) {

                Logger.d("$response")

                val message =
                    "$response ${response.isSuccessful}\n" +
                    "${response.body()} ${'\n'}" +
                    "${response.headers()}${'\n'}" +
                    "${response.message()}${'\n'}" +
                    "${response.code()}${'\n'}" +
                    "${response.errorBody()}" +
                    ""

                Logger.d(message)

                // A null body, message or response at any step counts as no account found, and
                // that includes an unsuccessful response with no body.
                val certificationNumber: ResponseData.CertificationNumResData? = response.body()?.message?.response

                if(certificationNumber != null) {

                    // Returns without action when the fragment has no SearchingAccountActivity.
                    // The inputs are read again here, so text edited while the request was running
                    // is what gets passed on.
                    val activity = activity as? SearchingAccountActivity ?: return
                    val email = "${emailInput!!.text}"
                    val phone = "${phoneInput!!.text}"
                    val certification = certificationNumber.regNum

                    activity.openResetPassword(email, phone, certification)
                }
                else
                    showAccountNotFoundDialog()
            }

            // On failure nothing is shown to the user; the throwable is only logged.
            override fun onFailure(call: Call<ResponseData.SendCertificationResponseData>, t: Throwable) {

                Logger.d("$t")
            }
        })
    }

    private fun showAccountNotFoundDialog() {

        // Skipped when the fragment has no activity, because the dialog needs one as its context.
        activity?.let {

            val title = resources.getString(R.string.data_discrepancies)
            val message = resources.getString(R.string.not_a_account)
            val positiveText = resources.getString(R.string.confirm)

            // DismissListener is passed as the click listener and only dismisses the dialog.
            ConfirmDialog(it, title, message, positiveText, null, DismissListener).show()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        val view = inflater.inflate(R.layout.fragment_reset_password, container, false)

        val phoneInput = view.findViewById<TextInputEditText>(R.id.edit_phone_number)
        // The watcher is attached to the view just found, and the field is filled by a second
        // lookup of the same id, which returns that same view.
        addPhoneWatcher(phoneInput)
        this.phoneInput = view.findViewById(R.id.edit_phone_number)

        val emailInput = view.findViewById<TextInputEditText>(R.id.edit_email_id)
        addEmailWatcher(emailInput)

        this.emailInput = view.findViewById(R.id.edit_email_id)

        sendButton = view.findViewById(R.id.btn_send_certification_number)
        view.findViewById<Button>(R.id.btn_send_certification_number).setOnClickListener(sendClickListener)

        // Applies the starting disabled state, since both flags begin false.
        updateSendButton()

        return view
    }

    override fun onDestroyView() {

        super.onDestroyView()
    }

    /**
     * A stateless singleton, so every dialog from this fragment shares the one instance.
     */
    private object DismissListener: DialogInterface.OnClickListener {

        override fun onClick(dialog: DialogInterface, which: Int) {

            dialog.dismiss()
        }
    }
}
