package com.landaria.echatsdk.datalib;

import android.content.Context;

import androidx.annotation.VisibleForTesting;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.landaria.echatsdk.datalib.entity.Chat;
import com.landaria.echatsdk.datalib.entity.ChatMessage;
import com.landaria.echatsdk.datalib.entity.ConfigMessage;
import com.landaria.echatsdk.datalib.entity.FileData;
import com.landaria.echatsdk.datalib.entity.H5Data;
import com.landaria.echatsdk.datalib.entity.Staff;
import com.landaria.echatsdk.datalib.entity.Talk;
import com.landaria.echatsdk.datalib.entity.WaitGet;
import com.landaria.echatsdk.datalib.migrations.Migration14to15;
import com.landaria.echatsdk.datalib.migrations.Migration15to16;
import com.landaria.echatsdk.datalib.migrations.Migration16to17;
import com.landaria.echatsdk.datalib.migrations.Migration17to18;
import com.landaria.echatsdk.datalib.migrations.Migration18to19;
import com.landaria.echatsdk.datalib.migrations.Migration19to20;
import com.landaria.echatsdk.datalib.migrations.Migration8to9;
import com.landaria.echatsdk.datalib.migrations.Migration9to10;
import com.landaria.echatsdk.sdk.pro.ChatDao;
import com.landaria.echatsdk.sdk.pro.ConfigDao;
import com.landaria.echatsdk.sdk.pro.FileDao;
import com.landaria.echatsdk.sdk.pro.H5DataDao2;
import com.landaria.echatsdk.sdk.pro.MessageDao;
import com.landaria.echatsdk.sdk.pro.StaffDao;
import com.landaria.echatsdk.sdk.pro.TalkDao;
import com.landaria.echatsdk.sdk.pro.WaitGetDao;

/**
 * The chat SDK's local store: messages, configs, chats, staff, files, pending fetches, H5 data and
 * talk segments. One instance per process, reached through getInstance.
 */
@Database(entities = {ChatMessage.class, ConfigMessage.class, Chat.class, Staff.class, FileData.class,
        WaitGet.class, H5Data.class, Talk.class},
        version = 20)
public abstract class EChatDatabase extends RoomDatabase {

    /**
     * Not the old "pub-echat-msg.db", which SpMigration deletes.
     */
    @VisibleForTesting
    public static final String DATABASE_NAME = "echat-msg.db";

    private static volatile EChatDatabase mInstance;

    public abstract MessageDao chatMessageDao();

    public abstract ConfigDao configDao();

    public abstract ChatDao chatDao();

    public abstract TalkDao talkDao();

    public abstract StaffDao staffDao();

    public abstract FileDao fileDao();

    public abstract WaitGetDao waitGetDao();

    public abstract H5DataDao2 h5DataDao();

    /**
     * There are no migrations for 10 to 14, so a database from before 14 is dropped and built
     * again at 20.
     */
    static EChatDatabase buildDatabase(final Context applicationContext) {
        return Room.databaseBuilder(applicationContext, EChatDatabase.class, DATABASE_NAME)
                .addMigrations(new Migration8to9(), new Migration9to10(), new Migration14to15(),
                        new Migration15to16(), new Migration16to17(), new Migration17to18(),
                        new Migration18to19(), new Migration19to20())
                .fallbackToDestructiveMigration()
                .build();
    }

    public static EChatDatabase getInstance(final Context context) {
        if (mInstance == null) {
            synchronized (EChatDatabase.class) {
                if (mInstance == null) {
                    mInstance = buildDatabase(context.getApplicationContext());
                }
            }
        }
        return mInstance;
    }
}
