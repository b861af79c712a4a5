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
        setFileType(FileType.VOICE);
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setRemoteFileUrl(String remoteFileUrl) {
        this.remoteFileUrl = remoteFileUrl;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
