/*
 * Sample activity that creates a KBSCommonManager in onCreate and starts an asynchronous config
 * request with fixed app key and name values, passing itself as the listener for the result.
 * Resume and destroy lifecycle events are forwarded to the manager. The success and failure
 * callbacks only write log lines.
 */
package kr.co.branetor.common;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import kr.co.branetor.common.http.KBSCommonManager;
import kr.co.branetor.commonlibproject.R;

public class MainActivity extends Activity implements KBSCommonManager.KbsCommon_OnInitListener {

    private KBSCommonManager mKbscommonManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        String strAppkey = "1234";
        String strAppName = "test";

        mKbscommonManager = new KBSCommonManager(this);
        mKbscommonManager.kbsCommonAsync("http://203.0.113.10/ams/m_config.php", "android_phone","1.0.0","ams",strAppkey,strAppName, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the case where onCreate stopped before the manager was assigned;
        // otherwise this cancels the request started in onCreate when the activity goes away.
        if (mKbscommonManager != null) {
            mKbscommonManager.commonCancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after the first onCreate, so commonResume is reached once
        // before any request result comes back.
        if (mKbscommonManager != null) {
            mKbscommonManager.commonResume();
        }
    }

    @Override
    public void onInitSuccess() {
        Log.e("sampletag", "onInitSuccess");
    }

    @Override
    public void onInitFailed(String error) {
        Log.e("sampletag", "onInitFailed : " + error);
    }

    @Override
    public void onBadRequest() {

    }

}
