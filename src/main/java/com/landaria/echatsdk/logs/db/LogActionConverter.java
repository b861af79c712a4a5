package com.landaria.echatsdk.logs.db;

import b3.z1_2;

/**
 * Persists a LogAction as its code; stored codes with no constant read back as UNKNOWN.
 */
public class LogActionConverter {
    @b3.z1_2
    public LogAction toAction(int action) {
        return LogAction.fromInt(action);
    }


    @b3.z1_2
    public int toInt(LogAction action) {
        return action.getAction();
    }
}
