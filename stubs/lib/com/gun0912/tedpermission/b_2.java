// Stand-in for TedPermission (gun0912), which no registry serves; written from the app's callers.
package com.gun0912.tedpermission;

import java.util.ArrayList;

/** Receives the outcome of a permission check (utils/PermissionListener implements it). */
public interface b_2 {
    /** Every permission asked for is granted. */
    void a();

    /** At least one permission is not granted; the list holds those. */
    void a(ArrayList<String> deniedPermissions);
}
