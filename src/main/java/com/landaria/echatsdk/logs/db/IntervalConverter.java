package com.landaria.echatsdk.logs.db;

import b3.z1_2;

/**
 * Stores an IntervalType as its getType() integer and reads it back through IntervalType.fromInt.
 */
public class IntervalConverter {
    @b3.z1_2
    public IntervalType toAction(int action) {
        return IntervalType.fromInt(action);
    }


    @b3.z1_2
    public int toInt(IntervalType intervalType) {
        return intervalType.getType();
    }
}
