/*
 * Holds a picture message's file name; the constructor stamps its et and file type on the LocalMsg
 * base.
 */
package com.landaria.echatsdk.model.local;

/**
 * A picture message (et "161", file type 1).
 */
public class ImageLocalMsg extends LocalMsg {
    private String fileName;

    public ImageLocalMsg() {
        setEt("161");
        setFileType(FileType.IMAGE);
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
