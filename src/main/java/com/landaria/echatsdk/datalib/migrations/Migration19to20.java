/*
 * Room migration from 19 to 20 that rebuilds talk_list with min_mid and max_mid as NOT NULL
 * columns.
 */
package com.landaria.echatsdk.datalib.migrations;

import android.util.Log;

import androidx.room.migration.Migration;

import com.landaria.echatsdk.sdk.pro.DebugConfig;

import androidx.annotation.NonNull;

import androidx.sqlite.db.SupportSQLiteDatabase;

public class Migration19to20 extends Migration {

    public Migration19to20() {
        super(19, 20);
    }

    @Override
    public void migrate(@NonNull SupportSQLiteDatabase database) {
        // Dropping the table deletes every existing talk row along with both of its indexes.
        database.execSQL("DROP TABLE IF EXISTS `talk_list`");
        database.execSQL("CREATE TABLE IF NOT EXISTS `talk_list` (`echat_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `visitor_id` TEXT, `company_id` INTEGER, `chat_id` INTEGER NOT NULL, `talk_group_id` TEXT, `pre_talk_group_id` TEXT, `min_mid` INTEGER NOT NULL, `max_mid` INTEGER NOT NULL, `is_roam` INTEGER NOT NULL, `is_current` INTEGER NOT NULL, `talk_datetime` INTEGER NOT NULL)");
        // Both indexes have to be created again because SQLite removed them with the dropped
        // table.
        database.execSQL("CREATE INDEX `index_talk_list_visitor_id_company_id` ON `talk_list` (`visitor_id`, `company_id`)");
        database.execSQL("CREATE INDEX `index_talk_list_chat_id` ON `talk_list` (`chat_id`)");
        if (DebugConfig.isDebug()) {
            Log.i("EChat_Db", "migrate db from 19 to 20");
        }
    }
}
