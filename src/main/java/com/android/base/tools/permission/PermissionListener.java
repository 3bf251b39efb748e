/*
 * Receives a permission request's outcome. onGranted must be implemented, and onDenied defaults to
 * doing nothing.
 */
package com.android.base.tools.permission;

import java.util.List;

/**
 * 权限申请监听器。
 */
public interface PermissionListener {

    void onGranted(List<String> permissions);

    default void onDenied(List<String> permissions) {
    }

}
