/*
 * Plays a video the page names in the SDK's player activity. The value is either a JSON object
 * with url or the raw URL. A value that starts with "{" after trimming is parsed as JSON, and any
 * other value is used as the URL. An empty value or an empty URL gives error code 0. Otherwise the
 * player is started on the UI thread and null is returned.
 */
package com.landaria.echatsdk.sdk.pro;

import android.app.Activity;
import android.text.TextUtils;

import com.blankj.utilcode.util.ThreadUtils;
import com.landaria.echatsdk.agentweb.AgentWeb;
import com.landaria.echatsdk.ui.video.VideoPlayerActivity;

/**
 * JS "video": {"url": ...} (or the bare URL) plays in the SDK's full-screen player.
 */
public class VideoBridge extends BaseJsBridge {

    public static final String FUNCTION_NAME = "video";

    public VideoBridge(Activity hostActivity, AgentWeb agentWeb, int pageType) {
        super(hostActivity, agentWeb);
    }

    @Override
    public int getBridgeFlags() {
        return 0;
    }

    @Override
    public String getErrorFunctionName() {
        return FUNCTION_NAME;
    }

    @Override
    public String handleBridgeCall(String value) {
        if (TextUtils.isEmpty(value)) {
            sendErrorWithReason(0, "参数错误");
            return null;
        }
        // For example ` {"url":"a.mp4"}` trims to a leading "{" and yields "a.mp4", while a plain
        // "a.mp4" is used as it stands, untrimmed.
        String url = value.trim().startsWith("{") ? JsonObjectUtils.parseJsonObject(value).optString("url") : value;
        if (TextUtils.isEmpty(url)) {
            sendErrorWithReason(0, "参数错误");
            return null;
        }
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The host activity is read when the runnable runs, not when the call arrives.
                VideoPlayerActivity.startVideoPlayer(getHostActivity(), url);
            }
        });
        return null;
    }
}
