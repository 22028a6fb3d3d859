// Stand-in for TedPermission (gun0912), which no registry serves; written from the app's callers.
package com.gun0912.tedpermission;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Checks runtime permissions with ContextCompat. No dialog and no activity of its own: the outcome
 * is what the system reports now.
 */
public final class d_2 {
    private d_2() {
    }

    /** Starts a check for ctx (utils/PermissionRequester). */
    public static Builder a(Context ctx) {
        return new Builder(ctx);
    }

    /** True when every permission is granted to ctx (upload/gallery/GalleryViewActivity). */
    public static boolean a(Context ctx, String... permissions) {
        return denied(ctx, Arrays.asList(permissions)).isEmpty();
    }

    static ArrayList<String> denied(Context ctx, List<String> permissions) {
        ArrayList<String> out = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(ctx, p) != PackageManager.PERMISSION_GRANTED) {
                out.add(p);
            }
        }
        return out;
    }

    public static final class Builder {
        private final Context context;
        private b_2 listener;
        private List<String> permissions = new ArrayList<>();

        Builder(Context context) {
            this.context = context;
        }

        /** Sets the listener told of the outcome. */
        public Builder a(b_2 listener) {
            this.listener = listener;
            return this;
        }

        /** Sets the permissions to check. */
        public Builder a(String... permissions) {
            this.permissions = Arrays.asList(permissions);
            return this;
        }

        /** Checks now and tells the listener: a() if all are granted, else a(denied). */
        public void b() {
            // With no listener this returns quietly, and with no permissions it reports all
            // granted; TedPermission throws for both.
            ArrayList<String> denied = denied(context, permissions);
            if (listener == null) {
                return;
            }
            if (denied.isEmpty()) {
                listener.a();
            } else {
                listener.a(denied);
            }
        }
    }
}
