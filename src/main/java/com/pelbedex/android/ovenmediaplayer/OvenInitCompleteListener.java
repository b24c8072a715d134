/*
 * Empty init-complete callback; override onInitComplete to be notified when the core finishes
 * initializing.
 */
package com.pelbedex.android.ovenmediaplayer;

public class OvenInitCompleteListener implements OvenLibInitComplete {
    public void onInitComplete(OvenMediaPlayer core) {
    }
}
