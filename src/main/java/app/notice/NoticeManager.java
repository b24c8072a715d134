package app.notice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebView;

import network.NetworkCall;
import http.HttpClient;
import http.RequestCallback;
import check.NoticeChecker;
import data.Notice;
import data.NoticeAction;
import data.NoticeData;
import dialog.MessageDialog;

import com.google.gson.i_2;

import java.io.Serializable;

import kr.co.branetor.commonlibproject.activity.KBSCommonNoticeWebActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeManager implements Serializable, NoticeChecker.NoticeCheckerListener {
    public interface NoticeListener{
        public void onNoticeReady();
        public void onNoticeError(String message);
        public void onNoticeSkipped();
    }

    private Context context;
    NoticeChecker checker;
    private NoticeData noticeData;
    private boolean eventFired = false;
    private NoticeListener callback;
    NetworkCall request;
    private WebView webView;
    boolean resumePending = false;

    public NoticeManager(Context ctx) {
        context = ctx;
    }

    private synchronized void checkNotice() {
        try {
            if(this.noticeData.getNotices() != null ){
                if(checker == null){
                    checker = new NoticeChecker(this.noticeData.getNotices(), (Activity) context, this);
                }
                checker.check();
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

    public String getTitle(){
        if(this.noticeData == null) return "";
        return this.noticeData.getTitle();
    }
    public String getContent(){
        if(this.noticeData == null) return "";
        return this.noticeData.getContent();
    }
    public String getLinkUrl(){
        if(this.noticeData == null) return "";
        return this.noticeData.getLinkUrl();
    }
    public String getImageUrl(){
        if(this.noticeData == null) return "";
        return this.noticeData.getImageUrl();
    }
    public String getStartTime(){
        if(this.noticeData == null) return "";
        return this.noticeData.getStartTime();
    }
    public String getEndTime(){
        if(this.noticeData == null) return "";
        return this.noticeData.getEndTime();
    }
    public String getTargetVersion(){
        if(this.noticeData == null) return "";
        return this.noticeData.getTargetVersion();
    }
    public String getButtonText(){
        if(this.noticeData == null) return "";
        return this.noticeData.getButtonText();
    }
    public String getPopupType(){
        if(this.noticeData == null) return "";
        return this.noticeData.getPopupType();
    }
    public String getRegion(){
        if(this.noticeData == null) return "";
        return this.noticeData.getRegion();
    }
    public String getPlatform(){
        if(this.noticeData == null) return "";
        return this.noticeData.getPlatform();
    }
    public String getCloseText(){
        if(this.noticeData == null) return "";
        return this.noticeData.getCloseText();
    }
    public String getSubtitle(){
        if(this.noticeData == null) return "";
        return this.noticeData.getSubtitle();
    }
    public String getFlags(){
        if(this.noticeData == null) return "";
        return this.noticeData.getFlags();
    }

    public String getTimestamp(){
        if(this.noticeData == null) return "";
        return this.noticeData.getTimestamp();
    }

    public void requestNotice(String postField, String urlHost, String appVersion, String region, NoticeListener callback) {
        if(callback == null) return;
        this.callback = callback;

        if(postField.isEmpty() || appVersion.isEmpty() || region.isEmpty() || urlHost.isEmpty()){
            this.callback.onNoticeSkipped();
            this.callback = null;
            return;
        }

        if(this.request != null){
            this.request.cancel();
            this.request = null;
        }

        // 유저에이전트 얻기
        this.webView = new WebView(this.context);
        String userAgentString = this.webView.getSettings().getUserAgentString();
        this.webView.destroy();
        this.webView = null;

        MessageDialog progressDialog = MessageDialog.showProgress(this.context, "Acme", "loading...", false, false, null, "GetKbsCommonConfig");

        String urlPath = String.format("%s/mobile/android/%s/%s/%s/%s/%s", userAgentString, Build.MODEL, Build.DEVICE, Build.VERSION.RELEASE, appVersion, region);
        this.request = HttpClient.getInstance().requestConfig(urlHost, urlPath, "utf-8", postField, "android_phone", appVersion, region);
        this.request.enqueue(new RequestCallback() {
            @Override
            public void onFailure(NetworkCall call, Throwable t) {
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
                handleResponse((i_2)body);
            }

            public void handleResponse(i_2 responseData) {
                request = null;
                progressDialog.dismiss();

                // responseData 처리
                try {
                    noticeData = new NoticeData();
                    noticeData.parse(new JSONObject(responseData.toString()));
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }

                checkNotice();
            }
        });
    }


    public String getNoticeId() {
        if (noticeData != null) {
            return noticeData.getNoticeId();
        }
        return "";
    }

    public String getNoticeUrl() {
        if (noticeData != null) {
            return noticeData.getNoticeUrl();
        }
        return "";
    }

    public java.util.List getImages() {
        if (noticeData == null) return null;
        return noticeData.getImages();
    }

    public java.util.List getButtons() {
        if (noticeData == null) return null;
        return noticeData.getButtons();
    }

    public java.util.List getLinks() {
        if (noticeData == null) return null;
        return noticeData.getLinks();
    }

    public String getNoticeType() {
        if (noticeData != null) {
            return noticeData.getNoticeType();
        }
        return "";
    }

    public String getNoticeValue(String key) {
        if (noticeData != null) {
            return noticeData.getNoticeValue(key);
        }
        return "";
    }

    public int getPriority() {
        if (noticeData != null) {
            return noticeData.getPriority();
        }
        return 0;
    }

    public String getStartDate() {
        if (noticeData != null) {
            return noticeData.getStartDate();
        }
        return "";
    }

    public String getEndDate() {
        if (noticeData != null) {
            return noticeData.getEndDate();
        }
        return "";
    }

    public String getNoticeLabel() {
        if (noticeData != null) {
            return noticeData.getNoticeLabel();
        }
        return "";
    }

    public synchronized void handleNoticeAction(Notice notice, String url, boolean closeBeforeAction, String actionType) {
        boolean shouldCheckAfterAction = true;
        resumePending = true;

        // this special url only marks the event, no page is opened
        if (url.equals("kteam_event_2016")) {
            eventFired = true;
        } else {
            try {
                if ("in".equals(actionType)) {
                    Intent intent = new Intent(context, KBSCommonNoticeWebActivity.class);
                    intent.putExtra("notice_msg", notice);
                    intent.putExtra("url", url);
                    context.startActivity(intent);
                } else {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
                    context.startActivity(intent);
                }
                shouldCheckAfterAction = false;
            } catch (Exception ignored) {
            }
        }

        if (closeBeforeAction) {
            ((Activity) context).finish();
        } else if (shouldCheckAfterAction) {
            checkNotice();
        }
    }

    @Override
    public void onCheckComplete() {
        if(callback != null){
            callback.onNoticeReady();
            callback = null;
        }
    }

    @Override
    public void onNoticeAction(Notice notice, NoticeAction action) {
        handleNoticeAction(notice, action.getUrl(), action.isCloseBeforeAction(), action.getActionType());
    }

    public void cancelPending(){
        if(request != null){
            request.cancel();
            request = null;
        }
        if(callback != null ){
            callback = null;
        }
    }

    public void resumeCheck() {
        if(resumePending){
            resumePending = false;
            checkNotice();
        }
    }
}
