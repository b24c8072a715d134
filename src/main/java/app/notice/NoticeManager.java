/*
 * Fetches a remote configuration over HTTP, parses it into KBSCommonConfig and hands its notice
 * messages to KBSCommonIntroNoticeModule, which shows them and reports back through onUrlRequest
 * and onNoticeCheckFinish. The caller's NoticeListener is told ready, skipped or error, and the
 * reference is dropped right after each such call. A button tap opens a page in-app or in another
 * app, and the check then waits until resumeCheck is called, so the host must call resumeCheck
 * once it is back in front. The getters expose configuration values and fall back to an empty
 * string, null or 0 until a response has been parsed.
 */
package app.notice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebView;

import network.NetworkCall;
import http.HttpClient;
import network.RequestCallback;
import kr.co.branetor.common.dto.KBSCommonConfig;
import kr.co.branetor.common.dto.KBSCommonNoticeButton;
import kr.co.branetor.common.dto.KBSCommonNoticeMessage;
import kr.co.branetor.common.module.KBSCommonIntroNoticeModule;
import dialog.MessageDialog;

import com.google.gson.JsonObject;

import java.io.Serializable;

import kr.co.branetor.commonlibproject.KBSCommonWebViewActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The held context must be an Activity, because the module is built with it cast to one and a
 * force-exit action finishes it.
 */
public class NoticeManager implements Serializable, KBSCommonIntroNoticeModule.Kbscommon_OnNoticeActionListener {
    public interface NoticeListener{
        public void onNoticeReady();
        public void onNoticeError(String message);
        public void onNoticeSkipped();
    }

    private Context context;
    /**
     * Created on the first check that has messages and reused afterwards, so later checks keep the
     * message list captured then, even if noticeData is replaced.
     */
    KBSCommonIntroNoticeModule checker;
    private KBSCommonConfig noticeData;
    private boolean eventFired = false;
    private NoticeListener callback;
    NetworkCall request;
    private WebView webView;
    /**
     * True while a page opened by handleNoticeAction is in front; resumeCheck clears it and
     * continues the check once.
     */
    boolean resumePending = false;

    public NoticeManager(Context ctx) {
        context = ctx;
    }

    /**
     * Runs the module over the parsed messages, or reports ready straight away when the list is
     * null. Any exception, including a null noticeData or a context that is not an Activity, is
     * reported as onNoticeError with "checkNotice".
     */
    private synchronized void checkNotice() {
        try {
            if(this.noticeData.getNoticeMessageList() != null ){
                if(checker == null){
                    checker = new KBSCommonIntroNoticeModule(this.noticeData.getNoticeMessageList(), (Activity) context, this);
                }
                checker.checkNotice();
            }else{
                if(callback != null){
                    callback.onNoticeReady();
                    callback = null;
                }
            }
        } catch (Exception ex) {
            if(callback != null){
                callback.onNoticeError("checkNotice");
                callback = null;
            }
        }
    }

    /**
     * Each getter below returns an empty string until a response has been parsed into noticeData.
     */
    public String getUpdateIconOnairChannel(){
        if(this.noticeData == null) return "";
        return this.noticeData.getUpdateIconOnairChannel();
    }
    public String getUpdateIconOnairFavorite(){
        if(this.noticeData == null) return "";
        return this.noticeData.getUpdateIconOnairFavorite();
    }
    public String getUpdateIconOnairListenAgain(){
        if(this.noticeData == null) return "";
        return this.noticeData.getUpdateIconOnairListenAgain();
    }
    public String getUrlAudioPlayList(){
        if(this.noticeData == null) return "";
        return this.noticeData.getUrlAudioPlayList();
    }
    public String getUrlAudioPlayListListen(){
        if(this.noticeData == null) return "";
        return this.noticeData.getUrlAudioPlayListListen();
    }
    public String getUrlIconOnairChannel(){
        if(this.noticeData == null) return "";
        return this.noticeData.getUrlIconOnairChannel();
    }
    public String getUrlIconOnairFavorite(){
        if(this.noticeData == null) return "";
        return this.noticeData.getUrlIconOnairFavorite();
    }
    public String getUrlIconOnairListenAgain(){
        if(this.noticeData == null) return "";
        return this.noticeData.getUrlIconOnairListenAgain();
    }
    public String getUrlListenAgain(){
        if(this.noticeData == null) return "";
        return this.noticeData.getUrlListenAgain();
    }
    public String getUrlListenSpecial(){
        if(this.noticeData == null) return "";
        return this.noticeData.getUrlListenSpecial();
    }
    public String getUrlMobileAllMenu(){
        if(this.noticeData == null) return "";
        return this.noticeData.getUrlMobileAllMenu();
    }
    public String getUrlPlayerPopup(){
        if(this.noticeData == null) return "";
        return this.noticeData.getUrlPlayerPopup();
    }
    public String getUrlPodcastCategory(){
        if(this.noticeData == null) return "";
        return this.noticeData.getUrlPodcastCategory();
    }
    public String getUrlSchedule(){
        if(this.noticeData == null) return "";
        return this.noticeData.getUrlSchedule();
    }

    public String getUrlStreaming(){
        if(this.noticeData == null) return "";
        return this.noticeData.getUrlStreaming();
    }

    /**
     * Does nothing for a null listener and reports skipped when any of the four strings is empty;
     * none of them may be null, since isEmpty is called on each. Otherwise it builds a user agent,
     * shows a progress dialog and enqueues the config request, whose callbacks parse the body and
     * start checkNotice.
     */
    public void requestNotice(String url, String authorization, String app, String appVersion, NoticeListener callback) {
        if(callback == null) return;
        this.callback = callback;

        if(url.isEmpty() || app.isEmpty() || appVersion.isEmpty() || authorization.isEmpty()){
            this.callback.onNoticeSkipped();
            this.callback = null;
            return;
        }

        // Cancels an earlier request still in flight so that only the latest response sets
        // noticeData.
        if(this.request != null){
            this.request.cancel();
            this.request = null;
        }

        // 유저에이전트 얻기
        this.webView = new WebView(this.context);
        // The WebView exists only to read the default browser user agent and is destroyed
        // immediately; creating it requires the UI thread.
        String userAgentString = this.webView.getSettings().getUserAgentString();
        this.webView.destroy();
        this.webView = null;

        // Dismissed first in both the failure and the success path.
        MessageDialog progressDialog = MessageDialog.showProgress(this.context, "Acme", "loading...", false, false, null, "GetKbsCommonConfig");

        // Appends device and app fields: a base agent A with model M, device D, release 14, app
        // radio and version 3.1 gives "A/mobile/android/M/D/14/radio/3.1".
        String userAgent = String.format("%s/mobile/android/%s/%s/%s/%s/%s", userAgentString, Build.MODEL, Build.DEVICE, Build.VERSION.RELEASE, app, appVersion);
        this.request = HttpClient.getInstance().requestConfig(authorization, userAgent, "utf-8", url, "android_phone", app, appVersion);
        this.request.enqueue(new RequestCallback() {
            @Override
            public void onFailure(NetworkCall call, Throwable t) {
                // The listener gets the error and is cleared before checkNotice runs, so that
                // check cannot notify it again; it only shows messages if noticeData remains from
                // an earlier success.
                request = null;
                progressDialog.dismiss();
                if(NoticeManager.this.callback != null){
                    NoticeManager.this.callback.onNoticeError("network error");
                    NoticeManager.this.callback = null;
                }

                checkNotice();
            }

            @Override
            public void onSuccess(Object body) {
                handleResponse((JsonObject)body);
            }

            public void handleResponse(JsonObject responseData) {
                request = null;
                progressDialog.dismiss();

                // responseData 처리
                try {
                    // A fresh config replaces the old one before parsing; a JSONException is
                    // rethrown unchecked out of the callback, so checkNotice is not reached.
                    noticeData = new KBSCommonConfig();
                    noticeData.makeResData(new JSONObject(responseData.toString()));
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }

                checkNotice();
            }
        });
    }


    public String getAdmin_email() {
        if (noticeData != null) {
            return noticeData.getAdmin_email();
        }
        return "";
    }

    public String getLast_version_code() {
        if (noticeData != null) {
            return noticeData.getLast_version_code();
        }
        return "";
    }

    /**
     * The list getters return null, not an empty list, before a response is parsed.
     */
    public java.util.List getCommChannels() {
        if (noticeData == null) return null;
        return noticeData.getCommChannels();
    }

    public java.util.List getIconChannels() {
        if (noticeData == null) return null;
        return noticeData.getIconChannels();
    }

    public java.util.List getIconLanguages() {
        if (noticeData == null) return null;
        return noticeData.getIconLanguages();
    }

    public String getIntro_image_url() {
        if (noticeData != null) {
            return noticeData.getIntro_image_url();
        }
        return "";
    }

    public String getIntro_popup_url(String key) {
        if (noticeData != null) {
            return noticeData.getIntro_popup_url(key);
        }
        return "";
    }

    /**
     * Falls back to 0 when no response has been parsed.
     */
    public int getIntro_time() {
        if (noticeData != null) {
            return noticeData.getIntro_time();
        }
        return 0;
    }

    public String getIntro_update() {
        if (noticeData != null) {
            return noticeData.getIntro_update();
        }
        return "";
    }

    public String getLast_version_date() {
        if (noticeData != null) {
            return noticeData.getLast_version_date();
        }
        return "";
    }

    public String getApp_update_url() {
        if (noticeData != null) {
            return noticeData.getApp_update_url();
        }
        return "";
    }

    /**
     * Handles a tapped notice button. An actionType of "in" opens KBSCommonWebViewActivity with
     * the notice and url, and any other value opens the url with ACTION_VIEW. A successful launch
     * sets resumePending and skips the immediate check. If launching throws, the exception is
     * swallowed and the check continues at once. The special url only sets eventFired. The url
     * must not be null.
     */
    public synchronized void handleNoticeAction(KBSCommonNoticeMessage notice, String url, boolean closeBeforeAction, String actionType) {
        boolean shouldCheckAfterAction = true;

        // this special url only marks the event, no page is opened
        if (url.equals("kteam_event_2016")) {
            eventFired = true;
        } else {
            try {
                if ("in".equals(actionType)) {
                    Intent intent = new Intent(context, KBSCommonWebViewActivity.class);
                    intent.putExtra("notice_msg", notice);
                    intent.putExtra("url", url);
                    context.startActivity(intent);
                } else {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
                    context.startActivity(intent);
                }
                shouldCheckAfterAction = false;
                resumePending = true;
            } catch (Exception ignored) {
            }
        }

        // A force-exit button finishes the Activity whether or not a page was opened, and no
        // further check runs.
        if (closeBeforeAction) {
            ((Activity) context).finish();
        } else if (shouldCheckAfterAction) {
            checkNotice();
        }
    }

    @Override
    public void onNoticeCheckFinish() {
        if(callback != null){
            callback.onNoticeReady();
            callback = null;
        }
    }

    @Override
    public void onUrlRequest(KBSCommonNoticeMessage notice, KBSCommonNoticeButton action) {
        handleNoticeAction(notice, action.getUrl(), action.isForceExit(), action.getOpenTarget());
    }

    /**
     * Cancels any request in flight and drops the listener so that no later result reaches the
     * caller; parsed noticeData stays available to the getters.
     */
    public void cancelPending(){
        if(request != null){
            request.cancel();
            request = null;
        }
        if(callback != null ){
            callback = null;
        }
    }

    /**
     * Continues the check only if a page was opened since the last call, so repeated calls do
     * nothing.
     */
    public void resumeCheck() {
        if(resumePending){
            resumePending = false;
            checkNotice();
        }
    }
}
