/*
 * Tests the SDK's link to a local ChatServer, starting it through the same job and service path
 * the program uses. setUp clears the SDK's singletons by reflection and initializes the SDK
 * against the server. startCommunication runs the scheduled job by hand and starts the core
 * service it asks for. Each test then pushes server messages and reads the SDK's stores through
 * await. await runs every read on the single IO thread and idles the main looper between reads, so
 * work the SDK posts there can finish.
 */
package com.landaria.echatsdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Network;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.PersistableBundle;

import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.UiMessageUtils;
import com.landaria.echatsdk.core.model.SDKMessage;
import com.landaria.echatsdk.datalib.entity.Chat;
import com.landaria.echatsdk.datalib.entity.ChatMessage;
import com.landaria.echatsdk.datalib.entity.ConfigMessage;
import com.landaria.echatsdk.datalib.entity.Staff;
import com.landaria.echatsdk.core.utils.EChatCoreUtils;
import com.landaria.echatsdk.ui.box.MessageBoxTest;
import com.landaria.echatsdk.ui.chat.ChatActivity;
import com.landaria.echatsdk.utils.privacy.H5ResAutoUpdateUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.landaria.echatsdk.utils.EChatMsgSubManager;
import com.landaria.echatsdk.sdk.pro.ChatConnectFacade;
import com.landaria.echatsdk.sdk.pro.ServiceBooter;
import com.landaria.echatsdk.sdk.pro.SessionStore;
import com.landaria.echatsdk.service.EChatCoreJobService;
import com.landaria.echatsdk.service.EChatFasionCoreService;
import com.landaria.echatsdk.utils.pub.EChatCustoms;

import chatserver.ChatServer;
import chatserver.SdkApi;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.stream.Collectors;

/** The SDK's connection to the stand-in chat server, started as the program starts it. */
@RunWith(RobolectricTestRunner.class)
public class SdkConnectionTest {
    /** Singletons of the SDK, reset so that each test starts the SDK afresh. */
    private static final String[] SINGLETONS = {"core.EChatSDK", "core.EChatCore", "connect.ConnectManager",
            "sdk.pro.MessageSyncManager", "sdk.pro.SessionStore", "datalib.EChatDatabase#mInstance", "utils.EChatMsgSubManager",
            "sdk.pro.CachedChatMessageDataSource", "sdk.pro.MessageRepositoryImpl", "sdk.pro.TalkRepository",
            "sdk.pro.TalkDaoDataSource", "sdk.pro.MessageDataSourceProxy", "sdk.pro.MessageRepository",
            "sdk.pro.ValidatedChatDataSource", "sdk.pro.LocalChatDataSource", "sdk.pro.CachedStaffRepository",
            "datalib.data.StaffsRepository", "sdk.pro.H5DataRepository", "sdk.pro.H5DataDao",
            "utils.privacy.H5ResAutoUpdateUtils"};
    /**
     * The company every test chats with; push always stamps it onto pushed data.
     */
    private static final long COMPANY = 1L;
    /**
     * Shared by all tests and never shut down; store reads go through this one thread rather than
     * the test thread.
     */
    private static final ExecutorService IO = Executors.newSingleThreadExecutor();
    private final Application app = RuntimeEnvironment.getApplication();
    private final ChatServer server = new ChatServer("app1", "secret1");
    private final BlockingQueue<String> statuses = new LinkedBlockingQueue<>();
    /**
     * Reports each callback result as "ok:msg" on the statuses queue, read back by nextStatus.
     */
    private final ICore.StatusCallback callback = (ok, msg) -> statuses.add(ok + ":" + msg);

    @Before
    public void setUp() throws Exception {
        for (String name : SINGLETONS) {
            String[] field = (name + "#instance").split("#");
            // Entries without "#" get "#instance" appended, so "core.EChatSDK" resets field
            // instance. "datalib.EChatDatabase#mInstance" splits into three parts and resets
            // mInstance, because only the first two parts are used.
            ReflectionHelpers.setStaticField(Class.forName("com.landaria.echatsdk." + field[0]), field[1], null);
        }
        Utils.init(app);
        String url = server.start();
        EChatCustoms.setHostUrl(url);
        EChatSDK.init(app, "app1", "secret1", "token", "serverApp", "key", COMPANY);
        // The API host is set straight to the server URL after init, so API requests reach the
        // same local server.
        EChatCore.getInstance().setApiServerHost(url);
    }

    @After
    public void tearDown() throws Exception {
        ChatConnectFacade.getInstance().stopKeepConnection().disconnect();
        server.stop();
        MessageBoxTest.resetSdk();
    }

    /** Waits, running the main looper, until the value (read off the main thread) is the expected one. */
    private static <T> T await(Callable<T> value, T expected) throws Exception {
        T now = null;
        // Reads the value before each wait. It gives up after 100 rounds of about 100 ms and
        // returns the last value read, so the caller's assertion shows what was reached.
        for (int i = 0; i < 100 && !expected.equals(now = IO.submit(value).get()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        return now;
    }

    /** The next status a callback reported. */
    private String nextStatus() throws Exception {
        // nextStatus waits at most about 10 seconds; if nothing arrives, poll returns null.
        await(() -> !statuses.isEmpty(), true);
        return statuses.poll();
    }

    /**
     * startCommunication schedules the core job; the job runs as the scheduler would run it and hands the link on
     * to the core service, which opens it and reaches the given status.
     */
    private ServiceController<EChatFasionCoreService> startCommunication(int status) throws Exception {
        EChatSDK.getInstance().startCommunication(app);
        // The test takes the first pending job, which is the one startCommunication just scheduled
        // after setUp.
        JobInfo job = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs().get(0);
        // The JobParameters constructor is not public, so it is called by reflection with the
        // job's id and extras; every other argument is a null, zero or false.
        JobParameters params = ReflectionHelpers.callConstructor(JobParameters.class,
                from(IBinder.class, null), from(String.class, null), from(int.class, job.getId()),
                from(PersistableBundle.class, job.getExtras()), from(Bundle.class, null),
                from(ClipData.class, null), from(int.class, 0), from(boolean.class, false),
                from(boolean.class, false), from(boolean.class, false), from(Uri[].class, null),
                from(String[].class, null), from(Network.class, null));
        // The job is started directly, since nothing here runs scheduled jobs on their own.
        Robolectric.buildService(EChatCoreJobService.class).create().get().onStartJob(params);
        // The job asks for the core service through the application, which records the start
        // intent; the test waits until it appears.
        await(() -> shadowOf(app).peekNextStartedService() != null, true);
        ServiceController<EChatFasionCoreService> service = Robolectric.buildService(EChatFasionCoreService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // Robolectric does not create the service from the recorded intent, so the test builds it
        // from that intent and waits for the link to reach the given status.
        assertEquals(status, (int) await(ChatConnectFacade.getInstance()::getStatus, status));
        return service;
    }

    private ServiceController<EChatFasionCoreService> startCommunication() throws Exception {
        return startCommunication(4);
    }

    /** closeCommunication stops the running core service; the service's end closes the link. */
    private void closeCommunicationStops(ServiceController<EChatFasionCoreService> service) throws Exception {
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, EChatFasionCoreService.class);
        // closeCommunication only stops the core service when the activity manager lists it as
        // running, so the test registers it there first.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(List.of(running));
        EChatSDK.getInstance().closeCommunication(app);
        assertEquals(running.service, shadowOf(app).getNextStoppedService().getComponent());
        // Stopping the service does not run its end by itself here; destroy does, and only then
        // does the link drop to status 0.
        service.destroy();
        assertEquals(0, (int) await(ChatConnectFacade.getInstance()::getStatus, 0));
    }

    private Chat chat() {
        // Null until the first chat for this visitor and company is stored, so callers check for
        // null before reading fields.
        return EChatCore.getInstance().getChatRepository()
                .getChatByVisitorAndCompany(EChatCore.getInstance().getVisitorId(), COMPANY);
    }

    @Test
    public void startCommunicationReachesReadyAndCloseConnectionEndsIt() throws Exception {
        startCommunication();
        EChatSDK.getInstance().closeConnection(callback);
        assertEquals(0, (int) await(ChatConnectFacade.getInstance()::getStatus, 0));
        // Closing the connection reports success through the callback with this exact message.
        assertEquals("true:close connection successful", nextStatus());
    }

    @Test
    public void coreServiceFromUiConnectsAndCloseCommunicationStopsIt() throws Exception {
        // This path starts the core service from an activity without going through the job.
        ServiceBooter.startCoreFromUi(Robolectric.setupActivity(Activity.class));
        Intent start = shadowOf(app).getNextStartedService();
        ServiceController<EChatFasionCoreService> service =
                Robolectric.buildService(EChatFasionCoreService.class, start).create().startCommand(0, 1);
        assertEquals(4, (int) await(ChatConnectFacade.getInstance()::getStatus, 4));
        closeCommunicationStops(service);
    }

    @Test
    public void closeCommunicationEndsTheLinkTheJobStarted() throws Exception {
        closeCommunicationStops(startCommunication());
    }

    /** closeCommunication before the scheduled core job has run cancels the job. */
    @Test
    public void closeCommunicationCancelsTheJobNotYetRun() throws Exception {
        EChatSDK.getInstance().startCommunication(app);
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // startCommunication leaves exactly one pending job, and closeCommunication then removes
        // it.
        assertEquals(1, scheduler.getAllPendingJobs().size());
        EChatSDK.getInstance().closeCommunication(app);
        assertTrue(scheduler.getAllPendingJobs().isEmpty());
    }

    /** After setEChatServerURL the next connection goes to the new host: a loopback port nothing serves refuses it. */
    @Test
    public void setEChatServerURLMovesTheNextConnection() throws Exception {
        startCommunication();
        // The new host has no port, so the next link goes to the default HTTP port on loopback.
        EChatSDK.getInstance().setEChatServerURL("http://127.0.0.1");
        EChatSDK.getInstance().closeConnection(callback);
        await(ChatConnectFacade.getInstance()::getStatus, 0);
        // Status 3 is the same status a refused handshake ends at.
        startCommunication(3);
    }

    @Test
    public void chatLifecyclePushesLandInStore() throws Exception {
        startCommunication();
        ChatConnectFacade.getInstance().sendTestMessage(COMPANY, "hello");
        // After the test message the chat reaches status 2, and the server's answer names talk t1.
        assertEquals(2, (int) await(() -> chat() == null ? -1 : chat().getChatStatus(), 2));
        assertEquals("t1", await(() -> chat().getTalkId(), "t1"));
        server.lifecycle().endChat(EChatCore.getInstance().getVisitorId(), COMPANY);
        assertEquals(0, (int) await(() -> chat().getChatStatus(), 0));
        // Config rows of type 610 for this visitor and company, read later on the IO thread.
        Callable<List<ConfigMessage>> statuses = () -> EChatCore.getInstance().getConfigRepository()
                .getByType(EChatCore.getInstance().getVisitorId(), COMPANY, "610");
        assertEquals(0, (int) await(() -> EChatCoreUtils.getInt(statuses.call().get(0).getData().get("chatStatus")), 0));
        // Ending the chat leaves exactly one such row, holding chatStatus 0.
        assertEquals(1, IO.submit(statuses).get().size());
    }

    @Test
    public void routeChatReachesServerAndAckReachesCallback() throws Exception {
        startCommunication();
        ChatConnectFacade.getInstance().sendTestMessage(COMPANY, "hello");
        await(() -> chat() == null ? -1 : chat().getChatStatus(), 2);
        // routeChat needs an open chat, so the chat is first brought to status 2.
        EChatSDK.getInstance().routeChat("vip", callback);
        String ack = nextStatus();
        assertTrue(ack, ack.startsWith("true"));
        // The routing tag is on the last message the server got.
        assertEquals("vip", server.received().get(server.received().size() - 1).get("echatTag"));
    }

    private void push(Object... pairs) {
        // Arguments come as key, value pairs; an odd count throws.
        Map<String, Object> data = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            data.put((String) pairs[i], pairs[i + 1]);
        }
        // companyId is always set to COMPANY and overrides any value given in the pairs.
        data.put("companyId", COMPANY);
        server.push(EChatCore.getInstance().getVisitorId(), data);
    }

    /**
     * The callable is true once a message with this mid is stored for the visitor and COMPANY.
     */
    private Callable<Boolean> stored(int mid) {
        return () -> EChatCore.getInstance().getMessageRepository()
                .getMessageByMid(EChatCore.getInstance().getVisitorId(), COMPANY, mid) != null;
    }

    @Test
    public void queuedChatRemovedTalkAndConfigErrorLandAsHandlersSay() throws Exception {
        startCommunication();
        // A 697 push sets the chat's talk id and talk type from its fields.
        push("mt", "697", "mid", 100, "talkId", "t9", "talkType", 2);
        assertEquals("t9", await(() -> chat() == null ? null : chat().getTalkId(), "t9"));
        assertEquals(2, (int) await(() -> chat().getTalkType(), 2));
        push("mt", "648", "mid", 101);
        assertTrue(await(stored(101), true));
        push("mt", "648", "mid", 102);
        assertTrue(await(stored(102), true));
        // After the second 648 push, the message with mid 101 is gone from the store.
        assertFalse(await(stored(101), false));
        BlockingQueue<Object> illegal = new LinkedBlockingQueue<>();
        // The listener is added before the push so it cannot miss the announcement.
        UiMessageUtils.getInstance().addListener(EChatConstants.HANDLE_SDK_CONFIG_ILLEGAL, m -> illegal.add(m.getObject()));
        // This push drops the link to status 0, ends the chat, and hands its msg text to the
        // listener.
        push("mt", "10009", "type", 7, "msg", "bad config");
        assertEquals(0, (int) await(ChatConnectFacade.getInstance()::getStatus, 0));
        assertEquals(0, (int) await(() -> chat().getChatStatus(), 0));
        await(() -> !illegal.isEmpty(), true);
        assertEquals("bad config", illegal.poll());
    }

    @Test
    public void subscriberGetsMessagesOfItsTypes() throws Exception {
        startCommunication();
        BlockingQueue<SDKMessage> got = new LinkedBlockingQueue<>();
        EChatMsgSubManager.getInstance().registerListener(app, got::add).subscribe(EChatMsgSubManager.TEXT_MSG);
        push("mt", "1", "mid", 200, "msg", "hi");
        await(() -> !got.isEmpty(), true);
        assertEquals(COMPANY, (long) got.poll().getCompanyId());
        // The second subscribe leaves text messages unannounced, as the empty check after mid 201
        // shows.
        EChatMsgSubManager.getInstance().subscribe(EChatMsgSubManager.IMAGE_MSG);
        push("mt", "1", "mid", 201, "msg", "hi again");
        assertTrue(await(stored(201), true));
        // A final idle runs any delivery still queued on the main looper before the empty check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(got.isEmpty());
        // A push with a file type and file URL arrives as an image message.
        push("mt", "1", "mid", 202, "fileType", 1, "fileUrl", "a.png");
        await(() -> !got.isEmpty(), true);
        assertEquals(EChatMsgSubManager.IMAGE_MSG, got.poll().getMsgType());
    }

    /** Each chat start (604) of a company keeps one row for its staff, updated by the next one. */
    @Test
    public void chatStartsKeepOneStaffRowPerCompanyAndStaff() throws Exception {
        startCommunication();
        String visitor = EChatCore.getInstance().getVisitorId();
        for (int mid : new int[]{400, 401}) {
            // These pushes use company 7 rather than COMPANY, so they go to the server directly;
            // push would overwrite their companyId.
            server.push(visitor, Map.of("mt", "604", "mid", mid, "companyId", 7, "staffId", 1001, "talkId", "t7",
                    "tm", 1L, "staffDetailInfo", Map.of("staffPhone", "p" + mid)));
        }
        // Mid 401 is pushed last, so once it is stored both pushes have been handled.
        await(() -> EChatCore.getInstance().getMessageRepository().getMessageByMid(visitor, 7L, 401) != null, true);
        List<Staff> staffs = IO.submit(() -> EChatCore.getInstance().getStaffsRepository().getStaffByCompany(7L)).get();
        assertEquals(1, staffs.size());
        // The one remaining row holds the phone from the later push.
        assertEquals("p401", staffs.get(0).getStaffPhone());
    }

    /** A repeated delivery (bin 0x20) is stored as forwarded and announced nowhere; a known mid is not stored again. */
    @Test
    public void repeatedDeliveriesAreNotForwardedNorStoredTwice() throws Exception {
        startCommunication();
        BlockingQueue<SDKMessage> got = new LinkedBlockingQueue<>();
        EChatMsgSubManager.getInstance().registerListener(app, got::add).subscribe(EChatMsgSubManager.ALL_MSG);
        push("mt", "1", "mid", 300, "bin", 0x20);
        push("mt", "1", "mid", 301);
        push("mt", "1", "mid", 301, "msg", "again");
        assertTrue(await(stored(301), true));
        // There is nothing to wait for when checking that messages were not announced, so a fixed
        // pause and an idle give deliveries time to arrive.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        // Only the first mid 301 is announced: the 300 delivery and the repeated 301 are not.
        assertEquals(1, got.size());
        List<ChatMessage> all = IO.submit(() -> EChatCore.getInstance().getMessageRepository()
                .getMessagesByVisitor(EChatCore.getInstance().getVisitorId())).get();
        assertEquals(2, all.size());
        // The assertion expects the first row listed to carry the forward flag.
        assertEquals(1, all.get(0).getIsForward());
    }

    /** A reset (10009) flags a VIP's chats for sync; on the reconnect's ready message the talk's history (sdkgccd) lands in the store. */
    @Test
    public void touchSyncStoresChatHistory() throws Exception {
        // The user set here makes the visitor one whose chats are flagged for sync.
        SessionStore.getInstance().setUser("u1", "meta");
        startCommunication();
        ChatConnectFacade.getInstance().sendTestMessage(COMPANY, "hello");
        await(() -> chat() == null ? -1 : chat().getChatStatus(), 2);
        // Mid 1 is not in the store before the reset, so storing it afterwards shows it came from
        // the history fetch.
        assertFalse(IO.submit(stored(1)).get());
        push("mt", "10009", "type", 12);
        assertTrue(await(stored(1), true));
        // Once the history is stored, the chat's sync flag is back to 0.
        assertEquals(0, (int) await(() -> chat().getNeedSync(), 0));
    }

    /** A roam status (611) naming an earlier talk of a VIP fetches the talk list (sdkgtl) and that talk (sdkgtdl) into the store. */
    @Test
    public void roamStatusStoresEarlierTalk() throws Exception {
        SessionStore.getInstance().setUser("u1", "meta");
        startCommunication();
        // The company is set as the current one before the chat starts.
        EChatCore.getInstance().setCurrentCompanyId(COMPANY);
        ChatConnectFacade.getInstance().sendTestMessage(COMPANY, "hello");
        await(() -> chat() == null ? null : chat().getTalkId(), "t1");
        // Ending the first chat and starting another gives talk t2, so t1 becomes an earlier talk.
        server.lifecycle().endChat(EChatCore.getInstance().getVisitorId(), COMPANY);
        await(() -> chat().getChatStatus(), 0);
        ChatConnectFacade.getInstance().sendTestMessage(COMPANY, "again");
        await(() -> chat().getTalkId(), "t2");
        assertFalse(IO.submit(stored(1)).get());
        // The history entry ends in the current time, and it names t1.
        push("mt", "611", "history", List.of("1_t1_1_3_" + System.currentTimeMillis()));
        assertTrue(await(stored(1), true));
    }

    /** An H5 update push (11002) with a newer version downloads the page the server names into a local copy. */
    @Test
    public void h5UpdatePushDownloadsThePage() throws Exception {
        startCommunication();
        H5ResAutoUpdateUtils h5 = H5ResAutoUpdateUtils.getInstance(app);
        // verifySdkConfig loads the SDK config; the wait below ends once the resource URL matches
        // the server's /h5 address.
        EChatCore.getInstance().verifySdkConfig();
        await(() -> h5.isResUrlChanged(server.getUrl() + "/h5"), false);
        // The pushed version, 9.0, is taken as newer; the version expected afterwards is the one
        // the server serves, SdkApi.H5_VERSION.
        push("mt", "11002", "sdkHtmlVersion", "9.0", "forceUpdate", 1);
        assertEquals(SdkApi.H5_VERSION, await(h5::getVersion, SdkApi.H5_VERSION));
        // The index page now points at a local file instead of the server.
        assertTrue(h5.getIndexUrl().startsWith("file://"));
    }

    /** With the chat screen on top, messages a sync fetches reach the page one by one, in mid order. */
    @Test
    public void syncedMessagesReachTheOpenChatInMidOrder() throws Exception {
        SessionStore.getInstance().setUser("u1", "meta");
        startCommunication();
        for (String text : new String[]{"a", "b", "c"}) {
            ChatConnectFacade.getInstance().sendTestMessage(COMPANY, text);
        }
        // The test waits until the server has all three messages, so the sync below has something
        // to return.
        await(() -> server.received().stream().anyMatch(m -> "c".equals(m.get("content"))), true);
        EChatSDK.getInstance().openChat(app, COMPANY, null, null);
        // openChat only records the activity intent; the test builds and sets up the chat screen
        // from that intent.
        Robolectric.buildActivity(ChatActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        List<Integer> mids = new CopyOnWriteArrayList<>();
        // Only forwardChatMessage calls are counted; each carries one message whose mid is read
        // from the first element of value.
        UiMessageUtils.getInstance().addListener(EChatConstants.HANDLE_FORWARD_TO_ECHATJS_CONNECT, m -> {
            JsonObject json = JsonParser.parseString((String) m.getObject()).getAsJsonObject();
            if ("forwardChatMessage".equals(json.get("functionName").getAsString())) {
                mids.add(json.getAsJsonArray("value").get(0).getAsJsonObject().get("mid").getAsInt());
            }
        });
        push("mt", "10009", "type", 12);
        assertEquals(3, (int) await(mids::size, 3));
        // The mids must arrive already sorted; comparing them with a sorted copy shows each came
        // in mid order.
        assertEquals(mids.stream().sorted().collect(Collectors.toList()), mids);
    }
}
