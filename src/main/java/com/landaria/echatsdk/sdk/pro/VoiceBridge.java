/*
 * Records and plays voice clips for the page. handleBridgeCall reads action and url, then posts
 * handleAction to the UI thread. handleAction picks the step by action, using the
 * AudioRecordManager and AudioPlayManager instances from getInstance. It answers through
 * callEChatJs with "voiceCallback", or through sendErrorWithReason with code 1 for a failed
 * recording and code 2 for a denied microphone. onDestroy stops playback and destroys any
 * recording, so nothing keeps running once the bridge goes away.
 */
package com.landaria.echatsdk.sdk.pro;

import android.Manifest;
import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ThreadUtils;
import com.landaria.echatsdk.agentweb.AgentWeb;
import com.landaria.echatsdk.core.utils.audio.AudioPlayManager;
import com.landaria.echatsdk.core.utils.audio.AudioRecordManager;
import com.landaria.echatsdk.permissions.EPermissions;
import com.landaria.echatsdk.permissions.OnPermissionCallback;
import com.landaria.echatsdk.utils.pub.permission.RealPermissionInterceptor;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JS "voice": {"action": startRecord | stopRecord | cancelRecord | startPlay | stopPlay, "url"}.
 * Recording asks for the microphone first. The page hears back through callEchatJs
 * voiceCallback: {"action":"stopRecord","localFile","duration" (seconds)} after a recording,
 * {"action":"playEnd","url"} when playing ends.
 */
public class VoiceBridge extends BaseJsBridge {

    public static final String FUNCTION_NAME = "voice";

    public VoiceBridge(Activity hostActivity, AgentWeb agentWeb) {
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
        // Empty input is dropped silently, with no error sent to the page.
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        final JSONObject jsonObject = JsonObjectUtils.parseJsonObject(value);
        final String action = jsonObject.optString("action");
        final String url = jsonObject.optString("url");
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handleAction(action, url);
            }
        });
        return null;
    }

    /**
     * An unknown action, a null host activity, or startPlay without a url does nothing.
     */
    public final void handleAction(String action, final String url) {
        Activity activity = getHostActivity();
        if (activity == null) {
            return;
        }
        if ("startRecord".equals(action)) {
            // Any playback is stopped before the permission request, so it stays stopped even if
            // permission is then denied.
            AudioPlayManager.getInstance().stopPlay();
            EPermissions.with(activity)
                    .permission(Manifest.permission.RECORD_AUDIO)
                    .interceptor(new RealPermissionInterceptor(activity))
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(@NonNull List<String> permissions, boolean allGranted) {
                            // A null return from startRecord means recording did not begin, and it
                            // is reported as code 1. The host activity is read again here, at
                            // grant time.
                            if (AudioRecordManager.getInstance(getHostActivity()).startRecord() == null) {
                                sendErrorWithReason(1, "录音失败");
                            }
                        }

                        @Override
                        public void onDenied(@NonNull List<String> permissions, boolean doNotAskAgain) {
                            // Every denial gives code 2; doNotAskAgain is not told apart.
                            sendErrorWithReason(2, "没有录音权限");
                        }
                    });
        } else if ("stopRecord".equals(action)) {
            AudioRecordManager recorder = AudioRecordManager.getInstance(activity);
            // The file is taken before stopRecord is called. A missing file or a duration of 0 or
            // less is reported as code 1.
            File file = recorder.getRecordFile();
            long duration = recorder.stopRecord();
            if (duration <= 0 || file == null) {
                sendErrorWithReason(1, "录音失败");
                return;
            }
            JSONObject result = new JSONObject();
            try {
                result.put("action", "stopRecord");
                result.put("localFile", file.getAbsolutePath());
                // duration is divided by 1000 and rounded, with a floor of 1. For example 1499
                // gives round(1.499) = 1, 1500 gives 2, and 300 gives round(0.3) = 0, which the
                // max raises to 1.
                result.put("duration", Math.max(1, Math.round(duration / 1000f)));
            } catch (JSONException ignored) {
            }
            // The page receives the local file path and whole seconds.
            callEChatJs("voiceCallback", result);
        } else if ("cancelRecord".equals(action)) {
            // Cancelling destroys the recording and sends no callback.
            AudioRecordManager.getInstance(activity).destroyRecord();
        } else if ("startPlay".equals(action) && !TextUtils.isEmpty(url)) {
            // The runnable is the end-of-play hook. It echoes the url so the page can tell which
            // clip finished.
            AudioPlayManager.getInstance().startPlay(url, new Runnable() {
                @Override
                public void run() {
                    JSONObject result = new JSONObject();
                    try {
                        result.put("action", "playEnd");
                        result.put("url", url);
                    } catch (JSONException ignored) {
                    }
                    callEChatJs("voiceCallback", result);
                }
            });
        } else if ("stopPlay".equals(action)) {
            AudioPlayManager.getInstance().stopPlay();
        }
    }

    @Override
    public void onDestroy() {
        // Playback stops even when the host activity is already gone; only the recorder cleanup
        // needs the activity.
        AudioPlayManager.getInstance().stopPlay();
        Activity activity = getHostActivity();
        if (activity != null) {
            AudioRecordManager.getInstance(activity).destroyRecord();
        }
    }
}
