package com.landaria.echatsdk.sdk.pro;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Base of the local repositories that hand work off the calling thread. Every task of every
 * repository runs on one shared disk thread, in the order it was handed in; a callback gets the
 * task's result on the main thread.
 */
public abstract class AsyncRepository {

    private static final Executor DISK_IO = Executors.newSingleThreadExecutor();

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public <T> void execute(TaskUtils.Task<T> task) {
        DISK_IO.execute(task::run);
    }

    public <T> void execute(TaskUtils.Task<T> task, TaskUtils.Callback<T> callback) {
        DISK_IO.execute(() -> {
            final T result = task.run();
            MAIN.post(() -> callback.done(result));
        });
    }

    public interface TaskUtils {

        interface Task<T> {
            T run();
        }

        interface Callback<T> {
            void done(T result);
        }
    }
}
