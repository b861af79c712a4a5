/*
 * Sends method-channel calls to a freshly set-up MainActivity as Dart would. Each test checks both
 * the reply and the side effect the job leaves behind: a created folder, a media-scan broadcast, a
 * started activity or a queued download, or sign-in requests with their answers sent back to Dart.
 */
package com.belrivex.ibaboss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.umeng.commonsdk.UMConfigure;

import io.flutter.plugin.common.MethodCall;


import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import login.LoginManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLooper;

/** The app's method-channel jobs, called as the Dart side calls them. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Each call must be answered exactly once, and before handleMessageFromDart returns; that
     * single reply is returned for comparison.
     */
    private Object call(String method, Object args) {
        List<Object> replies = new ArrayList<>();
        activity.getFlutterEngine().getDartExecutor().handleMessageFromDart(
                "com.belrivex.ibaboss.methodChannel", new MethodCall(method, args), replies::add);
        assertEquals(1, replies.size());
        return replies.get(0);
    }

    @Test
    public void getDownloadDirectoryCreatesTheFolder() {
        File expected = new File(Environment.getExternalStorageDirectory(), "Download");
        // The folder is Download under external storage, and the call must actually create it, not
        // just return its name.
        assertEquals(expected.getAbsolutePath(), call("getDownloadDirectory", null));
        assertTrue(expected.isDirectory());
    }

    @Test
    public void refreshDirectoryAsksTheMediaScanner() throws Exception {
        File saved = new File(Environment.getExternalStorageDirectory(), "Download/saved.pdf");
        saved.getParentFile().mkdirs();
        assertTrue(saved.createNewFile());
        // An empty string is the reply for jobs that only report success. The scan broadcast must
        // name the file created just before the call.
        assertEquals("", call("refreshDirectory", null));
        Intent broadcast = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, broadcast.getAction());
        assertEquals(Uri.fromFile(saved), broadcast.getData());
    }

    @Test
    public void appUpdateOpensTheUrlOrDownloadsTheApk() {
        Map<String, Object> args = new HashMap<>();
        args.put("url", "https://example.com/app.apk");
        // With useOldUpdate true, the url is opened with a view intent. With false, it is queued
        // in DownloadManager with update.apk in the app's external downloads directory as its
        // destination.
        args.put("useOldUpdate", true);
        assertEquals("", call("appUpdate", args));
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/app.apk", view.getDataString());

        args.put("useOldUpdate", false);
        assertEquals("", call("appUpdate", args));
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadow = shadowOf(manager);
        // Exactly one request must exist, so the first call must not have queued a download as
        // well.
        assertEquals(1, shadow.getRequestCount());
        DownloadManager.Request request = shadow.getRequest(0);
        File apk = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "update.apk");
        assertEquals(Uri.fromFile(apk), shadowOf(request).getDestination());
    }

    @Test
    public void signInRequestsReachTheSdkAndItsAnswerReachesDart() {
        List<MethodCall> toDart = new ArrayList<>();
        activity.getFlutterEngine().getDartExecutor().setDartHandler((channel, message, reply) -> toDart.add((MethodCall) message));
        // initUmengSdk runs first; after it, LoginManager's helper is available and records each
        // SDK request by name.
        assertEquals("", call("initUmengSdk", null));
        assertTrue(UMConfigure.getInitStatus());
        List<String> sdk = LoginManager.getInstance().getVerifyHelper().requests;

        assertEquals("", call("getLoginToken", null));
        Map<String, Object> user = new HashMap<>();
        user.put("openId", "o1");
        user.put("unionId", "n1");
        user.put("type", 2);
        assertEquals("", call("getLoginToken", user));
        ShadowLooper.idleMainLooper();
        // The test expects the second request, sent straight after the first, not to reach the
        // SDK: only one request is recorded, and the first answer to Dart is onLoginTokenFailed.
        assertEquals(1, sdk.size());
        assertEquals("onLoginTokenFailed", toDart.get(0).method);

        // Advancing the main looper by 500 ms lets the next request through. Its answer carries
        // openId o1, because LoginManager copies the request's user map into the arguments.
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals("", call("getLoginToken", user));
        ShadowLooper.idleMainLooper();
        assertEquals(2, sdk.size());
        assertEquals("o1", ((Map<?, ?>) toDart.get(1).arguments).get("openId"));

        assertEquals("", call("hideLoginLoading", null));
        assertEquals("", call("quitLoginPage", null));
        // This is the full order of requests the SDK saw; the third call to Dart comes from
        // quitLoginPage.
        assertEquals(List.of("getLoginToken", "getLoginToken", "hideLoginLoading", "quitLoginPage"), sdk);
        assertEquals("onLoginPageClosed", toDart.get(2).method);
    }
}
