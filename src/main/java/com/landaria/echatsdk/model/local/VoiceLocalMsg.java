package com.landaria.echatsdk.model.local;

/**
 * A voice message (et "163", file type 3); duration is in seconds as the server reports it.
 */
public class VoiceLocalMsg extends LocalMsg {
    private String fileName;
    private long fileSize;
    private String remoteFileUrl;
    private long duration;

    public VoiceLocalMsg() {
        setEt("163");
        setFileType(3);
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getRemoteFileUrl() {
        return remoteFileUrl;
    }

    public void setRemoteFileUrl(String remoteFileUrl) {
        this.remoteFileUrl = remoteFileUrl;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
