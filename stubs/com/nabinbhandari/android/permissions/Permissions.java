// Stand-in for the Permissions library (not served): runs the handler at once when every permission
// is already granted, else asks at the system prompt through a headless fragment and runs it when
// the user grants them all.
package com.nabinbhandari.android.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class Permissions {

    public static class Options {
        public Options setRationaleDialogTitle(String title) {
            return this;
        }

        public Options setSettingsDialogTitle(String title) {
            return this;
        }
    }

    /**
     * This stub ignores the rationale and options, so no rationale or settings dialog ever
     * appears, unlike the library. The context must also be an Activity here, because the cast
     * fails for any other context.
     */
    public static void check(Context context, String[] permissions, String rationale, Options options, PermissionHandler handler) {
        if (allGranted(context, permissions)) {
            handler.onGranted();
            return;
        }
        Request request = new Request();
        request.permissions = permissions;
        request.handler = handler;
        ((Activity) context).getFragmentManager().beginTransaction().add(request, Request.TAG).commitAllowingStateLoss();
    }

    static boolean allGranted(Context context, String[] permissions) {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static class Request extends Fragment {
        public static final String TAG = "permissions";
        String[] permissions;
        PermissionHandler handler;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestPermissions(permissions, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] asked, int[] results) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            for (int result : results) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
            }
            handler.onGranted();
        }
    }
}
