package com.landaria.echatsdk.connect.model.receive;

/**
 * mt 866: a video, voice or file upload has finished on the server (fileType 2 video, 1 voice,
 * 0 file). clientFileId names the local record made before the upload, fileIdentity the
 * server's file.
 */
public class MT866VideoUploadSuccessfulMessage extends ReceiveMessage {
    private int talkType;
    private String talkId;
    private String clientFileId;
    private String fileIdentity;
    private long fileSize;
    private String fileName;
    private String fileUrl;
    private String videoThumbUrl;
    private long staffId;
    private String staffNickName;
    private int fileType;
    private int voiceDuration;

    public int getTalkType() {
        return talkType;
    }

    public String getTalkId() {
        return talkId;
    }

    public String getClientFileId() {
        return clientFileId;
    }

    public String getFileIdentity() {
        return fileIdentity;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getVideoThumbUrl() {
        return videoThumbUrl;
    }

    public long getStaffId() {
        return staffId;
    }

    public String getStaffNickName() {
        return staffNickName;
    }

    public int getFileType() {
        return fileType;
    }

    public int getVoiceDuration() {
        return voiceDuration;
    }
}
