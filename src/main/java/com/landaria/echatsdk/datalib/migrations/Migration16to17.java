/*
 * Room migration from 16 to 17 that adds min_mid to chats. Existing rows get 0, since the column
 * is NOT NULL.
 */
package com.landaria.echatsdk.datalib.migrations;

import android.util.Log;

import androidx.room.migration.Migration;

import com.landaria.echatsdk.sdk.pro.DebugConfig;

import androidx.annotation.NonNull;

import androidx.sqlite.db.SupportSQLiteDatabase;

public class Migration16to17 extends Migration {

    public Migration16to17() {
        super(16, 17);
    }

    @Override
    public void migrate(@NonNull SupportSQLiteDatabase database) {
        database.execSQL("ALTER TABLE `chats` ADD COLUMN `min_mid` INTEGER NOT NULL DEFAULT 0");
        if (DebugConfig.isDebug()) {
            Log.i("EChat_Db", "migrate db from 16 to 17");
        }
    }
}
