/*
 * Room migration from 9 to 10 that rebuilds files with a NOT NULL type column.
 */
package com.landaria.echatsdk.datalib.migrations;

import androidx.room.migration.Migration;

import com.blankj.utilcode.util.LogUtils;

import androidx.annotation.NonNull;

import androidx.sqlite.db.SupportSQLiteDatabase;

public class Migration9to10 extends Migration {
    public Migration9to10() {
        super(9, 10);
    }

    @Override
    public void migrate(@NonNull SupportSQLiteDatabase database) {
        LogUtils.iTag("ROOM", "DB version 9 -> 10");
        // The drop deletes every existing file record, and the CREATE then always builds the new
        // layout.
        database.execSQL("DROP TABLE IF EXISTS files");
        database.execSQL("CREATE TABLE IF NOT EXISTS `files` (`echatId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `identityKey` TEXT, `url` TEXT, `filePath` TEXT, `type` INTEGER NOT NULL)");
        LogUtils.iTag("ROOM", "DB version 9 -> 10, successful");
    }
}
