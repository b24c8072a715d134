/*
 * Contract for an advertising plugin handed to the player: it is initialised with a context and
 * the player core, given an ad tag URI, then prepared, notified on play and completion, queried
 * for display and reset.
 */
package com.pelbedex.android.ovenmediaplayer;

import android.content.Context;

/**
 * VAST (advertising) adapter set through OvenMediaPlayer.setVASTPlugins.
 */
public abstract class OvenVASTPluginsAbstract {
    public abstract void Init(Context context, OvenMediaPlayer core);
    public abstract void setAdTagSourceUri(String uri);
    public abstract boolean Prepare();
    public abstract void onPlay();
    public abstract void onComplete();
    public abstract boolean IsAdDisplayed();
    public abstract void Reset();
}
