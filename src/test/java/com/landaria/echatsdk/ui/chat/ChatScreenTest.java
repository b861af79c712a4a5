/*
 * Exercises ChatActivity's page bridge end to end: the chat is opened through EChatSDK.openChat
 * and talks to an in-process ChatServer under Robolectric. setUp nulls the EChatSDK and EChatCore
 * singletons by reflection, starts the server and points a fresh SDK at it. Tests that need the
 * screen call openChat, which builds the activity from the started intent and polls until the
 * bridge is registered. Replies to the page are captured by RecordingWebView, whose static script
 * list ChatMediaTest also uses, and read through await; db and waitFor query repositories on a
 * separate thread. tearDown disconnects, stops the server and clears the database singleton and
 * the platform id.
 */
package com.landaria.echatsdk.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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
import com.landaria.echatsdk.core.utils.DeviceInfoManager;
import com.landaria.echatsdk.datalib.EChatDatabase;
import com.landaria.echatsdk.sdk.pro.ChatConnectFacade;
import com.landaria.echatsdk.ui.common.AbstractJavaScriptBridge;
import com.landaria.echatsdk.ui.notificationGoto.NotificationGotoActivity;
import com.landaria.echatsdk.utils.pub.EChatCustoms;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.CopyOnWriteArrayList;

import chatserver.ChatServer;
import org.json.JSONArray;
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
        /**
         * Static and shared by every WebView and test; setUp clears it. Copy-on-write lets await
         * iterate while scripts are being added without a ConcurrentModificationException.
         */
        static final List<String> scripts = new CopyOnWriteArrayList<>();

        @Implementation
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            // Records before delegating, so the shadow still keeps its last script and handles the
            // callback as before.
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
        // Nulling the static instance fields makes the following init build new singletons, so no
        // state from the previous test is carried over.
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
        // controller is null when a test never opened the chat, as in notificationTapOpensTheChat.
        if (controller != null) {
            controller.destroy();
        }
        ChatConnectFacade.getInstance().stopKeepConnection().disconnect();
        for (int i = 0; i < 100 && ChatConnectFacade.getInstance().getStatus() != 0; i++) {
            Thread.sleep(50);
        }
        server.stop();
        // Other test classes open the database and read the platform id afresh.
        reset(EChatDatabase.class, "mInstance");
        DeviceInfoManager.getInstance().setPlatformId(null);
    }

    /** Calls the bridge as the page does: {functionName, value}. */
    private String call(String functionName, Object value) throws Exception {
        JSONObject json = new JSONObject().put("functionName", functionName);
        // The value key is left out when value is null. The bridge's synchronous return is passed
        // back; isSDKWebview answers this way.
        return bridge.callEchatNative(value == null ? json.toString() : json.put("value", value).toString());
    }

    /** Waits for the script native code sent to the page for functionName. */
    private String await(String functionName) throws Exception {
        // Returns the whole script, not just its value, so callers can check raw text or parse it
        // with json or value. It polls up to 200 rounds of 50 ms.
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
        // Only static fields can be reset this way, since set is called with a null target.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Opens the chat as the app does and waits until the screen has registered its bridge. */
    private void openChat() throws Exception {
        EChatSDK.getInstance().openChat(app, COMPANY, null, null);
        // openChat starts an intent on the application rather than an activity; the assertion
        // checks that it targets ChatActivity.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        activity = controller.get();
        webView = find(activity.chatView.webViewLayout);
        // Up to 100 rounds of 50 ms, idling the main looper so the registration posted during
        // setup can run.
        for (int i = 0; i < 100 && bridge == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            bridge = (AbstractJavaScriptBridge) shadowOf(webView).getJavascriptInterface(ChatPresenter.JS_OBJECT_NAME);
        }
        assertNotNull(bridge);
    }

    public static WebView find(View view) {
        // Depth-first search in child order; it returns the first WebView found, or null when the
        // tree has none.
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

    /** The page opens the connection and sends a first message; the server starts a chat (mt 604). */
    private void connectAndSend() throws Exception {
        // The connection is polled for up to 200 × 50 ms. The send below has et 105 and
        // bridgeMsgId b1, which the ack test matches on; waiting for forwardChatMessage shows the
        // server answered.
        call("openWebsocket", null);
        for (int i = 0; i < 200 && !ChatConnectFacade.getInstance().isConnected(); i++) {
            Thread.sleep(50);
        }
        call("sendMessage", new JSONObject().put("et", "105").put("companyId", COMPANY)
                .put("bridgeMsgId", "b1").put("content", "hi").put("isSave", 1).put("isResend", 0));
        await("forwardChatMessage");
    }

    private static <T> T db(Callable<T> query) throws Exception {
        // Runs the query on a new single-thread executor and blocks on get; a thrown exception
        // comes back wrapped in ExecutionException.
        return Executors.newSingleThreadExecutor().submit(query).get();
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Up to 100 rounds of 50 ms, idling the main looper between checks; the final assert
        // evaluates the check once more.
        for (int i = 0; i < 100 && !db(done); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(db(done));
    }

    /** The activity the last call started, once the main thread has run what it posted. */
    private Intent started() {
        // Idling first runs any activity start the bridge posted, so getNextStartedActivity can
        // see it.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    /** The argument of a script native code ran in the page: callEchatJs({...}). */
    private static JSONObject json(String script) throws Exception {
        // Example: callEchatJs({"functionName":"f","value":1}) is cut between the first '(' and
        // the last character and parsed as {"functionName":"f","value":1}.
        return new JSONObject(script.substring(script.indexOf('(') + 1, script.length() - 1));
    }

    private static JSONObject value(String script) throws Exception {
        return json(script).getJSONObject("value");
    }

    @Test
    public void notificationTapOpensTheChat() {
        // The tap screen receives the company id, finishes during create, and starts ChatActivity
        // with the same id under EXTRA_COMPANY_ID.
        Intent tap = new Intent(app, NotificationGotoActivity.class).putExtra("activity_extra_companyid", COMPANY);
        assertTrue(Robolectric.buildActivity(NotificationGotoActivity.class, tap).create().get().isFinishing());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(COMPANY, next.getLongExtra(ChatActivity.EXTRA_COMPANY_ID, 0));
    }

    @Test
    public void pageReadyGetsNativeReadyOnceConnectedAndSentMessagesAreAcked() throws Exception {
        openChat();
        // The value is a JSON string; its interfaceVersion 5 is echoed back in nativeReady.
        call("pageReady", "{\"interfaceVersion\":5}");
        connectAndSend();
        // nativeReady is awaited only after the connection and the first send, and carries the
        // current visitor id.
        JSONObject ready = value(await("nativeReady"));
        assertEquals(EChatCore.getInstance().getVisitorId(), ready.getString("visitorId"));
        assertEquals(5, ready.getInt("interfaceVersion"));
        JSONObject ack = value(await("forwardMessageCallback"));
        assertEquals("b1", ack.getString("bridgeMsgId"));
        // The ack ties bridgeMsgId b1 to mid 1, and the server's first received message has the
        // content hi.
        assertEquals(1, ack.getInt("mid"));
        assertEquals("hi", server.received().get(0).get("content"));
    }

    @Test
    public void historySyncAndConfigMessagesAreForwarded() throws Exception {
        openChat();
        connectAndSend();
        JSONObject chat = new JSONObject().put("visitorId", EChatCore.getInstance().getVisitorId()).put("companyId", COMPANY);
        // mid 0 asks for history; the answer includes the mt 604 message that started the chat.
        call("getChatMessage", new JSONObject(chat.toString()).put("mid", 0));
        assertTrue(await("forwardHistoryMessage").contains("\"mt\":\"604\""));
        // The chat status the server pushed (mt 610, no mid) is kept as the chat's config message.
        String visitor = EChatCore.getInstance().getVisitorId();
        // The test waits for the stored 610 row before asking for the sync, so the sync finds it.
        waitFor(() -> !EChatCore.getInstance().getConfigRepository().getByType(visitor, COMPANY, "610").isEmpty());
        call("getSyncMessage", chat);
        assertTrue(await("forwardSyncConfigMessage").contains("\"mt\":\"610\""));
        assertTrue(await("forwardSyncChatMessage").contains("\"value\":["));
        call("getConfigMessage", chat);
        assertTrue(await("forwardConfigMessage").contains("\"mt\":\"610\""));
    }

    @Test
    public void setChatStatusAndSetExtraMessageUpdateTheStoredChat() throws Exception {
        openChat();
        connectAndSend();
        EChatCore core = EChatCore.getInstance();
        String visitor = core.getVisitorId();
        // The stored message with mid 2 provides the echatId that the page passes as rowId.
        int rowId = db(() -> core.getMessageRepository().getMessageByMid(visitor, COMPANY, 2)).getEchatId();
        call("setExtraMessage", new JSONObject().put("visitorId", visitor).put("companyId", COMPANY)
                .put("rowId", rowId).put("h5Extra", "{\"read\":1}"));
        call("setChatStatus", new JSONObject().put("visitorId", visitor).put("companyId", COMPANY).put("chatStatus", 0));
        // Both updates are written in the background, so the wait checks both at once: h5Extra set
        // and chatStatus 0.
        waitFor(() -> core.getMessageRepository().getMessageByMid(visitor, COMPANY, 2).getH5Extra() != null
                && core.getChatRepository().getChatByVisitorAndCompany(visitor, COMPANY).getChatStatus() == 0);
        // Without h5Extra the page is told of the error and the stored extras stay.
        call("setExtraMessage", new JSONObject().put("visitorId", visitor).put("companyId", COMPANY).put("rowId", rowId));
        assertEquals(0, value(await("errorCallback")).getInt("type"));
        // The rejected call left the h5Extra written before still in place.
        assertNotNull(db(() -> core.getMessageRepository().getMessageByMid(visitor, COMPANY, 2)).getH5Extra());
    }

    /** Back from a second chat screen to the first: the first is still reported started and in front. */
    @Test
    public void backToTheFirstChatScreenKeepsItInFront() throws Exception {
        openChat();
        // A second chat for company 6 is started on top of the first.
        EChatSDK.getInstance().openChat(app, 6L, null, null);
        ActivityController<ChatActivity> upper = Robolectric.buildActivity(ChatActivity.class,
                shadowOf(app).getNextStartedActivity());
        // The lower screen pauses and stops, the upper one comes up and pauses, the lower restarts
        // and resumes, and only then is the upper stopped and destroyed. The upper's teardown
        // therefore runs last, and the flag must survive it.
        controller.pause().stop();
        upper.setup().pause();
        controller.restart().resume();
        upper.stop().destroy();
        assertTrue(EChatCore.getInstance().isChatStyleFlagSet());
    }

    @Test
    public void queriesAnswerThePage() throws Exception {
        openChat();
        // isSDKWebview answers through its return value, not through a script.
        assertEquals("{\"isSDKWebview\":1}", call("isSDKWebview", null));
        // Raw JSON with a callback name: the reply is sent under onVisitor, and its value is a
        // JSON string that is parsed again.
        bridge.callEchatNative("{\"functionName\":\"getVisitorId\",\"callback\":\"onVisitor\"}");
        assertEquals(COMPANY, new JSONObject(json(await("onVisitor")).getString("value")).getLong("companyId"));
        call("getInterfaceVersion", null);
        assertEquals(5, value(await("interfaceVersion")).getInt("version"));
        call("checkWebsocketStatus", null);
        // openWebsocket was never called here, so the status reported is type 0.
        assertEquals(0, value(await("websocketStatus")).getInt("type"));
        call("checkNetworkStatus", null);
        assertEquals(1, value(await("networkStatus")).getInt("isConnected"));
        call("getStaffInfo", new JSONObject().put("companyId", COMPANY));
        // No staff are known for the company, so the list is empty.
        assertTrue(await("forwardStaffInfo").contains("\"value\":[]"));
    }

    @Test
    public void h5DataIsKeptPerChat() throws Exception {
        openChat();
        call("setH5Data", "draft-1");
        String visitor = EChatCore.getInstance().getVisitorId();
        // setH5Data stores in the background; the wait ensures getH5Data reads the stored draft.
        waitFor(() -> EChatCore.getInstance().getH5DataRepository().getH5Data(visitor, COMPANY) != null);
        call("getH5Data", null);
        assertEquals("draft-1", value(await("h5DataCallback")).getString("data"));
    }

    @Test
    public void titleBarFollowsThePage() throws Exception {
        openChat();
        call("setTitle", "Shop A");
        call("setLogo", "no-url");
        // The string "0" hides the close button, which closeBtnVisible reflects after the main
        // looper is idled.
        call("changeCloseBtnStatus", "0");
        call("setShopEnter", new JSONObject().put("imageUrl", "no-url").put("openUrl", "http://127.0.0.1/shop"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Shop A", activity.getTitleView().titleTextView.getText().toString());
        assertFalse(activity.closeBtnVisible);
        assertEquals("http://127.0.0.1/shop", activity.shopUrl);
        // closeUrlView finishes the chat activity.
        call("closeUrlView", null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pageOpensUrlsImagesVideosAndClosesTheChat() throws Exception {
        openChat();
        call("jumpToUrl", "http://127.0.0.1/next");
        assertEquals("http://127.0.0.1/next", shadowOf(webView).getLastLoadedUrl());
        // previewImage starts an activity whose extra_brower_url is the first of the urls.
        call("previewImage", new JSONObject().put("urls", new JSONArray().put("http://127.0.0.1/a.png")));
        assertEquals("http://127.0.0.1/a.png", started().getStringExtra("extra_brower_url"));
        // video also accepts a plain string URL, passed on as extra_video_url.
        call("video", "http://127.0.0.1/v.mp4");
        assertEquals("http://127.0.0.1/v.mp4", started().getStringExtra("extra_video_url"));
        // stopRecord without a recording in progress is reported as an errorCallback naming voice.
        call("voice", new JSONObject().put("action", "stopRecord"));
        assertEquals("voice", value(await("errorCallback")).getString("errorFunctionName"));
        call("destoryView", null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void filesAreDownloadedOpenedAndResent() throws Exception {
        openChat();
        // The server's sdkValidate endpoint serves as the file to download; success reports status
        // 1 and the localFile path.
        call("downloadFile", new JSONObject().put("identityKey", "f1").put("url", server.getUrl() + "/chatapi/sdkValidate"));
        JSONObject done = value(await("callbackDownloadFile"));
        assertEquals(1, done.getInt("status"));
        // openFile with that path reports status 1 and starts an ACTION_VIEW activity.
        call("openFile", new JSONObject().put("identityKey", "f1").put("localFile", done.getString("localFile")));
        assertEquals(1, value(await("callbackOpenFile")).getInt("status"));
        assertEquals(Intent.ACTION_VIEW, started().getAction());
        // An unknown clientFileId cannot be resent and is reported as an errorCallback naming
        // resendFile.
        call("resendFile", new JSONObject().put("clientFileId", "missing"));
        assertEquals("resendFile", value(await("errorCallback")).getString("errorFunctionName"));
    }

    @Test
    public void badJsonArgumentIsAnsweredWithErrorCallback() throws Exception {
        openChat();
        // Input that is not JSON returns null.
        assertNull(bridge.callEchatNative("not json"));
        // A value that is not JSON is answered with an errorCallback of type 0 naming the
        // function.
        call("openFile", "{not json");
        JSONObject error = value(await("errorCallback"));
        assertEquals("openFile", error.getString("errorFunctionName"));
        assertEquals(0, error.getInt("type"));
        // Clearing the scripts keeps the next await from matching the openFile error.
        RecordingWebView.scripts.clear();
        call("syncMessage", new JSONObject().put("action", "unknown"));
        assertEquals("syncMessage", value(await("errorCallback")).getString("errorFunctionName"));
    }
}
