/*
 * Room migration from 18 to 19 that indexes talk_list by chat_id. The table must already exist
 * from the 17-to-18 step.
 */
package com.landaria.echatsdk.datalib.migrations;

import android.util.Log;

import androidx.room.migration.Migration;

import com.landaria.echatsdk.sdk.pro.DebugConfig;

import androidx.annotation.NonNull;

import androidx.sqlite.db.SupportSQLiteDatabase;

public class Migration18to19 extends Migration {
    public Migration18to19() {
        super(18, 19);
    }

    @Override
    public void migrate(@NonNull SupportSQLiteDatabase database) {
        // Throws if the index already exists, because IF NOT EXISTS is absent.
        database.execSQL("CREATE INDEX `index_talk_list_chat_id` ON `talk_list` (`chat_id`)");
        if (DebugConfig.isDebug()) {
            Log.i("EChat_Db", "migrate db from 18 to 19");
        }
    }
}
