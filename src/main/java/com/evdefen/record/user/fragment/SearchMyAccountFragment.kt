/*
 * Collects a first name, last name and phone number, keeps a validity flag for each, and enables
 * the next button only when all three flags hold. onCreateView inflates the layout, attaches text
 * watchers that refresh the flags and cached names, and wires the button to a click listener. On
 * click the phone number goes to a duplication-check service. A null result shows a not-found
 * dialog; otherwise the hosting SearchingAccountActivity is asked to open the account search with
 * the three values. A checking flag makes clicks do nothing while a request is in flight.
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
import androidx.fragment.app.Fragment
import com.orhanobut.logger.Logger
import com.google.android.material.textfield.TextInputEditText
import com.evdefen.record.R
import com.evdefen.record.dialog.ConfirmDialog
import com.evdefen.record.network.NetworkManager
import com.evdefen.record.network.all_interface.EtcInterface
import com.evdefen.record.network.data.ResponseData
import com.evdefen.record.user.activity.SearchingAccountActivity
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SearchMyAccountFragment :  Fragment(){

    private var phoneEdit: TextInputEditText? = null

    private var firstName: String? = null
    private var lastName: String? = null

    private var firstNameValid = false
    private var lastNameValid = false
    private var phoneValid = false

    /**
     * Set just before the request is enqueued and cleared in both callbacks, so repeated taps
     * during a request send nothing.
     */
    private var checking = false

    private var nextButton: Button? = null

    /**
     * The safe call covers the time before onCreateView assigns the button; it is enabled only
     * while every flag is true.
     */
    private fun updateNextButton() {
        nextButton?.isEnabled = firstNameValid && lastNameValid && phoneValid
    }

    private fun watchFirstName(
        editFirstName: TextInputEditText
    ) {
        editFirstName.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The length counts UTF-16 chars, so "" gives false, 25 chars gives true and 26
                // gives false; the name is cached even when invalid, and the click handler checks
                // the flag before using it.
                firstNameValid = editFirstName.text.toString().length in 1..25
                firstName = editFirstName.text.toString()
                updateNextButton()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    private fun watchLastName(editLastName: TextInputEditText) {
        editLastName.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                lastNameValid = editLastName.text.toString().length in 1..25
                lastName = editLastName.text.toString()
                updateNextButton()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    private fun watchPhoneNumber(editPhoneNumber: TextInputEditText) {
        editPhoneNumber.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Valid only at exactly 11 characters, so 10 or 12 both disable the button; the
                // number itself is not cached but read from phoneEdit when clicked.
                phoneValid = editPhoneNumber.text.toString().length == 11
                updateNextButton()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    private val nextClickListener = object : View.OnClickListener{
        override fun onClick(v: View?) {
            // Ignores the click while a previous duplication check has not yet called back.
            if(checking) return

            if(firstNameValid && lastNameValid && phoneValid) {
                checking = true
                val service = NetworkManager.getRetrofitService(EtcInterface::class.java)
                service.checkDuplication(phoneEdit?.text.toString(), null).enqueue(object : Callback<ResponseData.ResponseCheckDuplication>{
                    override fun onFailure(call: Call<ResponseData.ResponseCheckDuplication>, t: Throwable) {
                        Logger.d("$t")
                        // Failure unlocks the button for a retry but shows no dialog, only a log
                        // line.
                        checking = false
                    }

                    override fun onResponse(
                        call: Call<ResponseData.ResponseCheckDuplication>,
                        response: Response<ResponseData.ResponseCheckDuplication>
                    ) {
                        Logger.d("$response")
                        Logger.d("$response ${response.isSuccessful}\n${response.body()} \n${response.headers()}\n${response.message()}\n${response.code()}\n${response.errorBody()}")
                        // Cleared before the body is inspected, so an unsuccessful HTTP response
                        // also unlocks further clicks.
                        checking = false
                        val message = response.body()?.message
                        val res = message?.response?.resultData
                        Logger.d("${res} \n${message?.resultData}")
                        // res is null when the body, its message or the nested response is
                        // missing; for example an error response with no body leads to the
                        // not-found dialog.
                        if(res == null) {
                            showNotFoundDialog()
                        } else if(firstName.isNullOrEmpty() || lastName.isNullOrEmpty() || phoneEdit?.text.isNullOrEmpty()) {
                            return
                        } else {
                            (activity as? SearchingAccountActivity)?.openSearchMyAccount(firstName!!, lastName!!, phoneEdit?.text.toString())
                        }
                    }

                })
            } else {
                // Reached only if a click arrives while some flag is false, which the disabled
                // button normally prevents.
                showNotFoundDialog()
            }
        }
    }

    private fun showNotFoundDialog() {
        // With no attached activity, no dialog is shown.
        activity?.let {
            ConfirmDialog(
                it,
                resources.getString(R.string.failed_to_find_account),
                resources.getString(R.string.not_a_account),
                resources.getString(R.string.confirm),
                null,
                DismissClickListener
            ).show()
        }
    }

    /**
     * A single shared instance serves every dialog this fragment opens; any button press just
     * closes the dialog.
     */
    private object DismissClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view = inflater.inflate(R.layout.fragment_search_my_account, container, false)

        view.run {

            watchFirstName(findViewById(R.id.edit_first_name))
            watchLastName(findViewById(R.id.edit_last_name))
            watchPhoneNumber(findViewById(R.id.edit_phone_number))

            // The same view the phone watcher observes, kept so the click handler and the response
            // callback can read its current text.
            phoneEdit = findViewById(R.id.edit_phone_number)

            findViewById<Button>(R.id.btn_search_email_next).setOnClickListener(nextClickListener)

            nextButton = findViewById(R.id.btn_search_email_next)
            // All flags start false, so this first call leaves the button disabled until each
            // field becomes valid.
            updateNextButton()
        }
        return view
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
