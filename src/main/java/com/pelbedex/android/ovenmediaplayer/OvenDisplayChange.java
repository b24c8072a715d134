/*
 * Package-private callback receiving a player core with its new display width and height.
 */
package com.pelbedex.android.ovenmediaplayer;

interface OvenDisplayChange {
    public void onDisplayChange(OvenMediaPlayer core, int width, int height);
};
