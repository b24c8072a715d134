/*
 * Public callback interface invoked with the player core once initialization completes.
 */
package com.pelbedex.android.ovenmediaplayer;

public interface OvenLibInitComplete {
    public void onInitComplete(OvenMediaPlayer core);
}
