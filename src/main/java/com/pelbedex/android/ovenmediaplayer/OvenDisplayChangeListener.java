/*
 * Empty display-change callback; override onDisplayChange to receive new width and height.
 */
package com.pelbedex.android.ovenmediaplayer;

public class OvenDisplayChangeListener implements OvenDisplayChange {
    public void onDisplayChange(OvenMediaPlayer core, int width, int height) {
    }
};
