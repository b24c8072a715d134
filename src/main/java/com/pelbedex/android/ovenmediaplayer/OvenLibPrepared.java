/*
 * Callback contract receiving an OvenMediaPlayer core and an isHardware flag.
 */
package com.pelbedex.android.ovenmediaplayer;

public interface OvenLibPrepared {
    public void onPrepared(OvenMediaPlayer core, boolean isHardware);
}
