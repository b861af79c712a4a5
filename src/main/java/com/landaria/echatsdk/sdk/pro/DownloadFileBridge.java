/*
 * Handles the page's download request by validating identityKey and url, enqueuing the download,
 * and storing a FileData record on completion before reporting back. Control moves from
 * handleBridgeCall to the download listener, then to saveFile on an IO thread, and each download
 * outcome ends in sendCallback. A status of 1 is sent only after the record has been inserted, so
 * a lookup by identityKey made after the callback can find it.
 */
package com.landaria.echatsdk.sdk.pro;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.landaria.echatsdk.agentweb.AgentWeb;
import com.landaria.echatsdk.core.EChatCore;
import com.landaria.echatsdk.datalib.entity.FileData;
import com.landaria.echatsdk.download.DownloadImpl;
import com.landaria.echatsdk.download.DownloadListenerAdapter;
import com.landaria.echatsdk.download.Extra;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JS "downloadFile": {"identityKey", "url", "type"}. The file is downloaded and remembered under its
 * identityKey (so openFile finds it later); the page gets callbackDownloadFile
 * {"identityKey", "status": 1|0, "localFile"}.
 */
public class DownloadFileBridge extends BaseJsBridge {

    /**
     * Also returned as the error function name, so error reports use the same name as the JS call.
     */
    public static final String FUNCTION_NAME = "downloadFile";

    public DownloadFileBridge(Activity hostActivity, AgentWeb agentWeb) {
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
        JSONObject jsonObject = JsonObjectUtils.parseJsonObject(value);
        final String identityKey = jsonObject.optString("identityKey");
        final String url = jsonObject.optString("url");
        // A missing type falls back to 0 and is stored as-is in FileData.
        final int type = jsonObject.optInt("type", 0);
        // The host activity is required because its application context starts the download, and
        // any missing piece is reported with code 0 so that nothing is enqueued.
        if (TextUtils.isEmpty(identityKey) || TextUtils.isEmpty(url) || getHostActivity() == null) {
            sendErrorWithReason(0, "参数错误");
            return null;
        }
        DownloadImpl.getInstance(getHostActivity().getApplicationContext())
                .url(url)
                .setRetry(2)
                .enqueue(new DownloadListenerAdapter() {
                    @Override
                    public boolean onResult(Throwable throwable, String path, Uri uri, String url, Extra extra) {
                        if (throwable != null) {
                            LogUtils.eTag("EChat_Bridge", throwable);
                            // On failure the page gets status 0 with no localFile, and nothing is
                            // stored.
                            sendCallback(identityKey, 0, null);
                        } else {
                            saveFile(identityKey, url, path, type);
                        }
                        return false;
                    }
                });
        return null;
    }

    /**
     * If the insert throws, onFail reports status 0 even though the file itself was downloaded.
     */
    public final void saveFile(final String identityKey, final String url, final String path, final int type) {
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Object>() {
            @Override
            public Object doInBackground() throws Throwable {
                FileData fileData = new FileData();
                fileData.setIdentityKey(identityKey);
                fileData.setUrl(url);
                fileData.setFilePath(path);
                fileData.setType(type);
                EChatCore.getInstance().getFileRepository().insert(fileData);
                return null;
            }

            @Override
            public void onSuccess(Object result) {
                sendCallback(identityKey, 1, path);
            }

            @Override
            public void onFail(Throwable t) {
                LogUtils.eTag("EChat_Bridge", t);
                sendCallback(identityKey, 0, null);
            }
        });
    }

    public final void sendCallback(String identityKey, int status, String localFile) {
        JSONObject result = new JSONObject();
        try {
            result.put("identityKey", identityKey);
            result.put("status", status);
            // putOpt skips a null value, so failure payloads carry no localFile key at all.
            result.putOpt("localFile", localFile);
        } catch (JSONException ignored) {
        }
        callEChatJs("callbackDownloadFile", result);
    }
}
