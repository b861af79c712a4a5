/*
 * Room type converter that stores a LogAction as its integer code and restores it with
 * LogAction.fromInt, so codes without a constant read back as UNKNOWN.
 */
package com.landaria.echatsdk.logs.db;

import androidx.room.TypeConverter;

public class LogActionConverter {
    @TypeConverter
    public LogAction toAction(int action) {
        return LogAction.fromInt(action);
    }


    @TypeConverter
    public int toInt(LogAction action) {
        return action.getAction();
    }
}
