/*
 * Checks EChatDatabase against files on disk. oldDb writes a raw SQLite file at a given schema
 * version, and buildDatabase must either upgrade it keeping its rows or rebuild it empty. The
 * second test writes one row of each entity through the DAOs, closes, opens the file again and
 * reads each row back. io() runs every Room call on a worker thread because the test thread is the
 * main thread.
 */
package com.landaria.echatsdk.datalib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;


import com.blankj.utilcode.util.Utils;
import com.landaria.echatsdk.datalib.entity.Chat;
import com.landaria.echatsdk.datalib.entity.ChatMessage;
import com.landaria.echatsdk.datalib.entity.ConfigMessage;
import com.landaria.echatsdk.datalib.entity.FileData;
import com.landaria.echatsdk.datalib.entity.H5Data;
import com.landaria.echatsdk.datalib.entity.Staff;
import com.landaria.echatsdk.datalib.entity.Talk;
import com.landaria.echatsdk.datalib.entity.WaitGet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class EChatDatabaseTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /** The SDK inits AndroidUtilCode at start; the migrations log through it. */
    @Before
    public void initUtils() {
        Utils.init((android.app.Application) app);
    }

    /** Room refuses queries on the main thread, which is the test thread here. */
    static <T> T io(Callable<T> work) throws Exception {
        // Waits for the result; a failure inside work is rethrown wrapped in an
        // ExecutionException.
        return Executors.newSingleThreadExecutor().submit(work).get();
    }

    /**
     * Deletes any earlier file and creates the directory, then opens a raw database and sets its
     * user version; the caller creates tables and must close it before Room opens the file.
     */
    private SQLiteDatabase oldDb(int version) {
        app.deleteDatabase(EChatDatabase.DATABASE_NAME);
        app.getDatabasePath(EChatDatabase.DATABASE_NAME).getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath(EChatDatabase.DATABASE_NAME), null);
        db.setVersion(version);
        return db;
    }

    @Test
    public void version14KeepsItsRowsAndVersion8IsRebuiltAt20() throws Exception {
        SQLiteDatabase db = oldDb(14);
        // Tables as at version 14: chats has no needSync column, messages has no talkGroupId, and
        // there is no talk table.
        db.execSQL("CREATE TABLE `messages` (`echatId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `visitorId` TEXT, `companyId` INTEGER, `mid` INTEGER, `et` TEXT, `mt` TEXT, `data` TEXT, `h5Extra` TEXT, `nativeExtra` TEXT, `bridgeMsgId` TEXT, `clientFileId` TEXT, `identityKey` TEXT, `isForward` INTEGER NOT NULL, `sendStatus` INTEGER NOT NULL, `show` INTEGER NOT NULL, `updateTime` INTEGER NOT NULL, `createTime` INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE `configs` (`echatId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `visitorId` TEXT, `companyId` INTEGER, `data` TEXT, `mt` TEXT, `isForward` INTEGER NOT NULL, `isPublic` INTEGER NOT NULL, `updateTime` INTEGER NOT NULL, `createTime` INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE `chats` (`echatId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `visitorId` TEXT, `talkId` TEXT, `companyId` INTEGER, `unreadCount` INTEGER NOT NULL, `staffId` INTEGER NOT NULL, `chatStatus` INTEGER NOT NULL, `status` INTEGER NOT NULL, `canChatNow` INTEGER NOT NULL, `talkType` INTEGER NOT NULL, `lastMessage` TEXT, `icon` TEXT, `title` TEXT, `top` INTEGER NOT NULL, `hide` INTEGER NOT NULL, `updateTime` INTEGER NOT NULL, `createTime` INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE `staffs` (`echatId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `staffId` TEXT, `staffNickName` TEXT, `staffInfo` TEXT, `staffPhone` TEXT, `staffHead` TEXT, `companyId` INTEGER)");
        db.execSQL("CREATE TABLE `files` (`echatId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `identityKey` TEXT, `url` TEXT, `filePath` TEXT, `type` INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE `wgets` (`echatId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `url` TEXT, `companyId` INTEGER, `visitorId` TEXT)");
        db.execSQL("INSERT INTO chats (visitorId, companyId, unreadCount, staffId, chatStatus, status, canChatNow, talkType, top, hide, updateTime, createTime) VALUES ('v1', 7, 3, 0, 1, 0, 0, 0, 0, 0, 0, 0)");
        db.execSQL("INSERT INTO messages (visitorId, companyId, mid, isForward, sendStatus, show, updateTime, createTime) VALUES ('v1', 7, 5, 0, 0, 1, 0, 0)");
        db.close();

        // Opening at version 14 must keep the inserted chat and message rows.
        EChatDatabase room = EChatDatabase.buildDatabase(app);
        Chat chat = io(() -> room.chatDao().getChatByVisitorAndCompany("v1", 7));
        assertEquals(3, chat.getUnreadCount());
        // needSync, which did not exist at version 14, reads as 0.
        assertEquals(0, chat.getNeedSync());
        // The message's talkGroupId, also new since 14, reads as the empty string.
        assertEquals("", io(() -> room.chatMessageDao().getMessageByMid("v1", 7L, 5)).getTalkGroupId());
        // The talk table exists after the upgrade but holds no rows.
        assertEquals(0, io(() -> room.talkDao().getAll()).size());
        room.close();

        // A version 8 file gets a different result: its row is gone and the file ends at version
        // 20.
        db = oldDb(8);
        db.execSQL("CREATE TABLE `chats` (`echatId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `visitorId` TEXT)");
        db.execSQL("INSERT INTO chats (visitorId) VALUES ('v1')");
        db.close();

        EChatDatabase rebuilt = EChatDatabase.buildDatabase(app);
        assertEquals(0, io(() -> rebuilt.chatDao().getAllChats()).size());
        // The version is read from the open helper's database, so it is the one written to the
        // file.
        assertEquals(20, io(() -> rebuilt.getOpenHelper().getWritableDatabase().getVersion()).intValue());
        rebuilt.close();
    }

    @Test
    public void chatDataOutlivesARestart() throws Exception {
        // Starts from no file, so getInstance creates a fresh database.
        app.deleteDatabase(EChatDatabase.DATABASE_NAME);
        EChatDatabase db = EChatDatabase.getInstance(app);
        io(() -> {
            ChatMessage message = new ChatMessage();
            message.setVisitorId("v1");
            message.setCompanyId(7);
            message.setMid(5);
            message.setShow(1);
            message.setData(Collections.singletonMap("text", "hi"));
            db.chatMessageDao().insertMessage(message);
            db.configDao().insertOrReplace(new ConfigMessage("v1", 7L, Collections.singletonMap("k", "c"), "mt1"));
            Chat chat = new Chat();
            chat.setVisitorId("v1");
            chat.setCompanyId(7L);
            chat.setUnreadCount(2);
            // The new chat's row id links the talk below to this chat.
            int chatId = db.chatDao().insertChat(chat).intValue();
            Staff staff = new Staff();
            staff.setCompanyId(7L);
            staff.setStaffId("s1");
            staff.setStaffNickName("Ann");
            db.staffDao().insert(staff);
            Talk talk = new Talk();
            talk.setChatId(chatId);
            talk.setMinMid(1);
            talk.setMaxMid(5);
            db.talkDao().insertOrReplace(talk);
            FileData file = new FileData();
            file.setIdentityKey("f1");
            file.setUrl("http://x/f1");
            db.fileDao().insertFile(file);
            WaitGet waitGet = new WaitGet();
            waitGet.setUrl("http://x/w");
            db.waitGetDao().insertOrReplace(Collections.singletonList(waitGet));
            db.h5DataDao().insertOrReplace(new H5Data("v1", 7L, "page"));
            return null;
        });
        // Closing and building a new instance makes the reads below come from the file.
        db.close();

        EChatDatabase again = EChatDatabase.buildDatabase(app);
        io(() -> {
            assertEquals("hi", again.chatMessageDao().getMessageByMid("v1", 7L, 5).getData().get("text"));
            assertEquals("c", again.configDao().getByVisitorAndCompany("v1", 7L).get(0).getData().get("k"));
            Chat chat = again.chatDao().getChatByVisitorAndCompany("v1", 7);
            assertEquals(2, chat.getUnreadCount());
            assertEquals("Ann", again.staffDao().getStaff(7L, "s1").getStaffNickName());
            // The talk is found through the chat's stored echatId, so the link survives the
            // reopen.
            assertEquals(5, again.talkDao().getByChatId(chat.getEchatId()).get(0).getMaxMid());
            assertEquals("http://x/f1", again.fileDao().load("f1").getUrl());
            assertEquals("http://x/w", again.waitGetDao().getAll().get(0).getUrl());
            assertEquals("page", again.h5DataDao().getH5Data("v1", 7L).getValue());
            return null;
        });
        assertTrue(again.isOpen());
        again.close();
    }
}
