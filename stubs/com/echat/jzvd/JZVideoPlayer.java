// Stand-in for the JiaoZi video player, which is not served (see the class comment).
package com.echat.jzvd;

import android.app.Activity;
import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import jzvd.JZDataSource;

/**
 * Stands in for the JiaoZi player's JZVideoPlayer (customised cn.jzvd, not served): a view that
 * plays one data source on a SurfaceView through the current media engine. One player plays at a
 * time; startFullscreen puts it over the whole activity.
 */
public class JZVideoPlayer extends FrameLayout implements SurfaceHolder.Callback, JZMediaInterface.Callback {

    public static JZMediaInterface mediaInterface;
    public static JZVideoPlayer currentPlayer;

    public JZDataSource dataSource;
    public final SurfaceView surfaceView;

    public JZVideoPlayer(Context context) {
        super(context);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        surfaceView.getHolder().addCallback(this);
    }

    public static void setMediaInterface(JZMediaInterface media) {
        mediaInterface = media;
    }

    /**
     * Builds a player of the given class over the activity's content and plays the source once
     * its surface exists.
     */
    public static JZVideoPlayer startFullscreen(Context context, Class<? extends JZVideoPlayer> playerClass,
            JZDataSource dataSource) throws Exception {
        releaseAllVideos();
        JZVideoPlayer player = playerClass.getConstructor(Context.class).newInstance(context);
        player.dataSource = dataSource;
        ViewGroup content = ((Activity) context).findViewById(android.R.id.content);
        content.addView(player, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        currentPlayer = player;
        return player;
    }

    /**
     * Closes the current player; false when none is showing.
     */
    public static boolean backPress() {
        if (currentPlayer == null) {
            return false;
        }
        JZVideoPlayer player = currentPlayer;
        releaseAllVideos();
        if (player.getParent() instanceof ViewGroup) {
            ((ViewGroup) player.getParent()).removeView(player);
        }
        return true;
    }

    public static void releaseAllVideos() {
        if (mediaInterface != null) {
            mediaInterface.release();
        }
        currentPlayer = null;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (currentPlayer != this || mediaInterface == null || dataSource == null) {
            return;
        }
        try {
            mediaInterface.prepare(dataSource, holder, this);
        } catch (Exception e) {
            onError(0, 0);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (currentPlayer == this && mediaInterface != null) {
            mediaInterface.pause();
        }
    }

    @Override
    public void onPrepared() {
        mediaInterface.start();
    }

    @Override
    public void onCompletion() {
    }

    @Override
    public void onError(int what, int extra) {
    }
}
