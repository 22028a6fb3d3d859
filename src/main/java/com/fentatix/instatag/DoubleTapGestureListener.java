/*
 * Joins GestureDetector's double-tap and gesture callbacks into one listener type.
 */
package com.fentatix.instatag;

import android.view.GestureDetector;

public interface DoubleTapGestureListener extends GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener {
}
