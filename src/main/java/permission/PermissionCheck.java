package permission;

import android.Manifest;
import android.app.Activity;

import kr.co.branetor.kbsworldradio.KBSWorldRadioApp;
import kr.co.branetor.kbsworldradio.ui.PermissionActivity;

/**
 * "다시 묻지 않음"으로 거부된 권한: 요청 대신 설정 안내가 필요하다
 */
public class PermissionCheck {
    private static final String PREF_NEVER_ASK = "permission_never_ask";

    public static boolean isDialogNeeded() {
        return KBSWorldRadioApp.prefs.getBoolean(PREF_NEVER_ASK, false) && !PermissionActivity.isGranted();
    }

    /** 거부된 뒤: 시스템이 더 이상 묻지 않으면 기억한다 */
    public static void onDenied(Activity activity) {
        KBSWorldRadioApp.prefs.edit().putBoolean(PREF_NEVER_ASK,
                !activity.shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE)).commit();
    }
}
