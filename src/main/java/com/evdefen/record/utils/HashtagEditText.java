/*
 * Highlights hashtags in a given EditText by setting a bold span and a light-gray span over each
 * "#..." run. The text is split on '#', each later piece gets its '#' back, and running piece
 * lengths give each tag's offset into the full text. It styles the EditText passed in, not this
 * view itself.
 */
package com.evdefen.record.utils;

import android.content.Context;
import android.text.Editable;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.evdefen.record.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public final class HashtagEditText extends EditText {
  /**
   * These fields hold only the most recently made spans. Earlier spans stay attached to the text
   * but are no longer referenced here.
   */
  private ForegroundColorSpan colorSpan;
  private StyleSpan boldSpan;

  // Marks every "#tag" of the given field bold and light gray
  public final void applyHashtagSpans(EditText editText) {
    String text = String.valueOf(editText.getText());
    com.orhanobut.logger.Logger.d(text);
    Editable editable = editText.getText();
    int firstHashIndex = StringsKt.indexOf(editable, '#', 0, false);
    // When the whole text is a single '#', both spans cover just that one character and the
    // splitting path is skipped.
    if (firstHashIndex == 0 && editText.getText().length() == 1) {
      this.boldSpan = new StyleSpan(1);
      this.colorSpan = new ForegroundColorSpan(ContextCompat.getColor(this.getContext(), R.color.colorLightGray));
      // Flag 33 is SPAN_EXCLUSIVE_INCLUSIVE, so text typed right after the span end takes on the
      // same style.
      editText.getText().setSpan(this.boldSpan, 0, 1, 33);
      editText.getText().setSpan(this.colorSpan, 0, 1, 33);
      return;
    }
    if (firstHashIndex != -1) {
      ArrayList<Integer> startN = new ArrayList<>();
      ArrayList<Integer> endN = new ArrayList<>();
      Editable fullText = editText.getText();
      // Splitting drops every '#', so the loop below puts one back on each piece after the first.
      // That keeps the piece lengths summing to the full text length. For example, "hi #a b#c"
      // splits into "hi ", "a b" and "c", which become "hi ", "#a b" and "#c".
      List<String> parts = CollectionsKt.toMutableList((Collection<String>) StringsKt.split(fullText, new String[]{"#"}, false, 0));
      int partCount = parts.size();
      for (int i = 1; i < partCount; ++i) {
        parts.set(i, "#" + parts.get(i));
      }
      partCount = parts.size();
      int offset = 0;
      // offset is where the current piece starts in the full text. For "hi #a b#c" the pieces
      // start at 0, 3 and 7, giving spans 3 to 5 ("#a") and 7 to 9 ("#c").
      for (int i = 0; i < partCount; ++i) {
        String part = parts.get(i);
        int hashIndex = StringsKt.indexOf(part, '#', 0, false);
        // Only the first piece can lack a '#', since it holds the text before the first one. Every
        // restored piece has its '#' at index 0.
        if (hashIndex != -1) {
          startN.add(hashIndex + offset);
          // A tag ends at the first line break, else at the first space, else at the end of its part
          int endIndex = StringsKt.contains(part, '\n', false) ? StringsKt.indexOf(part, '\n', 0, false) : (StringsKt.contains(part, ' ', false) ? StringsKt.indexOf(part, ' ', 0, false) : part.length());
          endN.add(endIndex + offset);
        }
        offset += part.length();
      }
      int spanCount = startN.size();
      // New span objects are created for each range, because calling setSpan again with an already
      // attached span moves it instead of adding a second one.
      for (int i = 0; i < spanCount; ++i) {
        this.boldSpan = new StyleSpan(1);
        this.colorSpan = new ForegroundColorSpan(ContextCompat.getColor(this.getContext(), R.color.colorLightGray));
        editText.getText().setSpan(this.boldSpan, startN.get(i), endN.get(i), 33);
        editText.getText().setSpan(this.colorSpan, startN.get(i), endN.get(i), 33);
      }
    }
  }

  public HashtagEditText(Context context) {
    super(context);
  }
}
