/*
 * Callback contract with one method receiving the OvenMediaPlayer core.
 */
package com.pelbedex.android.ovenmediaplayer;

public interface OvenLibSeekComplete {
    public void onSeekComplete(OvenMediaPlayer core);
}
