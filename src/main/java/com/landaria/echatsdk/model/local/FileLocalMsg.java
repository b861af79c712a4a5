package com.landaria.echatsdk.model.local;

/**
 * A file message (et "164", file type 2).
 */
public class FileLocalMsg extends LocalMsg {
    private String fileName;
    private long fileSize;
    private String remoteFileUrl;

    public FileLocalMsg() {
        setEt("164");
        setFileType(2);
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
}
