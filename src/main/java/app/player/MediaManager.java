/*
 * Puts two players behind one set of controls: a native Android MediaPlayer and an
 * OvenMediaPlayer, both created and given their listeners in the constructor. prepareSource resets
 * the Oven player, sets its cache, source and start position, and calls prepare. preparedListener
 * then starts playback and may stop the loading indicator. The control methods (seek, pause, stop,
 * position, duration, isPlaying) forward to the player chosen by playerType. Completion from
 * either player goes to the PlaybackCallback, and Oven errors go through a Handler to a toast;
 * release frees both players.
 */
package app.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.pelbedex.android.ovenmediaplayer.OvenBufferingListener;
import com.pelbedex.android.ovenmediaplayer.OvenCacheDomain;
import com.pelbedex.android.ovenmediaplayer.OvenCompletionListener;
import com.pelbedex.android.ovenmediaplayer.OvenErrorListener;
import com.pelbedex.android.ovenmediaplayer.OvenInitCompleteListener;
import com.pelbedex.android.ovenmediaplayer.OvenMediaPlayer;
import com.pelbedex.android.ovenmediaplayer.OvenPreparedListener;
import com.pelbedex.android.ovenmediaplayer.OvenSeekCompleteListener;

import app.toast.Toast2;
import kr.co.branetor.kbsworldradio.data.model.DataConst;
import kr.co.branetor.kbsworldradio.KBSWorldRadioApp;
import kr.co.branetor.kbsworldradio.R;

public class MediaManager implements DataConst, MediaPlayer.OnCompletionListener {

    /**
     * 플레이어 콜백
     */
    public interface PlaybackCallback {
        /**
         * Called from onCompletion when the native MediaPlayer reaches the end of its source.
         */
        void onNativeCompletion(MediaPlayer nativeMediaPlayer);
        /**
         * Called from completionListener when the OvenMediaPlayer reaches the end of its source.
         */
        void onOvenCompletion(OvenMediaPlayer player);
    }

    /**
     * Static, so every MediaManager shares it and each constructor call overwrites it; showError
     * uses it for the toast.
     */
    private static Context m_objCtx = null;

    /* 플레이어 정보 */
    private MediaPlayer     nativePlayer = null;
    private OvenMediaPlayer ovenPlayer = null;

    // 플레이어 타입 (1: MediaPlayer, 2: OvenMediaPlayer)
    private int			playerType     = 2;

    private String		sourceUrl = "";

    // 플레이어 콜백
    private PlaybackCallback callback = null;


    /**
     * 생성자
     */
    public MediaManager(Context context) {
        // The listener fields below are instance initializers, so they are already assigned when
        // this constructor body registers them.
        m_objCtx = context;
        nativePlayer = new MediaPlayer();
        nativePlayer.setOnCompletionListener(this);
        ovenPlayer = new OvenMediaPlayer(m_objCtx);
        ovenPlayer.setInitCompleteListener(initListener);
        ovenPlayer.setOnPreparedListener(preparedListener);
        ovenPlayer.setOnErrorListener(errorListener);
        ovenPlayer.setOnCompletionListener(completionListener);
        ovenPlayer.setOnBufferingUpdateListener(bufferingListener);
        ovenPlayer.setOnSeekCompleteListener(seekListener);
        ovenPlayer.setAllowBackgroundTask(false);
        ovenPlayer.setSystemLogDisable(false);		//Disable SystemLog : true, Enable SystemLog : false
        ovenPlayer.setScreenOnWhilePlaying(true);	//Enable ScreenOn While Playing : true, Disable ScreenOn While Playing : false
    }


    /**
     * Only logs; nothing in this class waits for initialization to finish.
     */
    OvenInitCompleteListener initListener = new OvenInitCompleteListener()
    {
        @Override
        public void onInitComplete(OvenMediaPlayer omp)
        {
            Log.d("MediaManager", String.format("Initialize Complete"));
        }
    };

    OvenPreparedListener preparedListener = new OvenPreparedListener()
    {
        @Override
        public void onPrepared(OvenMediaPlayer omp, boolean isExcuteHardware)
        {
            // Playback starts as soon as preparation finishes, so prepareSource needs no separate
            // start call.
            ovenPlayer.start();

            // The loading indicator is stopped here only when the flag is true; otherwise this
            // listener leaves it as it is.
            if(isExcuteHardware == true) {
                KBSWorldRadioApp.getRadioManager().notifyEvent(APP_EVENT_LOADING_STOP);
            }
        }
    };

    OvenErrorListener errorListener = new OvenErrorListener()
    {
        @Override
        public void onError(OvenMediaPlayer omp, int error, int code, String msg)
        {
            // The error code becomes the message's what value, which handleMessage ignores, so
            // every error shows the same toast.
            handler.sendEmptyMessage(code);
        }
    };

    OvenCompletionListener completionListener = new OvenCompletionListener()
    {
        @Override
        public void onCompletion(OvenMediaPlayer omp)
        {
            // callback is used without a null check, so setCallback must be called before an Oven
            // stream can complete.
            callback.onOvenCompletion(omp);
        }
    };

    OvenBufferingListener bufferingListener = new OvenBufferingListener()
    {
        @Override
        public void onBuffering(OvenMediaPlayer omp, int percent)
        {
        }
    };


    OvenSeekCompleteListener seekListener = new OvenSeekCompleteListener() {
        @Override
        public void onSeekComplete(OvenMediaPlayer omp) {
        }
    };

    //In Souce Error
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // The Handler was built with the no-argument constructor, so this runs on the looper
            // of the thread that created the MediaManager.
            showError();
        }
    };

    public void showError()
    {
        Toast2.getInstance().show(m_objCtx, R.string.error_source);
    }


    /**
     * 미디어 소스 지정
     * @param url
     * @param startPos
     */
    public void prepareSource(String url, int startPos) {
        // Stops the current stream first, then resets the Oven player before the new source is set
        // on it.
        if (isPlaying()) {
            stop();
        }

        ovenPlayer.reset();

        ovenPlayer.setCacheEnable(false); 			  //is Enable Cache
        boolean isCacheEnable = ovenPlayer.getCacheEnable(); //No use more

        ovenPlayer.setCacheDomain(OvenCacheDomain.CACHE_DOMAIN_EXTERNAL);
        long cacheSize = 10000000; //This can set Cache maximum size.
        ovenPlayer.setCacheSizeMax(cacheSize);

        ovenPlayer.setDataSource(url);
        // The start position is applied before prepare, so playback begins from that offset once
        // preparedListener starts it.
        ovenPlayer.setStartPosition(startPos);
        ovenPlayer.prepare();

        // Sends every control method below to the Oven player.
        playerType =  2;
    }

    /**
     * 재생위치 이동
     * @param time int 위치(milli seconds)
     */
    public void seekTo(int time) {
        // playerType 1 means the native player; any other value goes to the Oven player, and the
        // same test is repeated in each control method.
        if(playerType == 1) {
            nativePlayer.seekTo(time);
        } else {
            ovenPlayer.seekTo(time);
        }
    }

    /**
     * 콜백 지정
     * @param callback
     */
    public void setCallback(PlaybackCallback callback) {
        this.callback =  callback;
    }

    /**
     * 현재 재생중인지 여부
     * @return boolean 재생 여부
     */
    public boolean isPlaying() {
        // For the Oven player, playing means its status equals OVEN_STATUS_PLAY; any other status
        // returns false.
        if(playerType == 1) return nativePlayer.isPlaying();
        else return ovenPlayer.getStatus() == OvenMediaPlayer.OVEN_STATUS_PLAY ? true : false;
    }

    /**
     * 현재 재생 위치 가져오기(milisecond)
     *
     * @return int 재생 위치
     */
    public int getPosition() {
        if(playerType == 1) return nativePlayer.getCurrentPosition();
        else return ovenPlayer.getCurrentPosition();
    }

    /**
     * 전체 길이 가져오기(milisecond)
     *
     * @return int 전체 길이
     */
    public int getDuration() {
        if(playerType == 1) return nativePlayer.getDuration();
        else return ovenPlayer.getDuration();
    }

    /**
     * 플레이어 일시 정지
     */
    public void pause() {
        if(playerType == 1) nativePlayer.pause();
        else ovenPlayer.pause();
    }

    /**
     * 플레이어 재생 중지
     */
    public void stop() {
        if(playerType == 1) nativePlayer.stop();
        else ovenPlayer.stop();
    }

    /**
     * 플레이어 해제
     */
    public void release() {
        // Frees both players; neither is created again, so the manager should not be used after
        // this call.
        if(nativePlayer != null) nativePlayer.release();
        if(ovenPlayer != null) ovenPlayer.onDestroy();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Native completion is forwarded the same way and likewise needs setCallback to have been
        // called first.
        callback.onNativeCompletion(mp);
    }

}
