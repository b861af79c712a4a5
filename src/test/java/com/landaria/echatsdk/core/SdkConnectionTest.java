package com.landaria.echatsdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.ClipData;
import android.content.Context;
import android.net.Network;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.PersistableBundle;

import com.blankj.utilcode.util.Utils;
import com.landaria.echatsdk.datalib.entity.Chat;
import com.landaria.echatsdk.sdk.pro.ChatConnectFacade;
import com.landaria.echatsdk.service.EChatCoreJobService;
import com.landaria.echatsdk.utils.pub.EChatCustoms;

import chatserver.ChatServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The SDK's connection to the stand-in chat server, started as the program starts it. */
@RunWith(RobolectricTestRunner.class)
public class SdkConnectionTest {
    /** Singletons of the SDK, reset so that each test starts the SDK afresh. */
    private static final String[] SINGLETONS = {"core.EChatSDK", "core.EChatCore", "connect.ConnectManager",
            "sdk.pro.MessageSyncManager", "datalib.EChatDatabase#mInstance", "utils.EChatMsgSubManager",
            "sdk.pro.CachedChatMessageDataSource", "sdk.pro.MessageRepositoryImpl", "sdk.pro.TalkRepository",
            "sdk.pro.TalkDaoDataSource", "sdk.pro.MessageDataSourceProxy", "sdk.pro.MessageRepository",
            "sdk.pro.ValidatedChatDataSource", "sdk.pro.LocalChatDataSource", "sdk.pro.CachedStaffRepository",
            "datalib.data.StaffsRepository", "sdk.pro.H5DataRepository", "sdk.pro.H5DataDao"};
    private static final long COMPANY = 1L;
    private static final ExecutorService IO = Executors.newSingleThreadExecutor();
    private final Application app = RuntimeEnvironment.getApplication();
    private final ChatServer server = new ChatServer("app1", "secret1");
    private final BlockingQueue<String> statuses = new LinkedBlockingQueue<>();
    private final ICore.StatusCallback callback = (ok, msg) -> statuses.add(ok + ":" + msg);

    @Before
    public void setUp() throws Exception {
        for (String name : SINGLETONS) {
            String[] field = (name + "#instance").split("#");
            ReflectionHelpers.setStaticField(Class.forName("com.landaria.echatsdk." + field[0]), field[1], null);
        }
        Utils.init(app);
        String url = server.start();
        EChatCustoms.setHostUrl(url);
        EChatSDK.init(app, "app1", "secret1", "token", "serverApp", "key", COMPANY);
        EChatCore.getInstance().setApiServerHost(url);
    }

    @After
    public void tearDown() throws Exception {
        ChatConnectFacade.getInstance().stopKeepConnection().disconnect2();
        server.stop();
    }

    /** Waits, running the main looper, until the value (read off the main thread) is the expected one. */
    private static <T> T await(Callable<T> value, T expected) throws Exception {
        T now = null;
        for (int i = 0; i < 100 && !expected.equals(now = IO.submit(value).get()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        return now;
    }

    /** The next status a callback reported. */
    private String nextStatus() throws Exception {
        await(() -> !statuses.isEmpty(), true);
        return statuses.poll();
    }

    /** startCommunication schedules the core job; the job runs as the scheduler would run it. */
    private void startCommunication() throws Exception {
        EChatSDK.getInstance().startCommunication(app);
        JobInfo job = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs().get(0);
        JobParameters params = ReflectionHelpers.callConstructor(JobParameters.class,
                from(IBinder.class, null), from(String.class, null), from(int.class, job.getId()),
                from(PersistableBundle.class, job.getExtras()), from(Bundle.class, null),
                from(ClipData.class, null), from(int.class, 0), from(boolean.class, false),
                from(boolean.class, false), from(boolean.class, false), from(Uri[].class, null),
                from(String[].class, null), from(Network.class, null));
        Robolectric.buildService(EChatCoreJobService.class).create().get().onStartJob(params);
        assertEquals(4, (int) await(ChatConnectFacade.getInstance()::getStatus2, 4));
    }

    private Chat chat() {
        return EChatCore.getInstance().getChatRepository()
                .getChatByVisitorAndCompany(EChatCore.getInstance().getVisitorId(), COMPANY);
    }

    @Test
    public void startCommunicationReachesReadyAndCloseConnectionEndsIt() throws Exception {
        startCommunication();
        EChatSDK.getInstance().closeConnection(callback);
        assertEquals(0, (int) await(ChatConnectFacade.getInstance()::getStatus2, 0));
        assertEquals("true:close connection successful", nextStatus());
    }

    @Test
    public void chatLifecyclePushesLandInStore() throws Exception {
        startCommunication();
        ChatConnectFacade.getInstance().sendTestMessage(COMPANY, "hello");
        assertEquals(2, (int) await(() -> chat() == null ? -1 : chat().getChatStatus(), 2));
        assertEquals("t1", await(() -> chat().getTalkId(), "t1"));
        server.lifecycle().endChat(EChatCore.getInstance().getVisitorId(), COMPANY);
        assertEquals(0, (int) await(() -> chat().getChatStatus(), 0));
    }

    @Test
    public void routeChatReachesServerAndAckReachesCallback() throws Exception {
        startCommunication();
        ChatConnectFacade.getInstance().sendTestMessage(COMPANY, "hello");
        await(() -> chat() == null ? -1 : chat().getChatStatus(), 2);
        EChatSDK.getInstance().routeChat("vip", callback);
        String ack = nextStatus();
        assertTrue(ack, ack.startsWith("true"));
        assertEquals("vip", server.received().get(server.received().size() - 1).get("echatTag"));
    }
}
