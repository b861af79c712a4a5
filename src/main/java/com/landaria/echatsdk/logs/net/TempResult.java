package com.landaria.echatsdk.logs.net;

/**
 * Answer of the log upload endpoints, {"code":0,"msg":...}; code 0 means accepted.
 */
public class TempResult {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
