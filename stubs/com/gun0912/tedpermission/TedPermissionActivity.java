// Stand-in for TedPermission (com.gun0912.tedpermission, not served here): the invisible screen that asks.
package com.gun0912.tedpermission;

import android.app.Activity;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import java.util.List;

/** Requests the permissions it is given, then closes and tells the waiting listener the answer. */
public class TedPermissionActivity extends Activity {

    static final String EXTRA_PERMISSIONS = "permissions";
    static final int REQUEST_CODE = 10;
    static PermissionListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            ActivityCompat.requestPermissions(this, getIntent().getStringArrayExtra(EXTRA_PERMISSIONS), REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        List<String> denied = TedPermission.deniedPermissions(this, permissions);
        PermissionListener answer = listener;
        listener = null;
        finish();
        overridePendingTransition(0, 0);
        if (answer != null) {
            if (denied.isEmpty()) {
                answer.onPermissionGranted();
            } else {
                answer.onPermissionDenied(denied);
            }
        }
    }
}
