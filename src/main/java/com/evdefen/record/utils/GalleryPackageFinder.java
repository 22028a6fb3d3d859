/*
 * Chooses which gallery app should receive an image-pick request: the Samsung gallery if
 * installed, else Google Photos, else null so the caller leaves the choice to the system.
 * Installation is tested by asking the PackageManager for package info and treating
 * NameNotFoundException as absent.
 */
package com.evdefen.record.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public final class GalleryPackageFinder {
  private final String samsungGalleryPackage;
  private final String googlePhotosPackage;
  private final Context context;

  private final boolean isPackageInstalled(String packageName) {
    PackageManager packageManager = this.context.getPackageManager();
    try {
      // The returned info is discarded. Only whether this lookup throws matters.
      packageManager.getPackageInfo(packageName, 1);
    } catch (PackageManager.NameNotFoundException nameNotFoundException) {
      return false;
    }
    return true;
  }


  public final String findGalleryPackage() {
    String samsungPackage = this.samsungGalleryPackage;
    if (this.isPackageInstalled(samsungPackage)) {
      return this.samsungGalleryPackage;
    }
    String photosPackage = this.googlePhotosPackage;
    if (this.isPackageInstalled(photosPackage)) {
      return this.googlePhotosPackage;
    }
    return null;
  }

  public GalleryPackageFinder(Context context) {
    this.context = context;
    this.samsungGalleryPackage = "com.sec.android.gallery3d";
    this.googlePhotosPackage = "com.google.android.apps.photos";
  }
}
