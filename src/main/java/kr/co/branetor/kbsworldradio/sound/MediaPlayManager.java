/*
 * Plays audio through one of two players: the platform MediaPlayer for local files and an
 * OvenMediaPlayer for live streams. The mode field records which one was last started or prepared,
 * and every playback control call is routed to that player. Local playback is prepared and started
 * synchronously. Live playback is only prepared here and is then started from the prepared
 * callback. Completion and error events from both players go to a single registered listener,
 * which must be set before playback because those callbacks call it without a null check.
 */
package kr.co.branetor.kbsworldradio.sound;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.pelbedex.android.ovenmediaplayer.OvenBufferingListener;
import com.pelbedex.android.ovenmediaplayer.OvenCompletionListener;
import com.pelbedex.android.ovenmediaplayer.OvenErrorListener;
import com.pelbedex.android.ovenmediaplayer.OvenInitCompleteListener;
import com.pelbedex.android.ovenmediaplayer.OvenMediaPlayer;
import com.pelbedex.android.ovenmediaplayer.OvenPreparedListener;
import com.pelbedex.android.ovenmediaplayer.OvenSeekCompleteListener;

import java.io.IOException;

import kr.co.branetor.kbsworldradio.KBSWorldRadioApp;
import kr.co.branetor.kbsworldradio.R;
import kr.co.branetor.kbsworldradio.data.model.DataConst;
import kr.co.branetor.kbsworldradio.ui.popup.PopupManager;

public class MediaPlayManager implements DataConst, MediaPlayer.OnCompletionListener {
    private static final String TAG = "MediaManager";
    public static final int LOCAL_MEDIA = 1;
    public static final int LIVE_MEDIA = 2;

    private MediaPlayer mLocalMedia;
    private OvenMediaPlayer mLiveMedia = null;

    private int mMode = LIVE_MEDIA;
    private String mPlayingFileName = "";

    /**
     * Static, so every instance shares the context of the most recently constructed one;
     * reSetOvenMedia and the error alert both use it.
     */
    private static Context mContext = null;

    private OnMediaPlayManagerListener mOnMediaPlayManagerListener;

    public interface OnMediaPlayManagerListener {
        public void onLocalCompletion(MediaPlayer mp);
        public void onLiveCompletion(OvenMediaPlayer ompo);
        public void onLiveError(int errorCode);
    }

    public MediaPlayManager(Context context) {
        mContext = context;
        mLocalMedia = new MediaPlayer();
        mLocalMedia.setOnCompletionListener(this);

        // The live player is wired to this class's listener fields, so its prepare, error and
        // completion events drive the callbacks below.
        mLiveMedia = new OvenMediaPlayer(mContext);
        mLiveMedia.setInitCompleteListener(mInitCompleteListener );
        mLiveMedia.setOnPreparedListener(mPreparedListener);
        mLiveMedia.setOnErrorListener(mErrorListener);
        mLiveMedia.setOnCompletionListener(mCompletionListener);
        mLiveMedia.setOnBufferingUpdateListener(mBufferingUpdateListener);
        mLiveMedia.setOnSeekCompleteListener(mSeekCompleteListener);
        mLiveMedia.setAllowBackgroundTask(false);
        mLiveMedia.setSystemLogDisable(false);
        mLiveMedia.setScreenOnWhilePlaying(true);
    }

    /**
     * Destroys the current live player and builds a fresh one with the same listeners and settings
     * as the constructor, so the two setups must be kept matching. The mode is left unchanged.
     */
    public void reSetOvenMedia(){
        if (mLiveMedia != null) mLiveMedia.onDestroy();
        mLiveMedia = new OvenMediaPlayer(mContext);
        mLiveMedia.setInitCompleteListener(mInitCompleteListener );
        mLiveMedia.setOnPreparedListener(mPreparedListener);
        mLiveMedia.setOnErrorListener(mErrorListener);
        mLiveMedia.setOnCompletionListener(mCompletionListener);
        mLiveMedia.setOnBufferingUpdateListener(mBufferingUpdateListener);
        mLiveMedia.setOnSeekCompleteListener(mSeekCompleteListener);
        mLiveMedia.setAllowBackgroundTask(false);
        mLiveMedia.setSystemLogDisable(false);
        mLiveMedia.setScreenOnWhilePlaying(true);
    }

    public void setOnMediaPlayManagerListener(OnMediaPlayManagerListener listener) {
        mOnMediaPlayManagerListener = listener;
    }

    /**
     * Only changes where later calls go; it does not stop a local file that is still playing.
     */
    public void setLiveMode() {
        mMode = LIVE_MEDIA;
    }

    public int getPlayMode() {
        return mMode;
    }

    /**
     * Resetting first makes setDataSource legal whatever state the player was in. On any failure
     * the method returns false and leaves the mode and file name as they were. On success the file
     * is ready but not started.
     */
    public boolean prepareLocalMedia(String url) {
        boolean bReturn = false;
        try {
            mLocalMedia.reset();
            mLocalMedia.setDataSource(url);
            mLocalMedia.prepare();
            // Keeps the text after the last slash, so "/music/a/track.mp3" gives "track.mp3". A
            // path with no slash yields the whole string, because lastIndexOf returns -1.
            mPlayingFileName = url.substring(url.lastIndexOf('/') + 1);
            mMode = LOCAL_MEDIA;
            bReturn = true;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bReturn;
    }

    public boolean playLocalMedia(String url) {
        // Stops whichever player the current mode points to before the local player is reset and
        // reused.
        if(isPlaying()){
            stop();
        }
        boolean bReturn = false;
        try {
            mLocalMedia.reset();
            mLocalMedia.setDataSource(url);
            mLocalMedia.prepare();
            mLocalMedia.start();
            mPlayingFileName = url.substring(url.lastIndexOf('/') + 1);
            mMode = LOCAL_MEDIA;
            bReturn = true;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bReturn;
    }

    /**
     * Returns the name only while a local file is actually playing, and an empty string otherwise.
     */
    public String getPlayingFileName() {
        if(mMode == LOCAL_MEDIA) {
            if(mLocalMedia.isPlaying()) {
                return mPlayingFileName;
            }
        }
        return "";
    }

    public boolean isPlaying() {
        if(mMode == LOCAL_MEDIA) {
            return mLocalMedia.isPlaying();
        } else if(mMode == LIVE_MEDIA) {
            // status 4: playing
            return (mLiveMedia.getStatus() == 4) ? true : false;
        }
        return false;
    }

    public int getDuration() {
        if(mMode == LOCAL_MEDIA) {
            return mLocalMedia.getDuration();
        } else if(mMode == LIVE_MEDIA) {
            return mLiveMedia.getDuration();
        }
        return 0;
    }

    public int getCurrentPosition() {
        if(mMode == LOCAL_MEDIA) {
            return mLocalMedia.getCurrentPosition();
        } else if(mMode == LIVE_MEDIA) {
            return mLiveMedia.getCurrentPosition();
        }
        return 0;
    }

    /**
     * Reads the live player's status whatever the current mode is.
     */
    public int getLiveMediaStatus(){
        return mLiveMedia.getStatus();
    }

    public void seekTo(int msec) {
        if(mMode == LOCAL_MEDIA) {
            mLocalMedia.seekTo(msec);
        } else if(mMode == LIVE_MEDIA) {
            mLiveMedia.seekTo(msec);
        }
    }

    public void pause() {
        if(mMode == LOCAL_MEDIA) {
            mLocalMedia.pause();
        } else if(mMode == LIVE_MEDIA) {
            mLiveMedia.pause();
        }
    }

    public void start() {
        if(mMode == LOCAL_MEDIA) {
            mLocalMedia.start();
        } else if(mMode == LIVE_MEDIA) {
            mLiveMedia.start();
        }
    }

    public void stop() {
        if(mMode == LOCAL_MEDIA) {
            mLocalMedia.stop();
        } else if(mMode == LIVE_MEDIA) {
            mLiveMedia.stop();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Local completion is forwarded to the registered listener.
        mOnMediaPlayManagerListener.onLocalCompletion(mp);
    }

    /*********** Live Media Start! ***********/
    OvenInitCompleteListener mInitCompleteListener = new OvenInitCompleteListener() {
        @Override
        public void onInitComplete(OvenMediaPlayer ompo) {
            Log.d(TAG, String.format("Initialize Complete"));
        }
    };

    OvenPreparedListener mPreparedListener = new OvenPreparedListener() {
        @Override
        public void onPrepared(OvenMediaPlayer ompo, boolean status) {
            // Starts the stream as soon as it is prepared, even when status is false; event 12 is
            // sent only for a successful prepare.
            mLiveMedia.start();
            if(status== true) {
                KBSWorldRadioApp.getAppManager().sendEvent(12);
            }
        }
    };

    OvenErrorListener mErrorListener = new OvenErrorListener() {
        @Override
        public void onError(OvenMediaPlayer ompo, int what) {
            // The three known codes are only logged; every code, known or not, is then passed to
            // the listener.
            switch(what){
                case 1000 :
                    Log.d(TAG, String.format("Couldn't open file"));
                    break;
                case 2000 :
                    Log.d(TAG, String.format("Couldn't find stream information"));
                    break;
                case 3000 :
                    Log.d(TAG, String.format("Unstable network or unknown error"));
                    break;
            }

            mOnMediaPlayManagerListener.onLiveError(what);

            // The listener runs before the stream is stopped.
            ompo.stop();
        }
    };

    OvenCompletionListener mCompletionListener = new OvenCompletionListener() {
        @Override
        public void onCompletion( OvenMediaPlayer ompo ) {
            mOnMediaPlayManagerListener.onLiveCompletion(ompo);
        }
    };

    OvenBufferingListener mBufferingUpdateListener = new OvenBufferingListener() {
        @Override
        public void onBuffering(OvenMediaPlayer ompo, int buffer) {
        }
    };

    OvenSeekCompleteListener mSeekCompleteListener = new OvenSeekCompleteListener() {
        @Override
        public void onSeekComplete(OvenMediaPlayer ompo) {
        }
    };

    /**
     * Created without an explicit looper, so it handles messages on the thread that built this
     * manager; any message shows the server error alert.
     */
    @SuppressLint("HandlerLeak")
    Handler mTermHandler = new Handler() {
        public void handleMessage(Message msg) {
            onErrorAndFinish();
        }
    };

    /**
     * Stops the current player, then reconfigures the live player from a reset state with caching
     * off and the given start position. Playback does not begin here: prepare leads to the
     * prepared callback, which calls start.
     */
    public void playLiveMedia(String url,int startPosition) {
        if(isPlaying()){
            stop();
        }
        mLiveMedia.reset();
        mLiveMedia.setCacheEnable(false);
        mLiveMedia.getCacheEnable();
        mLiveMedia.setCacheDomain(1);
        mLiveMedia.setCacheSizeMax(10000000L);//10MB
        mLiveMedia.setDataSource(url);
        mLiveMedia.setStartPosition(startPosition);
        mLiveMedia.prepare();
        mMode = LIVE_MEDIA;
    }

    /**
     * Only shows the alert, using the shared static context; nothing is closed.
     */
    public void onErrorAndFinish() {
        PopupManager.getInstance().showDefaultAlert(mContext, R.string.error_communicate_server);
    }

    public void onErrorNetworkAndFinish() {
        onErrorAndFinish();
    }

    /**
     * Releases both players. Neither is recreated afterwards, so no other method should be called
     * once this has run.
     */
    public void onDestroy() {
        if(mLocalMedia != null) {
            mLocalMedia.release();
        }
        if(mLiveMedia != null) {
            mLiveMedia.onDestroy();
        }
    }
}
