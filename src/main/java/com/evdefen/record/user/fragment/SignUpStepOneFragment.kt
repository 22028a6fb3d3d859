/*
 * First sign-up step: collects an email, a password and its confirmation, and enables the next
 * button only when emailValid, passwordValid and passwordMatch are all true. Text watchers reset
 * or recompute these flags on every edit. Focus-loss listeners run stricter checks that clear a
 * bad field and show an error hint. The email flag becomes true only after a server duplication
 * lookup answers with no result data. onAttach must run first, because it stores the
 * SignUpActivity in act, which the policy links and keyboard hiding use; pressing next hands the
 * email and password to the activity and shows SignUpStepTwoFragment.
 */
package com.evdefen.record.user.fragment

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.log.util.Log2
import com.google.android.material.textfield.TextInputEditText
import com.evdefen.record.R
import com.evdefen.record.ResourceIds
import com.evdefen.record.miniHomePage.activity.WebViewActivity
import com.evdefen.record.network.NetworkManager
import com.evdefen.record.network.all_interface.EtcInterface
import com.evdefen.record.network.data.ResponseData
import com.evdefen.record.user.activity.SignUpActivity
import java.util.regex.Pattern
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SignUpStepOneFragment : Fragment() {

    /**
     * Every email edit sets this false, and only the duplication callback sets it true, so the
     * user must leave the email field after typing before the button can enable.
     */
    private var emailValid = false
    private var passwordValid = false
    private var passwordMatch = false
    /**
     * Stays null until onCreateView finds the button, so updateNextButton calls made before then
     * have no effect.
     */
    private var nextButton: Button? = null
    private lateinit var act: SignUpActivity
    private var passwordEditText: TextInputEditText? = null
    private var emailEditText: TextInputEditText? = null


    /**
     * Shows step two, then stores the email and password on the activity, reading both fields at
     * click time rather than from any cached value.
     */
    private var nextClickListener = View.OnClickListener {
        (activity as SignUpActivity).showFragment(SignUpStepTwoFragment())
        (activity as SignUpActivity).setStep(66)
        (activity as SignUpActivity).setEmail(emailEditText?.text.toString())
        (activity as SignUpActivity).setPassword(passwordEditText?.text.toString())

    }

    // 포커스를 잃으면 이메일 형식을 확인한 뒤 서버에 중복 여부를 조회
    private val emailFocusListener =
        View.OnFocusChangeListener { v, h ->
            if (!h) {
                // validateEmail clears a badly formatted address and shows a hint, so the server
                // is queried only for text that matches emailPattern.
                if (validateEmail(emailEditText!!)) {
                    val emailCall = NetworkManager.getRetrofitService(EtcInterface::class.java)
                        .checkDuplication(
                            null,
                            emailEditText?.text.toString()
                        )
                    // The callback runs asynchronously; a network failure is only logged, which
                    // leaves emailValid false and the button disabled.
                    emailCall.enqueue(object : Callback<ResponseData.ResponseCheckDuplication> {
                        override fun onFailure(call: Call<ResponseData.ResponseCheckDuplication>, t: Throwable) {
                            Log2.log("${t}")
                        }

                        override fun onResponse(
                            call: Call<ResponseData.ResponseCheckDuplication>,
                            response: Response<ResponseData.ResponseCheckDuplication>
                        ) {
                            Log2.log("${response}")
                            Log2.log("${response} ${response.isSuccessful}\n${response.body()} \n${response.headers()}\n${response.message()}\n${response.code()}\n${response.errorBody()}")
                            Log2.log("${response.body()?.message?.response?.resultData} \n${response.body()?.message?.resultData}")
                            // Missing result data counts as the email being free, including a
                            // missing body from an error response; any result data counts as
                            // already registered.
                            if (response.body()?.message?.response?.resultData?.let { it } == null) {
                                emailEditText?.setHint("")
                                emailValid = true
                                updateNextButton()
                            } else {
                                // Clearing fires the email watcher, which sets emailValid back to
                                // false.
                                emailEditText?.text?.clear()
                                // Set after the clear, so the emptied field shows this message in
                                // place of the address.
                                emailEditText?.setHint("이미 가입된 이메일입니다.")
                            }
                        }
                    }

                    )
                }
            }
        }

    /**
     * Wires the two policy phrases in the policy TextView to WebViewActivity, each with its own
     * url and title extras and a bottom-in transition, then styles them and enables link clicks.
     */
    private fun setPolicyLinks(textView: TextView) {
        // 이용약관에 대한 클릭 이벤트를 담당할 ClickableSpan 생성
        val termsClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val intent = Intent(act, WebViewActivity::class.java).apply {
                    putExtra("url", resources.getString(R.string.webview_policy))
                    putExtra("title", resources.getString(R.string.terms))
                }

                startActivity(intent)
                act.overridePendingTransition(
                    R.anim.bottomin_activity,
                    R.anim.not_move_activity
                )
            }
        }

        // 개인정보 보호정책에 대한 클릭 이벤트를 담당할 ClickableSpan 생성
        val privacyClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val intent = Intent(act, WebViewActivity::class.java).apply {
                    putExtra("url", resources.getString(R.string.webview_privacy))
                    putExtra("title", resources.getString(R.string.privacy_policy))
                }

                startActivity(intent)
                act.overridePendingTransition(
                    R.anim.bottomin_activity,
                    R.anim.not_move_activity
                )
            }
        }

        // SpannableString을 사용하여 "이용약관"과 "개인정보 보호정책" 부분에 ClickableSpan을 적용
        val spannableString = SpannableString(textView.text)
        // Offsets are fixed character positions with an exclusive end, so this span covers
        // characters 21 and 22; the layout text must keep both phrases at these offsets, and text
        // shorter than 34 characters makes setSpan throw.
        spannableString.setSpan(termsClickableSpan, 21, 23, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(privacyClickableSpan, 25, 34, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // The text must be set before applyLinkStyle, because that method rebuilds from
        // textView.text and would otherwise drop the clickable spans.
        textView.text = spannableString
        // TextView에 스타일 적용
        applyLinkStyle(textView)
        // TextView에 ClickableSpan을 지원하기 위해 LinkMovementMethod 설정
        textView.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun addEmailWatcher(b: TextInputEditText) {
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

            // Any change resets the flag, including the clears done by validateEmail or by the
            // duplicate branch, so the email stays invalid until the next successful server check.
            override fun afterTextChanged(editable: Editable?) {
                emailValid = false
                updateNextButton()
            }
        }
        b.addTextChangedListener(checkEmail)
    }

    /**
     * The single place that derives the button state, and every flag change calls it; for example,
     * a checked email and a valid password with a mismatched confirmation leave the button
     * disabled.
     */
    private fun updateNextButton() {
        nextButton?.isEnabled = emailValid && passwordValid && passwordMatch
    }

    private val emailPattern: Pattern =
        Pattern.compile("^.+@([A-Za-z0-9-]+\\.)+[A-Za-z]{2}[A-Za-z]*$")


    /**
     * Bolds characters 21 to 34 and applies NoUnderlineSpan to them. SpannableStringBuilder copies
     * the spans already on the text, so the ClickableSpans from setPolicyLinks are kept.
     */
    private fun applyLinkStyle(textView: TextView) {
        val spannableStringBuilder = SpannableStringBuilder(textView.text)

        // 이용약관 부분에 스타일 적용
        spannableStringBuilder.setSpan(
            StyleSpan(Typeface.BOLD),
            21,
            35,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableStringBuilder.setSpan(
            NoUnderlineSpan(),
            21,
            35,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        textView.setText(spannableStringBuilder)
        textView.text = spannableStringBuilder
    }

    /**
     * The lookaheads require at least one ASCII letter, one digit and one character that is
     * neither, and the whole text must be at least 8 characters: "abc12345!" matches, while
     * "abcd1234" fails for lack of a symbol.
     */
    private val passwordPattern: Pattern =
        Pattern.compile("^(?=.*[a-zA-Z])(?=.*[^a-zA-Z0-9])(?=.*[0-9]).{8,}$")

    class NoUnderlineSpan : UnderlineSpan() {

        // Whenever this span is drawn, it turns underlining off in the paint.
        override fun updateDrawState(tp: TextPaint) {
            tp.isUnderlineText = false // Set underline to false
        }
    }

    private fun addPasswordWatcher(b: TextInputEditText) {
        val checkPassword = object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence?,
                i: Int,
                i1: Int,
                i2: Int
            ) {

            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            // Runs on each password edit and recomputes the match as well, so changing the
            // password after confirming it resets passwordMatch.
            override fun afterTextChanged(editable: Editable?) {

                passwordValid = passwordPattern.matcher("${b.text}").matches()
                // The confirmation field is found through view; when view is null the right side
                // is null, so passwordMatch becomes false.
                passwordMatch = b.text.toString() == view?.findViewById<TextInputEditText>(ResourceIds.Id.edit_sign_up_password_check)?.text?.toString()
                updateNextButton()
            }
        }
        b.addTextChangedListener(checkPassword)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Each watcher is attached before nextButton is assigned, so nothing they would trigger
        // during setup can change the button.
        val view = inflater.inflate(R.layout.fragment_sign_up_step_one, container, false);
        val editText = view.findViewById<TextInputEditText>(ResourceIds.Id.edit_sign_up_email_id)
        addEmailWatcher(editText)
        val passwordEditText =
            view.findViewById<TextInputEditText>(ResourceIds.Id.edit_sign_up_password)
        addPasswordWatcher(passwordEditText)
        this.passwordEditText = view.findViewById(ResourceIds.Id.edit_sign_up_password)
        this.emailEditText = view.findViewById(ResourceIds.Id.edit_sign_up_email_id)
        val checkEditText = view.findViewById<TextInputEditText>(ResourceIds.Id.edit_sign_up_password_check)
        addPasswordCheckWatcher(checkEditText)

        nextButton =view.findViewById<Button>(ResourceIds.Id.btn_sign_up_next)
        val nextBtn = view.findViewById<Button>(ResourceIds.Id.btn_sign_up_next)
        nextBtn.setOnClickListener(nextClickListener)
        val policyTextView =view.findViewById<TextView>(ResourceIds.Id.use_document)
        setPolicyLinks(policyTextView)
        // All three flags are still false here, so this call disables the button until the fields
        // pass their checks.
        updateNextButton()
        val email = view.findViewById<TextInputEditText>(ResourceIds.Id.edit_sign_up_email_id)
        // The email is validated and checked on the server only when the field loses focus, not
        // while typing.
        email.onFocusChangeListener = emailFocusListener
        view.findViewById<TextInputEditText>(ResourceIds.Id.edit_sign_up_password)
            .onFocusChangeListener =
            View.OnFocusChangeListener { v, hasFocus ->
                if (!hasFocus) {
                    // Leaving the password field runs the format check, which clears a bad
                    // password and shows a hint.
                    validatePassword((v as TextInputEditText))
                }
            }

        view.findViewById<TextInputEditText>(ResourceIds.Id.edit_sign_up_password_check)
            .onFocusChangeListener =
            View.OnFocusChangeListener { v, hasFocus ->
                if (!hasFocus) {
                    matchPasswordCheck((v as TextInputEditText))
                }
            }
        // The keyboard's done action on the confirmation field runs the same match check as
        // leaving it and consumes the event; other actions fall through to default handling.
        view.findViewById<TextInputEditText>(ResourceIds.Id.edit_sign_up_password_check)
            .setOnEditorActionListener(
                TextView.OnEditorActionListener { v, actionId, event ->
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        matchPasswordCheck((v as TextInputEditText))
                        true
                    } else {
                        false
                    }
                }
            )

        // 작고 얇은 텍스트뷰를 적용할 TextView 아이디
        val tvPassword = view.findViewById<TextView>(ResourceIds.Id.tv_password)
        applySmallStyle(tvPassword)
        return view
    }
    /**
     * Renders the text from index 5 to the end at 14 dp with normal style; the text must be at
     * least 5 characters long, or setSpan throws.
     */
    private fun applySmallStyle(textView: TextView) {
        val spannableStringBuilder = SpannableStringBuilder(textView.text)

        // 작고 얇은 텍스트뷰 스타일 적용
        val smallTextSize = 14 // 작은 텍스트 크기를 지정
        val smallTextSpan = AbsoluteSizeSpan(smallTextSize, true)
        spannableStringBuilder.setSpan(smallTextSpan, 5, textView.text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // 작고 얇은 텍스트뷰 스타일 적용
        val thinTextStyleSpan = StyleSpan(Typeface.NORMAL)
        spannableStringBuilder.setSpan(thinTextStyleSpan, 5, textView.text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // TextView에 스타일 적용
        textView.text = spannableStringBuilder
    }
    private fun addPasswordCheckWatcher(b: TextInputEditText) {
        val checkPassword = object : TextWatcher {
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
                // passwordMatch is recomputed when either field changes or this field loses focus,
                // comparing it to the password field's current text.
                passwordMatch = "${b.text}".equals("${passwordEditText?.text}")
                updateNextButton()
            }
        }
        b.addTextChangedListener(checkPassword)
    }

    /**
     * Runs on focus loss or on the done action. A mismatch clears the confirmation and shows a
     * hint, and the keyboard is then hidden through act. For example, password "abc12345!" with
     * confirmation "abc12345" empties the confirmation and leaves passwordMatch false.
     */
    private fun matchPasswordCheck(editText: TextInputEditText) {
        val isEqualsPassword = "${editText.text}" == "${passwordEditText?.text}"
        if (!isEqualsPassword) {
            editText.text?.clear()
            editText.setHint(resources.getString(R.string.not_a_password))
        } else {
            editText.setHint(null)
        }
        // Assigned after any clear, so this value replaces whatever the confirmation watcher
        // computed for the emptied field.
        passwordMatch = isEqualsPassword
        updateNextButton()
        val imm = act.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(editText.windowToken, 0)
    }

    /**
     * Returns whether the text matches emailPattern. A mismatch clears the field, which through
     * the email watcher also sets emailValid false.
     */
    private fun validateEmail(editText: TextInputEditText): Boolean {

        val isEmailFormat = emailPattern.matcher("${editText.text}").matches()
        if (!isEmailFormat) {
            editText.text?.clear()
            editText.setHint(resources.getString(R.string.not_a_email_format))
        } else {
            editText.setHint(null)
        }
        return isEmailFormat
    }

    /**
     * Unlike validateEmail, this stores the result itself in passwordValid and refreshes the
     * button.
     */
    private fun validatePassword(editText: TextInputEditText) {
        val isPasswordFormat = passwordPattern.matcher("${editText.text}").matches()
        if (!isPasswordFormat) {
            editText.text?.clear()
            editText.setHint(resources.getString(R.string.not_a_password_format))
        } else {
            editText.setHint(null)
        }

        passwordValid = isPasswordFormat
        updateNextButton()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Both onAttach and onResume pass 33 to setStep, so the value is applied again each time this
     * fragment resumes.
     */
    override fun onResume() {
        super.onResume()
        act.setStep(33)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // act is set here, before any view exists; the span click handlers and matchPasswordCheck
        // depend on it.
        act = getActivity() as SignUpActivity
        act.setStep(33)
    }
}
