/*
 * Empty error callback; override onError to receive an index, a numeric code and a message.
 */
package com.pelbedex.android.ovenmediaplayer;

public class OvenErrorListener implements OvenLibError {
    public void onError(OvenMediaPlayer core, int error, int code, String msg) {
    }
}
