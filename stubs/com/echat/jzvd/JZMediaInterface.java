// Stand-in for the JiaoZi video player, which is not served (see the class comment).
package com.echat.jzvd;

import android.view.SurfaceHolder;

import jzvd.JZDataSource;

/**
 * Stands in for the JiaoZi player's media engine base (customised cn.jzvd, not served): plays a
 * data source on a surface and reports back to the player view.
 */
public abstract class JZMediaInterface {

    /** What the engine reports to the player view. */
    public interface Callback {
        void onPrepared();

        void onCompletion();

        void onError(int what, int extra);
    }

    public abstract void prepare(JZDataSource dataSource, SurfaceHolder holder, Callback callback) throws Exception;

    public abstract void start();

    public abstract void pause();

    public abstract void release();
}
