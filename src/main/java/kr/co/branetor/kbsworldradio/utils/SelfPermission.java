/*
 * Runs a runtime-permission check for one activity, built from a permission list, a request code
 * and an optional callback. needPermissions filters the list down to permissions not yet granted,
 * and checkPermissions uses that list. If nothing is missing, checkPermissions calls onGranted.
 * Otherwise it calls onNotGranted first and then asks the system for the missing permissions. The
 * system delivers the user's answer to the activity under the request code, not to this callback.
 */
package kr.co.branetor.kbsworldradio.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

public class SelfPermission {

    private final Activity mActivity;
    private final String[] mRequestPermissions;
    private final int mRequestCode;
    private PermissionCallback mPermissionCallback;

    public static final int REQUEST_CODE_ALL = 7000;

    public SelfPermission(@NonNull Activity activity, @NonNull String[] permissions, final int requestCode, PermissionCallback callback) {
        this.mActivity = activity;
        this.mRequestPermissions = permissions;
        this.mRequestCode = requestCode;
        this.mPermissionCallback = callback;
    }

    /**
     * Below API 23 the list stays empty, since permissions are granted at install; e.g. [INTERNET,
     * READ_PHONE_STATE] with only INTERNET granted yields [READ_PHONE_STATE].
     */
    public ArrayList<String> needPermissions() {
        ArrayList<String> needPermissionList = new ArrayList<>();
        for (String perm: mRequestPermissions) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(mActivity, perm)
                        != PackageManager.PERMISSION_GRANTED) {
                    needPermissionList.add(perm);
                }
            }
        }

        return needPermissionList;
    }

    /**
     * The callback may be null; every call to it is guarded.
     */
    public void checkPermissions() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ArrayList<String> needPermissionList = needPermissions();

            if (needPermissionList.size() > 0) {
                // onNotGranted fires before the request dialog is started, not after the user
                // answers.
                if (mPermissionCallback != null)
                    mPermissionCallback.onNotGranted();

                if (needPermissionList.size() > 0) {
                    String[] install = needPermissionList.toArray(new String[0]);
                    ActivityCompat.requestPermissions(mActivity, install, mRequestCode);
                } else {
                    if (mPermissionCallback != null)
                        mPermissionCallback.onGranted();
                }
            } else {
                if (mPermissionCallback != null)
                    mPermissionCallback.onGranted();
            }
        } else {
            if (mPermissionCallback != null)
                mPermissionCallback.onGranted();
        }
    }

    /**
     * Builds a new array on each call, so callers may modify it freely.
     */
    public static String[] predefineAllPermission() {
        return new String[]{
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE,
        };
    }

    /**
     * onGranted fires when nothing is missing or below API 23; onNotGranted fires just before a
     * request.
     */
    public interface PermissionCallback {
        void onGranted();

        void onNotGranted();
    }

    /**
     * Checks one permission directly, with no request and no callback; always true below API 23.
     */
    public static boolean hasPermission(Activity activity, String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return true;
        int hasPermission = ContextCompat.checkSelfPermission(activity, permission);

        return hasPermission == PackageManager.PERMISSION_GRANTED;
    }

}
