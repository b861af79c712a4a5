/*
 * Carries the local state of one media message: server-side identifiers, the file path on the
 * device, send and download status, transfer progress and flags. The nested constant interfaces
 * supply the codes stored in fileType, sendStatus, loadStatus and msgType, plus separate
 * server-side and upload-service codes. Each instance gets its own random clientFileId at
 * construction, which a setter can replace.
 */
package com.landaria.echatsdk.model.local;

import com.landaria.echatsdk.model.BaseModel;

import java.io.Serializable;
import java.util.UUID;

/**
 * 多媒体消息模型类
 */
public class LocalMsg extends BaseModel implements Serializable {
    /**
     * mt, et and fileType are public and also have accessors, so they can be changed either way.
     */
    public String mt;
    public String et;
    public int fileType;//文件类型，见 FileType：1图片，2文件，3语音，4视频
    /**
     * Boxed, so it may be null; getCompanyId returns it as is.
     */
    private Integer companyId;
    private String identityKey;
    private long tm;
    private String visitorId;
    private String staffNickName;
    private long staffId;
    private long mid;
    private String message;
    /**
     * A new instance starts at 0, which is SendStatus.FAILED rather than NONE (2), until a status
     * is set.
     */
    private int sendStatus;//发送状态，见 SendStatus
    /**
     * Defaults to 0, which is LoadStatus.NONE.
     */
    private int loadStatus;//下载状态，见 LoadStatus
    private String originMediaTokenMsgJson;

    /**
     * Generated per instance as a random UUID string, so separately built messages get different
     * ids unless setClientFileId copies one over.
     */
    private String clientFileId = UUID.randomUUID().toString();

    private String localFile;

    private int progress;
    private int msgType;
    private boolean isUploading;
    private boolean isOtherProcess;
    private boolean isOrder;

    public String getClientFileId() {
        return clientFileId;
    }

    public Integer getCompanyId() {
        return companyId;
    }

    public String getEt() {
        return et;
    }

    public int getFileType() {
        return fileType;
    }

    public String getIdentityKey() {
        return identityKey;
    }

    public int getLoadStatus() {
        return loadStatus;
    }

    public String getLocalFile() {
        return localFile;
    }

    public String getMessage() {
        return message;
    }

    public long getMid() {
        return mid;
    }

    public int getMsgType() {
        return msgType;
    }

    public String getMt() {
        return mt;
    }

    public String getOriginMediaTokenMsgJson() {
        return originMediaTokenMsgJson;
    }

    public int getProgress() {
        return progress;
    }

    public int getSendStatus() {
        return sendStatus;
    }

    public long getStaffId() {
        return staffId;
    }

    public String getStaffNickName() {
        return staffNickName;
    }

    public long getTm() {
        return tm;
    }

    public String getVisitorId() {
        return visitorId;
    }

    public boolean isOrder() {
        return isOrder;
    }

    public boolean isOtherProcess() {
        return isOtherProcess;
    }

    public boolean isUploading() {
        return isUploading;
    }

    public void setClientFileId(String clientFileId) {
        this.clientFileId = clientFileId;
    }

    public void setCompanyId(Integer companyId) {
        this.companyId = companyId;
    }

    public void setEt(String et) {
        this.et = et;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public void setIdentityKey(String identityKey) {
        this.identityKey = identityKey;
    }

    public void setLoadStatus(int loadStatus) {
        this.loadStatus = loadStatus;
    }

    public void setLocalFile(String localFile) {
        this.localFile = localFile;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMid(long mid) {
        this.mid = mid;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setMt(String mt) {
        this.mt = mt;
    }

    public void setOrder(boolean order) {
        isOrder = order;
    }

    public void setOriginMediaTokenMsgJson(String originMediaTokenMsgJson) {
        this.originMediaTokenMsgJson = originMediaTokenMsgJson;
    }

    public void setOtherProcess(boolean otherProcess) {
        isOtherProcess = otherProcess;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
    }

    public void setStaffId(long staffId) {
        this.staffId = staffId;
    }

    public void setStaffNickName(String staffNickName) {
        this.staffNickName = staffNickName;
    }

    public void setTm(long tm) {
        this.tm = tm;
    }

    public void setUploading(boolean uploading) {
        isUploading = uploading;
    }

    public void setVisitorId(String visitorId) {
        this.visitorId = visitorId;
    }

    /**
     * Local codes differ from ServerFileType for the same kind: an image is 1 here but 4 there, a
     * file 2 versus 0, voice 3 versus 1, video 4 versus 2, so values must be mapped, not copied,
     * between the two.
     */
    public interface FileType {
        int IMAGE = 1;
        int VOICE = 3;
        int FILE = 2;
        int VIDEO = 4;
    }

    public interface ServerFileType {
        int VOICE = 1;
        int FILE = 0;
        int VIDEO = 2;
        int IMAGE = 4;
    }

    public interface UploadServiceType {
        byte QINIU = 1;
        byte ALIYUN = 2;
        byte FASTDFS = 3;
    }

    /**
     * Byte constants that widen into the int sendStatus field; compare by value, as the numbering
     * does not follow the send sequence (FAILED 0, SENT_SUCCESSFUL 1, NONE 2, SENDING 3).
     */
    public interface SendStatus {
        byte NONE = 2;
        byte FAILED = 0;
        byte SENT_SUCCESSFUL = 1;
        byte SENDING = 3;
    }

    public interface LoadStatus {
        byte NONE = 0;
        byte DOWNLOAD_OK = 1;
        byte DOWNLOADING = 2;
        byte CANCEL_DOWNLOAD = 3;
        byte DOWNLOAD_ERROR = 4;
    }

    /**
     * Values for msgType, telling an upload record from a download record.
     */
    public interface MsgType {
        int UPLOAD = 1;
        int DOWNLOAD = 2;
    }
}
