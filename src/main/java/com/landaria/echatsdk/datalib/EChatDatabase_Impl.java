/*
 * Defines the SQLite schema behind EChatDatabase: eight tables (messages, configs, chats, staffs,
 * files, wgets, h5_data, talk_list) at schema version 20, plus one lazily built DAO per table
 * family. Room calls createOpenHelper and createInvalidationTracker while building the database.
 * On a fresh file the delegate's createAllTables creates the tables. After migrations,
 * onValidateSchema checks the result, and onOpen stores the open handle in mDatabase and starts
 * invalidation tracking. Each DAO accessor builds its implementation around this database on first
 * use and caches it, so callers share one instance per DAO type; clearAllTables empties every
 * table in one transaction and then compacts the file.
 */
package com.landaria.echatsdk.datalib;

import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.room.util.DBUtil;
import androidx.room.migration.Migration;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.InvalidationTracker;
import androidx.annotation.NonNull;
import androidx.room.RoomOpenHelper;
import androidx.room.DatabaseConfiguration;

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
import com.landaria.echatsdk.sdk.pro.WaitGetDaoImpl;

import androidx.room.util.TableInfo;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Five places must list the same eight tables: clearAllTables, createInvalidationTracker,
 * createAllTables, dropAllTables and onValidateSchema. Changing a table in one place without the
 * others breaks clearing, change notification or schema validation.
 */
public final class EChatDatabase_Impl extends EChatDatabase {
  /**
   * Cached DAO instances, each null until its accessor is first called. They are volatile so that
   * the unlocked first read in the double-checked accessors sees a fully constructed object
   * published by another thread.
   */
  public volatile MessageDao _messageDao;

  public volatile ConfigDao _configDao;

  public volatile ChatDao _chatDao;

  public volatile TalkDao _talkDao;

  public volatile StaffDao _staffDao;

  public volatile FileDao _fileDao;

  public volatile WaitGetDao _waitGetDao;

  /**
   * Holds the H5DataDao_Impl instance returned by h5DataDao(); the field type is the H5DataDao2
   * interface.
   */
  public volatile H5DataDao2 _h5DataDao;

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the builder allowed main-thread queries, since
    // the deletes, checkpoint and VACUUM below can block for a long time.
    assertNotMainThread();
    // The writable handle is fetched before the transaction so the same connection runs the
    // checkpoint and VACUUM after endTransaction.
    final SupportSQLiteDatabase _db = getOpenHelper().getWritableDatabase();
    try {
      // All eight deletes share one transaction. If any DELETE throws, setTransactionSuccessful is
      // skipped and endTransaction rolls everything back, so no table is left half cleared.
      beginTransaction();
      // A DELETE without WHERE removes rows but does not reset the AUTOINCREMENT counters kept in
      // sqlite_sequence. If the highest echatId ever used was 57, the next inserted message still
      // gets 58.
      _db.execSQL("DELETE FROM `messages`");
      _db.execSQL("DELETE FROM `configs`");
      _db.execSQL("DELETE FROM `chats`");
      _db.execSQL("DELETE FROM `staffs`");
      _db.execSQL("DELETE FROM `files`");
      _db.execSQL("DELETE FROM `wgets`");
      _db.execSQL("DELETE FROM `h5_data`");
      _db.execSQL("DELETE FROM `talk_list`");
      setTransactionSuccessful();
    } finally {
      // Commits only if setTransactionSuccessful was reached, otherwise rolls back. Because it
      // sits in finally, the checkpoint below runs on both the success and failure paths.
      endTransaction();
      // Flush the WAL, then reclaim space when no transaction is still open
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so a call made while an enclosing transaction
      // is open skips compaction instead of throwing.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // No FTS shadow tables and no database views are declared, so both lookup maps stay empty.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // These names are the only tables observers can register for. A table added to the schema but
    // not here would never trigger invalidation callbacks.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "messages", "configs", "chats", "staffs",
        "files", "wgets", "h5_data", "talk_list");
  }

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The 20 is the schema version this delegate describes. RoomOpenHelper compares it with the
    // on-disk version and runs the migrations from the configuration to bridge the gap.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(20) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Every table keys rows by an AUTOINCREMENT integer, so ids are never reused after
        // deletes. The columns marked NOT NULL here are exactly those validated with notNull true
        // in onValidateSchema.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `messages` (`echatId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `visitorId` TEXT, `companyId` INTEGER, `talk_group_id` TEXT, `mid` INTEGER, `et` TEXT, `mt` TEXT, `data` TEXT, `h5Extra` TEXT, `nativeExtra` TEXT, `bridgeMsgId` TEXT, `clientFileId` TEXT, `identityKey` TEXT, `isForward` INTEGER NOT NULL, `sendStatus` INTEGER NOT NULL, `show` INTEGER NOT NULL, `updateTime` INTEGER NOT NULL, `createTime` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `configs` (`echatId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `visitorId` TEXT, `companyId` INTEGER, `data` TEXT, `mt` TEXT, `isForward` INTEGER NOT NULL, `isPublic` INTEGER NOT NULL, `updateTime` INTEGER NOT NULL, `createTime` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `chats` (`echatId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `visitorId` TEXT, `talkId` TEXT, `companyId` INTEGER, `unreadCount` INTEGER NOT NULL, `staffId` INTEGER NOT NULL, `chatStatus` INTEGER NOT NULL, `status` INTEGER NOT NULL, `canChatNow` INTEGER NOT NULL, `talkType` INTEGER NOT NULL, `lastMessage` TEXT, `icon` TEXT, `title` TEXT, `top` INTEGER NOT NULL, `hide` INTEGER NOT NULL, `need_sync` INTEGER NOT NULL, `min_mid` INTEGER NOT NULL, `updateTime` INTEGER NOT NULL, `createTime` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `staffs` (`echatId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `staffId` TEXT, `staffNickName` TEXT, `staffInfo` TEXT, `staffPhone` TEXT, `staffHead` TEXT, `companyId` INTEGER)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `files` (`echatId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `identityKey` TEXT, `url` TEXT, `filePath` TEXT, `type` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `wgets` (`echatId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `url` TEXT, `companyId` INTEGER, `visitorId` TEXT)");
        // h5_data and talk_list use snake_case column names, unlike the camelCase of the earlier
        // tables. SQL against them must use these exact names.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `h5_data` (`echat_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `visitor_id` TEXT, `company_id` INTEGER, `key` TEXT, `value` TEXT, `cid` INTEGER NOT NULL)");
        // The index name, column list and order must match the TableInfo.Index built in
        // onValidateSchema, or validation fails after a migration.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_h5_data_visitor_id_company_id` ON `h5_data` (`visitor_id`, `company_id`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `talk_list` (`echat_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `visitor_id` TEXT, `company_id` INTEGER, `chat_id` INTEGER NOT NULL, `talk_group_id` TEXT, `pre_talk_group_id` TEXT, `min_mid` INTEGER NOT NULL, `max_mid` INTEGER NOT NULL, `is_roam` INTEGER NOT NULL, `is_current` INTEGER NOT NULL, `talk_datetime` INTEGER NOT NULL)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_talk_list_visitor_id_company_id` ON `talk_list` (`visitor_id`, `company_id`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_talk_list_chat_id` ON `talk_list` (`chat_id`)");
        // room_master_table is created alongside the entity tables but is not in the drop or clear
        // lists, so it survives dropAllTables and clearAllTables.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed id keeps exactly one row. The stored hash must equal the
        // identity hash passed to RoomOpenHelper below; RoomOpenHelper compares them on open to
        // detect a schema the code does not describe.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3e3664e2d03519f7542807cead379cac')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // No foreign keys link the tables, so drop order does not matter. Each table's indices
        // disappear with it.
        _db.execSQL("DROP TABLE IF EXISTS `messages`");
        _db.execSQL("DROP TABLE IF EXISTS `configs`");
        _db.execSQL("DROP TABLE IF EXISTS `chats`");
        _db.execSQL("DROP TABLE IF EXISTS `staffs`");
        _db.execSQL("DROP TABLE IF EXISTS `files`");
        _db.execSQL("DROP TABLE IF EXISTS `wgets`");
        _db.execSQL("DROP TABLE IF EXISTS `h5_data`");
        _db.execSQL("DROP TABLE IF EXISTS `talk_list`");
        // Callbacks are told after the drops, so they observe the emptied schema. mCallbacks is
        // null when the builder registered none, hence the check.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // Only notifies registered callbacks. Table creation itself happens in createAllTables,
        // not here.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase must be assigned before the tracker is initialised and before callbacks run,
        // so both can issue queries through this database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes any FTS content-sync triggers before migration steps alter tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each table is checked the same way: build the expected TableInfo, read the real one from
        // the file, and return a failure on the first mismatch. The map capacity equals the column
        // count, here 18. The Column arguments are name, affinity, notNull, primary-key position
        // (0 means not part of the key), default value and creation source.
        final HashMap<String, TableInfo.Column> _columnsMessages = new HashMap<String, TableInfo.Column>(18);
        // Primary-key position 1 marks echatId as the sole key column. It is notNull true even
        // though the key is an INTEGER alias for the rowid.
        _columnsMessages.put("echatId", new TableInfo.Column("echatId", "INTEGER", true, 1, null, 1));
        _columnsMessages.put("visitorId", new TableInfo.Column("visitorId", "TEXT", false, 0, null, 1));
        _columnsMessages.put("companyId", new TableInfo.Column("companyId", "INTEGER", false, 0, null, 1));
        _columnsMessages.put("talk_group_id", new TableInfo.Column("talk_group_id", "TEXT", false, 0, null, 1));
        _columnsMessages.put("mid", new TableInfo.Column("mid", "INTEGER", false, 0, null, 1));
        _columnsMessages.put("et", new TableInfo.Column("et", "TEXT", false, 0, null, 1));
        _columnsMessages.put("mt", new TableInfo.Column("mt", "TEXT", false, 0, null, 1));
        _columnsMessages.put("data", new TableInfo.Column("data", "TEXT", false, 0, null, 1));
        _columnsMessages.put("h5Extra", new TableInfo.Column("h5Extra", "TEXT", false, 0, null, 1));
        _columnsMessages.put("nativeExtra", new TableInfo.Column("nativeExtra", "TEXT", false, 0, null, 1));
        _columnsMessages.put("bridgeMsgId", new TableInfo.Column("bridgeMsgId", "TEXT", false, 0, null, 1));
        _columnsMessages.put("clientFileId", new TableInfo.Column("clientFileId", "TEXT", false, 0, null, 1));
        _columnsMessages.put("identityKey", new TableInfo.Column("identityKey", "TEXT", false, 0, null, 1));
        _columnsMessages.put("isForward", new TableInfo.Column("isForward", "INTEGER", true, 0, null, 1));
        _columnsMessages.put("sendStatus", new TableInfo.Column("sendStatus", "INTEGER", true, 0, null, 1));
        _columnsMessages.put("show", new TableInfo.Column("show", "INTEGER", true, 0, null, 1));
        _columnsMessages.put("updateTime", new TableInfo.Column("updateTime", "INTEGER", true, 0, null, 1));
        _columnsMessages.put("createTime", new TableInfo.Column("createTime", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMessages = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMessages = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMessages = new TableInfo("messages", _columnsMessages, _foreignKeysMessages, _indicesMessages);
        // Reads the on-disk column, foreign-key and index definitions. If the table does not exist
        // the result has no columns, and the comparison below fails.
        final TableInfo _existingMessages = TableInfo.read(_db, "messages");
        // Example: if a migration left messages without the h5Extra column, the read info has 17
        // columns and equals returns false. The result then reports this table with both Expected
        // and Found dumps, and later tables are not checked.
        if (!_infoMessages.equals(_existingMessages)) {
          return new RoomOpenHelper.ValidationResult(false, "messages(com.landaria.echatsdk.datalib.entity.ChatMessage).\n"
                  + " Expected:\n" + _infoMessages + "\n"
                  + " Found:\n" + _existingMessages);
        }
        // configs has nine columns. isForward, isPublic and both timestamps must be NOT NULL on
        // disk.
        final HashMap<String, TableInfo.Column> _columnsConfigs = new HashMap<String, TableInfo.Column>(9);
        _columnsConfigs.put("echatId", new TableInfo.Column("echatId", "INTEGER", true, 1, null, 1));
        _columnsConfigs.put("visitorId", new TableInfo.Column("visitorId", "TEXT", false, 0, null, 1));
        _columnsConfigs.put("companyId", new TableInfo.Column("companyId", "INTEGER", false, 0, null, 1));
        _columnsConfigs.put("data", new TableInfo.Column("data", "TEXT", false, 0, null, 1));
        _columnsConfigs.put("mt", new TableInfo.Column("mt", "TEXT", false, 0, null, 1));
        _columnsConfigs.put("isForward", new TableInfo.Column("isForward", "INTEGER", true, 0, null, 1));
        _columnsConfigs.put("isPublic", new TableInfo.Column("isPublic", "INTEGER", true, 0, null, 1));
        _columnsConfigs.put("updateTime", new TableInfo.Column("updateTime", "INTEGER", true, 0, null, 1));
        _columnsConfigs.put("createTime", new TableInfo.Column("createTime", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysConfigs = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesConfigs = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoConfigs = new TableInfo("configs", _columnsConfigs, _foreignKeysConfigs, _indicesConfigs);
        final TableInfo _existingConfigs = TableInfo.read(_db, "configs");
        if (!_infoConfigs.equals(_existingConfigs)) {
          return new RoomOpenHelper.ValidationResult(false, "configs(com.landaria.echatsdk.datalib.entity.ConfigMessage).\n"
                  + " Expected:\n" + _infoConfigs + "\n"
                  + " Found:\n" + _existingConfigs);
        }
        // chats has 19 columns. Every counter and flag column from unreadCount through min_mid
        // must be NOT NULL, while visitorId, talkId, companyId and the text fields may be null.
        final HashMap<String, TableInfo.Column> _columnsChats = new HashMap<String, TableInfo.Column>(19);
        _columnsChats.put("echatId", new TableInfo.Column("echatId", "INTEGER", true, 1, null, 1));
        _columnsChats.put("visitorId", new TableInfo.Column("visitorId", "TEXT", false, 0, null, 1));
        _columnsChats.put("talkId", new TableInfo.Column("talkId", "TEXT", false, 0, null, 1));
        _columnsChats.put("companyId", new TableInfo.Column("companyId", "INTEGER", false, 0, null, 1));
        _columnsChats.put("unreadCount", new TableInfo.Column("unreadCount", "INTEGER", true, 0, null, 1));
        _columnsChats.put("staffId", new TableInfo.Column("staffId", "INTEGER", true, 0, null, 1));
        _columnsChats.put("chatStatus", new TableInfo.Column("chatStatus", "INTEGER", true, 0, null, 1));
        _columnsChats.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, 1));
        _columnsChats.put("canChatNow", new TableInfo.Column("canChatNow", "INTEGER", true, 0, null, 1));
        _columnsChats.put("talkType", new TableInfo.Column("talkType", "INTEGER", true, 0, null, 1));
        _columnsChats.put("lastMessage", new TableInfo.Column("lastMessage", "TEXT", false, 0, null, 1));
        _columnsChats.put("icon", new TableInfo.Column("icon", "TEXT", false, 0, null, 1));
        _columnsChats.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
        _columnsChats.put("top", new TableInfo.Column("top", "INTEGER", true, 0, null, 1));
        _columnsChats.put("hide", new TableInfo.Column("hide", "INTEGER", true, 0, null, 1));
        _columnsChats.put("need_sync", new TableInfo.Column("need_sync", "INTEGER", true, 0, null, 1));
        _columnsChats.put("min_mid", new TableInfo.Column("min_mid", "INTEGER", true, 0, null, 1));
        _columnsChats.put("updateTime", new TableInfo.Column("updateTime", "INTEGER", true, 0, null, 1));
        _columnsChats.put("createTime", new TableInfo.Column("createTime", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChats = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChats = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoChats = new TableInfo("chats", _columnsChats, _foreignKeysChats, _indicesChats);
        final TableInfo _existingChats = TableInfo.read(_db, "chats");
        if (!_infoChats.equals(_existingChats)) {
          return new RoomOpenHelper.ValidationResult(false, "chats(com.landaria.echatsdk.datalib.entity.Chat).\n"
                  + " Expected:\n" + _infoChats + "\n"
                  + " Found:\n" + _existingChats);
        }
        // staffs stores staffId as TEXT, whereas chats stores its staffId as a NOT NULL INTEGER.
        // Joins between them depend on how callers convert the value.
        final HashMap<String, TableInfo.Column> _columnsStaffs = new HashMap<String, TableInfo.Column>(7);
        _columnsStaffs.put("echatId", new TableInfo.Column("echatId", "INTEGER", true, 1, null, 1));
        _columnsStaffs.put("staffId", new TableInfo.Column("staffId", "TEXT", false, 0, null, 1));
        _columnsStaffs.put("staffNickName", new TableInfo.Column("staffNickName", "TEXT", false, 0, null, 1));
        _columnsStaffs.put("staffInfo", new TableInfo.Column("staffInfo", "TEXT", false, 0, null, 1));
        _columnsStaffs.put("staffPhone", new TableInfo.Column("staffPhone", "TEXT", false, 0, null, 1));
        _columnsStaffs.put("staffHead", new TableInfo.Column("staffHead", "TEXT", false, 0, null, 1));
        _columnsStaffs.put("companyId", new TableInfo.Column("companyId", "INTEGER", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStaffs = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStaffs = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoStaffs = new TableInfo("staffs", _columnsStaffs, _foreignKeysStaffs, _indicesStaffs);
        final TableInfo _existingStaffs = TableInfo.read(_db, "staffs");
        if (!_infoStaffs.equals(_existingStaffs)) {
          return new RoomOpenHelper.ValidationResult(false, "staffs(com.landaria.echatsdk.datalib.entity.Staff).\n"
                  + " Expected:\n" + _infoStaffs + "\n"
                  + " Found:\n" + _existingStaffs);
        }
        // files requires only type to be NOT NULL; identityKey, url and filePath may be null.
        final HashMap<String, TableInfo.Column> _columnsFiles = new HashMap<String, TableInfo.Column>(5);
        _columnsFiles.put("echatId", new TableInfo.Column("echatId", "INTEGER", true, 1, null, 1));
        _columnsFiles.put("identityKey", new TableInfo.Column("identityKey", "TEXT", false, 0, null, 1));
        _columnsFiles.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, 1));
        _columnsFiles.put("filePath", new TableInfo.Column("filePath", "TEXT", false, 0, null, 1));
        _columnsFiles.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFiles = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFiles = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFiles = new TableInfo("files", _columnsFiles, _foreignKeysFiles, _indicesFiles);
        final TableInfo _existingFiles = TableInfo.read(_db, "files");
        if (!_infoFiles.equals(_existingFiles)) {
          return new RoomOpenHelper.ValidationResult(false, "files(com.landaria.echatsdk.datalib.entity.FileData).\n"
                  + " Expected:\n" + _infoFiles + "\n"
                  + " Found:\n" + _existingFiles);
        }
        // wgets is the smallest table: four columns, all nullable except the key.
        final HashMap<String, TableInfo.Column> _columnsWgets = new HashMap<String, TableInfo.Column>(4);
        _columnsWgets.put("echatId", new TableInfo.Column("echatId", "INTEGER", true, 1, null, 1));
        _columnsWgets.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, 1));
        _columnsWgets.put("companyId", new TableInfo.Column("companyId", "INTEGER", false, 0, null, 1));
        _columnsWgets.put("visitorId", new TableInfo.Column("visitorId", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWgets = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWgets = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWgets = new TableInfo("wgets", _columnsWgets, _foreignKeysWgets, _indicesWgets);
        final TableInfo _existingWgets = TableInfo.read(_db, "wgets");
        if (!_infoWgets.equals(_existingWgets)) {
          return new RoomOpenHelper.ValidationResult(false, "wgets(com.landaria.echatsdk.datalib.entity.WaitGet).\n"
                  + " Expected:\n" + _infoWgets + "\n"
                  + " Found:\n" + _existingWgets);
        }
        final HashMap<String, TableInfo.Column> _columnsH5Data = new HashMap<String, TableInfo.Column>(6);
        _columnsH5Data.put("echat_id", new TableInfo.Column("echat_id", "INTEGER", true, 1, null, 1));
        _columnsH5Data.put("visitor_id", new TableInfo.Column("visitor_id", "TEXT", false, 0, null, 1));
        _columnsH5Data.put("company_id", new TableInfo.Column("company_id", "INTEGER", false, 0, null, 1));
        _columnsH5Data.put("key", new TableInfo.Column("key", "TEXT", false, 0, null, 1));
        _columnsH5Data.put("value", new TableInfo.Column("value", "TEXT", false, 0, null, 1));
        _columnsH5Data.put("cid", new TableInfo.Column("cid", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysH5Data = new HashSet<TableInfo.ForeignKey>(0);
        // The second argument false means a non-unique index. Column order and the ASC orders must
        // match the CREATE INDEX statement for equals to succeed.
        final HashSet<TableInfo.Index> _indicesH5Data = new HashSet<TableInfo.Index>(1);
        _indicesH5Data.add(new TableInfo.Index("index_h5_data_visitor_id_company_id", false, Arrays.asList("visitor_id", "company_id"), Arrays.asList("ASC", "ASC")));
        final TableInfo _infoH5Data = new TableInfo("h5_data", _columnsH5Data, _foreignKeysH5Data, _indicesH5Data);
        final TableInfo _existingH5Data = TableInfo.read(_db, "h5_data");
        if (!_infoH5Data.equals(_existingH5Data)) {
          return new RoomOpenHelper.ValidationResult(false, "h5_data(com.landaria.echatsdk.datalib.entity.H5Data).\n"
                  + " Expected:\n" + _infoH5Data + "\n"
                  + " Found:\n" + _existingH5Data);
        }
        final HashMap<String, TableInfo.Column> _columnsTalkList = new HashMap<String, TableInfo.Column>(11);
        _columnsTalkList.put("echat_id", new TableInfo.Column("echat_id", "INTEGER", true, 1, null, 1));
        _columnsTalkList.put("visitor_id", new TableInfo.Column("visitor_id", "TEXT", false, 0, null, 1));
        _columnsTalkList.put("company_id", new TableInfo.Column("company_id", "INTEGER", false, 0, null, 1));
        _columnsTalkList.put("chat_id", new TableInfo.Column("chat_id", "INTEGER", true, 0, null, 1));
        _columnsTalkList.put("talk_group_id", new TableInfo.Column("talk_group_id", "TEXT", false, 0, null, 1));
        _columnsTalkList.put("pre_talk_group_id", new TableInfo.Column("pre_talk_group_id", "TEXT", false, 0, null, 1));
        _columnsTalkList.put("min_mid", new TableInfo.Column("min_mid", "INTEGER", true, 0, null, 1));
        _columnsTalkList.put("max_mid", new TableInfo.Column("max_mid", "INTEGER", true, 0, null, 1));
        _columnsTalkList.put("is_roam", new TableInfo.Column("is_roam", "INTEGER", true, 0, null, 1));
        _columnsTalkList.put("is_current", new TableInfo.Column("is_current", "INTEGER", true, 0, null, 1));
        _columnsTalkList.put("talk_datetime", new TableInfo.Column("talk_datetime", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTalkList = new HashSet<TableInfo.ForeignKey>(0);
        // talk_list carries two indices, and both must be present on disk with the same names and
        // columns.
        final HashSet<TableInfo.Index> _indicesTalkList = new HashSet<TableInfo.Index>(2);
        _indicesTalkList.add(new TableInfo.Index("index_talk_list_visitor_id_company_id", false, Arrays.asList("visitor_id", "company_id"), Arrays.asList("ASC", "ASC")));
        _indicesTalkList.add(new TableInfo.Index("index_talk_list_chat_id", false, Arrays.asList("chat_id"), Arrays.asList("ASC")));
        final TableInfo _infoTalkList = new TableInfo("talk_list", _columnsTalkList, _foreignKeysTalkList, _indicesTalkList);
        final TableInfo _existingTalkList = TableInfo.read(_db, "talk_list");
        if (!_infoTalkList.equals(_existingTalkList)) {
          return new RoomOpenHelper.ValidationResult(false, "talk_list(com.landaria.echatsdk.datalib.entity.Talk).\n"
                  + " Expected:\n" + _infoTalkList + "\n"
                  + " Found:\n" + _existingTalkList);
        }
        // Reached only when all eight tables matched exactly.
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      // No post-migration work is needed because no FTS triggers are recreated.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }
    }, "3e3664e2d03519f7542807cead379cac", "5dd29e2e98b3be99116397b53ea2ad1a");
    // The configuration's name becomes the database file name. A null name gives an in-memory
    // database per SupportSQLiteOpenHelper.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name).callback(_openCallback).build();
    // The factory comes from the configuration, so the builder decides which SQLite implementation
    // backs the helper.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * No auto-migrations are declared, so version upgrades rely only on migrations supplied to the
   * builder.
   */
  @Override
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return Arrays.asList();
  }

  /**
   * Empty because no auto-migration specs are needed.
   */
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  /**
   * Each DAO maps to an empty list, meaning none of them needs a type converter supplied at build
   * time.
   */
  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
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

  /**
   * Double-checked locking: the unlocked read returns the cached instance on most calls, and the
   * locked re-check stops two threads that both saw null from building two instances.
   */
  @Override
  public MessageDao chatMessageDao() {
    if (_messageDao != null) {
      return _messageDao;
    } else {
      // Every accessor locks on this database object. Concurrent first calls to different DAOs
      // therefore wait on each other briefly, but later calls never lock.
      synchronized(this) {
        if(_messageDao == null) {
          // The DAO receives this database, so its queries run through the same open helper and
          // invalidation tracker.
          _messageDao = new MessageDaoImpl(this);
        }
        return _messageDao;
      }
    }
  }

  @Override
  public ConfigDao configDao() {
    if (_configDao != null) {
      return _configDao;
    } else {
      synchronized(this) {
        if(_configDao == null) {
          // configDao() is backed by ConfigMessageDaoImpl.
          _configDao = new ConfigMessageDaoImpl(this);
        }
        return _configDao;
      }
    }
  }

  @Override
  public ChatDao chatDao() {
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
  public TalkDao talkDao() {
    if (_talkDao != null) {
      return _talkDao;
    } else {
      synchronized(this) {
        // The second check inside the lock matters: another thread may have assigned _talkDao
        // between the unlocked read and acquiring the lock.
        if(_talkDao == null) {
          _talkDao = new TalkDaoImpl(this);
        }
        return _talkDao;
      }
    }
  }

  @Override
  public StaffDao staffDao() {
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
  public FileDao fileDao() {
    if (_fileDao != null) {
      return _fileDao;
    } else {
      synchronized(this) {
        if(_fileDao == null) {
          // Built once and cached for the life of this database instance.
          _fileDao = new FileDaoImpl(this);
        }
        return _fileDao;
      }
    }
  }

  @Override
  public WaitGetDao waitGetDao() {
    if (_waitGetDao != null) {
      return _waitGetDao;
    } else {
      synchronized(this) {
        if(_waitGetDao == null) {
          // The same lazy pattern as the other accessors; the instance is shared by all callers.
          _waitGetDao = new WaitGetDaoImpl(this);
        }
        return _waitGetDao;
      }
    }
  }

  @Override
  public H5DataDao2 h5DataDao() {
    if (_h5DataDao != null) {
      return _h5DataDao;
    } else {
      synchronized(this) {
        if(_h5DataDao == null) {
          // h5DataDao() returns the H5DataDao2 interface but constructs H5DataDao_Impl.
          _h5DataDao = new H5DataDao_Impl(this);
        }
        return _h5DataDao;
      }
    }
  }
}
