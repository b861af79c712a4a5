/*
 * Holds a file message's name, size and remote URL; the constructor stamps the et and file type on
 * the LocalMsg base, and the three fields change only through the setters below.
 */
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
        setFileType(FileType.FILE);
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
}
