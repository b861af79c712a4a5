/*
 * Room migration from 14 to 15 that adds need_sync to chats. The DEFAULT 0 fills existing rows,
 * which SQLite requires when adding a NOT NULL column.
 */
package com.landaria.echatsdk.datalib.migrations;

import android.util.Log;

import androidx.room.migration.Migration;

import com.landaria.echatsdk.sdk.pro.DebugConfig;

import androidx.annotation.NonNull;

import androidx.sqlite.db.SupportSQLiteDatabase;

public class Migration14to15 extends Migration {

    public Migration14to15() {
        super(14, 15);
    }

    @Override
    public void migrate(@NonNull SupportSQLiteDatabase database) {
        database.execSQL("ALTER TABLE `chats` ADD COLUMN `need_sync` INTEGER NOT NULL DEFAULT 0");
        // Logs only when DebugConfig reports a debug build.
        if (DebugConfig.isDebug()) {
            Log.i("EChat_Db", "migrate db from 14 to 15");
        }
    }
}
