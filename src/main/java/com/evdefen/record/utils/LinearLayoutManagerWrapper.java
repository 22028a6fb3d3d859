/*
 * RecyclerView layout manager that behaves like LinearLayoutManager, except that RecyclerView
 * skips the predictive pre-layout pass and its item animations with it.
 */
package com.evdefen.record.utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Overrides supportsPredictiveItemAnimations() so it always returns false; the constructors only
 * pass their arguments on to LinearLayoutManager.
 */
public final class LinearLayoutManagerWrapper extends LinearLayoutManager {
  @Override
  public boolean supportsPredictiveItemAnimations() {
    return false;
  }

  public LinearLayoutManagerWrapper(Context context) {
    super(context);
  }

  public LinearLayoutManagerWrapper(Context context, int orientation, boolean reverseLayout) {
    super(context, orientation, reverseLayout);
  }

  /**
   * RecyclerView uses this four-argument constructor when the manager is named in layout XML.
   */
  public LinearLayoutManagerWrapper(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
    super(context, attributeSet, defStyleAttr, defStyleRes);
  }
}
