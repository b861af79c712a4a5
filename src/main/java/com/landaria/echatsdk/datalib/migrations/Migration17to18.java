/*
 * Room migration from 17 to 18. It creates talk_list with an index on visitor_id and company_id,
 * and adds talk_group_id to messages.
 */
package com.landaria.echatsdk.datalib.migrations;

import android.util.Log;

import androidx.room.migration.Migration;

import com.landaria.echatsdk.sdk.pro.DebugConfig;

import androidx.annotation.NonNull;

import androidx.sqlite.db.SupportSQLiteDatabase;

public class Migration17to18 extends Migration {
    public Migration17to18() {
        super(17, 18);
    }

    @Override
    public void migrate(@NonNull SupportSQLiteDatabase database) {
        // In this version min_mid and max_mid may be NULL, and nothing else in this migration sets
        // them.
        database.execSQL("CREATE TABLE IF NOT EXISTS `talk_list` (`echat_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `visitor_id` TEXT, `company_id` INTEGER, `chat_id` INTEGER NOT NULL, `talk_group_id` TEXT, `pre_talk_group_id` TEXT, `min_mid` INTEGER, `max_mid` INTEGER, `is_roam` INTEGER NOT NULL, `is_current` INTEGER NOT NULL, `talk_datetime` INTEGER NOT NULL)");
        database.execSQL("CREATE INDEX `index_talk_list_visitor_id_company_id` ON `talk_list` (`visitor_id`, `company_id`)");
        // Existing message rows get an empty string here instead of NULL.
        database.execSQL("ALTER TABLE `messages` ADD COLUMN `talk_group_id` TEXT DEFAULT ''");

        if (DebugConfig.isDebug()) {
            Log.i("EChat_Db", "migrate db from 17 to 18");
        }
    }
}
