/*
 * Package-private callback for PCM buffers with their size, channel count, frequency and format.
 */
package com.pelbedex.android.ovenmediaplayer;

interface OvenLibAudioPcmCallback {
    public void onPcm(OvenMediaPlayer core, byte[] buf, int size, int channels, int freq, int fmt);

}
