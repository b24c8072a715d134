/*
 * Sample activity that starts a KBSCommonManager request on creation and receives the outcome
 * through the KbsCommon_OnInitListener callbacks. After success or failure the manager is set to
 * null, so from then on onResume and onDestroy stop forwarding to it.
 */
package kr.co.branetor.commonlibproject;

import android.app.Activity;
import android.os.Bundle;

import kr.co.branetor.common.http.KBSCommonManager;

public class MainActivity extends Activity implements KBSCommonManager.KbsCommon_OnInitListener {
	
	private KBSCommonManager mKbscommonManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		mKbscommonManager = new KBSCommonManager(this);
		
		// Passes a config URL and fixed string arguments, with this activity as the listener.
		mKbscommonManager.kbsCommonAsync("http://203.0.113.10/ams/m_config.php","android_phone","1.0.0","ams","1234","test",this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check skips cancel once a callback has already released the manager.
		if(mKbscommonManager != null) {
			mKbscommonManager.commonCancel();
			mKbscommonManager = null;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(mKbscommonManager != null) {
			mKbscommonManager.commonResume();
		}
	}

	@Override
	public void onInitSuccess() {
		// 통신이 성공적으로 끝나 내려준 값들을 가져올수 있는 시점
		mKbscommonManager.getAdmin_email();		
		mKbscommonManager.getApp_update_url();
		
		mKbscommonManager.getIntro_popup_url("e");
		mKbscommonManager.getLast_version_code();
		mKbscommonManager.getLast_version_date();       

		mKbscommonManager = null;
	}

	@Override
	public void onInitFailed(String message) {
		mKbscommonManager = null;
	}

	@Override
	public void onBadRequest() {
		
	}
	
}
