package com.vallavio.chat.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission requests: ask with a rationale, split the answer into granted and denied,
 * and lead to the app's settings when a permission was denied for good.
 */
public class EasyPermissions {

    public interface PermissionCallbacks {
        void onPermissionsGranted(int requestCode, List<String> perms);

        void onPermissionsDenied(int requestCode, List<String> perms);

        // Every permission of the request was granted.
        void onPermissionsAllGranted();
    }

    public static boolean hasPermissions(Context context, String... perms) {
        for (String perm : perms) {
            if (context.checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks for the permissions; when the system says the user should first be told why, the
     * rationale is shown and the request follows its OK button.
     */
    public static void requestPermissions(Activity activity, String rationale, int requestCode, String... perms) {
        boolean showRationale = false;
        for (String perm : perms) {
            showRationale |= activity.shouldShowRequestPermissionRationale(perm);
        }
        if (showRationale) {
            new AlertDialog.Builder(activity)
                    .setMessage(rationale)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> activity.requestPermissions(perms, requestCode))
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        } else {
            activity.requestPermissions(perms, requestCode);
        }
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, PermissionCallbacks callbacks) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        if (!granted.isEmpty()) {
            callbacks.onPermissionsGranted(requestCode, granted);
        }
        if (!denied.isEmpty()) {
            callbacks.onPermissionsDenied(requestCode, denied);
        }
        if (!granted.isEmpty() && denied.isEmpty()) {
            callbacks.onPermissionsAllGranted();
        }
    }

    /**
     * When one of the denied permissions may no longer be asked for, shows message with a button
     * opening the app's settings and a cancel button.
     */
    public static void checkDeniedPermissionsNeverAskAgain(Activity activity, String message, int positiveButton,
                                                              int negativeButton, DialogInterface.OnClickListener negativeListener,
                                                              List<String> deniedPerms) {
        for (String perm : deniedPerms) {
            if (!activity.shouldShowRequestPermissionRationale(perm)) {
                new AlertDialog.Builder(activity)
                        .setMessage(message)
                        .setPositiveButton(positiveButton, (dialog, which) -> {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.fromParts("package", activity.getPackageName(), null));
                            activity.startActivity(intent);
                        })
                        .setNegativeButton(negativeButton, negativeListener)
                        .show();
                return;
            }
        }
    }
}
