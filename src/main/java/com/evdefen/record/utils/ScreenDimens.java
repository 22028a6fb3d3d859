/*
 * Derives pixel sizes for layouts from the context's display metrics: dp conversion, screen size,
 * fixed per-mille fractions of the screen width, the navigation bar height, and the height left
 * for content. Each call reads the metrics again rather than caching them.
 */
package com.evdefen.record.utils;

import android.content.Context;
import android.content.res.Resources;

public final class ScreenDimens {
  private final Context context;

  public ScreenDimens(Context context) {
    this.context = context;
  }

  private final float getDensity() {
    Resources resources = context.getResources();
    return resources.getDisplayMetrics().density;
  }

  private final int getHeightPixels() {
    Resources resources = context.getResources();
    return resources.getDisplayMetrics().heightPixels;
  }

  public final float getContentHeight() {
    // Screen height minus the navigation bar, 90 dp and 29.2% of the width. For example, at
    // 1080x2400, density 3 and a 144 px bar: 2400 - (144 + 270 + 315) = 1671.
    return getHeightPixels() - (getNavigationBarHeight() + dpToPx(90.0f) + getWidthRatio292());
  }

  public final float dpToPx(float dp) {
    return getDensity() * dp;
  }

  public final int getScreenWidth() {
    Resources resources = context.getResources();
    return resources.getDisplayMetrics().widthPixels;
  }

  public final int getScreenHeight() {
    Resources resources = context.getResources();
    return resources.getDisplayMetrics().heightPixels;
  }

  public final int getMarginWidth() {
    // Leaves 16 dp per side. At density 3 and width 1080, the result is 1080 - 96 = 984.
    return getScreenWidth() - (int)dpToPx(32.0f);
  }

  public final int getWidthRatio828() {
    // Per-mille of the screen width, truncated. At 1080 px, 828 gives 894, 292 gives 315 and 639
    // gives 690.
    return (int)(getScreenWidth() / 1000.0f * 828);
  }

  public final int getWidthRatio292() {
    return (int)(getScreenWidth() / 1000.0f * 292);
  }

  public final int getWidthRatio639() {
    return (int)(getScreenWidth() / 1000.0f * 639);
  }

  public final int getNavigationBarHeight() {
    Resources resources = this.context.getResources();
    // Reads the platform's own navigation_bar_height dimen, so the value comes from resources and
    // not from whether a bar is shown. If the resource is absent, the result is 0.
    int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
    if (resourceId > 0) {
      return resources.getDimensionPixelSize(resourceId);
    }
    return 0;
  }
}
