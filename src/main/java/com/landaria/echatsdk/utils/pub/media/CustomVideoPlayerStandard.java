package com.landaria.echatsdk.utils.pub.media;

import android.content.Context;

import com.echat.jzvd.JZVideoPlayer;

/**
 * The SDK's full-screen player: tells its listener when the video has played to the end.
 */
public class CustomVideoPlayerStandard extends JZVideoPlayer {

    /** Told when playback reaches the end. */
    public interface OnPlayerListener {
        void onPlayerComplete();
    }

    public OnPlayerListener playerListener;

    public CustomVideoPlayerStandard(Context context) {
        super(context);
    }

    public void setPlayerListener(OnPlayerListener listener) {
        this.playerListener = listener;
    }

    @Override
    public void onCompletion() {
        super.onCompletion();
        if (playerListener != null) {
            playerListener.onPlayerComplete();
        }
    }
}
