package com.landaria.echatsdk.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.core.content.FileProvider;

import com.landaria.echatsdk.core.EChatCore;
import com.landaria.echatsdk.core.EChatSDK;
import com.landaria.echatsdk.datalib.entity.ChatMessage;
import com.landaria.echatsdk.sdk.pro.ChatConnectFacade;
import com.landaria.echatsdk.service.EChatUploadService;
import com.landaria.echatsdk.ui.box.MessageBoxTest;
import com.landaria.echatsdk.ui.common.AbstractJavaScriptBridge;
import com.landaria.echatsdk.utils.pub.EChatCustoms;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import chatserver.ChatServer;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The chat page's media, link and place jobs: uploadMedia, openUrl and map (location). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ChatScreenTest.RecordingWebView.class)
public class ChatMediaTest {
    private static final long COMPANY = 5L;
    private final ChatServer server = new ChatServer("app1", "secret1");
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<ChatActivity> controller;
    private ChatActivity activity;
    private AbstractJavaScriptBridge bridge;

    @Before
    public void setUp() throws Exception {
        ChatScreenTest.RecordingWebView.scripts.clear();
        MessageBoxTest.resetSdk();
        String url = server.start();
        server.sdkApi.setCompanyId(COMPANY);
        EChatCustoms.setHostUrl(url);
        EChatSDK.init(app, "app1", "secret1", "token", "serverApp", "key", COMPANY);
        EChatCore.getInstance().setApiServerHost(url);
        EChatSDK.getInstance().openChat(app, COMPANY, null, null);
        controller = Robolectric.buildActivity(ChatActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        activity = controller.get();
        WebView webView = find(activity.chatView.webViewLayout);
        for (int i = 0; i < 100 && bridge == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            bridge = (AbstractJavaScriptBridge) shadowOf(webView).getJavascriptInterface(ChatPresenter.JS_OBJECT_NAME);
        }
        assertNotNull(bridge);
    }

    @After
    public void tearDown() throws Exception {
        controller.destroy();
        ChatConnectFacade.getInstance().stopKeepConnection().disconnect2();
        for (int i = 0; i < 100 && ChatConnectFacade.getInstance().getStatus2() != 0; i++) {
            Thread.sleep(50);
        }
        MessageBoxTest.resetSdk();
        server.stop();
    }

    private static WebView find(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private void call(String functionName, Object value) throws Exception {
        bridge.callEchatNative(new JSONObject().put("functionName", functionName).put("value", value).toString());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The value of the first script native code sent to the page for functionName. */
    private JSONObject await(String functionName) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (String script : ChatScreenTest.RecordingWebView.scripts) {
                if (script.contains("\"functionName\":\"" + functionName + "\"")) {
                    return new JSONObject(script.substring(script.indexOf('(') + 1, script.length() - 1)).getJSONObject("value");
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no " + functionName + " in " + ChatScreenTest.RecordingWebView.scripts);
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !MessageBoxTest.io(done); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(MessageBoxTest.io(done));
    }

    @Test
    public void pickedVideoIsStoredUploadedAndMarkedSentOnTheServersPush() throws Exception {
        call("openWebsocket", null);
        for (int i = 0; i < 200 && !ChatConnectFacade.getInstance().isConnected(); i++) {
            Thread.sleep(50);
        }
        assertTrue(ChatConnectFacade.getInstance().isConnected());
        File video = new File(app.getFilesDir(), "video/clip.mp4");
        video.getParentFile().mkdirs();
        Files.write(video.toPath(), "movie".getBytes());
        Uri uri = FileProvider.getUriForFile(app, app.getPackageName() + ".EChatProvider", video);
        // With storage granted the in-app picker opens; its pick comes back to the chat screen.
        shadowOf(app).grantPermissions("android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        call("uploadMedia", new JSONObject().put("type", "gallery"));
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(uri));
        String clientFileId = await("prepareUpload").getString("clientFileId");
        Intent upload = shadowOf(app).getNextStartedService();
        assertEquals(EChatUploadService.class.getName(), upload.getComponent().getClassName());
        Robolectric.buildService(EChatUploadService.class, upload).create().startCommand(0, 1);
        for (int i = 0; i < 100 && server.sdkApi.upload(clientFileId) == null; i++) {
            Thread.sleep(50);
        }
        assertEquals("movie", new String(server.sdkApi.upload(clientFileId)));
        EChatCore core = EChatCore.getInstance();
        Map<String, Object> done = new HashMap<>();
        done.put("mt", "866");
        done.put("companyId", COMPANY);
        done.put("mid", 7);
        done.put("tm", 1700000000000L);
        done.put("clientFileId", clientFileId);
        done.put("fileIdentity", "f-7");
        done.put("fileType", 2);
        done.put("fileUrl", server.getUrl() + "/f-7.mp4");
        server.push(core.getVisitorId(), done);
        waitFor(() -> {
            ChatMessage sent = core.getMessageRepository().getMessage(core.getVisitorId(), COMPANY, clientFileId);
            return sent.getSendStatus() == 1 && sent.getMid() == 7;
        });
    }
}
