/*
 * Room migration from 8 to 9 that creates the files table. It logs under the ROOM tag before and
 * after the statement.
 */
package com.landaria.echatsdk.datalib.migrations;

import androidx.room.migration.Migration;

import com.blankj.utilcode.util.LogUtils;

import androidx.annotation.NonNull;

import androidx.sqlite.db.SupportSQLiteDatabase;

public class Migration8to9 extends Migration {
    public Migration8to9() {
        super(8, 9);
    }

    @Override
    public void migrate(@NonNull SupportSQLiteDatabase database) {
        LogUtils.iTag("ROOM", "DB version 8 -> 9");
        database.execSQL("CREATE TABLE IF NOT EXISTS `files` (`echatId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `identityKey` TEXT, `url` TEXT, `filePath` TEXT)");
        // Reached only if execSQL did not throw, so this line marks a completed step.
        LogUtils.iTag("ROOM", "DB version 8 -> 9, successful");
    }
}
