/*
 * Holds one log entry of time, action, from and extra, and serializes it to JSON with Gson, whose
 * keys are the field names, so renaming a field changes the output.
 */
package com.landaria.echatsdk.logs.pub;

import com.blankj.utilcode.util.GsonUtils;
import com.landaria.echatsdk.logs.Utils;

public class LogContent {
    private String time;//日志发生时间
    private String action;
    private String from;
    private String extra;

    public String getAction() {
        return action;
    }

    public String getExtra() {
        return extra;
    }

    public String getFrom() {
        return from;
    }

    public String getTime() {
        return time;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String toJSON(){
        return GsonUtils.toJson(this);
    }

    public LogContent() {
    }

    /**
     * Stamps the entry with Utils.getLogTimeString() at construction, as does the three-argument
     * form; only the four-argument constructor keeps a caller-supplied time.
     */
    public LogContent(String action) {
        time = Utils.getLogTimeString();
        this.action = action;
    }

    public LogContent(String action, String from, String extra) {
        time = Utils.getLogTimeString();
        this.action = action;
        this.from = from;
        this.extra = extra;
    }

    public LogContent(String time, String action, String from, String extra) {
        this.time = time;
        this.action = action;
        this.from = from;
        this.extra = extra;
    }
}
