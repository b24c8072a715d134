/*
 * Requests any of a fixed set of runtime permissions that the activity does not yet hold, and
 * reports through a callback. On API levels below 23, or when nothing is missing, the callback's
 * onGranted runs at once. Otherwise onRequesting runs and the system dialog is started for just
 * the missing permissions. The grant result arrives in the activity's own
 * onRequestPermissionsResult with this requestCode, not through this class.
 */
package app.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

public class PermissionRequester {
    private final Activity activity;
    private final int requestCode;
    private final String[] permissions;
    private PermissionCallback callback;

    public PermissionRequester(Activity activity, String[] permissions, int requestCode, PermissionCallback callback) {
        this.activity = activity;
        this.permissions = permissions;
        this.requestCode = requestCode;
        this.callback = callback;
    }

    public void requestPermissions() {
        if (Build.VERSION.SDK_INT >= 23) {
            // Holds only the permissions not yet granted.
            ArrayList deniedList = this.getDeniedPermissions();

            if (deniedList.size() > 0) {
                if (this.callback != null) {
                    this.callback.onRequesting();
                }

                // This inner check always passes because the outer check already required a
                // non-empty list, so the else branch below is never reached.
                if (deniedList.size() > 0) {
                    String[] deniedPermissions = (String[]) deniedList.toArray(new String[0]);

                    ActivityCompat.requestPermissions(this.activity,
                            deniedPermissions,
                            this.requestCode
                    );
                } else {
                    if (this.callback != null) {
                        this.callback.onGranted();
                    }
                }
            } else {
                if (this.callback != null) {
                    this.callback.onGranted();
                }
            }
        } else {
            if (this.callback != null) {
                this.callback.onGranted();
            }
        }
    }

    /**
     * Below API 23 nothing is checked, and the list comes back empty.
     */
    public ArrayList getDeniedPermissions() {
        ArrayList deniedList = new ArrayList();

        for (String permission : this.permissions) {
            if (Build.VERSION.SDK_INT >= 23) {
                if (ContextCompat.checkSelfPermission(this.activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    deniedList.add(permission);
                }
            }
        }

        return deniedList;
    }

    public interface PermissionCallback {
        void onRequesting();
        void onGranted();
    }
}
