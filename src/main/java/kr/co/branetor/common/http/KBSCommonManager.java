/*
 * Fetches a remote configuration and then runs notice handling before reporting the outcome to the
 * caller. kbsCommonAsync checks its arguments, reads the default WebView user agent and starts
 * KbsCommonAsyncTask, which sends an HTTP GET with Basic authentication, reads the body and parses
 * it as JSON into mConfig. On success, checkNotice passes the notice list to
 * KBSCommonIntroNoticeModule, whose callbacks either finish the flow or route to runWebView.
 * commonResume re-enters checkNotice after a page was opened from a notice. The getters expose
 * mConfig and return fallback values until it is set.
 */
package kr.co.branetor.common.http;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Base64;
import android.util.Log;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.SocketException;
import java.net.URI;
import java.util.List;

import javax.net.ssl.SSLException;

import kr.co.branetor.common.dto.KBSCommonConfig;
import kr.co.branetor.common.dto.KBSCommonNoticeButton;
import kr.co.branetor.common.dto.KBSCommonNoticeMessage;
import kr.co.branetor.common.module.KBSCommonIntroNoticeModule;
import kr.co.branetor.commonlibproject.KBSCommonWebViewActivity;
import kr.co.branetor.commonlibproject.dialog.KBSCommonProgressDialog;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The manager is its own notice listener, so the notice module reports back through
 * onNoticeCheckFinish and onUrlRequest.
 */
public class KBSCommonManager implements Serializable, KBSCommonIntroNoticeModule.Kbscommon_OnNoticeActionListener {
    private static final long serialVersionUID = 2634597155908640794L;

    /**
     * At most one of these methods is delivered per init call, because every call site sets
     * listener to null right after invoking it.
     */
    public interface KbsCommon_OnInitListener {
        void onInitSuccess();

        void onInitFailed(String error);

        void onBadRequest();
    }

    /**
     * Assigned only in GetConfigJson; it stays null until then, which is the case every getter
     * tests for.
     */
    private KBSCommonConfig mConfig;
    /**
     * Both objects are created on the background thread for each request.
     */
    private HttpClient mClient;
    private HttpGet mGetMethod;
    private Context mContext;

    private WebView webView;
    private KbsCommon_OnInitListener listener;


    public KBSCommonManager(Context context) {
        mContext = context;
    }

    /**
     * KBS Commons Init
     */
    public void kbsCommonAsync(String baseUrl, String device_type, String app_version, String id, String password, String nApp, KbsCommon_OnInitListener  listener) {

        // Without a listener there is nobody to report to, so no request is made at all.
        if (listener == null)
            return;

        this.listener = listener;

        boolean isBadReqeust = false;

        // The length floors differ: baseUrl and device_type need more than 5 characters, the other
        // arguments more than 1, so a device_type of "phone" (5 characters) is rejected.
        if (baseUrl == null || baseUrl.length() <= 5 || device_type == null || device_type.length() <= 5 || app_version == null || app_version.length() <= 1 || id == null || id.length() <= 1 || password == null || password.length() <= 1 || nApp == null || nApp.length() <= 1) {
            isBadReqeust = true;
        }

        if (isBadReqeust) {
            if (KBSCommonManager.this.listener != null) {
                KBSCommonManager.this.listener.onBadRequest();
                KBSCommonManager.this.listener = null;
            }
            return ;
        }

        // A new call replaces any running request; a cancelled task runs onCancelled instead of
        // onPostExecute and so reports nothing.
        if (mInitTask != null) {
           mInitTask.cancel(true);
            mInitTask = null;
        }

        // A temporary WebView is built only to read the platform's default user agent and is
        // destroyed at once, so the background task receives a plain string.
        webView = new WebView(mContext);
        String userAgent = webView.getSettings().getUserAgentString();
        webView.destroy();
        webView = null;

        mInitTask = new KbsCommonAsyncTask();
        // The argument order differs from the method signature: app_version is index 1 and
        // device_type is index 2, which matches how doInBackground reads params.
        mInitTask.execute(baseUrl, app_version, device_type, id, password, nApp, userAgent);
    }

    /**
     * Stops any pending request and drops the listener, so no callback reaches the caller
     * afterwards.
     */
    public void commonCancel() {
        if (mInitTask != null) {
            mInitTask.cancel(true);
            mInitTask = null;
        }

        if (listener != null)
            listener = null;
    }

	/* JSON를 REST통신으로 요청한다.. */


    private String userAgent;         // Webview User Agent value

    /**
     * Holds the running task; onPostExecute clears it, as do kbsCommonAsync and commonCancel when
     * they cancel it.
     */
    KbsCommonAsyncTask mInitTask;

    /**
     * Returns "Success" only when the config was fetched with status 200 and parsed; any failure
     * returns null, which onPostExecute turns into onInitFailed.
     */
    private class KbsCommonAsyncTask extends AsyncTask<String, String, String> {
        KBSCommonProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown on the UI thread before the request starts and dismissed in onPostExecute or
            // onCancelled.
            progressDialog = KBSCommonProgressDialog.show(mContext, "KBS", "loading...", false, false, null, "GetKbsCommonConfig");
        }


        @Override
        protected String doInBackground(String... params) {
            try {

                boolean bRetDone = false;
                //-- KBS Config Server 주소
                String strUrl = params[0];

                //-- Argument
                String app_version = params[1];
                String device_type = params[2];
                String application = params[5];
                // Values are appended exactly as given: for base B, version 1.0, device type
                // android_phone and app radio, the result is
                // B?app_version=1.0&device_type=android_phone&app=radio.
                strUrl = strUrl + "?app_version=" + app_version + "&device_type=" + device_type + "&app=" + application;

                String strID = params[3];
                String strPWD = params[4];

                String strAuth = strID + ":" + strPWD;

                BasicHttpParams httpParameters = new BasicHttpParams();
                // Connecting and reading are each capped at 10 seconds; a timeout throws into the
                // outer catch, and the task returns null.
                int timeoutConnection = 10000;
                HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
                int timeoutSocket = 10000;
                HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

                mClient = new DefaultHttpClient(httpParameters);
                mGetMethod = new HttpGet();
                URI tmpURI = new URI(strUrl);
                mGetMethod.setURI(tmpURI);


                // android.util.Base64 exists only from Froyo (API 8) onward, so older devices use
                // KBSCommonBase64; NO_WRAP keeps the value on one line. For example, id "ab" and
                // password "cd" give "ab:cd" and the header "Basic YWI6Y2Q=".
                String strBase64Auth = Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO ? KBSCommonBase64.encode(strAuth) : Base64.encodeToString(strAuth.getBytes(), Base64.NO_WRAP);

                Header[] authHeaders = new BasicHeader[1];
                authHeaders[0] = new BasicHeader("Authorization", "Basic " + strBase64Auth);
                mGetMethod.setHeaders(authHeaders);


                String strOriginUseragent = params[6];
                // The WebView agent W becomes W/mobile/android/model/device/release/app/version,
                // with the last two fields taken from params[5] and params[1].
                userAgent = String.format("%s/mobile/android/%s/%s/%s/%s/%s", strOriginUseragent, Build.MODEL, Build.DEVICE, Build.VERSION.RELEASE, application, app_version);
                mGetMethod.addHeader("Accept-Charset", "utf-8");
                // Any existing User-Agent is removed first, so only the custom agent is sent.
                mGetMethod.removeHeaders("User-Agent");
                mGetMethod.setHeader("User-Agent", userAgent);

                HttpResponse response = mClient.execute(mGetMethod);
                // Only status 200 is accepted; any other code is logged and falls through to
                // return null.
                if (response.getStatusLine().getStatusCode() == 200) {
                    try {
                        try {
                            byte[] ret = getInitData(response.getEntity());
                            // bRetDone stays false if reading or parsing throws, including the
                            // case where getInitData returns null and the String constructor in
                            // GetConfigJson then fails on it.
                            bRetDone = GetConfigJson(ret);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                    if (bRetDone) {
                        // parsing success.
                        return "Success";
                    } else {
                        return null;
                    }
                } else {
                    Log.e("KBS Common", "Error" + response.getStatusLine().getStatusCode());
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Runs on the UI thread. A null result ends the flow with onInitFailed; otherwise notice
         * handling decides when onInitSuccess is sent.
         */
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            mInitTask = null;

            if (progressDialog != null)
                progressDialog.dismiss();

            if (result == null) {
                if (listener != null) {
                    listener.onInitFailed("network error");
                    listener = null;
                }
                return;
            }

            checkNotice();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();

            if (progressDialog != null)
                progressDialog.dismiss();
        }
    }

    /* String JSON를 Object로 변환한다.*/
    private boolean GetConfigJson(byte[] data) {
        // The bytes are decoded with the platform default charset. The method returns false when
        // they do not form a JSON object or when makeResData throws; mConfig is replaced before
        // makeResData runs, so after such a throw it still holds the new object.
        JSONObject json = null;
        try {
            json = new JSONObject(new String(data));
        } catch (JSONException e) {
        }

        if (json == null) {
            return false;
        }

        boolean bRet = false;
        try {
            mConfig = new KBSCommonConfig();
            mConfig.makeResData(json);
            bRet = true;
        } catch (Exception e) {
            bRet = false;
        }
        return bRet;
    }

    /**
     * Returns the whole body as bytes, or null when there is no entity, no stream, a declared
     * length of 0, or any failure while reading or releasing the entity.
     */
    private byte[] getInitData(HttpEntity entity) {
        byte[] ret = null;
        if (entity != null) {
            try {
                // Chunked bodies and bodies of unknown length (a negative content length) are read
                // until end of stream; otherwise exactly the declared length is read.
                if (entity.isChunked() || entity.getContentLength() < 0) {
                    InputStream in = entity.getContent();
                    if (in != null) {
                        ByteArrayOutputStream output = new ByteArrayOutputStream();
                        try {
                            // Each read returns at most 10000 bytes, so a 25000-byte body takes at
                            // least three reads.
                            byte[] buffer = new byte[10000];
                            int read;
                            while ((read = in.read(buffer)) != -1) {
                                ByteArrayBuffer bytebuffer = new ByteArrayBuffer(read);
                                bytebuffer.append(buffer, 0, read);
                                output.write(bytebuffer.toByteArray());
                            }
                            ret = output.toByteArray().clone();
                        } catch (Exception e) {
                            Log.e("KBS Common", "Exception :: " + e.toString());
                        } finally {
                            try {
                                output.close();
                                in.close();
                            } catch (IOException e) {
                                Log.d("KBS Common", "Error closing input stream: " + e.getMessage());
                            }
                        }
                    }
                } else {
                    int length = 0;
                    Log.d("Transaction", "HTTP Not Chunked !!!");
                    // A declared length of 0 leaves ret null. readFully throws if the stream ends
                    // before length bytes arrive, and the outer catch then returns null.
                    if ((length = (int) entity.getContentLength()) > 0) {
                        ret = new byte[length];
                        DataInputStream in = new DataInputStream(entity.getContent());
                        try {
                            in.readFully(ret);
                        } finally {
                            try {
                                in.close();
                            } catch (IOException e) {
                                Log.d("KBS Common", "Error closing input stream: " + e.getMessage());
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                try {
                    if (entity != null) entity.consumeContent();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    return null;
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    return null;
                } catch (SSLException e) {
                    e.printStackTrace();
                    return null;
                } catch (SocketException e) {
                    e.printStackTrace();
                    return null;
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }

            }

        }
        return ret;
    }

    /**
     * Set when a notice opened a page, so that commonResume continues notice handling once the
     * host is resumed.
     */
    boolean showWeb = false;

    /**
     * Shares its lock with runWebView. With no notice list, success is reported at once. Any
     * exception, such as mContext not being an Activity or mConfig still null, reports
     * onInitFailed("checkNotice").
     */
    private synchronized void checkNotice() {

        try {
            if (mConfig.getNoticeMessageList() != null) {
                // The module is built from the first config and reused on later calls, including
                // those coming from commonResume.
                if (noticeModule == null) {
                    noticeModule = new KBSCommonIntroNoticeModule(mConfig.getNoticeMessageList(), (Activity) mContext, this);
                }

                noticeModule.checkNotice();
            } else {
                if (listener != null) {
                    listener.onInitSuccess();
                    listener = null;
                }
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.onInitFailed("checkNotice");
                listener = null;
            }
        }
    }

    KBSCommonIntroNoticeModule noticeModule;

    /**
     * Called by the notice module when no further notice needs handling; completes init with
     * onInitSuccess.
     */
    @Override
    public void onNoticeCheckFinish() {
        if (listener != null) {
            listener.onInitSuccess();
            listener = null;
        }
    }

    @Override
    public void onUrlRequest(final KBSCommonNoticeMessage noticeMsg, KBSCommonNoticeButton button) {
        // Passes on the tapped button's URL, its force-exit flag and its open target.
        runWebView(noticeMsg, button.getUrl(), button.isForceExit(), button.getOpenTarget());
    }

    /**
     * Set only by the special URL literal in runWebView and read through getKevent; nothing resets
     * it.
     */
    private boolean mKetam = false;

    /**
     * A target of "in" opens the URL in KBSCommonWebViewActivity; any other target uses an
     * ACTION_VIEW intent. After a page opens, notice handling waits for commonResume. If starting
     * the activity throws, or the URL is the special literal, isNext stays true and checkNotice
     * runs at once. A forced exit always finishes the host Activity without continuing notice
     * handling.
     */
    public synchronized void runWebView(final KBSCommonNoticeMessage noticeMsg, String strUrl, final boolean bForceExit, final String pOpenTarget) {
        boolean isNext = true;

        if (strUrl.equals("kteam_event_2016")) {
            mKetam = true;
            isNext = true;
        } else {


            try {

                if ("in".equals(pOpenTarget)) {
                    // The activity receives the notice and the URL as the extras "notice_msg" and
                    // "url".
                    Intent intent = new Intent(mContext, KBSCommonWebViewActivity.class);
                    intent.putExtra("notice_msg", noticeMsg);
                    intent.putExtra("url", strUrl);

                    mContext.startActivity(intent);
                } else {
                    Uri mtvIntentUri = Uri.parse(strUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, mtvIntentUri);
                    mContext.startActivity(intent);
                }

                isNext = false;
                showWeb = true;

            } catch (Exception e) {

            }
        }

        //bForceExit가 true 일경우 어차피 종료되야 함
        if (bForceExit) {
            ((Activity) mContext).finish();
        } else {
            if (isNext)
                checkNotice();
        }
    }

    /**
     * Re-runs checkNotice once after runWebView opened a page, then clears showWeb so later calls
     * do nothing until another page opens.
     */
    public void commonResume() {
        if (showWeb) {
            showWeb = false;
            checkNotice();
        }
    }

    //getters
    public String getAdmin_email() {
        // Each getter below returns a fallback while mConfig is null: "" for strings, null for
        // lists and 0 for getIntro_time.
        if (mConfig != null) {
            return mConfig.getAdmin_email();
        } else {
            return "";
        }
    }

    public String getLast_version_code() {
        if (mConfig != null) {
            return mConfig.getLast_version_code();
        } else {
            return "";
        }
    }

    public String getLast_version_date() {
        if (mConfig != null) {
            return mConfig.getLast_version_date();
        } else {
            return "";
        }
    }

    public String getApp_update_url() {
        if (mConfig != null) {
            return mConfig.getApp_update_url();
        } else {
            return "";
        }
    }

    public String getIntro_popup_url(String param) {
        if (mConfig != null) {
            return mConfig.getIntro_popup_url(param);
        } else {
            return "";
        }
    }

    public String getIntro_image_url() {
        if (mConfig != null) {
            return mConfig.getIntro_image_url();
        } else {
            return "";
        }
    }

    public String getIntro_update() {
        if (mConfig != null) {
            return mConfig.getIntro_update();
        } else {
            return "";
        }
    }

    public String getUrlStreaming() {
        return (mConfig == null) ? "" : mConfig.getUrlStreaming();
    }

    public String getUrlAudioPlayList() {
        return (mConfig == null) ? "" : mConfig.getUrlAudioPlayList();
    }

    public String getUrlAudioPlayListListen() {
        return (mConfig == null) ? "" : mConfig.getUrlAudioPlayListListen();
    }

    public String getUrlPodcastCategory() {
        return (mConfig == null) ? "" : mConfig.getUrlPodcastCategory();
    }

    public String getUrlMobileAllMenu() {
        return (mConfig == null) ? "" : mConfig.getUrlMobileAllMenu();
    }

    public String getUrlListenSpecial() {
        return (mConfig == null) ? "" : mConfig.getUrlListenSpecial();
    }

    public String getUrlListenAgain() {
        return (mConfig == null) ? "" : mConfig.getUrlListenAgain();
    }

    public String getUrlSchedule() {
        return (mConfig == null) ? "" : mConfig.getUrlSchedule();
    }

    public String getUrlPlayerPopup() {
        return (mConfig == null) ? "" : mConfig.getUrlPlayerPopup();
    }


    /**
     * The list getters fall back to null rather than an empty list, so callers have to check for
     * null.
     */
    public List<String> getIconLanguages() {
        return (mConfig == null) ? null : mConfig.getIconLanguages();
    }

    public List<String> getIconChannels() {
        return (mConfig == null) ? null : mConfig.getIconChannels();
    }

    public List<String> getCommChannels() {
        return (mConfig == null) ? null : mConfig.getCommChannels();
    }

    public String getUrlIconOnairChannel() {
        return (mConfig == null) ? "" : mConfig.getUrlIconOnairChannel();
    }

    public String getUrlIconOnairListenAgain() {
        return (mConfig == null) ? "" : mConfig.getUrlIconOnairListenAgain();
    }

    public String getUrlIconOnairFavorite() {
        return (mConfig == null) ? "" : mConfig.getUrlIconOnairFavorite();
    }

    public String getUpdateIconOnairChannel() {
        return (mConfig == null) ? "" : mConfig.getUpdateIconOnairChannel();
    }

    public String getUpdateIconOnairListenAgain() {
        return (mConfig == null) ? "" : mConfig.getUpdateIconOnairListenAgain();
    }

    public String getUpdateIconOnairFavorite() {
        return (mConfig == null) ? "" : mConfig.getUpdateIconOnairFavorite();
    }

    /**
     * True once runWebView has seen the special URL literal; it stays true for the life of this
     * manager.
     */
    public Boolean getKevent() {
        return mKetam;
    }

    public int getIntro_time() {
        if (mConfig != null) {
            return mConfig.getIntro_time();
        } else {
            return 0;
        }
    }
}
