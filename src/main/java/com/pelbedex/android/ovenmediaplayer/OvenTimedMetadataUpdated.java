/*
 * Callback contract receiving the player core with a metadata key and its string value.
 */
package com.pelbedex.android.ovenmediaplayer;

public interface OvenTimedMetadataUpdated {
    public void onTimedMetadataUpdate(OvenMediaPlayer core, String key, String meta);
}
