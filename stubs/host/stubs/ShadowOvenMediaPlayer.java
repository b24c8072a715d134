// Stand-in for the OvenPlayer native core (libOvenPlayerCore.so), which can't be had here: a Robolectric shadow of
// OvenMediaPlayer's native command channel. It opens the source over HTTP (an unreachable one gives the error event),
// reports prepared through cbEvent, and keeps the status (stop 0, preparing 1, prepared 2, failed 3, play 4,
// pause 5), the position from the clock, seeking and the duration the source tells; once released it answers no
// command. It decodes no audio.
package stubs;

import android.os.SystemClock;

import com.pelbedex.android.ovenmediaplayer.OvenCommandId;
import com.pelbedex.android.ovenmediaplayer.OvenErrorCode;
import com.pelbedex.android.ovenmediaplayer.OvenMediaPlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.net.HttpURLConnection;
import java.net.URL;

@Implements(OvenMediaPlayer.class)
public class ShadowOvenMediaPlayer {
    @RealObject
    private OvenMediaPlayer player;

    private String source;
    private int status = OvenMediaPlayer.OVEN_STATUS_STOP;
    private int duration = 0;
    private long position = 0;
    private long playingSince = 0;
    private boolean released = false;

    @Implementation
    protected int nativeCommand(String uuid, int cmd, int arg, String url) {
        if (released) return 0; // a released core plays nothing and answers the stop status
        switch (cmd) {
            case OvenCommandId.AM_SET_OPEN:
                source = url;
                return 0;
            case OvenCommandId.AM_SET_PREPARE:
                prepare(arg);
                return 0;
            case OvenCommandId.AM_SET_PLAY:
                if (status == OvenMediaPlayer.OVEN_STATUS_PREPARED || status == OvenMediaPlayer.OVEN_STATUS_PAUSE) {
                    status = OvenMediaPlayer.OVEN_STATUS_PLAY;
                    playingSince = SystemClock.uptimeMillis();
                }
                return 0;
            case OvenCommandId.AM_SET_PAUSE:
                if (status == OvenMediaPlayer.OVEN_STATUS_PLAY) {
                    position = position();
                    status = OvenMediaPlayer.OVEN_STATUS_PAUSE;
                }
                return 0;
            case OvenCommandId.AM_SET_STOP:
            case OvenCommandId.AM_SET_STOP_ASYNC:
            case OvenCommandId.AM_SET_RESET:
                status = OvenMediaPlayer.OVEN_STATUS_STOP;
                position = 0;
                return 0;
            case OvenCommandId.AM_SET_SEEK:
                position = arg;
                playingSince = SystemClock.uptimeMillis();
                player.cbEvent(player.getClassUuid(), 105, 0, 0, "seek");
                return 0;
            case OvenCommandId.AM_GET_DURATION:
                return duration;
            case OvenCommandId.AM_GET_CURRENTPOS:
                return (int) position();
            case OvenCommandId.AM_GET_PLAYBACKSTATUS:
                return status;
            default:
                return 0;
        }
    }

    @Implementation
    protected void nativeUninit(String uuid) {
        released = true;
    }

    private long position() {
        if (status != OvenMediaPlayer.OVEN_STATUS_PLAY) return position;
        long now = position + SystemClock.uptimeMillis() - playingSince;
        return duration > 0 ? Math.min(now, duration) : now;
    }

    private void prepare(int startPosition) {
        status = OvenMediaPlayer.OVEN_STATUS_PREPARING;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(source).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new java.io.IOException("HTTP " + conn.getResponseCode());
            }
            duration = conn.getHeaderFieldInt("X-Duration", 0);
            conn.disconnect();
            position = startPosition;
            status = OvenMediaPlayer.OVEN_STATUS_PREPARED;
            player.cbEvent(player.getClassUuid(), 100, 0, 0, "prepared");
        } catch (Exception e) {
            status = OvenMediaPlayer.OVEN_STATUS_PREPARED_FAILED;
            player.cbEvent(player.getClassUuid(), 1000, 1000, OvenErrorCode.OVEN_ERROR_OPEN_FAILED, String.valueOf(e));
        }
    }
}
