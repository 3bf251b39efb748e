/*
 * Holds two permission name strings as constants inside a nested Permissions class, for lookup by
 * name.
 */
package com.bririza.miaomiaovr;

public final class PermissionConstants {
    public static final class Permissions {
        public static final String getuiServicePermission = "getui.permission.GetuiService.com.bririza.miaomiaovr";
        public static final String bridgePermission = "com.bririza.miaomiaovr.andpermission.bridge";
    }
}
