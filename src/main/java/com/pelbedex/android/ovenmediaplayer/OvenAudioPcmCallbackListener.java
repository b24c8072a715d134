/*
 * No-op PCM callback; override onPcm to receive audio buffers from the core.
 */
package com.pelbedex.android.ovenmediaplayer;

public class OvenAudioPcmCallbackListener implements OvenLibAudioPcmCallback {
    public void onPcm(OvenMediaPlayer core, byte[] buffer, int size, int channels, int sampleRate, int encoding) {
    }
}
