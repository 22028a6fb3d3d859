/*
 * Implements the tedpermission interface b_2 with two methods that take no action. The overload
 * that receives denied permission names only checks that the list is not null.
 */
package com.evdefen.record.utils;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class PermissionListener implements com.gun0912.tedpermission.b_2 {

	PermissionListener() {
	}

	public void a() {

	}

	public void a(ArrayList<String> deniedPermissions) {
		Intrinsics.checkParameterIsNotNull(deniedPermissions, "deniedPermissions");
	}
}
