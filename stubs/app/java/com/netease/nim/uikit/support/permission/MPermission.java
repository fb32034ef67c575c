// Stand-in for the IM kit's MPermission: runtime permission requests answered via annotated methods.
package com.netease.nim.uikit.support.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.netease.nim.uikit.support.permission.annotation.OnMPermissionDenied;
import com.netease.nim.uikit.support.permission.annotation.OnMPermissionGranted;
import com.netease.nim.uikit.support.permission.annotation.OnMPermissionNeverAskAgain;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class MPermission {
    private final Activity activity;
    private int requestCode;
    private String[] permissions = new String[0];

    private MPermission(Activity activity) {
        this.activity = activity;
    }

    public static MPermission with(Activity activity) {
        return new MPermission(activity);
    }

    public MPermission setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public MPermission permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public void request() {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            invoke(activity, OnMPermissionGranted.class, requestCode);
        } else {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        }
    }

    public static void onRequestPermissionsResult(Object target, int requestCode, String[] permissions, int[] grantResults) {
        boolean denied = grantResults.length == 0;
        boolean neverAsk = false;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied = true;
                neverAsk |= target instanceof Activity
                        && !ActivityCompat.shouldShowRequestPermissionRationale((Activity) target, permissions[i]);
            }
        }
        if (!denied) {
            invoke(target, OnMPermissionGranted.class, requestCode);
        } else if (!(neverAsk && invoke(target, OnMPermissionNeverAskAgain.class, requestCode))) {
            invoke(target, OnMPermissionDenied.class, requestCode);
        }
    }

    private static boolean invoke(Object target, Class<? extends Annotation> type, int requestCode) {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                Annotation a = method.getAnnotation(type);
                if (a != null && code(a) == requestCode) {
                    try {
                        method.setAccessible(true);
                        method.invoke(target);
                    } catch (IllegalAccessException | InvocationTargetException e) {
                        throw new IllegalStateException(e);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    private static int code(Annotation a) {
        if (a instanceof OnMPermissionGranted) {
            return ((OnMPermissionGranted) a).value();
        }
        if (a instanceof OnMPermissionDenied) {
            return ((OnMPermissionDenied) a).value();
        }
        return ((OnMPermissionNeverAskAgain) a).value();
    }
}
