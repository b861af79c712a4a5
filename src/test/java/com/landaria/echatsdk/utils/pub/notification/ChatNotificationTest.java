/*
 * Tests the SDK's default notifications end to end under Robolectric. setUp starts the SDK against
 * a local ChatServer and stores a chat for company 5 titled Shop. Each test then feeds staff text
 * messages through DataStreamFactory.dispatch and inspects the shadow NotificationManager.
 * Messages of one company collect in one MessagingStyle notification whose id is the company id,
 * and nothing is posted for a company whose ChatActivity is on top, for repeated messages or after
 * default notifications are disabled. A tap goes through NotificationGotoActivity into
 * ChatActivity. tearDown cancels the managers of companies 5 and 6 and resets the SDK before
 * stopping the server.
 */
package com.landaria.echatsdk.utils.pub.notification;

import static com.landaria.echatsdk.ui.box.MessageBoxTest.io;
import static com.landaria.echatsdk.ui.box.MessageBoxTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import com.landaria.echatsdk.core.EChatCore;
import com.landaria.echatsdk.core.EChatSDK;
import com.landaria.echatsdk.R;
import com.landaria.echatsdk.data.DataStreamFactory;
import com.landaria.echatsdk.datalib.entity.Chat;
import com.landaria.echatsdk.sdk.pro.BaseMessageHandler;
import com.landaria.echatsdk.ui.box.MessageBoxTest;
import com.landaria.echatsdk.ui.chat.ChatActivity;
import com.landaria.echatsdk.ui.notificationGoto.NotificationGotoActivity;

import org.cometd.common.HashMapMessage;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import chatserver.ChatServer;

@RunWith(RobolectricTestRunner.class)
public class ChatNotificationTest {
    private final ChatServer server = new ChatServer("app1", "secret1");
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        // startSdk and resetSdk are shared with MessageBoxTest, so this suite builds and clears
        // the SDK the same way that one does.
        MessageBoxTest.startSdk(server);
        notifications = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE));
        Chat chat = new Chat();
        chat.setVisitorId("v1");
        chat.setCompanyId(5L);
        chat.setTitle("Shop");
        // The stored chat gives company 5 the title Shop, which the notification later shows as
        // the sender's name. Company 6 gets no stored chat here.
        io(() -> EChatCore.getInstance().getChatRepository().insertChat(chat));
    }

    @After
    public void tearDown() throws Exception {
        // The tests post for both company 5 and company 6, so both per-company managers are
        // cancelled to leave no notification behind.
        EChatNotificationManager.getInstance(5).cancel();
        EChatNotificationManager.getInstance(6).cancel();
        MessageBoxTest.resetSdk();
        server.stop();
    }

    /** A staff text message pushed on the visitor channel, handed on as the connection hands it. */
    private static void push(int companyId, int mid, String text, int bin) throws Exception {
        Map<String, Object> data = new HashMap<>();
        // A bin of 0 marks an ordinary message. BaseMessageHandler.BIN_REPEAT marks a repeat,
        // which the third test expects to post nothing.
        data.put("bin", bin);
        data.put("mt", "1");
        data.put("companyId", companyId);
        data.put("mid", mid);
        data.put("msg", text);
        HashMapMessage message = new HashMapMessage();
        message.setData(data);
        // The first argument to dispatch is null, so the push travels only in the message's data
        // map.
        io(() -> { new DataStreamFactory().dispatch(null, message); return null; });
    }

    @Test
    public void incomingMessagesGatherInOneNotificationOnlyWithoutTheirChatOnTop() throws Exception {
        push(5, 11, "hello", 0);
        push(5, 12, "again", 0);
        // Two pushes for company 5 give one notification rather than two, and its style holds both
        // messages with the newest last.
        assertEquals(1, notifications.size());
        Notification shown = notifications.getNotification(5);
        NotificationCompat.MessagingStyle style =
                NotificationCompat.MessagingStyle.extractMessagingStyleFromNotification(shown);
        assertEquals(2, style.getMessages().size());
        assertEquals("again", style.getMessages().get(1).getText().toString());
        // The sender's name is the chat title stored in setUp, not a staff name.
        assertEquals("Shop", style.getMessages().get(1).getPerson().getName().toString());

        // Cancelling here makes the later size check count only what is posted after the chat is
        // opened.
        EChatNotificationManager.getInstance(5).cancel();
        EChatCore.getInstance().openChat(RuntimeEnvironment.getApplication(), 5L, null, null);
        // Robolectric records started activities without launching them, so the intent from
        // openChat is built into a ChatActivity by hand before isChatOnTop can hold.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Robolectric.buildActivity(ChatActivity.class, open).setup();
        settle();
        assertTrue(EChatCore.isChatOnTop());
        push(5, 13, "seen", 0);
        push(6, 14, "other company", 0);
        // The count is one, and it is company 6's notification, so the company 5 push made while
        // its chat was on top posted nothing.
        assertEquals(1, notifications.size());
        assertNotNull(notifications.getNotification(6));
    }

    @Test
    public void tapOpensTheChatAndCancelsTheNotification() throws Exception {
        push(5, 11, "hello", 0);
        // getSavedIntent reads the intent held inside the notification's PendingIntent, and that
        // intent must target NotificationGotoActivity rather than the chat.
        Intent tap = shadowOf(notifications.getNotification(5).contentIntent).getSavedIntent();
        assertEquals(NotificationGotoActivity.class.getName(), tap.getComponent().getClassName());
        NotificationGotoActivity gotoActivity = Robolectric.buildActivity(NotificationGotoActivity.class, tap).setup().get();
        // Setting up NotificationGotoActivity alone removes company 5's notification, so the count
        // falls from 1 to 0.
        assertEquals(0, notifications.size());
        Intent chat = shadowOf(gotoActivity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The company id must reach ChatActivity through EXTRA_COMPANY_ID, and the default of 0
        // would show that it was lost on the way.
        assertEquals(5L, chat.getLongExtra(ChatActivity.EXTRA_COMPANY_ID, 0));
        assertTrue(gotoActivity.isFinishing());
        // The next message starts a new notification, without the ones already seen.
        push(5, 12, "next", 0);
        assertEquals(1, NotificationCompat.MessagingStyle.extractMessagingStyleFromNotification(
                notifications.getNotification(5)).getMessages().size());
    }

    @Test
    public void noNotificationWhenDisabledOrRepeatedAndNoChatWithoutCompany() throws Exception {
        push(5, 11, "repeated", BaseMessageHandler.BIN_REPEAT);
        EChatSDK.getInstance().disableDefaultNotification(true);
        push(5, 12, "host shows its own", 0);
        // The count is zero after both pushes: the repeat was skipped while notifications were
        // still on, and the second push came after they were turned off.
        assertEquals(0, notifications.size());

        // An intent carrying only an unrelated extra and no company id makes
        // NotificationGotoActivity start no activity.
        NotificationGotoActivity gotoActivity = Robolectric.buildActivity(NotificationGotoActivity.class,
                new Intent().putExtra("other", 1)).setup().get();
        assertNull(shadowOf(gotoActivity).getNextStartedActivity());
        // Idling the main looper lets pending main-thread work run before the latest toast is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        // Instead of a chat, the user gets the echat_open_chat_from_notification message, and the
        // activity still finishes.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.echat_open_chat_from_notification),
                toast.getText().toString());
        assertTrue(gotoActivity.isFinishing());
    }
}
