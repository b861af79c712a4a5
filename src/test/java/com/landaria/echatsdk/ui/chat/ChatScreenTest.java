package com.landaria.echatsdk.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.landaria.echatsdk.core.EChatCore;
import com.landaria.echatsdk.core.EChatSDK;
import com.landaria.echatsdk.sdk.pro.ChatConnectFacade;
import com.landaria.echatsdk.ui.common.AbstractJavaScriptBridge;
import com.landaria.echatsdk.utils.pub.EChatCustoms;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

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
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/** The chat screen opened through EChatSDK.openChat, driven through its page bridge. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ChatScreenTest.RecordingWebView.class)
public class ChatScreenTest {
    /** Keeps every script native code runs in the page, not only the last one. */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        static final List<String> scripts = new CopyOnWriteArrayList<>();

        @Implementation
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            scripts.add(script);
            super.evaluateJavascript(script, callback);
        }
    }

    private static final long COMPANY = 5L;
    private final ChatServer server = new ChatServer("app1", "secret1");
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<ChatActivity> controller;
    private ChatActivity activity;
    private WebView webView;
    private AbstractJavaScriptBridge bridge;

    @Before
    public void setUp() throws Exception {
        RecordingWebView.scripts.clear();
        reset(EChatSDK.class, "instance");
        reset(EChatCore.class, "instance");
        String url = server.start();
        server.sdkApi.setCompanyId(COMPANY);
        EChatCustoms.setHostUrl(url);
        EChatSDK.init(app, "app1", "secret1", "token", "serverApp", "key", COMPANY);
        EChatCore.getInstance().setApiServerHost(url);
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            controller.destroy();
        }
        ChatConnectFacade.getInstance().stopKeepConnection().disconnect2();
        for (int i = 0; i < 100 && ChatConnectFacade.getInstance().getStatus2() != 0; i++) {
            Thread.sleep(50);
        }
        server.stop();
    }

    /** Calls the bridge as the page does: {functionName, value}. */
    private String call(String functionName, Object value) throws Exception {
        JSONObject json = new JSONObject().put("functionName", functionName);
        return bridge.callEchatNative(value == null ? json.toString() : json.put("value", value).toString());
    }

    /** Waits for the script native code sent to the page for functionName. */
    private String await(String functionName) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (String script : RecordingWebView.scripts) {
                if (script.contains("\"functionName\":\"" + functionName + "\"")) {
                    return script;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no " + functionName + " in " + RecordingWebView.scripts);
    }

    private static void reset(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Opens the chat as the app does and waits until the screen has registered its bridge. */
    private void openChat() throws Exception {
        EChatSDK.getInstance().openChat(app, COMPANY, null, null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        activity = controller.get();
        webView = find(activity.chatView.webViewLayout);
        for (int i = 0; i < 100 && bridge == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            bridge = (AbstractJavaScriptBridge) shadowOf(webView).getJavascriptInterface(ChatPresenter.JS_OBJECT_NAME);
        }
        assertNotNull(bridge);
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

    @Test
    public void openChatShowsTheCompanysChatPage() throws Exception {
        openChat();
        assertEquals(COMPANY, activity.getCompanyId());
        assertTrue(shadowOf(webView).getLastLoadedUrl().endsWith("index.html"));
    }

    @Test
    public void pageReadyGetsNativeReadyOnceConnectedAndSentMessagesAreAcked() throws Exception {
        openChat();
        call("pageReady", "{\"interfaceVersion\":5}");
        call("openWebsocket", null);
        JSONObject ready = new JSONObject(await("nativeReady").replaceAll("^callEchatJsConnect\\((.*)\\)$", "$1"));
        assertEquals(EChatCore.getInstance().getVisitorId(), ready.getJSONObject("value").getString("visitorId"));
        assertEquals(5, ready.getJSONObject("value").getInt("interfaceVersion"));

        call("sendMessage", new JSONObject().put("et", "105").put("companyId", COMPANY)
                .put("bridgeMsgId", "b1").put("content", "hi").put("isSave", 1).put("isResend", 0));
        String ack = await("forwardMessageCallback");
        assertTrue(ack, ack.contains("\"bridgeMsgId\":\"b1\""));
        assertEquals("hi", server.received().get(server.received().size() - 1).get("content"));
    }
}
