/*
 * Builds a call chain on the tedpermission library's d_2, starting from the held activity. It
 * passes a new PermissionListener and the internet and external-storage read/write permission
 * names, then ends with b(). Each call to requestPermissions creates a fresh listener.
 */
package com.evdefen.record.utils;

import android.app.Activity;
import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

public final class PermissionRequester {

	public PermissionRequester(Activity act) {
		Intrinsics.checkParameterIsNotNull(act, "act");
		this.activity = act;
	}

	private final Activity activity;

	public final void requestPermissions() {
		PermissionListener listener = new PermissionListener();
		com.gun0912.tedpermission.d_2.a((Context)this.activity)
				.a((com.gun0912.tedpermission.b_2)listener)
				.a("android.permission.INTERNET", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")
				.b();
	}
}
