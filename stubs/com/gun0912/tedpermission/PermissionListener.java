// Stand-in for TedPermission (com.gun0912.tedpermission, not served here): the answer of a permission request.
package com.gun0912.tedpermission;

import java.util.List;

public interface PermissionListener {
    void onPermissionGranted();

    void onPermissionDenied(List<String> deniedPermissions);
}
