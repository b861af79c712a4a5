/*
 * Room type converter that stores an IntervalType as its integer code and reads the code back
 * through IntervalType.fromInt.
 */
package com.landaria.echatsdk.logs.db;

import androidx.room.TypeConverter;

public class IntervalConverter {
    @TypeConverter
    public IntervalType toIntervalType(int type) {
        return IntervalType.fromInt(type);
    }


    @TypeConverter
    public int toInt(IntervalType intervalType) {
        return intervalType.getType();
    }
}
