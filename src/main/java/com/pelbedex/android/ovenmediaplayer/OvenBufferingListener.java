/*
 * Empty buffering callback; override onBuffering to receive percentage updates.
 */
package com.pelbedex.android.ovenmediaplayer;

public class OvenBufferingListener implements OvenLibBuffering {
    public void onBuffering(OvenMediaPlayer core, int percentage) {
    }
}
