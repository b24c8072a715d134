/*
 * Public callback interface invoked with the player core on completion.
 */
package com.pelbedex.android.ovenmediaplayer;

public interface OvenLibCompletion {
	public void onCompletion(OvenMediaPlayer core);
}
