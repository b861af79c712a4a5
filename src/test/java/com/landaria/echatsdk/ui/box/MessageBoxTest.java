/*
 * Tests the message box screen on a fully initialised SDK talking to a local ChatServer. Chats are
 * inserted through the chat repository and must appear with the pinned row first, then newest
 * first. Row buttons hide or unpin chats, and a row click opens ChatActivity with the company id
 * and tag. Opening without a context uses a new task, and company version type 1 refuses.
 * resetSdk, startSdk, io and settle are public and static so other UI tests can share them; they
 * clear the static singletons by reflection so no state passes between tests.
 */
package com.landaria.echatsdk.ui.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.landaria.echatsdk.core.EChatCore;
import com.landaria.echatsdk.core.EChatSDK;
import com.landaria.echatsdk.core.model.ChatParamConfig;
import com.landaria.echatsdk.core.utils.DeviceInfoManager;
import com.landaria.echatsdk.datalib.EChatDatabase;
import com.landaria.echatsdk.datalib.entity.Chat;
import com.landaria.echatsdk.sdk.pro.CachedChatMessageDataSource;
import com.landaria.echatsdk.sdk.pro.LocalChatDataSource;
import com.landaria.echatsdk.sdk.pro.MessageRepositoryImpl;
import com.landaria.echatsdk.sdk.pro.ValidatedChatDataSource;
import com.landaria.echatsdk.utils.pub.EChatCustoms;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ThreadUtils;
import com.landaria.echatsdk.R;
import com.landaria.echatsdk.sdk.pro.ServiceBooter;
import com.landaria.echatsdk.service.EChatFasionCoreService;
import com.landaria.echatsdk.ui.chat.ChatActivity;

import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import chatserver.ChatServer;

@RunWith(RobolectricTestRunner.class)
public class MessageBoxTest {
    private final ChatServer server = new ChatServer("app1", "secret1");

    /**
     * Forgets the SDK, its database and stores, so no other test meets them; first lets the SDK's
     * background work (AndroidUtilCode's worker pools) finish, which would bring them back.
     */
    @SuppressWarnings("unchecked")
    public static void resetSdk() throws Exception {
        // TYPE_PRIORITY_POOLS is private, so it is read by reflection; each pool is cast to
        // ThreadPoolExecutor, and another pool type would throw here.
        Field poolsField = ThreadUtils.class.getDeclaredField("TYPE_PRIORITY_POOLS");
        poolsField.setAccessible(true);
        Map<Integer, Map<Integer, ExecutorService>> pools = (Map<Integer, Map<Integer, ExecutorService>>) poolsField.get(null);
        // Polls up to 200 times at 50 ms, about 10 s. The pools count as busy while any of them
        // has an active thread or a queued task; if they are still busy at the end, the reset goes
        // ahead anyway.
        for (int i = 0; i < 200; i++) {
            boolean busy = false;
            synchronized (pools) {
                for (Map<Integer, ExecutorService> byPriority : pools.values()) {
                    for (ExecutorService pool : byPriority.values()) {
                        ThreadPoolExecutor executor = (ThreadPoolExecutor) pool;
                        busy |= executor.getActiveCount() > 0 || !executor.getQueue().isEmpty();
                    }
                }
            }
            if (!busy) {
                break;
            }
            Thread.sleep(50);
        }
        // In each of the three classes, every static field whose type is the class itself is set
        // to null.
        for (Class<?> c : new Class<?>[]{EChatSDK.class, EChatCore.class, EChatDatabase.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getType() == c && Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        // These singletons hold DAOs of the old database, so they are cleared along with it.
        ValidatedChatDataSource.instance = null; LocalChatDataSource.instance = null;
        CachedChatMessageDataSource.instance = null; MessageRepositoryImpl.instance = null;
        // The device info manager itself is kept; only its app id and platform id are cleared.
        DeviceInfoManager.getInstance().setSdkAppId(null).setPlatformId(null);
        // chatFlags is static on ChatActivity, so it is reset here.
        ChatActivity.chatFlags = 0;
    }

    /** A fresh SDK in this test's application, inited against the stand-in server as visitor "v1". */
    public static void startSdk(ChatServer server) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        resetSdk();
        // start returns the server's base URL, which serves both as host URL and as API server
        // host.
        String url = server.start();
        // Company 5 matches the company id passed to init below.
        server.sdkApi.setCompanyId(5);
        EChatCustoms.setHostUrl(url);
        EChatSDK.init(app, "app1", "secret1", "token", "sapp", "key", 5L);
        EChatCore.getInstance().setApiServerHost(url);
        EChatCore.getInstance().setVisitorId("v1", true);
    }

    @Before
    public void setUp() throws Exception {
        startSdk(server);
    }

    @After
    public void tearDown() throws Exception {
        resetSdk();
        server.stop();
    }

    private static long chat(long companyId, String title, int top, long updateTime) throws Exception {
        Chat chat = new Chat();
        chat.setVisitorId("v1");
        chat.setCompanyId(companyId);
        chat.setTitle(title);
        chat.setTop(top);
        chat.setUpdateTime(updateTime);
        // Returns the row id from insertChat, which later lookups use through getChatById.
        return io(() -> EChatCore.getInstance().getChatRepository().insertChat(chat));
    }

    /** Runs a database call off the main thread, as Room demands. */
    public static <T> T io(Callable<T> call) throws Exception {
        // get times out after 10 s with a TimeoutException, so a hung database call fails the
        // test.
        return Executors.newSingleThreadExecutor().submit(call).get(10, TimeUnit.SECONDS);
    }

    /** Lets the IO writes, Room's refresh and the list's layout run. */
    public static void settle() throws InterruptedException {
        // Ten rounds: the sleep lets background threads run, and idleFor advances the main
        // looper's clock by 100 ms and runs what has come due, about 1 s in all.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static String title(RecyclerView list, int row) {
        // getChildAt counts the laid-out child views, so the row must be on screen and the list
        // settled.
        return ((TextView) list.getChildAt(row).findViewById(R.id.companyTitle)).getText().toString();
    }

    @Test
    public void openBoxListsChatsAndRowsHideOrPinThem() throws Exception {
        // The pinned chat comes first despite the oldest time, 500; the others follow newest
        // first: New (2000), then Old (1000).
        chat(7, "Old", 0, 1000);
        long pinned = chat(9, "Pinned", 1, 500);
        long hidden = chat(8, "New", 0, 2000);
        Bundle extras = new Bundle();
        extras.putString("echatTag", "tag1");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        EChatSDK.getInstance().openBox(host, extras);
        Intent intent = shadowOf(host).getNextStartedActivity();
        MessageBoxActivity box = Robolectric.buildActivity(MessageBoxActivity.class, intent).setup().get();
        settle();
        RecyclerView list = box.boxView.recyclerView;
        assertEquals("tag1", box.boxView.adapter.getEchatTag());
        assertEquals(Arrays.asList("Pinned", "New", "Old"), Arrays.asList(title(list, 0), title(list, 1), title(list, 2)));

        // The box started the core service in UI mode (startCoreFromUi).
        Intent core = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(EChatFasionCoreService.class.getName(), core.getComponent().getClassName());
        // The started service carries the normal-mode flag in its mode extra.
        assertEquals(ServiceBooter.NORMAL_MODE_FLAG, core.getIntExtra("extra_sdk_service_mode", 0));

        // Row 0 is the pinned chat, so the click opens company 9.
        list.getChildAt(0).findViewById(R.id.itemMainLayout).performClick();
        Intent chat = shadowOf(box).getNextStartedActivity();
        assertEquals(9L, chat.getLongExtra(ChatActivity.EXTRA_COMPANY_ID, 0));
        assertEquals("tag1", chat.<ChatParamConfig>getParcelableExtra(ChatActivity.EXTRA_PARAM_CONFIG).getEchatTag());

        // Giving the chat that will be hidden 3 unread messages shows that hiding also clears its
        // count.
        io(() -> { EChatCore.getInstance().getChatRepository().addUnreadCount("v1", 8, 3); return null; });
        // Row 1 is New, and its delete button hides it.
        list.getChildAt(1).findViewById(R.id.deleteLayout).performClick();
        // The top button on row 0 unpins Pinned; once neither chat is pinned, Old (1000) sorts
        // above Pinned (500).
        list.getChildAt(0).findViewById(R.id.topLayout).performClick();
        settle();
        Chat gone = io(() -> EChatCore.getInstance().getChatRepository().getChatById((int) hidden));
        assertEquals(1, gone.getHide());
        assertEquals(0, gone.getUnreadCount());
        assertEquals(0, (int) io(() -> EChatCore.getInstance().getChatRepository().getChatById((int) pinned).getTop()));
        assertEquals(Arrays.asList("Old", "Pinned"), Arrays.asList(title(list, 0), title(list, 1)));
    }

    @Test
    public void openBoxWithoutContextStartsANewTaskAndSingleVersionRefuses() {
        // With no context, the box is started from the application and needs
        // FLAG_ACTIVITY_NEW_TASK.
        EChatSDK.getInstance().openBox(null, null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MessageBoxActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Version type 1 makes openBox throw UnsupportedOperationException.
        EChatCore.getInstance().setCompanyVersionType(1);
        assertThrows(UnsupportedOperationException.class, () -> EChatSDK.getInstance().openBox(null, null));
    }
}
