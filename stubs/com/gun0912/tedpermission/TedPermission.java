// Stand-in for TedPermission (com.gun0912.tedpermission, not served here): asks for the permissions not yet granted.
package com.gun0912.tedpermission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * with(context).setPermissions(...).setPermissionListener(...).check(): when every permission is
 * granted already the listener hears so at once; otherwise TedPermissionActivity asks the user
 * for the missing ones and reports the answer.
 */
public class TedPermission {

    public static Builder with(Context context) {
        return new Builder(context);
    }

    static List<String> deniedPermissions(Context context, String[] permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    public static class Builder {
        private final Context context;
        private String[] permissions = new String[0];
        private PermissionListener listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setPermissions(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        public Builder setPermissionListener(PermissionListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * With no permissions set, this stub reports them granted. With no listener, it throws a
         * NullPointerException only when it would answer. The library throws
         * IllegalArgumentException for either case before asking.
         */
        public void check() {
            List<String> denied = deniedPermissions(context, permissions);
            if (denied.isEmpty()) {
                listener.onPermissionGranted();
                return;
            }
            TedPermissionActivity.listener = listener;
            Intent intent = new Intent(context, TedPermissionActivity.class);
            intent.putExtra(TedPermissionActivity.EXTRA_PERMISSIONS, denied.toArray(new String[0]));
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }
}
