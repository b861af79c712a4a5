package com.landaria.echatsdk.logs.db;

/**
 * Upload period of a cycle record: none, once a day, once an hour, or a custom interval in ms.
 * Stored as its getType() integer.
 */
public enum IntervalType {
    NONE(0),
    DAY(1),
    HOUR(2),
    CUSTOM(3);

    private final int type;

    IntervalType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * Unknown stored values read back as NONE.
     */
    public static IntervalType fromInt(int type) {
        for (IntervalType intervalType : values()) {
            if (intervalType.type == type) {
                return intervalType;
            }
        }
        return NONE;
    }
}
