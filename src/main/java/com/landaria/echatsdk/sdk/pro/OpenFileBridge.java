/*
 * Opens a local file when the page asks for one and reports the outcome back to the page.
 * handleBridgeCall parses the JSON params and tries the given localFile path first. If that file
 * is missing, it looks up a stored path for the identityKey on an IO thread. sendOpenFileCallback
 * then posts callbackOpenFile with status 1 if a file was opened or 0 if none was found, invoking
 * the page on the UI thread.
 */
package com.landaria.echatsdk.sdk.pro;

import android.app.Activity;
import android.net.Uri;

import com.landaria.echatsdk.agentweb.AgentWeb;
import com.landaria.echatsdk.core.EChatCore;
import com.landaria.echatsdk.core.utils.EChatCoreUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ThreadUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地打开文件
 */
public class OpenFileBridge extends BaseJsBridge {
  /**
   * H5 回调的 JS 方法名
   */
  public static final String FUNCTION_NAME = "openFile";

  public OpenFileBridge(Activity activity, AgentWeb agentWeb) {
    super(activity, agentWeb);
  }

  /**
   * 校验文件是否存在
   *
   * @param localFile 文件地址
   */
  public final boolean fileExists(String localFile) {
    File file;
    // Three forms are accepted: a content URI is checked through the host activity, a file URI is
    // reduced to its path, and any other string is treated as a plain filesystem path.
    if (EChatCoreUtils.isContent(localFile)) {
      return EChatCoreUtils.queryUriFilExists(getHostActivity(), Uri.parse(localFile));
    } else if (EChatCoreUtils.isFile(localFile)) {
      file = new File(Uri.parse(localFile).getPath());
    } else {
      file = new File(localFile);
    }
    return file.exists();
  }

  @Override
  public String handleBridgeCall(final String params) {
    if (DebugConfig.isDebugSwitchOn()) {
      LogUtils.iTag("EChat_Bridge", LogFormatter.format("[DEBUG] OpenFile h5 params: ", params));
    }
    JSONObject jsonObject;
    try {
      jsonObject = new JSONObject(params);
    } catch (JSONException e) {
      // Params that are not valid JSON go through the base error path with code 0, and no
      // callbackOpenFile is sent.
      sendErrorWithReason(0, "参数错误");
      return null;
    }
    final String identityKey = jsonObject.optString("identityKey");
    final String localFile = jsonObject.optString("localFile");
    // A direct hit opens the file on the calling thread and reports status 1 at once; only a miss
    // pays for the repository lookup.
    if (fileExists(localFile)) {
      EChatCoreUtils.openFile(getHostActivity(), localFile);
      sendOpenFileCallback(identityKey, 1);
    } else {
      //尝试在IO 线程查缓存
      ThreadUtils.executeByIo(new ThreadUtils.Task<String>() {
        @Override
        public String doInBackground() throws Throwable {
          // The path stored for identityKey is checked with the same three-form rules as
          // localFile.
          String filePath = EChatCore.getInstance().getFileRepository().load(identityKey).getFilePath();
          if (fileExists(filePath)) {
            EChatCoreUtils.openFile(getHostActivity(), filePath);
            sendOpenFileCallback(identityKey, 1);
          } else {
            sendOpenFileCallback(identityKey, 0);
          }
          return null;
        }

        @Override
        public void onSuccess(String result) {

        }

        @Override
        public void onCancel() {

        }

        // If the lookup throws, the error is only logged and the page receives no
        // callbackOpenFile.
        @Override
        public void onFail(Throwable t) {
          LogUtils.eTag("EChat_Bridge", t);
        }
      });
    }
    return null;
  }

  /**
   * Builds {functionName: callbackOpenFile, value: {identityKey, status}} and passes it as a JSON
   * string to the page's callEchatJs. The call is posted to the UI thread because it can arrive
   * from the IO task.
   */
  public final void sendOpenFileCallback(final String identityKey, final int status) {
    try {
      JSONObject jsonObject = new JSONObject();
      JSONObject jsonObjectValue = new JSONObject();
      jsonObjectValue.putOpt("identityKey", identityKey);
      jsonObjectValue.putOpt("status", status);
      jsonObject.putOpt("functionName", "callbackOpenFile");
      jsonObject.putOpt("value", jsonObjectValue);
      ThreadUtils.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          agentWeb.getJsAccessEntrace().quickCallJs("callEchatJs", jsonObject.toString());
        }
      });

    } catch (JSONException e) {
      LogUtils.eTag("EChat_Bridge", e);
    }
  }

  /**
   * Errors from this bridge are reported under the openFile name.
   */
  @Override
  public String getErrorFunctionName() {
    return FUNCTION_NAME;
  }

  @Override
  public int getBridgeFlags() {
    return 0;
  }
}
