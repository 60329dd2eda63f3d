// Stand-in for AndPermission 1.0.4/1.0.5: runtime permission requests with @PermissionYes/@PermissionNo dispatch by request code.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AndPermission {
    private final Object target;
    private int requestCode;
    private String[] permissions;

    private AndPermission(Object target) {
        this.target = target;
    }

    public static AndPermission with(Activity activity) {
        return new AndPermission(activity);
    }

    public static AndPermission with(Fragment fragment) {
        return new AndPermission(fragment);
    }

    public AndPermission requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public AndPermission permission(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public void send() {
        Context context = target instanceof Activity ? (Activity) target : ((Fragment) target).getContext();
        if (hasPermission(context, permissions)) {
            dispatch(target, true, requestCode, Arrays.asList(permissions));
        } else if (target instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) target, permissions, requestCode);
        } else {
            ((Fragment) target).requestPermissions(permissions, requestCode);
        }
    }

    public static boolean hasPermission(Context context, String... permissions) {
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    public static void onRequestPermissionsResult(Object target, int requestCode, String[] permissions, int[] grantResults) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            (grantResults[i] == PackageManager.PERMISSION_GRANTED ? granted : denied).add(permissions[i]);
        }
        if (denied.isEmpty()) dispatch(target, true, requestCode, granted);
        else dispatch(target, false, requestCode, denied);
    }

    private static void dispatch(Object target, boolean granted, int requestCode, List<String> permissions) {
        for (Method m : target.getClass().getDeclaredMethods()) {
            PermissionYes yes = m.getAnnotation(PermissionYes.class);
            PermissionNo no = m.getAnnotation(PermissionNo.class);
            if (granted ? yes == null || yes.value() != requestCode : no == null || no.value() != requestCode) continue;
            try {
                m.setAccessible(true);
                m.invoke(target, permissions);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static boolean hasAlwaysDeniedPermission(Activity activity, List<String> denied) {
        for (String p : denied) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, p)) return true;
        }
        return false;
    }

    public static boolean hasAlwaysDeniedPermission(Fragment fragment, List<String> denied) {
        for (String p : denied) {
            if (!fragment.shouldShowRequestPermissionRationale(p)) return true;
        }
        return false;
    }

    /**
     * This returns a plain AlertDialog here; AndPermission 1.0.x returns its own SettingDialog,
     * whose setters chain before show.
     */
    public static AlertDialog defaultSettingDialog(Activity activity, int requestCode) {
        return settingDialog(activity, activity, requestCode);
    }

    public static AlertDialog defaultSettingDialog(Fragment fragment, int requestCode) {
        return settingDialog(fragment, fragment.getActivity(), requestCode);
    }

    private static AlertDialog settingDialog(final Object target, final Activity activity, final int requestCode) {
        return new AlertDialog.Builder(activity)
                .setTitle("权限被拒绝")
                .setMessage("所需权限已被拒绝，请到应用设置中手动开启。")
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        if (target instanceof Fragment) ((Fragment) target).startActivityForResult(intent, requestCode);
                        else activity.startActivityForResult(intent, requestCode);
                    }
                })
                .setNegativeButton("取消", null)
                .create();
    }
}
