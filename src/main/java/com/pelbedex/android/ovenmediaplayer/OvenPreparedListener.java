/*
 * No-op implementation of OvenLibPrepared; subclasses override onPrepared as needed.
 */
package com.pelbedex.android.ovenmediaplayer;

public class OvenPreparedListener implements OvenLibPrepared {
    public void onPrepared(OvenMediaPlayer core, boolean isHardware) {
    }
}
