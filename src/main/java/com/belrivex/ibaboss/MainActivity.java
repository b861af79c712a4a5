/*
 * Hosts the Flutter UI and answers native requests that Dart sends over the channel
 * "com.belrivex.ibaboss.methodChannel": SDK and login setup, login token fetches, opening the chat
 * web screen, download folder access and app updates. onCreate registers the channel with this
 * activity as its handler and stores the running instance in the static field, which other screens
 * use to push events back to Dart through notifyFlutterWithArgs. onDestroy clears that field.
 * Token fetches are rate limited by a flag that a delayed task on the shared Handler resets.
 */
package com.belrivex.ibaboss;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;

import com.belrivex.ibaboss.ui.x5html.EchatX5WebActivity;
import com.umeng.commonsdk.UMConfigure;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.flutter.embedding.android.FlutterActivity;

import java.io.File;
import java.util.Map;

import login.LoginManager;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class MainActivity extends FlutterActivity implements MethodChannel.MethodCallHandler {

    /**
     * Set in onCreate and nulled in onDestroy, so it is null whenever no MainActivity is alive;
     * callers must expect that.
     */
    public static MainActivity instance;
    /**
     * Created in onCreate; the notify methods below depend on it, so they must not run before
     * then.
     */
    public MethodChannel methodChannel;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity; it
     * runs the delayed resetLoginInProgress and is cleared in onDestroy.
     */
    public Handler handler = new Handler();
    /**
     * True for 500 ms after an accepted getLoginToken call; while it is true, further token
     * requests are dropped.
     */
    public boolean loginInProgress = false;

    /**
     * Sends a call to Dart with no arguments and no result callback.
     */
    public void notifyFlutter(String method) {
        methodChannel.invokeMethod(method, null);
    }

    public void notifyFlutterWithArgs(String method, Map<String, Object> params) {
        methodChannel.invokeMethod(method, params);
    }

    /**
     * The channel is created after super.onCreate because the Flutter engine it reads is attached
     * there.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        methodChannel = new MethodChannel(getFlutterEngine().getDartExecutor().getBinaryMessenger(), "com.belrivex.ibaboss.methodChannel");
        methodChannel.setMethodCallHandler(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a pending login flag reset so it cannot run after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        instance = null;
    }

    /**
     * Each recognized method replies with success: most reply with an empty string, and
     * getDownloadDirectory replies with a path.
     */
    @Override
    public void onMethodCall(@NonNull MethodCall methodCall, @NonNull MethodChannel.Result result) {
        switch (methodCall.method) {
            case "appUpdate":
                handleAppUpdate(methodCall);
                result.success("");
                break;
            case "initUmengSdk":
                System.out.println("进来初始化了");
                // Initializes the analytics SDK for a phone device type, then the LoginManager
                // singleton that the login cases below also use.
                UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "渠道", UMConfigure.DEVICE_TYPE_PHONE, null);
                LoginManager.getInstance().init(this);
                result.success("");
                break;
            case "getLoginToken":
                // The first call opens a 500 ms window. Repeats inside that window still reply
                // success but do nothing. For example, calls at 0, 200 and 600 ms fetch a token
                // only at 0 and 600.
                if (!loginInProgress) {
                    loginInProgress = true;
                    handler.postDelayed(this::resetLoginInProgress, 500);
                    handleGetLoginToken(methodCall);
                }
                result.success("");
                break;
            case "hideLoginLoading":
                LoginManager.getInstance().hideLoginLoading();
                result.success("");
                break;
            case "quitLoginPage":
                LoginManager.getInstance().quitLoginPage();
                result.success("");
                break;
            case "startEchat":
                startEchatActivity(methodCall);
                result.success("");
                break;
            // Returns the Download folder under external storage, creating it with any parents
            // first; the result of mkdirs is not checked, so the path is returned either way.
            case "getDownloadDirectory":
                String rootDir = Environment.getExternalStorageDirectory().toString();
                File downloadFile = new File(rootDir + "/Download");
                if (!downloadFile.exists()) {
                    downloadFile.mkdirs();
                }
                result.success(downloadFile.getAbsolutePath());
                break;
            // Asks the media scanner to index each regular file directly inside the Download
            // folder; subfolders are not entered. listFiles gives null when the folder is missing
            // or unreadable, and then no broadcast is sent.
            case "refreshDirectory":
                String rootDir2 = Environment.getExternalStorageDirectory().toString();
                File downloadFile2 = new File(rootDir2 + "/Download");
                File[] downloadFiles2 = downloadFile2.listFiles();
                if (downloadFiles2 != null) {
                    for (File child : downloadFiles2) {
                        if (child.isFile()) {
                            Uri fileUri = Uri.fromFile(child);
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
                        }
                    }
                }
                result.success("");
                break;
            default:
                break;
        }
    }

    /**
     * Posted by the getLoginToken case to close the debounce window.
     */
    private void resetLoginInProgress() {
        loginInProgress = false;
    }

    /**
     * Copies five string arguments into extras under the same keys; X5WebActivity reads them,
     * putting traceId into the web view's token and account into its mobile field.
     */
    private void startEchatActivity(MethodCall call) {
        Map<String, Object> map = call.arguments();
        String traceId = (String) map.get("traceId");
        String tenantId = (String) map.get("tenantId");
        String account = (String) map.get("account");
        String userId = (String) map.get("userId");
        String url = (String) map.get("url");
        Intent intent = new Intent(this, EchatX5WebActivity.class);
        intent.putExtra("traceId", traceId);
        intent.putExtra("tenantId", tenantId);
        intent.putExtra("account", account);
        intent.putExtra("userId", userId);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    /**
     * With no arguments, requests a token directly; otherwise passes openId, unionId and type to
     * the user-specific request.
     */
    private void handleGetLoginToken(MethodCall call) {
        Map<String, Object> arguments = call.arguments();
        if (arguments == null) {
            LoginManager.getInstance().getLoginToken();
            return;
        }
        String openId = (String) arguments.get("openId");
        String unionId = (String) arguments.get("unionId");
        // The cast unboxes an Integer, so type must be present and integral in the Dart map.
        int type = (int) arguments.get("type");
        LoginManager.getInstance().getLoginTokenWithUser(openId, unionId, type);
    }

    /**
     * When useOldUpdate is true, hands the URL to whatever app handles ACTION_VIEW. Otherwise the
     * system DownloadManager downloads it as update.apk into the app's own external downloads
     * folder.
     */
    private void handleAppUpdate(MethodCall call) {
        Map<String, Object> map = call.arguments();
        String downloadUrl = (String) map.get("url");
        boolean useOldUpdate = (boolean) map.get("useOldUpdate");
        if (useOldUpdate) {
            Uri uri = Uri.parse(downloadUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
            return;
        }
        DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
        // Allows both mobile and Wi-Fi, and keeps the notification shown after the download
        // completes.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        request.setVisibleInDownloadsUi(true);
        request.setShowRunningNotification(true);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        File rootDir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        File file = new File(rootDir, "update.apk");
        // Removes any APK left from an earlier update before the new download targets the same
        // path.
        if (file.exists()) {
            file.delete();
        }
        request.setDestinationUri(Uri.fromFile(file));
        request.setTitle("洋老板");
        request.setDescription("版本更新");
        // The APK MIME type lets the finished download be opened by the package installer.
        request.setMimeType("application/vnd.android.package-archive");
        downloadManager.enqueue(request);
    }

}
