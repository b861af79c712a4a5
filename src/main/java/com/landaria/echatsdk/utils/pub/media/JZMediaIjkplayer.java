package com.landaria.echatsdk.utils.pub.media;

import android.media.MediaPlayer;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Plays videos with ijkplayer, which also takes content URIs as file descriptors.
 */
public class JZMediaIjkplayer extends JZCustomMediaSystem {

    @Override
    public MediaPlayer createPlayer() {
        return new IjkMediaPlayer();
    }
}
