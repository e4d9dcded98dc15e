/*
 * Lists which of a fixed set of permissions (fine and coarse location, camera) the app does not
 * hold yet. The result can be passed straight to a permission request.
 */
package com.zalvitor.zhongleyi.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 检查需要的权限
 */
public class CheckPermissionUtils {

    private static String[] permissions = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.CAMERA
    };

    //返回还没有授予的权限
    public static String[] checkPermission(Context context) {
        List<String> data = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                data.add(permission);
            }
        }
        // Returns an empty array when everything is granted. If only the camera is denied, it
        // returns an array of one element.
        return data.toArray(new String[data.size()]);
    }
}
