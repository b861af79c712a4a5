/*
 * Runs EChatSDK's public calls under Robolectric against a local ChatServer, then reads back what
 * the server recorded for each request path. setUp nulls every listed static field by reflection
 * so each test starts like a fresh process, starts the server, makes it answer with company id 9,
 * and points the SDK's host at it. Each test calls init first and then makes SDK calls whose
 * StatusCallback answers land in one shared queue. answer() pumps the main looper to collect those
 * answers in order, and call() finds the last request the server logged for a path.
 */
package com.landaria.echatsdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.landaria.echatsdk.core.model.UserInfo;
import com.landaria.echatsdk.core.model.VisEvt;
import com.landaria.echatsdk.core.utils.EChatCoreUtils;
import com.landaria.echatsdk.core.utils.EChatMediaUtils;
import com.landaria.echatsdk.datalib.entity.Chat;
import com.landaria.echatsdk.sdk.pro.ChatConnectFacade;
import com.landaria.echatsdk.sdk.pro.OnePacesInitializer;
import com.landaria.echatsdk.sdk.pro.SessionStore;
import com.landaria.echatsdk.utils.pub.EChatCustoms;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import chatserver.ChatServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

/** EChatSDK's start-up and calls against the loopback chat server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SdkStartupTest {
    /**
     * Passed in the same argument position by init and by both OnePaces.setConfig calls, so the
     * second setConfig differs from the first only in appId.
     */
    private static final String KEY = "MDEyMzQ1Njc4OWFiY2RlZg";
    /** Reset before each test, a process start: "class[:field]" (field "instance" if none). */
    private static final String[] SINGLETONS = {"core.EChatSDK", "core.EChatCore", "core.OnePaces:config",
            "utils.pub.UserInfoManager", "datalib.EChatDatabase:mInstance", "sdk.pro.ValidatedChatDataSource",
            "sdk.pro.LocalChatDataSource", "sdk.pro.FileDataCache", "sdk.pro.FileRepositoryImpl",
            "sdk.pro.CachedChatMessageDataSource", "sdk.pro.MessageRepositoryImpl"};
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The server knows appId "app1" with secret "secret1", so init("secret1") passes the config
     * check and any other secret gets the 401 answer.
     */
    private final ChatServer server = new ChatServer("app1", "secret1");
    /**
     * Unbounded, so an answer added from any thread is kept until answer() polls it.
     */
    private final BlockingQueue<String> answers = new LinkedBlockingQueue<>();
    /**
     * Each answer is "ok msg", for example "true send text message successful"; an empty message
     * still leaves the space, giving "true ".
     */
    private final ICore.StatusCallback callback = (ok, msg) -> answers.add(ok + " " + msg);
    private String host;
    private EChatSDK sdk;
    private EChatCore core;

    @Before
    public void setUp() throws Exception {
        for (String singleton : SINGLETONS) {
            // Appending ":instance" supplies the default field: "core.EChatSDK" splits into
            // ["core.EChatSDK", "instance"], while "core.OnePaces:config" gives ["core.OnePaces",
            // "config", "instance"] and the third part is ignored.
            String[] name = (singleton + ":instance").split(":");
            Field field = Class.forName("com.landaria.echatsdk." + name[0]).getDeclaredField(name[1]);
            field.setAccessible(true);
            // The null target means a static field; setting it to null drops the singleton so the
            // next getInstance or init builds a new one.
            field.set(null, null);
        }
        String url = server.start();
        // 9 differs from the 5 that init passes, so a test can tell whether the server's answer
        // was stored.
        server.sdkApi.setCompanyId(9L);
        // The SDK derives its API host by putting "api" before the host's first dot; inside a
        // user-info part that keeps it on 127.0.0.1.
        host = url.replace("//", "//echat.test@");
        // Set before init runs, so every request the SDK makes goes to this server.
        EChatCustoms.setHostUrl(host);
    }

    @After
    public void tearDown() throws Exception {
        // Each test starts its own server in setUp, so the one from this test is stopped here.
        server.stop();
    }

    /** Inits the SDK with companyId 5 and waits for the server's check of the config. */
    private void init(String appSecret) throws Exception {
        // Company id 5 is the local value; a passing config check replaces it with the server's 9.
        EChatSDK.init(app, "app1", appSecret, "token", "sapp", KEY, 5L);
        sdk = EChatSDK.getInstance();
        core = EChatCore.getInstance();
        // Waits at most 100 × 50 ms = 5 s and stops as soon as the company id has left 5 (check
        // passed) or configVerifyFailed is set (check refused).
        for (int i = 0; i < 100 && core.getPlatformCompanyId() == 5L && !core.configVerifyFailed; i++) {
            Thread.sleep(50);
        }
    }

    /** The next callback answer; callbacks come on the main looper. */
    private String answer() throws InterruptedException {
        // Up to 200 rounds; each idles the main looper so posted callbacks run, then waits 50 ms
        // for an answer, about 10 s in all.
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            String answer = answers.poll(50, TimeUnit.MILLISECONDS);
            if (answer != null) {
                return answer;
            }
        }
        throw new AssertionError("no answer");
    }

    /** The last server call on path. */
    private Map<String, String> call(String path) {
        Map<String, String> found = null;
        for (Map<String, String> call : server.sdkApi.calls()) {
            // Keeps overwriting, so the last matching call wins; stays null if the path was never
            // called.
            found = path.equals(call.get("path")) ? call : found;
        }
        return found;
    }

    /** Runs a @WorkerThread call off the main thread (Room refuses the main thread). */
    private static <T> T worker(Callable<T> work) throws Exception {
        // Waits at most 10 s; a failure inside work comes back from get wrapped in an
        // ExecutionException.
        return Executors.newSingleThreadExecutor().submit(work).get(10, TimeUnit.SECONDS);
    }

    @Test
    public void initChecksConfigAndStoresPlatformCompany() throws Exception {
        init("secret1");
        assertEquals("app1", call("/chatapi/sdkValidate").get("appId"));
        // The server's 9 and version type 2 replace the init values and are also written to prefs
        // under kv_platform_id and kv_company_type.
        assertEquals(9L, (long) core.getPlatformCompanyId());
        assertEquals(2, core.companyVersionType);
        assertEquals(9L, core.getPrefs().getLong("kv_platform_id", 0));
        assertEquals(2, core.getPrefs().getInt("kv_company_type", 0));
        assertTrue(EChatCore.isCoreReady());
    }

    @Test
    public void wrongAppSecretIsRefusedAndReported() throws Exception {
        init("wrong");
        assertTrue(core.configVerifyFailed);
        // A refused check leaves the company id at the 5 given to init.
        assertEquals(5L, (long) core.getPlatformCompanyId());
        boolean reported = false;
        // The failure is reported through a broadcast whose extra_log_content holds the log text.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            reported |= String.valueOf(intent.getStringExtra("extra_log_content")).contains("verify config failure");
        }
        assertTrue(reported);
        // With the config refused, a later call answers false with the server's 401 message.
        sdk.closeAllChats(callback);
        assertEquals("false 401, appId or appSecret is wrong", answer());
    }

    @Test
    public void sendTextMessageReachesServer() throws Exception {
        init("secret1");
        // The server sees the encrypted visitor id as encryptVId, not the plain one.
        core.saveVisitorId("v1");
        core.saveEncryptVisitorId("e1");
        sdk.sendTextMessage("hi", callback);
        assertEquals("true send text message successful", answer());
        Map<String, String> stm = call("/stm/1.1");
        assertEquals("hi", stm.get("content"));
        // The request carries the server's company 9, not the 5 passed to init.
        assertEquals("9", stm.get("companyId"));
        assertEquals("app1", stm.get("appId"));
        assertEquals("e1", stm.get("encryptVId"));
        // Empty content gets a false answer carrying the message below.
        sdk.sendTextMessage("", callback);
        assertEquals("false The content cannot be empty", answer());
    }

    @Test
    public void sendVisEvtReachesServerSigned() throws Exception {
        init("secret1");
        VisEvt evt = new VisEvt();
        evt.setTitle("viewed");
        // The company is given explicitly here, so 7 rather than 9 reaches the server.
        sdk.sendVisEvt(7L, evt, callback);
        assertEquals("true send visEvt successful", answer());
        Map<String, String> push = call("/pushVisitorEvent/1.1");
        assertEquals("7", push.get("companyId"));
        // The expected sign is computed with the same getSHA1 over token, sapp and the company id
        // as text, so it changes with the company.
        assertEquals(EChatCoreUtils.getSHA1("token", "sapp", "7"), push.get("platformSign"));
        assertEquals("app1", push.get("appId"));
        assertTrue(push.get("body").contains("\"title\":\"viewed\""));
    }

    @Test
    public void closeAllChatsReachesServer() throws Exception {
        init("secret1");
        sdk.closeAllChats(callback);
        assertEquals("true close all chats successful", answer());
        // The close-all request sends the appSecret given at init.
        assertEquals("secret1", call("/chatapi/sdkcmsc").get("appSecret"));
    }

    @Test
    public void userLoginBindsUserAndIsLoginAnswers() throws Exception {
        init("secret1");
        sdk.userLogin("u1", "m1", callback);
        assertEquals("true bind pushInfo successful", answer());
        assertEquals("m1", call("/chatapi/sdkLogin/1.0").get("metaData"));
        // isLogin answers true only for the uid that logged in; its message is empty, hence the
        // trailing space.
        sdk.isLogin("u1", callback);
        assertEquals("true ", answer());
        sdk.isLogin("u2", callback);
        assertEquals("false ", answer());
    }

    @Test
    public void updateMetaDataOfCurrentUser() throws Exception {
        init("secret1");
        sdk.userLogin("u1", "m1", callback);
        answer();
        sdk.updateMetaData("u2", "m2", callback);
        // A uid other than the logged-in one is refused without changing metadata.
        assertEquals("false The uid is inconsistent with the current", answer());
        sdk.updateMetaData("u1", "m 2", callback);
        assertEquals("true update metadata succussful", answer());
        // On the wire the space is form-encoded as "+", while the session keeps the raw "m 2".
        assertEquals("m+2", call("/chatapi/sdkUpdateMetaData").get("metaData"));
        assertEquals("m 2", SessionStore.getInstance().getCurrentUser().getMetaData());
    }

    @Test
    public void userLogoutUnbindsPushInfo() throws Exception {
        init("secret1");
        // Push info is set before login so that logout has one to unbind.
        sdk.setPushInfo("p1");
        sdk.userLogin("u1", "m1", callback);
        answer();
        sdk.userLogout("u1", callback);
        assertEquals("true clear user info successful", answer());
        // The logout request can reach the server after the callback fires, so this polls for up
        // to 5 s.
        for (int i = 0; i < 100 && call("/chatapi/sdkLogout/1.0") == null; i++) {
            Thread.sleep(50);
        }
        assertEquals("p1", call("/chatapi/sdkLogout/1.0").get("pushInfo"));
        // The last close-all request carries the login metadata m1.
        assertEquals("m1", call("/chatapi/sdkcmsc").get("metaData"));
        sdk.userLogout("u1", callback);
        // A second logout for the same uid is refused.
        assertEquals("false Please do not repeat logout", answer());
    }

    @Test
    public void setPushInfoBindsAndSaves() throws Exception {
        init("secret1");
        // setPushInfo gives no callback, so the test polls up to 5 s for the sdkLogin request,
        // then checks the value was saved under kv_pushinfo.
        sdk.setPushInfo("p1");
        for (int i = 0; i < 100 && call("/chatapi/sdkLogin/1.0") == null; i++) {
            Thread.sleep(50);
        }
        assertEquals("p1", call("/chatapi/sdkLogin/1.0").get("pushInfo"));
        assertEquals("p1", core.getPrefs().getString("kv_pushinfo", ""));
    }

    @Test
    public void getFileUploadInfoAnswersUploadUrl() throws Exception {
        init("secret1");
        // Answers synchronously with a string; the second argument reaches the server as
        // voiceDuration.
        String info = sdk.getFileUploadInfo(2, 3);
        assertTrue(info, info.contains("/chatapi/upload"));
        assertEquals("3", call("/chatapi/sdkguctf").get("voiceDuration"));
    }

    @Test
    public void anonymousToVipBindsOnConnection() throws Exception {
        init("secret1");
        sdk.anonymousToVip("u9", "m9", callback);
        // Refused while no chat connection exists.
        assertEquals("false Please close connection", answer());
        ChatConnectFacade.getInstance().connect();
        // Polls up to 5 s for the connection to come up.
        for (int i = 0; i < 100 && !ChatConnectFacade.getInstance().isConnected(); i++) {
            Thread.sleep(50);
        }
        // Changing appSecret on the core makes the sdkbavr request fail with 401; restoring it
        // lets the next try succeed and mark the session VIP.
        core.appSecret = "wrong";
        sdk.anonymousToVip("u9", "m9", callback);
        assertEquals("false 401, appId or appSecret is wrong", answer());
        core.appSecret = "secret1";
        sdk.anonymousToVip("u9", "m9", callback);
        assertEquals("true successful", answer());
        assertEquals("m9", call("/chatapi/sdkbavr").get("metaData"));
        assertTrue(SessionStore.getInstance().isVip());
        // Disconnects so the connection does not outlive the test.
        ChatConnectFacade.getInstance().disconnect();
    }

    @Test
    public void unreadCountsComeFromStoredChats() throws Exception {
        init("secret1");
        core.saveVisitorId("v1");
        for (long company : new long[]{7L, 8L}) {
            Chat chat = new Chat();
            chat.setVisitorId("v1");
            chat.setCompanyId(company);
            // Each unread count equals its company id, so the total is 7 + 8 = 15 and company 7
            // alone gives 7.
            chat.setUnreadCount((int) company);
            worker(() -> core.getChatRepository().insertChat(chat));
        }
        assertEquals(15, (int) worker(sdk::getAllUnreadCount));
        assertEquals(7, (int) worker(() -> sdk.getUnreadCount(7L)));
        // Company id 0 is rejected.
        assertThrows(IllegalArgumentException.class, () -> sdk.getUnreadCount(0L));
        // With version type 1 a per-company count is unsupported.
        core.saveCompanyVersionType(1);
        assertThrows(UnsupportedOperationException.class, () -> sdk.getUnreadCount(7L));
    }

    @Test
    public void userInfoIsKeptEncryptedAsMetaData() throws Exception {
        init("secret1");
        sdk.setUserInfo(new UserInfo().setUid("u1").setName("Ann"));
        assertEquals("Ann", sdk.getUserInfo().getName());
        assertTrue(sdk.isMigratedUserV2());
        String metaData = core.getMetaData();
        // Kept as metadata that is not empty and does not hold the plain name.
        assertTrue(!metaData.isEmpty() && !metaData.contains("Ann"));
        sdk.clearUserInfo();
        assertNull(sdk.getUserInfo());
    }

    @Test
    public void internalMediaSizeAndClear() throws Exception {
        init("secret1");
        // Writes 10 and 20 bytes into the SDK's image and video folders, so the reported sizes
        // equal those byte counts.
        Files.write(new File(EChatMediaUtils.getImageDstFilePath(), "a.jpg").toPath(), new byte[10]);
        Files.write(new File(EChatCoreUtils.getVideoDstFilePath(), "b.mp4").toPath(), new byte[20]);
        assertEquals(10L, (long) sdk.getInternalImagesSize());
        assertEquals(20L, (long) sdk.getInternalVideosSize());
        // The clears run on a worker thread and must report true before the sizes drop to 0.
        assertTrue(worker(sdk::clearInternalImages));
        assertTrue(worker(sdk::clearInternalVideos));
        assertEquals(0L, (long) sdk.getInternalImagesSize());
        assertEquals(0L, (long) sdk.getInternalVideosSize());
    }

    @Test
    public void languageAndOrientation() throws Exception {
        init("secret1");
        sdk.setLan("en_US");
        // "en_US" is stored as "en".
        assertEquals("en", core.getLan());
        sdk.setOrientation(0);
        assertEquals(0, core.getOrientation());
        // Orientation 2 is rejected and leaves the stored 0 in place.
        assertThrows(IllegalArgumentException.class, () -> sdk.setOrientation(2));
        assertEquals(0, core.getOrientation());
    }

    @Test
    public void clearAllEmptiesStoreAndPrefs() throws Exception {
        init("secret1");
        core.saveVisitorId("v1");
        Chat chat = new Chat();
        chat.setVisitorId("v1");
        chat.setCompanyId(7L);
        worker(() -> core.getChatRepository().insertChat(chat));
        // clearAll touches Room, so it runs on a worker; afterwards no chats remain and both prefs
        // are back at their defaults.
        worker(() -> { sdk.clearAll(); return null; });
        assertTrue(worker(() -> core.getChatRepository().getAllChats()).isEmpty());
        assertEquals(0L, core.getPrefs().getLong("kv_platform_id", 0));
        assertEquals("", core.getPrefs().getString("kv_visitorid", ""));
    }

    @Test
    public void onePacesCarriesInitParamsToOtherProcess() throws Exception {
        // Stores the init parameters; a second call with another appId throws.
        OnePaces.setConfig(app, host, "app1", "secret1", "token", "sapp", KEY, 5L, true);
        assertThrows(IllegalArgumentException.class,
                () -> OnePaces.setConfig(app, host, "app2", "secret1", "token", "sapp", KEY, 5L, true));
        // Another process: nothing set there yet.
        Field config = OnePaces.class.getDeclaredField("config");
        config.setAccessible(true);
        config.set(null, null);
        EChatCustoms.setHostUrl(null);
        ShadowApplication.setProcessName(app.getPackageName() + ":web");
        try {
            // initCore has to restore host, appId and company 5 from what setConfig stored.
            OnePacesInitializer.initCore(app, null);
            assertEquals(host, EChatCustoms.getHostUrl());
            assertEquals("app1", EChatCore.getInstance().getAppIdValue());
            assertEquals(5L, (long) EChatSDK.getInstance().getCore().getPlatformCompanyId());
            assertTrue(EChatCore.isCoreReady());
        } finally {
            // Puts the main process name back so later tests are not affected.
            ShadowApplication.setProcessName(app.getPackageName());
        }
    }
}
