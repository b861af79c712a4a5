/*
 * Plays one audio source at a time through one shared MediaPlayer, releasing any previous player
 * before a new one starts. Completion, error and failed setup each release the player through
 * stopPlay, then run the caller's callback.
 */
package com.landaria.echatsdk.core.utils.audio;

import android.media.MediaPlayer;

import com.blankj.utilcode.util.LogUtils;

/**
 * Plays one voice message at a time; starting another stops the one playing.
 */
public class AudioPlayManager {

    public static final String TAG = "EChat_Audio";

    private static final AudioPlayManager INSTANCE = new AudioPlayManager();

    private MediaPlayer player;

    public static AudioPlayManager getInstance() {
        return INSTANCE;
    }

    /**
     * Plays a local path or a URL; onDone runs when it ends or fails (may be null).
     */
    public synchronized void startPlay(String source, final Runnable onDone) {
        // The replaced player is released without running its onDone.
        stopPlay();
        player = new MediaPlayer();
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stopPlay();
                if (onDone != null) {
                    onDone.run();
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                stopPlay();
                if (onDone != null) {
                    onDone.run();
                }
                // Returning true marks the error handled, so the completion listener does not also
                // fire and run onDone twice.
                return true;
            }
        });
        try {
            player.setDataSource(source);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            // Prepares in the background so a URL does not block the caller; playback starts in
            // onPrepared.
            player.prepareAsync();
        } catch (Exception e) {
            LogUtils.eTag(TAG, e);
            stopPlay();
            if (onDone != null) {
                onDone.run();
            }
        }
    }

    public synchronized void stopPlay() {
        if (player != null) {
            try {
                // stop can throw when the player was never prepared; the error is ignored so
                // release still runs.
                player.stop();
            } catch (Exception ignore) {
            }
            player.release();
            player = null;
        }
    }
}
