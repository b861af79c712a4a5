/*
 * Singleton that keeps upload limits in the multi-process preferences "EChatSP", together with a
 * bounded in-memory queue of LocalMsg. The setters ignore null, zero or empty input, so a stored
 * limit is never cleared through them. The getters fall back to 5 MiB and an empty type string.
 * enqueueMsg adds messages only in the chat process and blocks while the queue is full, whereas
 * pollMsg never blocks.
 */
package com.landaria.echatsdk.sdk.pro;

import android.text.TextUtils;

import com.landaria.echatsdk.core.utils.EChatCoreUtils;
import com.blankj.utilcode.util.LogUtils;
import com.landaria.echatsdk.core.utils.provider.MultiProcessSharedPreferences;
import com.landaria.echatsdk.model.local.LocalMsg;

import androidx.annotation.Nullable;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class UploadParams {
    public static final String TAG = "EChat_UPParam";

    public static final String KEY_UPLOAD_FILE_SIZE = "kv_upload_file_size";
    public static final String KEY_UPLOAD_FILE_TYPE = "kv_upload_file_type";
    public static final String KEY_UPLOAD_FILE_SERVERS = "kv_upload_file_servers";
    public static final String KEY_UPLOAD_FILE_SERVERS_TYPE = "kv_upload_file_servers_type";

    public BlockingQueue<LocalMsg> msgQueue;

    public static UploadParams getInstance() {
        return SingletonHolder.get();
    }

    public static class SingletonHolder {
        public static final UploadParams INSTANCE = new UploadParams();

        public static UploadParams get() {
            return INSTANCE;
        }
    }


    public UploadParams() {
        // Capacity 512: put in enqueueMsg waits while 512 messages are queued, and poll returns
        // null when the queue is empty.
        msgQueue = new ArrayBlockingQueue<>(512);
    }


    public final MultiProcessSharedPreferences getSharedPreferences() {
        return MultiProcessSharedPreferences.getInstance("EChatSP");
    }

    /**
     * 队列元素出队。
     *
     * @return the {@code LocalMsg} object, or {@code null} if the queue is empty
     */
    public LocalMsg pollMsg() {
        return msgQueue.poll();
    }

    public int getQueueSize() {
        return msgQueue.size();
    }

    /**
     * 获取文件上传大小上限。（单位：byte）
     */
    @Nullable
    public Long getUploadFileSize() {

        // Default when nothing is stored: 5 * 1024 * 1024 = 5,242,880 bytes.
        return getSharedPreferences().getLong(KEY_UPLOAD_FILE_SIZE, 5 * 1024 * 1024);
    }

    /**
     * 获取允许上传的文件类型。
     */
    @Nullable
    public String getUploadFileType() {

        return getSharedPreferences().getString(KEY_UPLOAD_FILE_TYPE, "");
    }

    @Nullable
    public UploadParams setUploadFileSize(Long fileSize) {

        // Null and 0 leave the stored limit unchanged. Any other value, including a negative one,
        // is written.
        if (fileSize != null && fileSize != 0L) {
            // commit writes synchronously, so a getter called right after sees the new value.
            getSharedPreferences().edit().putLong(KEY_UPLOAD_FILE_SIZE, fileSize).commit();
        }


        return this;
    }

    @Nullable
    public UploadParams setUploadFileType(String fileType) {

        // Null or empty input keeps the previously stored type string.
        if (TextUtils.isEmpty(fileType)) {
            return this;
        }

        getSharedPreferences().edit().putString(KEY_UPLOAD_FILE_TYPE, fileType).commit();

        return this;
    }

    public UploadParams enqueueMsg(LocalMsg msg) {
        // Outside the chat process the message is not queued at all, and the instance is still
        // returned for chaining.
        if (EChatCoreUtils.isChatProcess()) {
            try {
                msgQueue.put(msg);
            } catch (InterruptedException e) {
                // If interrupted while waiting for space, the message is dropped and logged, and the
                // interrupt flag is restored.
                LogUtils.eTag(TAG, e);
                Thread.currentThread().interrupt();
            }
        }

        return this;
    }


}
