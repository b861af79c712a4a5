/*
 * Runs the chat, message, talk and H5 data DAOs against an in-memory Room database. Each check
 * confirms that a query binds its arguments to the intended columns and bounds. JUnit creates a
 * new test instance per test, so every test gets its own empty database. Each body goes through
 * io, because Room refuses queries on the test's main thread.
 */
package com.landaria.echatsdk.sdk.pro;

import static org.junit.Assert.assertEquals;

import androidx.room.Room;

import com.landaria.echatsdk.datalib.EChatDatabase;
import com.landaria.echatsdk.datalib.entity.Chat;
import com.landaria.echatsdk.datalib.entity.ChatMessage;
import com.landaria.echatsdk.datalib.entity.H5Data;
import com.landaria.echatsdk.datalib.entity.Talk;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class DaoRulesTest {

    private final EChatDatabase db =
            Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), EChatDatabase.class).build();

    @After
    public void close() {
        db.close();
    }

    /** Room refuses queries on the main thread, which is the test thread here. */
    private static void io(Callable<?> work) throws Exception {
        // get() rethrows any failure inside the task, including a failed assertion, wrapped in an
        // ExecutionException, so the test still fails.
        Executors.newSingleThreadExecutor().submit(work).get();
    }

    private static Chat chat(String visitorId, long companyId, int unread) {
        Chat chat = new Chat();
        chat.setVisitorId(visitorId);
        chat.setCompanyId(companyId);
        chat.setUnreadCount(unread);
        return chat;
    }

    @Test
    public void chatUpdatesBindInTheOrderOfTheirSql() throws Exception {
        ChatDao dao = db.chatDao();
        io(() -> {
            // Visitor v1 has chats with companies 7 and 8, and v2 has one with company 7; each
            // query must therefore filter on both visitor and company.
            dao.insertChats(Arrays.asList(chat("v1", 7, 1), chat("v1", 8, 4), chat("v2", 7, 9)));
            assertEquals(4, dao.getUnreadCount("v1", 8));
            // Adds 2 to company 7's unread count of 1, giving 3, and sets the last message and
            // update time 99.
            dao.addUnreadAndLastMessage("v1", 7, 2, "hello", 99);
            Chat first = dao.getChatByVisitorAndCompany("v1", 7);
            assertEquals(3, first.getUnreadCount());
            assertEquals("hello", first.getLastMessage());
            assertEquals(99, first.getUpdateTime());
            // The total for v1 is 3 + 4 = 7; v2's 9 must not be counted.
            assertEquals(7, dao.getTotalUnreadCount("v1"));
            // The sync flag is set only for company 8, so that is the only chat returned as
            // needing sync.
            dao.updateSyncForCompanies("v1", 1, Collections.singletonList(8L));
            assertEquals(Long.valueOf(8), dao.getChatsNeedSync("v1", 1).get(0).getCompanyId());
            assertEquals(1, dao.getChatsNeedSync("v1", 1).size());
            dao.updateChatStatus("v1", 7, 1);
            // Clearing every status after setting company 7 to 1 leaves no chats counted as
            // active.
            dao.clearChatStatus();
            assertEquals(0, dao.getActiveChats().size());
            return null;
        });
    }

    @Test
    public void messageRangesTakeTheLowerBoundFirst() throws Exception {
        MessageDao dao = db.chatMessageDao();
        io(() -> {
            // Eleven messages with mids 10 to 20; mid 20 alone is hidden and carries an et value.
            for (int mid = 10; mid <= 20; mid++) {
                ChatMessage message = new ChatMessage();
                message.setVisitorId("v1");
                message.setCompanyId(7);
                message.setMid(mid);
                message.setShow(mid == 20 ? 0 : 1);
                message.setEt(mid == 20 ? "161" : null);
                dao.insertMessage(message);
            }
            // The range queries take their bounds lower first; these counts are what each query's
            // bounds and filters must give over the eleven rows.
            assertEquals(10, dao.getMessagesInRange(10L, 21L, "v1", 7L).size());
            assertEquals(10, dao.getMessagesBetween("v1", 7L, 10L, 20L).size());
            assertEquals(Integer.valueOf(9), dao.countMessagesInRange("v1", 7L, 10L, 19L));
            assertEquals(20, dao.getHiddenMessagesWithEt().get(0).getMid().intValue());
            return null;
        });
    }

    @Test
    public void talksByFlagsAndTheirRemoval() throws Exception {
        TalkDao dao = db.talkDao();
        io(() -> {
            Talk current = new Talk();
            current.setChatId(1);
            current.setIsCurrent(1);
            Talk roamed = new Talk();
            roamed.setChatId(1);
            roamed.setIsRoam(1);
            // insertOrReplace returns the generated row id, which is written back so that
            // delete(current) can find the row by its key.
            current.setEchatId(dao.insertOrReplace(current).intValue());
            dao.insertOrReplace(roamed);
            // Of the two talks on chat 1, only the current one matches these flag values.
            assertEquals(current.getEchatId(), dao.getByChatIdCurrentRoam(1, 0, 1).get(0).getEchatId());
            // delete reports the number of rows removed, here 1, which leaves only the roamed
            // talk.
            assertEquals(1, dao.delete(current));
            assertEquals(1, dao.getByChatId(1).size());
            return null;
        });
    }

    @Test
    public void h5DataReadBackAndSavedAgainKeepsOneRow() throws Exception {
        H5DataDao2 dao = db.h5DataDao();
        io(() -> {
            dao.insertOrReplace(new H5Data("v1", 7L, "a"));
            // The row read back carries its key, so saving it again replaces that row instead of
            // adding one, and deleteAll then removes exactly 1.
            H5Data row = dao.getH5Data("v1", 7L);
            row.setValue("b");
            dao.insertOrReplace(row);
            assertEquals("b", dao.getH5Data("v1", 7L).getValue());
            assertEquals(1, dao.deleteAll());
            return null;
        });
    }
}
