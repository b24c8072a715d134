/*
 * Shows a permission notice screen whose OK button finishes it with RESULT_OK, leaving the actual
 * request to the activity that started it. isGranted checks READ_PHONE_STATE against the radio
 * manager's context, plus POST_NOTIFICATIONS on newer platforms.
 */
package kr.co.branetor.kbsworldradio.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;

import kr.co.branetor.kbsworldradio.KBSWorldRadioApp;
import kr.co.branetor.kbsworldradio.R;

/**
 * 권한 안내 화면: 확인을 누르면 인트로가 권한을 요청한다
 */
public class PermissionActivity extends Activity implements View.OnClickListener {

	public static boolean isGranted() {
		Context context = KBSWorldRadioApp.getRadioManager().getContext();
		boolean granted = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
		// SDK_INT above 32 means API 33 or later, where the notification permission exists; older
		// versions need only the phone state permission.
		if (Build.VERSION.SDK_INT > 32) {
			granted &= ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
		}
		return granted;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_permission);
		findViewById(R.id.btn_permission_ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		setResult(RESULT_OK);
		finish();
	}
}
