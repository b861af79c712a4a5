/*
 * Holds a video message: the constructor stamps its et and file type on the LocalMsg base, and
 * setters fill in the name, the size, and where the video and its thumbnail sit on the device and
 * on the server.
 */
package com.landaria.echatsdk.model.local;

/**
 * A video message (et "162", file type 4): the local video and thumbnail before upload, the remote
 * ones after.
 */
public class VideoLocalMsg extends LocalMsg {
    private String fileName;
    private long fileSize;
    private String localVideoName;
    private String localVideoPath;
    private String localThumbnailName;
    private String localThumbnailPath;
    private String remoteVideoPath;
    private String remoteThumbnailPath;

    public VideoLocalMsg() {
        setEt("162");
        setFileType(FileType.VIDEO);
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setLocalVideoName(String localVideoName) {
        this.localVideoName = localVideoName;
    }

    /**
     * The local video path is the only field this class lets callers read back; every other field
     * is only ever written through its setter.
     */
    public String getLocalVideoPath() {
        return localVideoPath;
    }

    public void setLocalVideoPath(String localVideoPath) {
        this.localVideoPath = localVideoPath;
    }

    public void setLocalThumbnailName(String localThumbnailName) {
        this.localThumbnailName = localThumbnailName;
    }

    public void setLocalThumbnailPath(String localThumbnailPath) {
        this.localThumbnailPath = localThumbnailPath;
    }

    public void setRemoteVideoPath(String remoteVideoPath) {
        this.remoteVideoPath = remoteVideoPath;
    }

    public void setRemoteThumbnailPath(String remoteThumbnailPath) {
        this.remoteThumbnailPath = remoteThumbnailPath;
    }
}
