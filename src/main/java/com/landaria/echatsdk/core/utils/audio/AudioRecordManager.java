package com.landaria.echatsdk.core.utils.audio;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;

import com.blankj.utilcode.util.LogUtils;

import java.io.File;

/**
 * Records one voice message at a time (AAC in an MPEG-4 file) into the app's cache. stopRecord
 * keeps the file; destroyRecord also releases the recorder.
 */
public class AudioRecordManager {

    public static final String TAG = "EChat_Audio";

    private static volatile AudioRecordManager instance;

    private final Context context;
    private MediaRecorder recorder;
    private File recordFile;
    private long startTime;

    private AudioRecordManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static AudioRecordManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AudioRecordManager.class) {
                if (instance == null) {
                    instance = new AudioRecordManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * @return the file being written, or null when the recorder could not start
     */
    public synchronized File startRecord() {
        destroyRecord();
        File dir = new File(context.getCacheDir(), "voice");
        dir.mkdirs();
        recordFile = new File(dir, "voice_" + System.currentTimeMillis() + ".m4a");
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(recordFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
            startTime = SystemClock.elapsedRealtime();
            return recordFile;
        } catch (Exception e) {
            LogUtils.eTag(TAG, e);
            destroyRecord();
            return null;
        }
    }

    /**
     * Stops the recording in progress, if any.
     *
     * @return the recorded length in milliseconds, 0 when nothing was recorded
     */
    public synchronized long stopRecord() {
        if (recorder == null) {
            return 0;
        }
        long duration = SystemClock.elapsedRealtime() - startTime;
        try {
            recorder.stop();
        } catch (Exception e) {
            LogUtils.eTag(TAG, e);
            duration = 0;
        }
        recorder.release();
        recorder = null;
        return duration;
    }

    public synchronized File getRecordFile() {
        return recordFile;
    }

    /**
     * Drops the recorder without keeping a recording in progress.
     */
    public synchronized void destroyRecord() {
        if (recorder != null) {
            try {
                recorder.reset();
            } catch (Exception ignore) {
            }
            recorder.release();
            recorder = null;
            if (recordFile != null) {
                recordFile.delete();
            }
        }
    }
}
