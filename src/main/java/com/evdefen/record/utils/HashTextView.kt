/*
 * Draws each '#' segment in bold light gray by rebuilding the whole string on every setText.
 * setText stores the text and hands non-empty text to parseHashTags. parseHashTags records every
 * '#' position and a first guess at each end. trimSegmentEnds shortens each end and calls
 * applySpans, which builds a SpannableStringBuilder and passes it to the superclass. The text
 * field and the two index lists are shared by these steps, and getText returns the stored text
 * rather than the superclass buffer.
 */
package com.evdefen.record.utils

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.evdefen.record.R

/**
 * A TextView that finds every segment starting with '#' and ending at the next space or line break,
 * and shows those segments in bold and light gray.
 *
 */
class HashTextView(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {
    /**
     * Last text given to setText; after styling it holds the spanned builder, so getText returns
     * the styled text.
     */
    private var text: CharSequence = ""
    /**
     * Start offsets of the '#' characters in ascending order; endList holds the matching exclusive
     * ends at the same indices.
     */
    private var startList: ArrayList<Int> = arrayListOf()
    private var endList: ArrayList<Int> = arrayListOf()
    private lateinit var boldSpan: StyleSpan
    private lateinit var colorSpan: ForegroundColorSpan

    /**
     * Returns the offset of the first space or newline in the segment, whichever comes first, or
     * the segment length if it has neither; "#tag rest" gives 4 and "#tag" gives 4.
     */
    private fun findBreakIndex(text: String): Int {
        val endOfHash: Int
        val eolIndex = if (text.contains('\n')) text.indexOf('\n') else 0
        val spaceIndex = if (text.contains(' ')) text.indexOf(' ') else 0
        if (!text.contains('\n') && !text.contains(' ')) {
            endOfHash = text.length
        } else if (text.contains('\n') && text.contains(' ')) {
            endOfHash = if (spaceIndex > eolIndex) eolIndex else spaceIndex
        } else if (text.contains('\n')) {
            endOfHash = eolIndex
        } else if (text.contains(' ')) {
            endOfHash = spaceIndex
        } else {
            endOfHash = text.length
        }
        return endOfHash
    }

    private fun parseHashTags() {
        if (text.contains('#')) {
            startList = arrayListOf()
            endList = arrayListOf()
            val tempString = text.toString()
            var hashIndex = 0
            // The first pass searches from offset 0 and later passes search after the last hit, so
            // "#a #b" yields starts 0 and 3.
            while (hashIndex != -1) {
                if (hashIndex == 0 && startList.size == 0) {
                    hashIndex = tempString.indexOf('#', hashIndex)
                } else {
                    hashIndex = tempString.indexOf('#', hashIndex + 1)
                }
                if (hashIndex != -1) {
                    startList.add(hashIndex)
                }
            }
            // Each first-guess end is the next '#' or the end of the string, so "#a#b" gives the
            // ranges [0,2) and [2,4) even with no space between them.
            for (i in startList.indices) {

                var tempEnd: Int
                if (i + 1 == startList.size) {
                    tempEnd = tempString.length
                } else {
                    tempEnd = startList[i + 1]
                }
                endList.add(tempEnd)
            }


            trimSegmentEnds(tempString, startList, endList)

        } else {
            // Text with no '#' is shown without spans.
            super.setText(text, TextView.BufferType.SPANNABLE)
        }
    }

    private fun trimSegmentEnds(tempString: String, startList: ArrayList<Int>, endList: ArrayList<Int>) {
        try {
            for ((index, value) in startList.withIndex()) {
                val start = value
                val end = endList[index]
                val segment = tempString.substring(start, end)
                // The end becomes start plus the break offset: in "#a b#c" the first segment "#a
                // b" breaks at 2, so its end is 0 + 2 = 2.
                endList[index] = (startList[index] + findBreakIndex(segment))
            }
            applySpans(tempString)
        } catch (e: StringIndexOutOfBoundsException) {
            e.printStackTrace()
            super.setText(text, TextView.BufferType.SPANNABLE)
        }

    }

    private fun applySpans(tempString: String) {
        val sp = SpannableStringBuilder(tempString)
        for (j in 0 until startList.size) {
            // New span objects are made on each pass because setting a span that is already
            // attached moves it rather than adding a copy.
            boldSpan = StyleSpan(Typeface.BOLD)
            colorSpan = ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorLightGray))
            sp.setSpan(boldSpan, startList[j], endList[j], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            sp.setSpan(colorSpan, startList[j], endList[j], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        }
        text = sp
        super.setText(text, TextView.BufferType.SPANNABLE)
    }

    override fun getText(): CharSequence {
        return text
    }

    override fun setText(text_: CharSequence?, type: TextView.BufferType?) {
        // Converting to String drops any spans the caller passed in, so only the '#' styling is
        // ever shown.
        text = text_.toString()
        if (text.length > 0) {
            parseHashTags()
        } else {
            super.setText(text_, type)
        }
    }

}
