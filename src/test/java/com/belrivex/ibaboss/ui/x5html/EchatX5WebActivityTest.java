/*
 * Tests the customer-service web screen the way the app starts it. Each test first sends
 * startEchat to MainActivity over the method channel, takes the intent that call started, and
 * launches EchatX5WebActivity with it. Calls the screen makes back to Dart are collected in
 * toDart. The tests call the web view's chrome client and JS bridge directly. They cover page
 * loading and back navigation, the cookie prompt, messages from the page bridge, interception
 * handed to Flutter, and the file chooser with its permission and result codes.
 */
package com.belrivex.ibaboss.ui.x5html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import androidx.core.content.FileProvider;

import com.belrivex.ibaboss.MainActivity;
import com.belrivex.ibaboss.R;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;

import io.flutter.plugin.common.MethodCall;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

/** The customer-service page the app opens with startEchat. */
@RunWith(RobolectricTestRunner.class)
public class EchatX5WebActivityTest {
    private MainActivity main;
    /**
     * Filled by the Dart handler set in startApp, in the order the app calls Dart.
     */
    private final List<MethodCall> toDart = new ArrayList<>();

    @Before
    public void startApp() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.getFlutterEngine().getDartExecutor().setDartHandler((channel, message, reply) -> toDart.add((MethodCall) message));
    }

    private EchatX5WebActivity startEchat(String url, String traceId) {
        return Robolectric.buildActivity(EchatX5WebActivity.class, startEchatIntent(url, traceId)).setup().get();
    }

    /**
     * Goes through the real startEchat job, so the screen reads the extras MainActivity actually
     * puts in. The traceId becomes the cookie token, and account and userId become its info
     * fields.
     */
    private Intent startEchatIntent(String url, String traceId) {
        Map<String, Object> args = new HashMap<>();
        args.put("traceId", traceId);
        args.put("tenantId", "9");
        args.put("account", "13800000000");
        args.put("userId", "u1");
        args.put("url", url);
        main.getFlutterEngine().getDartExecutor().handleMessageFromDart(
                "com.belrivex.ibaboss.methodChannel", new MethodCall("startEchat", args), reply -> { });
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(EchatX5WebActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Runs the chrome client's onJsPrompt and returns the value it confirmed, or null if the
     * screen never called confirm with a value.
     */
    private static String prompt(EchatX5WebActivity activity, String message) {
        String[] answer = new String[1];
        activity.webView.getWebChromeClient().onJsPrompt(activity.webView, activity.url, message, "", new JsPromptResult() {
            @Override
            public void confirm(String result) {
                answer[0] = result;
            }

            @Override
            public void confirm() {
            }

            @Override
            public void cancel() {
            }
        });
        return answer[0];
    }

    @Test
    public void startEchatLoadsThePageAndBackWalksTheHistory() {
        EchatX5WebActivity activity = startEchat("http://127.0.0.1:8080/chat", "t1");
        ShadowWebView page = shadowOf((android.webkit.WebView) activity.webView.getView());
        assertEquals("http://127.0.0.1:8080/chat", page.getLastLoadedUrl());

        // Below 100 the loading header shows the progress; at 100 it is hidden.
        activity.webView.getWebChromeClient().onProgressChanged(activity.webView, 40);
        assertEquals(40, activity.header.progressBar.getProgress());
        assertEquals(View.VISIBLE, activity.header.loadingHeader.getVisibility());
        activity.webView.getWebChromeClient().onProgressChanged(activity.webView, 100);
        assertEquals(View.GONE, activity.header.loadingHeader.getVisibility());

        // With two history entries, the test expects the first back click to go back within the
        // page and the second to finish the screen.
        page.pushEntryToHistory("http://127.0.0.1:8080/chat");
        page.pushEntryToHistory("http://127.0.0.1:8080/chat/2");
        activity.findViewById(R.id.back_btn).performClick();
        assertEquals(1, page.getGoBackInvocations());
        assertTrue(!activity.isFinishing());
        activity.findViewById(R.id.back_btn).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutUrlTheScreenCloses() {
        // A device skips onResume after finish() in onCreate, so the screen is only created here.
        assertTrue(Robolectric.buildActivity(EchatX5WebActivity.class, startEchatIntent(null, "t1")).create().get().isFinishing());
    }

    @Test
    public void setCookiePromptAnswersTheSignedInUser() throws Exception {
        EchatX5WebActivity activity = startEchat("http://127.0.0.1:8080/chat", "t1");
        org.json.JSONObject cookie = new org.json.JSONObject(prompt(activity, "setCookie"));
        assertEquals("t1", cookie.getString("token"));
        assertEquals("9", cookie.getString("tenantId"));
        assertEquals("13800000000", cookie.getJSONObject("info").getString("mobile"));
        assertEquals("u1", cookie.getJSONObject("info").getString("id"));
        // Prompts other than setCookie are answered with 0. Once the screen's url points
        // elsewhere, setCookie gets an empty object, just as it does when no traceId was given.
        assertEquals("0", prompt(activity, "other"));
        activity.url = "http://other.test/chat";
        assertEquals("{}", prompt(activity, "setCookie"));

        assertEquals("{}", prompt(startEchat("http://127.0.0.1:8080/chat", null), "setCookie"));
    }

    @Test
    public void pageBridgeReportsChatStatusAndHidesTheVisitor() {
        EchatX5WebActivity activity = startEchat("http://127.0.0.1:8080/chat", "t1");
        // chatStatus messages, including an end value, and text that is not JSON must all leave
        // the screen open; only visitorHide closes it.
        activity.webView.callEchatNative("{\"functionName\":\"chatStatus\",\"value\":\"chatting\"}");
        activity.webView.callEchatNative("{\"functionName\":\"chatStatus\",\"value\":\"end-1-0\"}");
        activity.webView.callEchatNative("not json");
        // Runs the main looper so work posted by the bridge is done before the check.
        ShadowLooper.idleMainLooper();
        assertTrue(!activity.isFinishing());
        activity.webView.callEchatNative("{\"functionName\":\"visitorHide\"}");
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void interceptIsHandedToFlutter() {
        EchatX5WebActivity activity = startEchat("http://127.0.0.1:8080/chat", "t1");
        X5WebActivity.JsBridge bridge = new X5WebActivity.JsBridge(activity, activity.webView);
        // The url inside is percent-encoded, and the whole JSON string must reach Dart unchanged
        // as the message argument.
        String json = "{\"url\":\"http%3A%2F%2F127.0.0.1%2Fredirect\"}";
        bridge.intercept(json);
        // share and event are called as well, but the first call to Dart must be the intercept
        // one.
        bridge.share("{\"title\":\"t\"}");
        bridge.event("{\"name\":\"e\"}");
        ShadowLooper.idleMainLooper();
        // Intercepting marks the screen as redirecting.
        assertTrue(activity.redirecting);
        assertEquals("onJsCallIntercept", toDart.get(0).method);
        assertEquals(json, ((Map<?, ?>) toDart.get(0).arguments).get("message"));
    }

    @Test
    public void deniedPermissionAnswersTheFileChooser() {
        EchatX5WebActivity activity = startEchat("http://127.0.0.1:8080/chat", "t1");
        List<Uri[]> picked = new ArrayList<>();
        activity.webView.getWebChromeClient().onShowFileChooser(activity.webView, picked::add, null);
        // -1 is PERMISSION_DENIED for request code 5; a denial must answer the page's callback
        // exactly once, with null.
        activity.onRequestPermissionsResult(5, new String[]{Manifest.permission.CAMERA}, new int[]{-1});
        assertEquals(1, picked.size());
        assertNull(picked.get(0));
    }

    @Test
    public void fileChooserAsksPermissionThenHandsBackThePickedUri() throws Exception {
        EchatX5WebActivity activity = startEchat("http://127.0.0.1:8080/chat", "t1");
        List<Uri[]> picked = new ArrayList<>();
        activity.webView.getWebChromeClient().onShowFileChooser(activity.webView, picked::add, null);
        // Opening the chooser first asks for permissions under request code 5.
        assertEquals(5, shadowOf(activity).getLastRequestedPermission().requestCode);

        // The permissions are granted in the shadow application before the result arrives.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // FileProvider keeps its roots per authority across tests; each test has its own storage dir.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Registering a camera activity lets the image-capture intent resolve, so the chooser
        // offers it as an initial intent.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "camera.app.Capture";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // 0 is PERMISSION_GRANTED, so this result opens the chooser.
        activity.onRequestPermissionsResult(5, new String[]{Manifest.permission.CAMERA}, new int[]{0});
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The camera app gets the photo's place as a content URI, not a file URI that Android refuses to hand out.
        Intent capture = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertEquals("content", ((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getScheme());

        // Request code 1 carries the result for onShowFileChooser; its data Uri becomes the
        // one-element array handed to the page.
        activity.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        assertEquals(Uri.parse("content://media/1"), picked.get(0)[0]);

        List<Uri> legacy = new ArrayList<>();
        activity.webView.getWebChromeClient().openFileChooser(legacy::add, "", "");
        // Request code 2 answers the older single-Uri openFileChooser path; a cancelled result
        // with no data answers null.
        activity.onActivityResult(2, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/a.png")));
        assertEquals(Uri.parse("file:////sdcard/a.png"), legacy.get(0));
        activity.webView.getWebChromeClient().openFileChooser(legacy::add, "", "");
        activity.onActivityResult(2, Activity.RESULT_CANCELED, null);
        assertNull(legacy.get(1));
    }
}
