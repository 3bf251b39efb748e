/*
 * Runs runtime-permission requests through AndPermission for an Activity, a plain Context or a
 * Fragment, using three parallel overloads that differ only in the host they pass on. Each request
 * sends granted permissions to the listener's onGranted. Denials go to a handleDenied overload,
 * which first shows a settings toast when AndPermission reports an always-denied permission and
 * then calls onDenied. When the library asks for a rationale, showRationale opens a dialog whose
 * buttons resume or cancel the pending request through its RequestExecutor. A null listener is
 * allowed and just skips the callbacks.
 */
package com.android.base.tools.permission;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.android.base.R;
import com.android.base.tools.ToastUtils2;
import com.bririza.miaomiaovr.image.AlertDialogBuilder;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.RequestExecutor;
import com.yanzhenjie.permission.runtime.Permission;

import java.util.List;

/**
 * 权限请求工具类。
 */
public class PermissionUtils {

    /**
     * Throwing here keeps the class static-only, even if the constructor is reached by reflection.
     */
    private PermissionUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    public static void requestPermissions(@NonNull final AppCompatActivity activity, final PermissionListener listener, final String... permissions) {
        // An empty permission list returns at once, and neither listener callback fires.
        if (permissions.length == 0) {
            return;
        }

        // The lambdas capture the activity and the full requested array. handleDenied receives
        // both that array and the denied subset reported by the library.
        AndPermission.with(activity).runtime().permission(permissions)
                .onGranted(permissions1 -> notifyGranted(listener, permissions1))
                .onDenied(permissions1 -> handleDenied(activity, permissions, listener, permissions1))
                .rationale((context, permissions1, executor) -> showRationale(context, permissions1, executor))
                .start();
    }

    private static void notifyGranted(PermissionListener listener, List<String> permissions) {
        if (listener != null) {
            listener.onGranted(permissions);
        }
    }

    private static void handleDenied(AppCompatActivity activity, String[] permissions, PermissionListener listener, List<String> deniedPermissions) {
        if (AndPermission.hasAlwaysDeniedPermission(activity, deniedPermissions)) {
            // The toast text joins, with ", ", the readable names that Permission.transformText
            // gives for all requested permissions.
            String deniedString = TextUtils.join(", ", Permission.transformText(activity, permissions));
            ToastUtils2.show(activity, activity.getString(R.string.setting_permission_warning, deniedString));
        }

        // onDenied runs whether or not the toast was shown.
        if (listener != null) {
            listener.onDenied(deniedPermissions);
        }
    }

    public static void requestPermissions(@NonNull final Context context, final PermissionListener listener, final String... permissions) {
        if (permissions.length == 0) {
            return;
        }
        // This follows the same flow as the Activity overload. The rationale callback uses the
        // Context the library supplies, named context1, not the one passed in.
        AndPermission.with(context).runtime().permission(permissions)
                .onGranted(permissions1 -> notifyContextGranted(listener, permissions1))
                .onDenied(permissions1 -> handleDenied(context, permissions, listener, permissions1))
                .rationale((context1, permissions1, executor) -> showRationale(context1, permissions1, executor))
                .start();
    }

    private static void notifyContextGranted(PermissionListener listener, List<String> permissions) {
        if (listener != null) {
            listener.onGranted(permissions);
        }
    }

    /**
     * This matches the Activity handler but uses the plain Context for the always-denied check,
     * the names and the toast.
     */
    private static void handleDenied(Context context, String[] permissions, PermissionListener listener, List<String> deniedPermissions) {
        if (AndPermission.hasAlwaysDeniedPermission(context, deniedPermissions)) {
            String deniedString = TextUtils.join(", ", Permission.transformText(context, permissions));
            ToastUtils2.show(context, context.getString(R.string.setting_permission_warning, deniedString));
        }

        if (listener != null) {
            listener.onDenied(deniedPermissions);
        }
    }

    public static void requestPermissions(@NonNull final Fragment fragment, final PermissionListener listener, final String... permissions) {
        if (permissions.length == 0) {
            return;
        }

        AndPermission.with(fragment).runtime().permission(permissions)
                .onGranted(permissions1 -> notifyFragmentGranted(listener, permissions1))
                .onDenied(permissions1 -> handleDenied(fragment, permissions, listener, permissions1))
                .rationale((context, permissions1, executor) -> showRationale(context, permissions1, executor))
                .start();
    }

    private static void notifyFragmentGranted(PermissionListener listener, List<String> permissions) {
        if (listener != null) {
            listener.onGranted(permissions);
        }
    }

    private static void handleDenied(Fragment fragment, String[] permissions, PermissionListener listener, List<String> deniedPermissions) {
        if (AndPermission.hasAlwaysDeniedPermission(fragment, deniedPermissions)) {
            // The names and the toast use the fragment's Activity, so the fragment must still be
            // attached when the denial arrives, or getActivity returns null.
            String deniedString = TextUtils.join(", ", Permission.transformText(fragment.getActivity(), permissions));
            ToastUtils2.show(fragment.getActivity(), fragment.getActivity().getString(R.string.setting_permission_warning, deniedString));
        }

        if (listener != null) {
            listener.onDenied(deniedPermissions);
        }
    }

    /**
     * AndPermission calls this when a rationale is needed. The request stays pending until one of
     * the two buttons calls execute or cancel on the executor.
     */
    private static void showRationale(Context context, List<String> permissions, RequestExecutor executor) {
        String deniedString = TextUtils.join(", ", Permission.transformText(context, permissions));

        // The builder is kept in dialog so the click handlers below can dismiss the same instance
        // they are attached to.
        AlertDialogBuilder dialog = new AlertDialogBuilder(context).setLayout(0);

        // The message reuses the joined permission names built above.
        dialog.setTitle(context.getString(R.string.setting_permissions_ask_for))
                .setMessage(context.getString(R.string.setting_permission_request_again, deniedString))
                .setPositiveButton("\u786e\u5b9a", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is closed before the request resumes, so it is gone by the
                        // time the request continues.
                        dialog.dismiss();
                        executor.execute();
                    }
                })
                .setNegativeButton("\u53d6\u6d88", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The negative button closes the dialog and cancels the pending request
                        // instead of resuming it.
                        dialog.dismiss();
                        executor.cancel();
                    }
                })
                .show();
    }

}
