package com.landaria.echatsdk.logs.db;

/**
 * How a log record lives after upload: default records are deleted, only-once and cycle records
 * stay in log_records marked uploaded. Stored as its getType() integer.
 */
public enum LogType {
    LOG_DEFAULT(0),
    LOG_ONLY_ONE(1),
    LOG_CYCLE(2);

    private final int type;

    LogType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * Unknown stored values read back as LOG_DEFAULT.
     */
    public static LogType fromInt(int type) {
        for (LogType logType : values()) {
            if (logType.type == type) {
                return logType;
            }
        }
        return LOG_DEFAULT;
    }
}
