/*
 * Empty completion callback; override onCompletion to act when the core reports completion.
 */
package com.pelbedex.android.ovenmediaplayer;

public class OvenCompletionListener implements OvenLibCompletion {
    public void onCompletion(OvenMediaPlayer core)
    {
    }
}
