/*
 * Room migration that downgrades the log database from version 3 to 2. It drops the logs table and
 * rebuilds it with the version 2 columns, so every stored log row is lost. It then creates Room's
 * master table if it is missing and overwrites its single row, keyed 42, with a fixed identity
 * hash.
 */
package com.landaria.echatsdk.datalib.migrations;

import android.util.Log;

import androidx.room.migration.Migration;

import androidx.annotation.NonNull;

import androidx.sqlite.db.SupportSQLiteDatabase;

public class LogMigration3to2 extends Migration {

    public static final String LOG_TAG = "EChat_Db";

    public LogMigration3to2() {
        super(3, 2);
    }

    @Override
    public void migrate(@NonNull SupportSQLiteDatabase database) {
        // Only logs; the rebuild below runs whatever version the database reports.
        if (database.getVersion() == 3) {
            Log.i(LOG_TAG, "[migrate] log db version 3 downgrade 2");
        }

        database.execSQL("DROP TABLE IF EXISTS `logs`");

        database.execSQL("CREATE TABLE IF NOT EXISTS `logs` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `crashPath` TEXT, `logPath` TEXT, `url` TEXT, `errorMessage` TEXT, `hasEChat` INTEGER NOT NULL, `isUpload` INTEGER NOT NULL, `createTime` INTEGER NOT NULL)");
        database.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");

        // Write the identity hash Room expects for the version 2 schema
        database.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"50b6ace8192f25bbdca256f6eeef8f9f\")");
    }
}
