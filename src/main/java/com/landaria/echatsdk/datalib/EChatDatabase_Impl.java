package com.landaria.echatsdk.datalib;

import androidx.room.g0_2;
import androidx.room.g_2;

import com.landaria.echatsdk.sdk.pro.ChatDao;
import com.landaria.echatsdk.sdk.pro.ChatDaoImpl;
import com.landaria.echatsdk.sdk.pro.ConfigDao;
import com.landaria.echatsdk.sdk.pro.ConfigMessageDaoImpl;
import com.landaria.echatsdk.sdk.pro.FileDao;
import com.landaria.echatsdk.sdk.pro.FileDaoImpl;
import com.landaria.echatsdk.sdk.pro.H5DataDao2;
import com.landaria.echatsdk.sdk.pro.H5DataDao_Impl;
import com.landaria.echatsdk.sdk.pro.MessageDao;
import com.landaria.echatsdk.sdk.pro.MessageDaoImpl;
import com.landaria.echatsdk.sdk.pro.StaffDao;
import com.landaria.echatsdk.sdk.pro.StaffDaoImpl;
import com.landaria.echatsdk.sdk.pro.TalkDao;
import com.landaria.echatsdk.sdk.pro.TalkDaoImpl;
import com.landaria.echatsdk.sdk.pro.WaitGetDao;
import com.landaria.echatsdk.sdk.pro.WaitGetDao2;

import f3.h_2;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room database implementation for the chat SDK, with eight tables, their DDL, schema validation
 * and lazily created DAOs. The table list appears in createAllTables, dropAllTables,
 * clearAllTables, the invalidation tracker and onValidateSchema, and all five must change
 * together.
 */
public final class EChatDatabase_Impl extends EChatDatabase {
  /**
   * Each DAO field is volatile, so the double-checked getters below hand other threads a fully
   * built instance. A field stays null until its getter is first called.
   */
  public volatile MessageDao _messageDao;

  public volatile ConfigDao _configDao;

  public volatile ChatDao _chatDao;

  public volatile TalkDao _talkDao;

  public volatile StaffDao _staffDao;

  public volatile FileDao _fileDao;

  public volatile WaitGetDao _waitGetDao;

  public volatile H5DataDao2 _h5DataDao;

  @Override
  public void clearAllTables() {
    // Deleting eight tables and then vacuuming can take long, so this must not run on the main
    // thread.
    assertNotMainThread();
    final h3.e_2 _db = getOpenHelper().getWritableDatabase();
    try {
      // All deletes share one transaction, so a failure midway rolls back and leaves every table
      // as it was.
      beginTransaction();
      _db.x("DELETE FROM `messages`");
      _db.x("DELETE FROM `configs`");
      _db.x("DELETE FROM `chats`");
      _db.x("DELETE FROM `staffs`");
      _db.x("DELETE FROM `files`");
      _db.x("DELETE FROM `wgets`");
      _db.x("DELETE FROM `h5_data`");
      _db.x("DELETE FROM `talk_list`");
      setTransactionSuccessful();
    } finally {
      // The transaction has to end before the checkpoint and VACUUM, because SQLite refuses VACUUM
      // inside a transaction. Being in finally, this also runs after a failed clear.
      endTransaction();
      // Flush the WAL, then reclaim space when no transaction is still open
      _db.G0("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.i1()) {
        _db.x("VACUUM");
      }
    }
  }

  @Override
  public androidx.room.t_2 createInvalidationTracker() {
    // There are no shadow tables and no views, so both maps stay empty with capacity 0. The names
    // passed below must list every table created in createAllTables.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new androidx.room.t_2(this, _shadowTablesMap, _viewTables, "messages", "configs", "chats", "staffs",
        "files", "wgets", "h5_data", "talk_list");
  }

  @Override
  public h3.f_2 createOpenHelper(g_2 config) {
    // The first string after the callback is the same literal inserted into room_master_table in
    // createAllTables. The two must stay equal.
    final g0_2 _openCallback = new g0_2(config, new g0_2.a_2(20) {
      @Override
      public void createAllTables(h3.e_2 _db) {
        // Every statement uses IF NOT EXISTS, so running this on a database that already holds
        // some tables only adds the missing ones. Each column list here must match the map built
        // for that table in onValidateSchema, or validation fails.
        _db.x("CREATE TABLE IF NOT EXISTS `messages` (`echatId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `visitorId` TEXT, `companyId` INTEGER, `talk_group_id` TEXT, `mid` INTEGER, `et` TEXT, `mt` TEXT, `data` TEXT, `h5Extra` TEXT, `nativeExtra` TEXT, `bridgeMsgId` TEXT, `clientFileId` TEXT, `identityKey` TEXT, `isForward` INTEGER NOT NULL, `sendStatus` INTEGER NOT NULL, `show` INTEGER NOT NULL, `updateTime` INTEGER NOT NULL, `createTime` INTEGER NOT NULL)");
        _db.x("CREATE TABLE IF NOT EXISTS `configs` (`echatId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `visitorId` TEXT, `companyId` INTEGER, `data` TEXT, `mt` TEXT, `isForward` INTEGER NOT NULL, `isPublic` INTEGER NOT NULL, `updateTime` INTEGER NOT NULL, `createTime` INTEGER NOT NULL)");
        _db.x("CREATE TABLE IF NOT EXISTS `chats` (`echatId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `visitorId` TEXT, `talkId` TEXT, `companyId` INTEGER, `unreadCount` INTEGER NOT NULL, `staffId` INTEGER NOT NULL, `chatStatus` INTEGER NOT NULL, `status` INTEGER NOT NULL, `canChatNow` INTEGER NOT NULL, `talkType` INTEGER NOT NULL, `lastMessage` TEXT, `icon` TEXT, `title` TEXT, `top` INTEGER NOT NULL, `hide` INTEGER NOT NULL, `need_sync` INTEGER NOT NULL, `min_mid` INTEGER NOT NULL, `updateTime` INTEGER NOT NULL, `createTime` INTEGER NOT NULL)");
        _db.x("CREATE TABLE IF NOT EXISTS `staffs` (`echatId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `staffId` TEXT, `staffNickName` TEXT, `staffInfo` TEXT, `staffPhone` TEXT, `staffHead` TEXT, `companyId` INTEGER)");
        _db.x("CREATE TABLE IF NOT EXISTS `files` (`echatId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `identityKey` TEXT, `url` TEXT, `filePath` TEXT, `type` INTEGER NOT NULL)");
        _db.x("CREATE TABLE IF NOT EXISTS `wgets` (`echatId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `url` TEXT, `companyId` INTEGER, `visitorId` TEXT)");
        _db.x("CREATE TABLE IF NOT EXISTS `h5_data` (`echat_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `visitor_id` TEXT, `company_id` INTEGER, `key` TEXT, `value` TEXT, `cid` INTEGER NOT NULL)");
        // Index names are compared as exact strings in onValidateSchema, so renaming an index here
        // needs the same rename there.
        _db.x("CREATE INDEX IF NOT EXISTS `index_h5_data_visitor_id_company_id` ON `h5_data` (`visitor_id`, `company_id`)");
        _db.x("CREATE TABLE IF NOT EXISTS `talk_list` (`echat_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `visitor_id` TEXT, `company_id` INTEGER, `chat_id` INTEGER NOT NULL, `talk_group_id` TEXT, `pre_talk_group_id` TEXT, `min_mid` INTEGER NOT NULL, `max_mid` INTEGER NOT NULL, `is_roam` INTEGER NOT NULL, `is_current` INTEGER NOT NULL, `talk_datetime` INTEGER NOT NULL)");
        _db.x("CREATE INDEX IF NOT EXISTS `index_talk_list_visitor_id_company_id` ON `talk_list` (`visitor_id`, `company_id`)");
        _db.x("CREATE INDEX IF NOT EXISTS `index_talk_list_chat_id` ON `talk_list` (`chat_id`)");
        _db.x("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed id 42 keeps exactly one row, so running creation again
        // overwrites the identity value instead of adding a second one.
        _db.x("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3e3664e2d03519f7542807cead379cac')");
      }

      @Override
      public void dropAllTables(h3.e_2 _db) {
        // This drops the same eight tables that createAllTables builds. Their rows are discarded,
        // not migrated.
        _db.x("DROP TABLE IF EXISTS `messages`");
        _db.x("DROP TABLE IF EXISTS `configs`");
        _db.x("DROP TABLE IF EXISTS `chats`");
        _db.x("DROP TABLE IF EXISTS `staffs`");
        _db.x("DROP TABLE IF EXISTS `files`");
        _db.x("DROP TABLE IF EXISTS `wgets`");
        _db.x("DROP TABLE IF EXISTS `h5_data`");
        _db.x("DROP TABLE IF EXISTS `talk_list`");
        // mCallbacks is null when no callbacks were registered, which is why every loop over it is
        // guarded.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).b(_db);
          }
        }
      }

      @Override
      public void onCreate(h3.e_2 _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).a(_db);
          }
        }
      }

      @Override
      public void onOpen(h3.e_2 _db) {
        // The open database is stored before the tracker is set up and before the callbacks run,
        // so both can reach it through this instance.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).c(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(h3.e_2 _db) {
        f3.c_2.b(_db);
      }

      @Override
      public g0_2.b_2 onValidateSchema(h3.e_2 _db) {
        // Capacity 18 equals the number of columns put below. The third argument is true exactly
        // for the columns declared NOT NULL in createAllTables, and the fourth is 1 only for the
        // primary key echatId.
        final HashMap<String, h_2.a_2> _columnsMessages = new HashMap<String, h_2.a_2>(18);
        _columnsMessages.put("echatId", new h_2.a_2("echatId", "INTEGER", true, 1, null, 1));
        _columnsMessages.put("visitorId", new h_2.a_2("visitorId", "TEXT", false, 0, null, 1));
        _columnsMessages.put("companyId", new h_2.a_2("companyId", "INTEGER", false, 0, null, 1));
        _columnsMessages.put("talk_group_id", new h_2.a_2("talk_group_id", "TEXT", false, 0, null, 1));
        _columnsMessages.put("mid", new h_2.a_2("mid", "INTEGER", false, 0, null, 1));
        _columnsMessages.put("et", new h_2.a_2("et", "TEXT", false, 0, null, 1));
        _columnsMessages.put("mt", new h_2.a_2("mt", "TEXT", false, 0, null, 1));
        _columnsMessages.put("data", new h_2.a_2("data", "TEXT", false, 0, null, 1));
        _columnsMessages.put("h5Extra", new h_2.a_2("h5Extra", "TEXT", false, 0, null, 1));
        _columnsMessages.put("nativeExtra", new h_2.a_2("nativeExtra", "TEXT", false, 0, null, 1));
        _columnsMessages.put("bridgeMsgId", new h_2.a_2("bridgeMsgId", "TEXT", false, 0, null, 1));
        _columnsMessages.put("clientFileId", new h_2.a_2("clientFileId", "TEXT", false, 0, null, 1));
        _columnsMessages.put("identityKey", new h_2.a_2("identityKey", "TEXT", false, 0, null, 1));
        _columnsMessages.put("isForward", new h_2.a_2("isForward", "INTEGER", true, 0, null, 1));
        _columnsMessages.put("sendStatus", new h_2.a_2("sendStatus", "INTEGER", true, 0, null, 1));
        _columnsMessages.put("show", new h_2.a_2("show", "INTEGER", true, 0, null, 1));
        _columnsMessages.put("updateTime", new h_2.a_2("updateTime", "INTEGER", true, 0, null, 1));
        _columnsMessages.put("createTime", new h_2.a_2("createTime", "INTEGER", true, 0, null, 1));
        final HashSet<h_2.b_2> _foreignKeysMessages = new HashSet<h_2.b_2>(0);
        final HashSet<h_2.d_2> _indicesMessages = new HashSet<h_2.d_2>(0);
        final h_2 _infoMessages = new h_2("messages", _columnsMessages, _foreignKeysMessages, _indicesMessages);
        // This reads the live table from the database. Any difference in columns, foreign keys or
        // indices from the expected shape returns a failed result that names the table and entity
        // and prints both versions.
        final h_2 _existingMessages = h_2.a(_db, "messages");
        if (!_infoMessages.equals(_existingMessages)) {
          return new g0_2.b_2(false, "messages(com.landaria.echatsdk.datalib.entity.ChatMessage).\n"
                  + " Expected:\n" + _infoMessages + "\n"
                  + " Found:\n" + _existingMessages);
        }
        // Validation stops at the first mismatching table, so tables after a failing one are never
        // checked.
        final HashMap<String, h_2.a_2> _columnsConfigs = new HashMap<String, h_2.a_2>(9);
        _columnsConfigs.put("echatId", new h_2.a_2("echatId", "INTEGER", true, 1, null, 1));
        _columnsConfigs.put("visitorId", new h_2.a_2("visitorId", "TEXT", false, 0, null, 1));
        _columnsConfigs.put("companyId", new h_2.a_2("companyId", "INTEGER", false, 0, null, 1));
        _columnsConfigs.put("data", new h_2.a_2("data", "TEXT", false, 0, null, 1));
        _columnsConfigs.put("mt", new h_2.a_2("mt", "TEXT", false, 0, null, 1));
        _columnsConfigs.put("isForward", new h_2.a_2("isForward", "INTEGER", true, 0, null, 1));
        _columnsConfigs.put("isPublic", new h_2.a_2("isPublic", "INTEGER", true, 0, null, 1));
        _columnsConfigs.put("updateTime", new h_2.a_2("updateTime", "INTEGER", true, 0, null, 1));
        _columnsConfigs.put("createTime", new h_2.a_2("createTime", "INTEGER", true, 0, null, 1));
        final HashSet<h_2.b_2> _foreignKeysConfigs = new HashSet<h_2.b_2>(0);
        final HashSet<h_2.d_2> _indicesConfigs = new HashSet<h_2.d_2>(0);
        final h_2 _infoConfigs = new h_2("configs", _columnsConfigs, _foreignKeysConfigs, _indicesConfigs);
        final h_2 _existingConfigs = h_2.a(_db, "configs");
        if (!_infoConfigs.equals(_existingConfigs)) {
          return new g0_2.b_2(false, "configs(com.landaria.echatsdk.datalib.entity.ConfigMessage).\n"
                  + " Expected:\n" + _infoConfigs + "\n"
                  + " Found:\n" + _existingConfigs);
        }
        final HashMap<String, h_2.a_2> _columnsChats = new HashMap<String, h_2.a_2>(19);
        _columnsChats.put("echatId", new h_2.a_2("echatId", "INTEGER", true, 1, null, 1));
        _columnsChats.put("visitorId", new h_2.a_2("visitorId", "TEXT", false, 0, null, 1));
        _columnsChats.put("talkId", new h_2.a_2("talkId", "TEXT", false, 0, null, 1));
        _columnsChats.put("companyId", new h_2.a_2("companyId", "INTEGER", false, 0, null, 1));
        _columnsChats.put("unreadCount", new h_2.a_2("unreadCount", "INTEGER", true, 0, null, 1));
        _columnsChats.put("staffId", new h_2.a_2("staffId", "INTEGER", true, 0, null, 1));
        _columnsChats.put("chatStatus", new h_2.a_2("chatStatus", "INTEGER", true, 0, null, 1));
        _columnsChats.put("status", new h_2.a_2("status", "INTEGER", true, 0, null, 1));
        _columnsChats.put("canChatNow", new h_2.a_2("canChatNow", "INTEGER", true, 0, null, 1));
        _columnsChats.put("talkType", new h_2.a_2("talkType", "INTEGER", true, 0, null, 1));
        _columnsChats.put("lastMessage", new h_2.a_2("lastMessage", "TEXT", false, 0, null, 1));
        _columnsChats.put("icon", new h_2.a_2("icon", "TEXT", false, 0, null, 1));
        _columnsChats.put("title", new h_2.a_2("title", "TEXT", false, 0, null, 1));
        _columnsChats.put("top", new h_2.a_2("top", "INTEGER", true, 0, null, 1));
        _columnsChats.put("hide", new h_2.a_2("hide", "INTEGER", true, 0, null, 1));
        _columnsChats.put("need_sync", new h_2.a_2("need_sync", "INTEGER", true, 0, null, 1));
        _columnsChats.put("min_mid", new h_2.a_2("min_mid", "INTEGER", true, 0, null, 1));
        _columnsChats.put("updateTime", new h_2.a_2("updateTime", "INTEGER", true, 0, null, 1));
        _columnsChats.put("createTime", new h_2.a_2("createTime", "INTEGER", true, 0, null, 1));
        final HashSet<h_2.b_2> _foreignKeysChats = new HashSet<h_2.b_2>(0);
        final HashSet<h_2.d_2> _indicesChats = new HashSet<h_2.d_2>(0);
        final h_2 _infoChats = new h_2("chats", _columnsChats, _foreignKeysChats, _indicesChats);
        final h_2 _existingChats = h_2.a(_db, "chats");
        if (!_infoChats.equals(_existingChats)) {
          return new g0_2.b_2(false, "chats(com.landaria.echatsdk.datalib.entity.Chat).\n"
                  + " Expected:\n" + _infoChats + "\n"
                  + " Found:\n" + _existingChats);
        }
        final HashMap<String, h_2.a_2> _columnsStaffs = new HashMap<String, h_2.a_2>(7);
        _columnsStaffs.put("echatId", new h_2.a_2("echatId", "INTEGER", true, 1, null, 1));
        _columnsStaffs.put("staffId", new h_2.a_2("staffId", "TEXT", false, 0, null, 1));
        _columnsStaffs.put("staffNickName", new h_2.a_2("staffNickName", "TEXT", false, 0, null, 1));
        _columnsStaffs.put("staffInfo", new h_2.a_2("staffInfo", "TEXT", false, 0, null, 1));
        _columnsStaffs.put("staffPhone", new h_2.a_2("staffPhone", "TEXT", false, 0, null, 1));
        _columnsStaffs.put("staffHead", new h_2.a_2("staffHead", "TEXT", false, 0, null, 1));
        _columnsStaffs.put("companyId", new h_2.a_2("companyId", "INTEGER", false, 0, null, 1));
        final HashSet<h_2.b_2> _foreignKeysStaffs = new HashSet<h_2.b_2>(0);
        final HashSet<h_2.d_2> _indicesStaffs = new HashSet<h_2.d_2>(0);
        final h_2 _infoStaffs = new h_2("staffs", _columnsStaffs, _foreignKeysStaffs, _indicesStaffs);
        final h_2 _existingStaffs = h_2.a(_db, "staffs");
        if (!_infoStaffs.equals(_existingStaffs)) {
          return new g0_2.b_2(false, "staffs(com.landaria.echatsdk.datalib.entity.Staff).\n"
                  + " Expected:\n" + _infoStaffs + "\n"
                  + " Found:\n" + _existingStaffs);
        }
        final HashMap<String, h_2.a_2> _columnsFiles = new HashMap<String, h_2.a_2>(5);
        _columnsFiles.put("echatId", new h_2.a_2("echatId", "INTEGER", true, 1, null, 1));
        _columnsFiles.put("identityKey", new h_2.a_2("identityKey", "TEXT", false, 0, null, 1));
        _columnsFiles.put("url", new h_2.a_2("url", "TEXT", false, 0, null, 1));
        _columnsFiles.put("filePath", new h_2.a_2("filePath", "TEXT", false, 0, null, 1));
        _columnsFiles.put("type", new h_2.a_2("type", "INTEGER", true, 0, null, 1));
        final HashSet<h_2.b_2> _foreignKeysFiles = new HashSet<h_2.b_2>(0);
        final HashSet<h_2.d_2> _indicesFiles = new HashSet<h_2.d_2>(0);
        final h_2 _infoFiles = new h_2("files", _columnsFiles, _foreignKeysFiles, _indicesFiles);
        final h_2 _existingFiles = h_2.a(_db, "files");
        if (!_infoFiles.equals(_existingFiles)) {
          return new g0_2.b_2(false, "files(com.landaria.echatsdk.datalib.entity.FileData).\n"
                  + " Expected:\n" + _infoFiles + "\n"
                  + " Found:\n" + _existingFiles);
        }
        final HashMap<String, h_2.a_2> _columnsWgets = new HashMap<String, h_2.a_2>(4);
        _columnsWgets.put("echatId", new h_2.a_2("echatId", "INTEGER", true, 1, null, 1));
        _columnsWgets.put("url", new h_2.a_2("url", "TEXT", false, 0, null, 1));
        _columnsWgets.put("companyId", new h_2.a_2("companyId", "INTEGER", false, 0, null, 1));
        _columnsWgets.put("visitorId", new h_2.a_2("visitorId", "TEXT", false, 0, null, 1));
        final HashSet<h_2.b_2> _foreignKeysWgets = new HashSet<h_2.b_2>(0);
        final HashSet<h_2.d_2> _indicesWgets = new HashSet<h_2.d_2>(0);
        final h_2 _infoWgets = new h_2("wgets", _columnsWgets, _foreignKeysWgets, _indicesWgets);
        final h_2 _existingWgets = h_2.a(_db, "wgets");
        if (!_infoWgets.equals(_existingWgets)) {
          return new g0_2.b_2(false, "wgets(com.landaria.echatsdk.datalib.entity.WaitGet).\n"
                  + " Expected:\n" + _infoWgets + "\n"
                  + " Found:\n" + _existingWgets);
        }
        // h5_data and talk_list use snake_case column names, so the map keys and names here must
        // keep that spelling and not the camelCase of the other tables.
        final HashMap<String, h_2.a_2> _columnsH5Data = new HashMap<String, h_2.a_2>(6);
        _columnsH5Data.put("echat_id", new h_2.a_2("echat_id", "INTEGER", true, 1, null, 1));
        _columnsH5Data.put("visitor_id", new h_2.a_2("visitor_id", "TEXT", false, 0, null, 1));
        _columnsH5Data.put("company_id", new h_2.a_2("company_id", "INTEGER", false, 0, null, 1));
        _columnsH5Data.put("key", new h_2.a_2("key", "TEXT", false, 0, null, 1));
        _columnsH5Data.put("value", new h_2.a_2("value", "TEXT", false, 0, null, 1));
        _columnsH5Data.put("cid", new h_2.a_2("cid", "INTEGER", true, 0, null, 1));
        final HashSet<h_2.b_2> _foreignKeysH5Data = new HashSet<h_2.b_2>(0);
        final HashSet<h_2.d_2> _indicesH5Data = new HashSet<h_2.d_2>(1);
        // The index is not unique and both columns are ASC, matching the plain CREATE INDEX in
        // createAllTables.
        _indicesH5Data.add(new h_2.d_2("index_h5_data_visitor_id_company_id", false, Arrays.asList("visitor_id", "company_id"), Arrays.asList("ASC", "ASC")));
        final h_2 _infoH5Data = new h_2("h5_data", _columnsH5Data, _foreignKeysH5Data, _indicesH5Data);
        final h_2 _existingH5Data = h_2.a(_db, "h5_data");
        if (!_infoH5Data.equals(_existingH5Data)) {
          return new g0_2.b_2(false, "h5_data(com.landaria.echatsdk.datalib.entity.H5Data).\n"
                  + " Expected:\n" + _infoH5Data + "\n"
                  + " Found:\n" + _existingH5Data);
        }
        final HashMap<String, h_2.a_2> _columnsTalkList = new HashMap<String, h_2.a_2>(11);
        _columnsTalkList.put("echat_id", new h_2.a_2("echat_id", "INTEGER", true, 1, null, 1));
        _columnsTalkList.put("visitor_id", new h_2.a_2("visitor_id", "TEXT", false, 0, null, 1));
        _columnsTalkList.put("company_id", new h_2.a_2("company_id", "INTEGER", false, 0, null, 1));
        _columnsTalkList.put("chat_id", new h_2.a_2("chat_id", "INTEGER", true, 0, null, 1));
        _columnsTalkList.put("talk_group_id", new h_2.a_2("talk_group_id", "TEXT", false, 0, null, 1));
        _columnsTalkList.put("pre_talk_group_id", new h_2.a_2("pre_talk_group_id", "TEXT", false, 0, null, 1));
        _columnsTalkList.put("min_mid", new h_2.a_2("min_mid", "INTEGER", true, 0, null, 1));
        _columnsTalkList.put("max_mid", new h_2.a_2("max_mid", "INTEGER", true, 0, null, 1));
        _columnsTalkList.put("is_roam", new h_2.a_2("is_roam", "INTEGER", true, 0, null, 1));
        _columnsTalkList.put("is_current", new h_2.a_2("is_current", "INTEGER", true, 0, null, 1));
        _columnsTalkList.put("talk_datetime", new h_2.a_2("talk_datetime", "INTEGER", true, 0, null, 1));
        final HashSet<h_2.b_2> _foreignKeysTalkList = new HashSet<h_2.b_2>(0);
        // Capacity 2 covers the two talk_list indexes. chat_id has its own single-column index
        // besides the visitor and company pair.
        final HashSet<h_2.d_2> _indicesTalkList = new HashSet<h_2.d_2>(2);
        _indicesTalkList.add(new h_2.d_2("index_talk_list_visitor_id_company_id", false, Arrays.asList("visitor_id", "company_id"), Arrays.asList("ASC", "ASC")));
        _indicesTalkList.add(new h_2.d_2("index_talk_list_chat_id", false, Arrays.asList("chat_id"), Arrays.asList("ASC")));
        final h_2 _infoTalkList = new h_2("talk_list", _columnsTalkList, _foreignKeysTalkList, _indicesTalkList);
        final h_2 _existingTalkList = h_2.a(_db, "talk_list");
        if (!_infoTalkList.equals(_existingTalkList)) {
          return new g0_2.b_2(false, "talk_list(com.landaria.echatsdk.datalib.entity.Talk).\n"
                  + " Expected:\n" + _infoTalkList + "\n"
                  + " Found:\n" + _existingTalkList);
        }
        // This is reached only when all eight tables match.
        return new g0_2.b_2(true, null);
      }

      // Nothing runs after a migration.
      @Override
      public void onPostMigrate(h3.e_2 _db) {
      }
    }, "3e3664e2d03519f7542807cead379cac", "5dd29e2e98b3be99116397b53ea2ad1a");
    final h3.f_2.b_2 _sqliteConfig = h3.f_2.b_2.a(config.b)
        .c(config.c).b(_openCallback).a();
    final h3.f_2 _helper = config.a.a(_sqliteConfig);
    return _helper;
  }

  @Override
  public List<c3.c_2> getAutoMigrations(
      @h.f0_2 final Map<Class<? extends c3.b_2>, c3.b_2> autoMigrationSpecs) {
    // There are no automatic migrations, so the spec map is ignored and no specs are required
    // below.
    return Arrays.asList();
  }

  @Override
  public Set<Class<? extends c3.b_2>> getRequiredAutoMigrationSpecs() {
    return new HashSet<Class<? extends c3.b_2>>();
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Every DAO maps to an empty list, so no DAO requires a type converter.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(MessageDao.class, Collections.emptyList());
    _typeConvertersMap.put(ConfigDao.class, Collections.emptyList());
    _typeConvertersMap.put(ChatDao.class, Collections.emptyList());
    _typeConvertersMap.put(TalkDao.class, Collections.emptyList());
    _typeConvertersMap.put(StaffDao.class, Collections.emptyList());
    _typeConvertersMap.put(FileDao.class, Collections.emptyList());
    _typeConvertersMap.put(WaitGetDao.class, Collections.emptyList());
    _typeConvertersMap.put(H5DataDao2.class, Collections.emptyList());
    return _typeConvertersMap;
  }

  @Override
  public MessageDao getFileDataDao() {
    // This is double-checked locking. The unlocked read serves the common case, and the recheck
    // under the lock stops two threads from both building a MessageDaoImpl. Every DAO getter locks
    // on this same instance.
    if (_messageDao != null) {
      return _messageDao;
    } else {
      synchronized(this) {
        if(_messageDao == null) {
          _messageDao = new MessageDaoImpl(this);
        }
        return _messageDao;
      }
    }
  }

  @Override
  public ConfigDao getConfigMessageDao() {
    if (_configDao != null) {
      return _configDao;
    } else {
      synchronized(this) {
        if(_configDao == null) {
          _configDao = new ConfigMessageDaoImpl(this);
        }
        return _configDao;
      }
    }
  }

  @Override
  public ChatDao getChatMessageDao() {
    if (_chatDao != null) {
      return _chatDao;
    } else {
      synchronized(this) {
        if(_chatDao == null) {
          _chatDao = new ChatDaoImpl(this);
        }
        return _chatDao;
      }
    }
  }

  @Override
  public TalkDao getTalkDao() {
    if (_talkDao != null) {
      return _talkDao;
    } else {
      synchronized(this) {
        if(_talkDao == null) {
          _talkDao = new TalkDaoImpl(this);
        }
        return _talkDao;
      }
    }
  }

  @Override
  public StaffDao getWaitGetDao() {
    if (_staffDao != null) {
      return _staffDao;
    } else {
      synchronized(this) {
        if(_staffDao == null) {
          _staffDao = new StaffDaoImpl(this);
        }
        return _staffDao;
      }
    }
  }

  @Override
  public FileDao getChatDao() {
    if (_fileDao != null) {
      return _fileDao;
    } else {
      synchronized(this) {
        if(_fileDao == null) {
          _fileDao = new FileDaoImpl(this);
        }
        return _fileDao;
      }
    }
  }

  @Override
  public WaitGetDao getH5DataDao() {
    if (_waitGetDao != null) {
      return _waitGetDao;
    } else {
      synchronized(this) {
        if(_waitGetDao == null) {
          _waitGetDao = new WaitGetDao2(this);
        }
        return _waitGetDao;
      }
    }
  }

  @Override
  public H5DataDao2 getStaffDao() {
    if (_h5DataDao != null) {
      return _h5DataDao;
    } else {
      synchronized(this) {
        if(_h5DataDao == null) {
          _h5DataDao = new H5DataDao_Impl(this);
        }
        return _h5DataDao;
      }
    }
  }
}
