/*
 * Drives a streaming AudioTrack for the player core: starting the thread raises its priority to
 * audio and enters nativeInit with the core's uuid. InitAudio creates and starts the track,
 * fillBuffer writes PCM to it, and pause, resume, speed, volume, flush and release act on that
 * same track, each guarding against a missing track. The 19200-byte buffer from getBuffer is
 * shared: a caller fills it, then fillBuffer(size) hands it to the core's audio callback and
 * writes it out. Volume is remembered across tracks and reapplied on each InitAudio.
 */
package com.pelbedex.android.ovenmediaplayer;

import android.content.Context;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Process;
import android.util.Log;

public class OvenAudio extends Thread {
    static String TAG = "OvenPlayerAudio";
    private int         mMinBufferSize  = 0;
    private int         mSampleRate     = 0;
    private int         mChannels       = 0;
    private int         mEncoding       = 0;
    /**
     * Track rate read at init; setSpeed scales this base value.
     */
    private int         mBasePlaybackRate   = 0;
    private float          mPlaybackSpeed  = 1.0f;
    private OvenMediaPlayer mCore           = null;
    private AudioTrack  mAudio          = null;
    private float    mVolume         = 1;
    /**
     * Fixed at 19200 bytes; a size passed to fillBuffer(int) must not exceed this length.
     */
    private byte[]      mAudioBuf       = new byte[19200];

    /**
     * Returns the buffer size in bytes, or 0 on failure; if a track already exists nothing changes
     * and the earlier size is returned. The platform minimum is multiplied by sizeFactor, so 3840
     * bytes times 4 gives 15360, and a negative error code or a factor of 0 fails the check below.
     */
    public int InitAudio(int rate, int channels, int encoding, int sizeFactor) {
        synchronized(this) {
            if (mAudio == null) {

                mMinBufferSize = AudioTrack.getMinBufferSize(rate, channels, encoding);
                mMinBufferSize *= sizeFactor;
                if(mMinBufferSize <= 0) {
                    return 0;
                }

                mAudio = new AudioTrack(AudioManager.STREAM_MUSIC, rate, channels, encoding, mMinBufferSize, AudioTrack.MODE_STREAM);

                try {
                    mBasePlaybackRate = mAudio.getPlaybackRate();
                } catch (Throwable e) {
                    Log.e(TAG, "failed getPlayerbackRate");
                }

                // Applies the volume stored by earlier setVolume calls to the new track.
                setVolume(mVolume);

                mSampleRate = rate;
                mChannels = channels;
                mEncoding = encoding;

                Log.i(TAG, String.format("AudioTrack. rate:%d, channels:%d, encoding:%d, minBufSize:%d, pbrate:%d, volume:%f", rate, channels, encoding, mMinBufferSize, mBasePlaybackRate, mVolume));

                // The constructor does not throw on a bad configuration, so the state is checked
                // here and the half-built track is released.
                if(mAudio.getState() != AudioTrack.STATE_INITIALIZED) {
                    Log.e(TAG, String.format("Audio track state is not initialzed"));
                    mAudio.release();
                    mAudio = null;
                    return 0;
                }

		        if (mAudio != null) {
                    mAudio.flush();
                    mAudio.play();
                }
            }
        }

        return mMinBufferSize;
    }

    /**
     * Stops and releases under the same lock as InitAudio; with no track it only clears the field,
     * and it always returns 0.
     */
    public int Release() {
        Log.d(TAG, "Release");
        synchronized(this) {
            if (mAudio != null) {
                mAudio.stop();
                mAudio.release();
            }
            mAudio = null;
        }

        return 0;
    }

    /**
     * Mutes before stopping. Returns 1 when an initialized track was torn down, and 0 when there
     * was none or it was not initialized, releasing it in that case too.
     */
    public int deinitAudio() {
        if(mAudio == null || mAudio.getState() != AudioTrack.STATE_INITIALIZED) {
            Log.e(TAG, String.format("Audio track state is not initialzed"));
            if (mAudio != null) mAudio.release();
            mAudio = null;
            return 0;
        }

        if (mAudio != null) {
            mAudio.setStereoVolume(0.0f, 0.0f);
            mAudio.stop();
            mAudio.release();
            mAudio = null;
        }

        return 1;
    }

    /**
     * A null core leaves mCore null, and fillBuffer(int) then skips the PCM callback.
     */
    public OvenAudio(OvenMediaPlayer core) {
        if(core != null)
            mCore = core;
    }

    /**
     * Returns AudioTrack.write's count of bytes written or its negative error code, and 1 when
     * there is no track, no buffer or no positive size.
     */
    public int fillBuffer(byte[] buf, int size) {
        int result = 1;
        if (mAudio != null && buf != null && size > 0) {
            result = mAudio.write(buf, 0, size);
        } else {
            Log.e(TAG, "fillBuffer is empty");
        }
        return result;
    }

    public void flush() {
        if(mAudio == null || mAudio.getState() != AudioTrack.STATE_INITIALIZED) {
            Log.e(TAG, String.format("Audio track state is not initialzed"));
            return;
        }

		if (mAudio != null) {
			mAudio.flush();
		}
    }

    /**
     * Property 1 returns the output sample rate and 2 the frames per buffer, both parsed from
     * AudioManager strings; any other id returns 0. A property the device does not report makes
     * parseInt throw.
     */
    public int getAudioManagerProperty(int property_id) {
        int value = 0;
        if (property_id == 1) {
            AudioManager am = (AudioManager)mCore.mContext.getSystemService(Context.AUDIO_SERVICE);
            String samplerate = am.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE);

            value = Integer.parseInt(samplerate);
            Log.i(TAG, "get audio manager property recommand samplerate : " + value);
            return value;
        } else if (property_id == 2) {
            AudioManager am = (AudioManager)mCore.mContext.getSystemService(Context.AUDIO_SERVICE);
            String framesize = am.getProperty(AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER);
            value = Integer.parseInt(framesize);
            Log.i(TAG, "get audio manager property recommand output frame per buffer : " + value);
            return value;
        }

        return 0;
    }

    public int getAudioSessionId() {
        int sessionId = -1;
        synchronized (this) {
            if(mAudio != null) {
                sessionId = mAudio.getAudioSessionId();
            }
        }
        return sessionId;
    }

    public byte[] getBuffer() {
        return mAudioBuf;
    }

    public float getMaxVolume() {
        return AudioTrack.getMaxVolume();
    }

    public float getMinVolume() {
        return AudioTrack.getMinVolume();
    }

    public float getVolume() {
        return mVolume;
    }

    public int pauseAudioPlayback() {
        if(mAudio == null || mAudio.getState() != AudioTrack.STATE_INITIALIZED) {
            Log.e(TAG, String.format("Audio track state is not initialzed"));
            return 0;
        }

		if (mAudio != null) {
			mAudio.pause();
		}

		return 0;
    }

    /**
     * Returns 1 only when play was called on an initialized track.
     */
    public int resumeAudioPlayback() {
        if(mAudio == null || mAudio.getState() != AudioTrack.STATE_INITIALIZED) {
            Log.e(TAG, String.format("Audio track state is not initialzed"));
            return 0;
        }

        if (mAudio != null) {
            mAudio.play();
            return 1;
        }

        return 0;
    }

    @Override
    public void run() {
        // Raised before entering native code so that work runs at audio priority.
        Process.setThreadPriority(Process.THREAD_PRIORITY_AUDIO);
        nativeInit(mCore.getClassUuid());
    }

    /**
     * Speed is given in thousandths: 1500 gives 1.5, and a base rate of 44100 becomes 66150 Hz. A
     * value of 0 returns 1 and leaves the speed unchanged; without a track only the factor is
     * stored.
     */
    public int setSpeed(int speedPer1000) {
        if (speedPer1000==0) {
            return 1;
        }

        mPlaybackSpeed = (float)speedPer1000 / 1000.0f;

        if (mAudio != null) {
            int target = (int)(mBasePlaybackRate * mPlaybackSpeed);
            try {
                mAudio.setPlaybackRate(target);
            } catch (Throwable e) {
                Log.e(TAG, "failed setPlayerbackRate");
            }
        }

        return 0;
    }

    /**
     * Clamps to AudioTrack's minimum and maximum volume, so 1.4 becomes the maximum, then stores
     * the value so that a track made later by InitAudio receives it too.
     */
    public int setVolume(float vol) {
        synchronized(this) {
            if(vol > getMaxVolume()) {
                mVolume = getMaxVolume();
            } else if(vol < getMinVolume()) {
                mVolume = getMinVolume();
            } else {
                mVolume = vol;
            }

            if (mAudio != null) {
                mAudio.setStereoVolume(mVolume, mVolume);
            }
        }
        return 0;
    }

    /**
     * The core's audio callback sees the buffer before it is written, so it gets the same bytes
     * that are played; returns the bytes written, or 1 when nothing can be written.
     */
    public int fillBuffer(int size) {
        if (mAudio != null && mAudioBuf != null && size > 0) {
            if (mCore != null) {
                mCore.cbAudioCallback(mAudioBuf, size, mChannels, mSampleRate, mEncoding);
            }

            return mAudio.write(mAudioBuf, 0, size);
        }

        Log.e(TAG, "fillBuffer is empty");
        return 1;
    }

    // native
    private native void nativeInit(String uuid);
    private native void nativeUninit(String uuid);
}
