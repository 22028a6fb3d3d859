/*
 * Second sign-up step: two name fields, each valid when it is 1 to 25 characters long, and the
 * next button is enabled only when both are valid. On every edit, each field's watcher recomputes
 * its flag and stores the current text. Pressing next shows SignUpStepThreeFragment, passes 100 to
 * setStep, and hands firstName to setPhone and lastName to setCertification.
 */
package com.evdefen.record.user.fragment

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import com.google.android.material.textfield.TextInputEditText
import com.evdefen.record.R
import com.evdefen.record.ResourceIds
import com.evdefen.record.user.activity.SignUpActivity

class SignUpStepTwoFragment() : Fragment() {

    private var lastNameValid: Boolean = false
    private var firstNameValid: Boolean = false
    private var nextButton: Button? = null
    private var firstName: String? = null
    private var lastName: String? = null
    private lateinit var act: SignUpActivity

    /**
     * Uses the names last stored by the watchers, so a field that was never edited passes null.
     */
    private val nextClickListener: View.OnClickListener = View.OnClickListener {
        (getActivity() as SignUpActivity).showFragment(SignUpStepThreeFragment())
        (getActivity() as SignUpActivity).setStep(100)
        (getActivity() as SignUpActivity).setPhone(firstName)
        (getActivity() as SignUpActivity).setCertification(lastName)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun addLastNameWatcher(b: TextInputEditText) {
        val checkEmail = object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence?,
                i: Int,
                i1: Int,
                i2: Int
            ) {

            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            // Length is counted in UTF-16 characters: an empty field or 26 characters is invalid,
            // and anything from 1 to 25 characters is valid.
            override fun afterTextChanged(editable: Editable?) {
                val length = "${b.text}".length
                lastNameValid = length in 1..25
                lastName = "${b.text}"
                updateNextButton()
            }
        }
        b.addTextChangedListener(checkEmail)
    }

    /**
     * Both flags start false, so the button stays disabled until each field has been edited into
     * range.
     */
    private fun updateNextButton() {
        nextButton?.isEnabled = lastNameValid && firstNameValid
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_sign_up_step_two, container, false);
        val editText = view.findViewById<TextInputEditText>(ResourceIds.Id.edit_last_name)
        addLastNameWatcher(editText)
        val passwordEditText =
            view.findViewById<TextInputEditText>(ResourceIds.Id.edit_first_name)
        addFirstNameWatcher(passwordEditText)
        val nextBtn = view.findViewById<Button>(ResourceIds.Id.btn_sign_up_next)
        nextBtn.setOnClickListener(nextClickListener)
        // Assigned after the watchers are attached, so the following updateNextButton call is what
        // disables the button initially.
        nextButton = view.findViewById<Button>(ResourceIds.Id.btn_sign_up_next)
        updateNextButton()
        return view
    }

    private fun addFirstNameWatcher(b: TextInputEditText) {
        val checkEmail = object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence?,
                i: Int,
                i1: Int,
                i2: Int
            ) {

            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            override fun afterTextChanged(editable: Editable?) {
                val length = "${b.text}".length
                firstNameValid = length in 1..25
                firstName = "${b.text}"
                updateNextButton()
            }
        }
        b.addTextChangedListener(checkEmail)
    }

    override fun onResume() {
        super.onResume()
        act.setStep(66)
    }

    /**
     * Stores the activity before the view exists; onResume passes the same 66 to setStep each time
     * the fragment resumes.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        act = getActivity() as SignUpActivity
        act.setStep(66)


    }
}
