/*
 * Room database holding the single log_records table of LogRecord rows, exposed as one lazily
 * built instance per process that hands out the LogRecordDao.
 */
package com.landaria.echatsdk.logs.db;

import android.content.Context;

import androidx.annotation.VisibleForTesting;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

@Database(entities = LogRecord.class,
        version = 2)
public abstract class LRDataBase extends RoomDatabase {
    public abstract LogRecordDao logRecordDao();

    private static volatile LRDataBase mInstance;

    @VisibleForTesting
    public static final String DATABASE_NAME = "echat-log-v2";

    /**
     * If the stored schema version differs from 2 and no migration exists, Room drops and
     * recreates the table, so the stored logs are lost.
     */
    private static LRDataBase buildDatabase(final Context applicationContext) {
        return Room.databaseBuilder(applicationContext, LRDataBase.class, DATABASE_NAME)
                .fallbackToDestructiveMigration()
                .build();
    }

    /**
     * Double-checked locking on the volatile field builds the database once. Only the application
     * context is kept, so the long-lived instance holds no shorter-lived context; later calls
     * ignore their context argument.
     */
    public static LRDataBase getInstance(final Context context) {
        if (mInstance == null) {
            synchronized (LRDataBase.class) {
                if (mInstance == null) {
                    mInstance = buildDatabase(context.getApplicationContext());
                }
            }
        }
        return mInstance;
    }
}
