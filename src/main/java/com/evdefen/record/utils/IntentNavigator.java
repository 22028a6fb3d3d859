/*
 * Starts activities from one held Activity with transition animations off, optionally passing an
 * "idx", "postIdx" or "type" extra and optionally finishing the current activity. It also builds
 * an image-pick intent aimed at the gallery that GalleryPackageFinder prefers. Each launch pairs
 * FLAG_ACTIVITY_NO_ANIMATION with overridePendingTransition(0, 0), which only takes effect when
 * called right after startActivity or finish.
 */
package com.evdefen.record.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;

import com.evdefen.record.MainActivity;
import com.evdefen.record.upload.gallery.GalleryViewActivity;
import com.evdefen.record.user.activity.IntroActivity;
import com.evdefen.record.user.activity.SplashActivity;

public final class IntentNavigator {
  private final String indexExtraKey = "idx";
  private final String typeExtraKey = "type";
  private final Activity activity;

  public final Intent createPickImageIntent() {
    Intent intent = new Intent();
    intent.setAction("android.intent.action.PICK");
    intent.setType("image/*");
    intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    // When neither known gallery is installed, the package stays unset and the system picks the
    // handler.
    GalleryPackageFinder galleryPackageFinder = new GalleryPackageFinder((Context)this.activity);
    String galleryPackage = galleryPackageFinder.findGalleryPackage();
    if (galleryPackage != null) {
      intent.setPackage(galleryPackage);
    }
    return intent;
  }

  public final void startActivity(Class<?> act) {
    Intent intent = new Intent((Context)this.activity, act);
    // Main, Splash and Intro start with NEW_TASK. GalleryViewActivity also gets SINGLE_TOP, so an
    // instance already on top is reused rather than stacked. Every other class gets only
    // NO_ANIMATION. setFlags replaces any earlier flags.
    intent.setFlags(act != MainActivity.class && act != SplashActivity.class && act != IntroActivity.class ? (act == GalleryViewActivity.class ? Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION : Intent.FLAG_ACTIVITY_NO_ANIMATION) : (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION));
    this.activity.startActivity(intent);
    this.activity.overridePendingTransition(0, 0);
  }

  public final void startActivityWithIndex(Class<?> act, String index) {
    Intent intent = new Intent((Context)this.activity, act);
    // A null index leaves the extra out entirely, so the receiver finds no "idx" at all.
    if (index != null) {
      intent.putExtra(this.indexExtraKey, index);
    }
    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
    this.activity.startActivity(intent);
    this.activity.overridePendingTransition(0, 0);
  }

  public final void startActivityWithType(Class<?> act) {
    Intent intent = new Intent((Context)this.activity, act);
    // The "type" extra is always the int 2, so the receiver must read it as an int.
    intent.putExtra(this.typeExtraKey, 2);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
    this.activity.startActivity(intent);
    this.activity.overridePendingTransition(0, 0);
  }

  public final void startActivityWithPostIdx(Class<?> act, String postIdx) {
    Intent intent = new Intent((Context)this.activity, act);
    if (postIdx != null) {
      intent.putExtra("postIdx", postIdx);
    }
    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
    this.activity.startActivity(intent);
    this.activity.overridePendingTransition(0, 0);
  }

  public final void startActivityAndFinish(Class<?> act) {
    // With a null class nothing is started, and the current activity simply closes.
    if (act != null) {
      Intent intent = new Intent((Context)this.activity, act);
      intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
      this.activity.startActivity(intent);
    }
    this.activity.finish();
    this.activity.overridePendingTransition(0, 0);
  }

  public final void startActivityWithIndexAndFinish(Class<?> act, String index) {
    if (act != null) {
      Intent intent = new Intent((Context)this.activity, act);
      if (index != null) {
        intent.putExtra(this.indexExtraKey, index);
      }
      intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
      this.activity.startActivity(intent);
    }
    this.activity.finish();
    this.activity.overridePendingTransition(0, 0);
  }

  public IntentNavigator(Activity nowActivity) {
    this.activity = nowActivity;
  }
}
