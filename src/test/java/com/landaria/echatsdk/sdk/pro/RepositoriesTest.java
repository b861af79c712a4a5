/*
 * Tests the repository layer on a file-backed Room database. It checks that data written through
 * each repository survives closing the database and rebuilding every singleton. It also checks the
 * caches and argument checks that sit in front of the DAOs. start nulls every static instance and
 * rebuilds each wrapper over a new database object, so getInstance cannot hand back an object tied
 * to a closed database. io runs work off the main thread; drain waits for the repositories' queued
 * async writes.
 */
package com.landaria.echatsdk.sdk.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.room.Room;

import com.blankj.utilcode.util.Utils;
import com.landaria.echatsdk.datalib.EChatDatabase;
import com.landaria.echatsdk.datalib.data.StaffsRepository;
import com.landaria.echatsdk.datalib.entity.Chat;
import com.landaria.echatsdk.datalib.entity.ChatMessage;
import com.landaria.echatsdk.datalib.entity.ConfigMessage;
import com.landaria.echatsdk.datalib.entity.FileData;
import com.landaria.echatsdk.datalib.entity.H5Data;
import com.landaria.echatsdk.datalib.entity.Staff;
import com.landaria.echatsdk.datalib.entity.Talk;
import com.landaria.echatsdk.datalib.entity.WaitGet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RepositoriesTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private EChatDatabase db;
    private CachedChatMessageDataSource messages;
    private WaitGetCacheRepository sessions;
    private FileDataCache files;
    private TalkRepository talks;
    private StaffsRepository staffs;
    private MessageDataSourceProxy configs;
    private ValidatedChatDataSource chats;
    private H5DataRepository h5;

    /** A process start: a fresh database object on the same file, the repositories built as EChatCore builds them. */
    private void start() {
        // Each repository and the source it wraps keep a static instance; unless it is nulled,
        // getInstance would return the one bound to the previous database.
        CachedChatMessageDataSource.instance = null; MessageRepositoryImpl.instance = null;
        WaitGetCacheRepository.INSTANCE = null; WaitGetRepository.instance = null;
        FileDataCache.instance = null; FileRepositoryImpl.instance = null;
        TalkRepository.instance = null; TalkDaoDataSource.instance = null;
        StaffsRepository.instance = null; CachedStaffRepository.instance = null;
        MessageDataSourceProxy.instance = null; MessageRepository.instance = null;
        ValidatedChatDataSource.instance = null; LocalChatDataSource.instance = null;
        H5DataRepository.instance = null; H5DataDao.instance = null;
        // A named database file rather than an in-memory one, so a second start reopens the data
        // the first one wrote.
        db = Room.databaseBuilder(app, EChatDatabase.class, EChatDatabase.DATABASE_NAME).build();
        messages = CachedChatMessageDataSource.getInstance(MessageRepositoryImpl.getInstance(db.chatMessageDao()));
        sessions = WaitGetCacheRepository.getInstance(WaitGetRepository.getInstance(db.waitGetDao()));
        files = FileDataCache.getInstance(FileRepositoryImpl.getInstance(db.fileDao()));
        talks = TalkRepository.getInstance(TalkDaoDataSource.getInstance(db.talkDao()));
        staffs = StaffsRepository.getInstance(CachedStaffRepository.getInstance(db.staffDao()));
        configs = MessageDataSourceProxy.getInstance(MessageRepository.getInstance(db.configDao()));
        chats = ValidatedChatDataSource.getInstance(LocalChatDataSource.getInstance(db.chatDao()));
        h5 = H5DataRepository.getInstance(H5DataDao.getInstance(db.h5DataDao()));
    }

    @Before
    public void setUp() {
        Utils.init(app);
        // The file is deleted before the first start so no rows carry over from another test.
        app.deleteDatabase(EChatDatabase.DATABASE_NAME);
        start();
    }

    @After
    public void tearDown() throws Exception {
        // Queued async writes are allowed to finish before the database they use is closed.
        drain();
        db.close();
    }

    /** Room refuses queries on the main thread, which is the test thread here. */
    private static <T> T io(Callable<T> work) throws Exception {
        return Executors.newSingleThreadExecutor().submit(work).get();
    }

    /** Waits for the async writes queued so far: they all run in order on one thread. */
    private static void drain() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        // An empty anonymous AsyncRepository is enough to queue a task; when it runs, every write
        // queued earlier has run. The 5 s wait ends without failing.
        new AsyncRepository() { }.execute(() -> { done.countDown(); return null; });
        done.await(5, TimeUnit.SECONDS);
    }

    private static ChatMessage message(int mid) {
        ChatMessage message = new ChatMessage();
        message.setVisitorId("v1");
        message.setCompanyId(7);
        message.setMid(mid);
        message.setShow(1);
        // The data map is stored with the row and read back by key after the restart.
        message.setData(Collections.singletonMap("text", "m" + mid));
        return message;
    }

    private static Chat chat(int unread) {
        Chat chat = new Chat();
        chat.setVisitorId("v1");
        chat.setCompanyId(7L);
        chat.setUnreadCount(unread);
        return chat;
    }

    @Test
    public void chatDataOutlivesARestartThroughTheRepositories() throws Exception {
        io(() -> {
            messages.insertMessage(message(5));
            configs.insert(new ConfigMessage("v1", 7L, Collections.singletonMap("k", "c"), "mt1"));
            Talk talk = new Talk();
            // insertChat returns the new row id; the talk stores it as its chat id, and after the
            // restart it is looked up again through the chat's echatId.
            talk.setChatId((int) chats.insertChat(chat(2)));
            talk.setMaxMid(5);
            talks.insertAndGetId(talk);
            Staff staff = new Staff();
            staff.setCompanyId(7L);
            staff.setStaffId("s1");
            staff.setStaffNickName("Ann");
            staffs.saveStaff(staff);
            FileData file = new FileData();
            file.setIdentityKey("f1");
            file.setUrl("http://x/f1");
            files.insert(file);
            WaitGet waitGet = new WaitGet();
            waitGet.setUrl("http://x/w");
            sessions.insertWaitGets(Collections.singletonList(waitGet));
            h5.saveH5Data(new H5Data("v1", 7L, "page"));
            return null;
        });
        // Drain, close, then start again is the restart: nothing survives except what reached the
        // file.
        drain();
        db.close();

        start();
        io(() -> {
            assertEquals("m5", messages.getMessageByMid("v1", 7L, 5).getData().get("text"));
            assertEquals(5, messages.getLatestMid("v1", 7L));
            assertEquals("c", configs.getByVisitorCompany("v1", 7L).get(0).getData().get("k"));
            Chat chat = chats.getChatByVisitorAndCompany("v1", 7);
            assertEquals(2, chat.getUnreadCount());
            assertEquals(5, talks.findByChatId(chat.getEchatId()).get(0).getMaxMid());
            assertEquals("Ann", staffs.findStaff(7L, "s1").getStaffNickName());
            assertEquals("http://x/f1", files.load("f1").getUrl());
            assertEquals("http://x/w", sessions.loadWaitGets().get(0).getUrl());
            assertEquals("page", h5.getH5Data("v1", 7L).getValue());
            return null;
        });
    }

    @Test
    public void chatRepositoryChecksCompanyIdAndVisitorId() throws Exception {
        io(() -> chats.insertChat(chat(2)));
        // These throw before any database access, so they can run on the test thread: company id 0
        // is rejected here, and a null visitor id gives a NullPointerException.
        assertThrows(IllegalArgumentException.class, () -> chats.getUnreadCount("v1", 0));
        assertThrows(NullPointerException.class, () -> chats.getChatByVisitorAndCompany(null, 7));
        io(() -> {
            // By contrast, these calls accept company 0: the lookup returns null, and the status
            // update leaves company 7's status at 0.
            assertNull(chats.getChatByVisitorAndCompany("v1", 0));
            chats.updateChatStatus("v1", 0, 3);
            assertEquals(0, chats.getChatByVisitorAndCompany("v1", 7).getChatStatus());
            return null;
        });
    }

    @Test
    public void messageCacheKeepsTheMaxMidUntilADeleteMakesItStale() throws Exception {
        io(() -> {
            // The first insert through the cache sets its cached max mid to 5.
            messages.insertMessage(message(5));
            assertEquals(5, messages.getLatestMid("v1", 7L));
            messages.insertMessage(message(9));
            // This write goes straight to the DAO and skips the cache, so the cached max stays at
            // 9.
            db.chatMessageDao().insertMessage(message(20));
            assertEquals(9, messages.getLatestMid("v1", 7L));
            // The delete discards the cached max even when no row has type "none", so the next
            // read goes to the database and finds 20.
            messages.deleteByMessageType("v1", 7L, "none");
            assertEquals(20, messages.getLatestMid("v1", 7L));
            // With mids 5, 9 and 20 stored, these calls from mid 20 return 9 for the value 1 and 5
            // for the value 5.
            assertEquals(9L, messages.getLastMid("v1", 7L, 20L, 1).longValue());
            assertEquals(5L, messages.getLastMid("v1", 7L, 20L, 5).longValue());
            return null;
        });
    }

    @Test
    public void fileCacheServesLoadsUntilADeleteByType() throws Exception {
        FileData file = new FileData();
        file.setIdentityKey("f1");
        file.setUrl("http://x/old");
        file.setType(1);
        io(() -> {
            files.insert(file);
            // This load puts the row in the cache, so the URL written directly through the DAO
            // afterwards is not seen.
            files.load("f1");
            file.setUrl("http://x/new");
            db.fileDao().insertFile(file);
            assertEquals("http://x/old", files.load("f1").getUrl());
            // Deleting type 1 removes the row and its cache entry, so the load returns null.
            files.deleteFilesByType(1);
            assertNull(files.load("f1"));
            return null;
        });
    }

    @Test
    public void staffCacheHoldsAtMost500Companies() throws Exception {
        io(() -> {
            // Loads staff for 501 distinct companies, one more than the cache keeps.
            for (long companyId = 1; companyId <= 501; companyId++) {
                staffs.getStaffByCompany(companyId);
            }
            return null;
        });
        // The cache stays at 500 entries, and the first company loaded is the one dropped;
        // staffCache is read directly as a field visible to this package.
        assertEquals(500, staffs.staffCache.size());
        assertFalse(staffs.staffCache.containsKey(1L));
    }

    @Test
    public void asyncWritesRunInOrderAndCallBackOnTheMainThread() throws Exception {
        io(() -> chats.insertChat(chat(4)));
        int[] total = {-1};
        // The reset is queued as an async write; the total is queued after it on the same thread,
        // so it reads the count after the reset.
        chats.resetUnreadCount("v1", 7);
        chats.getTotalUnreadCount("v1", count -> total[0] = count);
        drain();
        // The callback is posted to the main looper, so after drain it has not yet run.
        assertEquals(-1, total[0]);
        shadowOf(Looper.getMainLooper()).idle();
        // Idling the main looper delivers it with 0, the count after the reset.
        assertEquals(0, total[0]);
    }
}
