/*
 * Package-private callback receiving log messages with a numeric level from a player core.
 */
package com.pelbedex.android.ovenmediaplayer;

interface OvenLibLog {
    public void onLog(OvenMediaPlayer core, int logLevel, String msg);
}
