/*
 * Package-private callback receiving an index, a numeric code and a message for a core.
 */
package com.pelbedex.android.ovenmediaplayer;

interface OvenLibError {
    public void onError(OvenMediaPlayer core, int index, int code, String msg);
}
