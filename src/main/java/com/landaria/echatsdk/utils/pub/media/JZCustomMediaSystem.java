/*
 * Adapts Android's MediaPlayer to the video player's media interface. prepare builds a fresh
 * player, routes its prepared, completion and error events to the given callback, and prepares it
 * asynchronously. start, pause and release then act on that same player. The mediaPlayer field is
 * the only shared state: it is null before prepare and after release, and start, pause and release
 * each check it for null.
 */
package com.landaria.echatsdk.utils.pub.media;

import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import com.echat.jzvd.JZMediaInterface;

import jzvd.JZDataSource;

/**
 * Plays videos with Android's MediaPlayer; a new player is made for each source and freed on
 * release.
 */
public class JZCustomMediaSystem extends JZMediaInterface {

    public MediaPlayer mediaPlayer;

    /**
     * prepare calls this factory for each new source, so a subclass can return a different
     * MediaPlayer type.
     */
    public MediaPlayer createPlayer() {
        return new MediaPlayer();
    }

    @Override
    public void prepare(JZDataSource dataSource, SurfaceHolder holder, final Callback callback) throws Exception {
        // Freeing the previous player first keeps at most one native player alive per instance
        // across repeated prepare calls.
        release();
        mediaPlayer = createPlayer();
        // A file descriptor in the source takes priority over its url.
        if (dataSource.fileDescriptor != null) {
            mediaPlayer.setDataSource(dataSource.fileDescriptor);
        } else {
            mediaPlayer.setDataSource(dataSource.url);
        }
        mediaPlayer.setDisplay(holder);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                callback.onPrepared();
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                callback.onCompletion();
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                callback.onError(what, extra);
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            }
        });
        // This returns at once, and playback can only start after callback.onPrepared has fired.
        mediaPlayer.prepareAsync();
    }

    @Override
    public void start() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    @Override
    public void pause() {
        // Pausing only while playing avoids calling pause in a state MediaPlayer does not allow.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    @Override
    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // Clearing the field turns later start, pause and release calls into no-ops.
            mediaPlayer = null;
        }
    }
}
