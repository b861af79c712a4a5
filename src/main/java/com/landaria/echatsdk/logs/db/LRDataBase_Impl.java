/*
 * Concrete Room database for LRDataBase: it builds the SQLite open helper whose callbacks create,
 * drop, validate and open the log_records schema, tracks changes to that table, and lazily
 * supplies the LogRecordDao implementation. On open, Room compares the stored version and identity
 * hash with the ones given here. On a mismatch no migrations are registered, so the destructive
 * fallback set in LRDataBase runs dropAllTables and then createAllTables. clearAllTables and the
 * DAO accessor both work through the open helper built here.
 */
package com.landaria.echatsdk.logs.db;

import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.room.util.DBUtil;
import androidx.room.migration.Migration;
import androidx.room.migration.AutoMigrationSpec;
import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import androidx.room.util.TableInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class LRDataBase_Impl extends LRDataBase {
    private volatile LogRecordDao _logRecordDao;

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // The version given to the delegate must match the @Database version in LRDataBase. Room
        // checks the hash strings passed after the delegate against the hash stored in
        // room_master_table to detect a changed schema.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(2) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Column names, types and NOT NULL flags must agree exactly with onValidateSchema
                // below, or opening the database fails validation.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `log_records` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `device_id` TEXT NOT NULL, `app_package` TEXT NOT NULL, `company_id` INTEGER, `visitor_id` TEXT, `staff_id` INTEGER, `action` INTEGER, `log_level` INTEGER NOT NULL, `content` TEXT, `file` TEXT, `log_type` INTEGER, `uploaded` INTEGER NOT NULL, `interval_type` INTEGER, `interval` INTEGER, `update_time` INTEGER NOT NULL, `create_time` INTEGER NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Records this schema's identity hash so the next open can tell whether the schema
                // still matches.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'ab293ada43a2e65ad71709b966f70dbd')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Drops only the data table, then each registered callback receives
                // onDestructiveMigration.
                _db.execSQL("DROP TABLE IF EXISTS `log_records`");
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The database reference is stored before the invalidation tracker is set up and
                // before user callbacks run, so both work on the open database.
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
                // Runs before any migration step, dropping FTS sync triggers Room may have
                // installed.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Builds the expected shape of log_records: 16 columns, where the boolean marks
                // NOT NULL and the number is the position in the primary key (1 for id, 0
                // elsewhere), with no defaults, foreign keys or indices.
                final HashMap<String, TableInfo.Column> _columnsLogRecords = new HashMap<String, TableInfo.Column>(16);
                _columnsLogRecords.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsLogRecords.put("device_id", new TableInfo.Column("device_id", "TEXT", true, 0, null, 1));
                _columnsLogRecords.put("app_package", new TableInfo.Column("app_package", "TEXT", true, 0, null, 1));
                _columnsLogRecords.put("company_id", new TableInfo.Column("company_id", "INTEGER", false, 0, null, 1));
                _columnsLogRecords.put("visitor_id", new TableInfo.Column("visitor_id", "TEXT", false, 0, null, 1));
                _columnsLogRecords.put("staff_id", new TableInfo.Column("staff_id", "INTEGER", false, 0, null, 1));
                _columnsLogRecords.put("action", new TableInfo.Column("action", "INTEGER", false, 0, null, 1));
                _columnsLogRecords.put("log_level", new TableInfo.Column("log_level", "INTEGER", true, 0, null, 1));
                _columnsLogRecords.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, 1));
                _columnsLogRecords.put("file", new TableInfo.Column("file", "TEXT", false, 0, null, 1));
                _columnsLogRecords.put("log_type", new TableInfo.Column("log_type", "INTEGER", false, 0, null, 1));
                _columnsLogRecords.put("uploaded", new TableInfo.Column("uploaded", "INTEGER", true, 0, null, 1));
                _columnsLogRecords.put("interval_type", new TableInfo.Column("interval_type", "INTEGER", false, 0, null, 1));
                _columnsLogRecords.put("interval", new TableInfo.Column("interval", "INTEGER", false, 0, null, 1));
                _columnsLogRecords.put("update_time", new TableInfo.Column("update_time", "INTEGER", true, 0, null, 1));
                _columnsLogRecords.put("create_time", new TableInfo.Column("create_time", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysLogRecords = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesLogRecords = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoLogRecords = new TableInfo("log_records", _columnsLogRecords, _foreignKeysLogRecords, _indicesLogRecords);
                // Reads the live table's columns, keys and indices from SQLite and compares them
                // with the expected shape. For example, a create_time column that allowed NULL
                // would not match, and the returned message lists Expected against Found for Room
                // to report as an error.
                final TableInfo _existingLogRecords = TableInfo.read(_db, "log_records");
                if (!_infoLogRecords.equals(_existingLogRecords)) {
                    return new RoomOpenHelper.ValidationResult(false, "log_records(com.landaria.echatsdk.logs.db.LogRecord).\n"
                            + " Expected:\n" + _infoLogRecords + "\n"
                            + " Found:\n" + _existingLogRecords);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }
        },
                "ab293ada43a2e65ad71709b966f70dbd", "1293c56c736766228876993a771ca044");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name)
                .callback(_openCallback)
                .build();
        final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        // Only log_records is tracked; with no shadow tables or views, observers are notified only
        // of writes to this one table.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "log_records");
    }

    @Override
    public void clearAllTables() {
        // Rejects main-thread calls; the builder in LRDataBase does not allow main-thread queries.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            // Deleting inside a transaction makes the wipe all-or-nothing; the finally block ends
            // the transaction even when the delete throws.
            _db.execSQL("DELETE FROM `log_records`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // A full WAL checkpoint writes out the deletion, then VACUUM shrinks the file. VACUUM
            // is skipped while an outer transaction is still open, because SQLite cannot vacuum
            // inside a transaction.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        // Declares the converter classes the DAO needs, as reported by LogRecordDao_Impl, so Room
        // can match them with any converter instances given to the builder.
        _typeConvertersMap.put(LogRecordDao.class, LogRecordDao_Impl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        final HashSet<Class<? extends AutoMigrationSpec>> _requiredAutoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
        return _requiredAutoMigrationSpecsSet;
    }

    @Override
    public List<Migration> getAutoMigrations(
            @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
        // No auto-migrations are declared, so a version change relies on the destructive fallback
        // set in LRDataBase.
        return Arrays.asList();
    }

    @Override
    public LogRecordDao logRecordDao() {
        // Double-checked locking on this database object creates one LogRecordDao_Impl per
        // database; the volatile field lets later reads skip the lock.
        if (_logRecordDao != null) {
            return _logRecordDao;
        } else {
            synchronized (this) {
                if (_logRecordDao == null) {
                    _logRecordDao = new LogRecordDao_Impl(this);
                }
                return _logRecordDao;
            }
        }
    }
}
