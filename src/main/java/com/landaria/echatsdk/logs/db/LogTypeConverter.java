/*
 * Maps LogType to and from the stored int via getType and LogType.fromInt.
 */
package com.landaria.echatsdk.logs.db;

import androidx.room.TypeConverter;

public class LogTypeConverter {

    @TypeConverter
    public int toInt(LogType logType) {
        return logType.getType();
    }

    @TypeConverter
    public LogType toType(int logType) {
        return LogType.fromInt(logType);
    }
}
