package com.landaria.echatsdk.datalib;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.landaria.echatsdk.datalib.entity.LogModel;
import com.landaria.echatsdk.sdk.pro.LogDao;

/**
 * Crash log store: one row per crash file found by CrashUtils, kept until it is uploaded.
 */
@Database(entities = LogModel.class, version = 1)
public abstract class LogDataBase extends RoomDatabase {
    public static final String DATABASE_NAME = "echat-crash-log.db";

    private static volatile LogDataBase mInstance;

    public abstract LogDao logDao();

    public static LogDataBase getInstance(final Context context) {
        if (mInstance == null) {
            synchronized (LogDataBase.class) {
                if (mInstance == null) {
                    mInstance = Room.databaseBuilder(context.getApplicationContext(), LogDataBase.class, DATABASE_NAME)
                            .fallbackToDestructiveMigration()
                            .build();
                }
            }
        }
        return mInstance;
    }
}
