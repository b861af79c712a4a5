/*
 * Plays one video full-screen and closes when playback ends or fails. startVideoPlayer passes the
 * URL as an intent extra, initData reads it, and doBusiness picks a media backend, builds a data
 * source and starts the fullscreen player with this activity as its completion listener. When
 * ijkplayer loads, content URIs are opened as a file descriptor held in videoFd until onDestroy
 * closes it; otherwise the URL string goes to the player as is. Leaving the screen through onPause
 * releases every playing video.
 */
package com.landaria.echatsdk.ui.video;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import com.echat.jzvd.JZVideoPlayer;
import com.landaria.echatsdk.R;
import com.landaria.echatsdk.core.EChatCore;
import com.landaria.echatsdk.core.base.BaseActivity;
import com.landaria.echatsdk.core.utils.EChatCoreUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.landaria.echatsdk.utils.pub.media.CustomVideoPlayerStandard;
import com.landaria.echatsdk.utils.pub.media.JZCustomMediaSystem;
import com.landaria.echatsdk.utils.pub.media.JZMediaIjkplayer;

import jzvd.JZDataSource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 视频播放界面
 *
 */
public class VideoPlayerActivity extends BaseActivity implements CustomVideoPlayerStandard.OnPlayerListener {
    public static final String LOG_TAG = "EChat_Video";
    /**
     * Stays empty when the extra is missing, which makes doBusiness finish at once.
     */
    public String videoUrl = "";
    /** Kept open for the player until the screen is destroyed. */
    private ParcelFileDescriptor videoFd;

    /**
     * A null context returns without starting anything.
     */
    public static void startVideoPlayer(Context context, String videoUrl) {
        if (context == null) return;
        Intent videoIntent = new Intent(context, VideoPlayerActivity.class);
        videoIntent.putExtra("extra_video_url", videoUrl);
        context.startActivity(videoIntent);
    }


    @Override
    public int bindLayout() {
        return 0;
    }
    @Override
    public void initView(@Nullable Bundle savedInstanceState, @Nullable View contentView) {
        // Orientation comes from the SDK's global setting rather than the manifest.
        setRequestedOrientation(EChatCore.getInstance().getOrientation());
    }
    @Override
    public boolean isLifecycleDebug() {
        return false;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
    @Override
    public void initData(@NonNull Bundle bundle) {
        videoUrl = bundle.getString("extra_video_url", "");
    }

    @Override
    public void doBusiness() {
        if (TextUtils.isEmpty(videoUrl)) {
            finish();
            return;
        }
        // The system-backed interface is set first so it remains in effect if the ijkplayer probe
        // below throws.
        JZVideoPlayer.setMediaInterface(new JZCustomMediaSystem());
        boolean ijkSupport = false;

        // 若 ijkplayer 可用则改用 ijkplayer 播放
        try {
            // Creating and releasing a player probes whether ijkplayer can run here; catching
            // Throwable also covers Errors, such as a native library that cannot be loaded.
            new IjkMediaPlayer().release();
            JZVideoPlayer.setMediaInterface(new JZMediaIjkplayer());
            ijkSupport = true;
        } catch (Throwable ignored) {
        }
        try {
            JZDataSource dataSource;

            // Content URIs are handed to ijkplayer as an open file descriptor; the fallback
            // backend receives the URI string, as do all other URLs.
            if (EChatCoreUtils.isContent(videoUrl)) {
                if (ijkSupport) {
                    // Stored in a field rather than a local so the descriptor stays open while the
                    // player reads it.
                    videoFd = EChatCoreUtils.getUri2Fd(getBaseContext(), Uri.parse(videoUrl));
                    dataSource = new JZDataSource( videoFd.getFileDescriptor());
                } else {
                    dataSource = new JZDataSource( videoUrl);
                }
            } else {
                dataSource = new JZDataSource( videoUrl);
            }
            JZVideoPlayer mJzVideoPlayerStandard = JZVideoPlayer.startFullscreen(this, CustomVideoPlayerStandard.class, dataSource);
            // The listener is attached only when the returned player is the custom class, since
            // only that type reports completion back to onPlayerComplete.
            if (mJzVideoPlayerStandard instanceof CustomVideoPlayerStandard) {
                CustomVideoPlayerStandard playerStandard = (CustomVideoPlayerStandard) mJzVideoPlayerStandard;
                playerStandard.setPlayerListener(this);
            }
        } catch (Throwable e) {
            // Any failure while building the source or starting fullscreen only logs and shows a
            // toast. The activity then closes.
            LogUtils.eTag(LOG_TAG, e);
            ToastUtils.showShort(R.string.echat_play_video_fail);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The player's own back handling runs after the activity's.
        JZVideoPlayer.backPress();
    }
    @Override
    public void onPause() {
        super.onPause();
        // Playback is stopped and released whenever the screen loses the foreground.
        JZVideoPlayer.releaseAllVideos();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // videoFd is only set for content URIs played through ijkplayer; a failed close is
        // ignored.
        if (videoFd != null) {
            try {
                videoFd.close();
            } catch (IOException ignored) {
            }
        }
    }
    @Override
    public void onDebouncingClick(@NonNull View view) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button closes the screen, and the item is still passed to the superclass.
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPlayerComplete() {
        // finish is called when the activity is not already finishing, or, on API 17 and above,
        // when it reports itself destroyed.
        if (!isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed())) finish();
    }

}
