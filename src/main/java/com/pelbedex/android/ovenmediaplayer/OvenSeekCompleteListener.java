/*
 * No-op implementation of OvenLibSeekComplete that subclasses can override selectively.
 */
package com.pelbedex.android.ovenmediaplayer;

public class OvenSeekCompleteListener implements OvenLibSeekComplete {
    public void onSeekComplete(OvenMediaPlayer core) {
    }
}
