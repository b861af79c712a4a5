package com.landaria.echatsdk.logs.thread;

import android.os.Handler;

import com.blankj.utilcode.util.ThreadUtils;

/**
 * Runs tasks on the looper of one Handler: doInBackground, then onSuccess, onFail or onCancel,
 * all on that same thread, in the order they were posted.
 */
public class HandlerThreadExecutor {
    private final Handler mHandler;

    public HandlerThreadExecutor(Handler handler) {
        this.mHandler = handler;
    }

    public <T> void execute(ThreadUtils.Task<T> task) {
        executeWithDelay(task, 0);
    }

    public <T> void executeWithDelay(ThreadUtils.Task<T> task, long delayMs) {
        task.setDeliver(mHandler::post);
        mHandler.postDelayed(task, delayMs);
    }
}
