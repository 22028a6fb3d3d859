/*
 * Adds search-box behaviour to an EditText by making the view its own focus, key and text
 * listener. onDraw picks the compound drawables on each draw: the search icon alone when empty,
 * and the search icon plus a delete icon once text exists. A tap released over the right drawable
 * clears the text. Pressing enter hides the keyboard and, when enter is released, calls the
 * registered OnSearchClickListener. enterPressed links onKey and onFocusChange.
 */
package com.evdefen.record.utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import com.evdefen.record.R

/**
 * An EditText that shows a search icon, adds a delete icon once text has been entered,
 * clears the text when the delete icon is tapped and notifies a listener when enter is pressed.
 *
 */
class SearchEditText : EditText, TextWatcher, View.OnFocusChangeListener, View.OnKeyListener {

    private lateinit var deleteIcon: Drawable
    private lateinit var searchIcon: Drawable

    private var searchClickListener: OnSearchClickListener? = null
    /**
     * Set by onKey for every key event and cleared when enter is released; while set, focus
     * changes do not update focusedWhenEmpty.
     */
    private var enterPressed = false
    /**
     * Updated only while the field is empty and no enter press is pending.
     */
    private var focusedWhenEmpty = false

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, android.R.attr.editTextStyle) {
        initialize()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        initialize()
    }

    private fun initialize() {
        onFocusChangeListener = this
        setOnKeyListener(this)
        addTextChangedListener(this)
        searchIcon = resources.getDrawable(R.drawable.search_bar_icon)
        deleteIcon = resources.getDrawable(R.drawable.search_delete_icon)
    }

    override fun onFocusChange(view: View, hasFocus: Boolean) {

        if (!enterPressed && TextUtils.isEmpty(text.toString())) {
            focusedWhenEmpty = hasFocus
        }

        if (!hasFocus) {
            // Leaving the field always hides the keyboard, whatever the text holds.
            hideKeyboard(view)
        }
    }

    private fun hideKeyboard(view: View) {
        val imm: InputMethodManager

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            imm = view.context.getSystemService(
                Context.INPUT_METHOD_SERVICE
            ) as InputMethodManager
        } else {
            imm = view.context.getSystemService(
                Context.INPUT_METHOD_SERVICE
            ) as InputMethodManager
        }
        imm.hideSoftInputFromWindow(view.windowToken, 0)
        imm.hideSoftInputFromInputMethod(view.windowToken, 0)
    }


    override fun beforeTextChanged(text: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(text: CharSequence, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(editable: Editable) {}

    /**
     * Any key other than enter resets enterPressed. With a listener set, enter hides the keyboard
     * on both down and up, and the listener runs only on up. Returning false lets the key go on to
     * default handling.
     */
    override fun onKey(view: View, keyCode: Int, event: KeyEvent): Boolean {
        enterPressed = keyCode == KeyEvent.KEYCODE_ENTER

        if (enterPressed) {
            if (searchClickListener != null) {
                val imm = view.context.getSystemService(
                    Context.INPUT_METHOD_SERVICE
                ) as InputMethodManager

                if (imm.isActive) {
                    imm.hideSoftInputFromWindow(view.applicationWindowToken, 0)
                }

                // KeyEvent.ACTION_UP has the value 1.
                val actionUp = 1
                if (event.action == actionUp) {
                    enterPressed = false
                    searchClickListener!!.onSearchClick(view)
                }
            }


        }

        return false
    }

    override fun onDraw(canvas: Canvas) {
        // Both branches test length() < 1, so only emptiness decides the icons.
        if (if (focusedWhenEmpty)
                length() < 1
            else
                length() < 1
        ) {
            setCompoundDrawablesWithIntrinsicBounds(searchIcon, null, null, null)
        } else {
            setCompoundDrawablesWithIntrinsicBounds(searchIcon, null, deleteIcon, null)
        }
        super.onDraw(canvas)
    }

    override fun setCursorVisible(visible: Boolean) {
        super.setCursorVisible(visible)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // MotionEvent.ACTION_UP has the value 1.
        val MOTIONUP = 1
        if (event.action == MOTIONUP) {
            // Tap on the delete icon area clears the text
            if (event.x > width - totalPaddingRight && event.x < width - paddingRight) {
                // totalPaddingRight includes the right drawable and its padding, so width 500,
                // totalPaddingRight 80 and paddingRight 20 clear the text for x between 420 and
                // 480.
                setText("")
            }
        }
        // The touch still reaches the superclass, so cursor placement and focus work as usual
        // after clearing.
        return super.onTouchEvent(event)
    }

    fun setOnSearchClickListener(listener: OnSearchClickListener) {
        // Only one listener is kept, and a new one replaces the old.
        searchClickListener = listener
    }

    interface OnSearchClickListener {
        fun onSearchClick(view: View)
    }
}
