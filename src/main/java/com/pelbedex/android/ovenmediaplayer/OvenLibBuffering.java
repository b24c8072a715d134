/*
 * Public callback interface reporting a buffering percentage for a player core.
 */
package com.pelbedex.android.ovenmediaplayer;

public interface OvenLibBuffering {
    public void onBuffering(OvenMediaPlayer core, int percentage);
}
