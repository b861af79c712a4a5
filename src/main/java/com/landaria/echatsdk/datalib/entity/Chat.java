package com.landaria.echatsdk.datalib.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.Objects;

@Entity(tableName = "chats")
public class Chat {
    /**
     * With autoGenerate, a Chat inserted while echatId is 0 gets a new key from Room, while a
     * nonzero echatId is stored as given.
     */
    @ColumnInfo(name = "echatId")
    @PrimaryKey(autoGenerate = true)
    private int echatId;
    @ColumnInfo(name = "visitorId")
    private String visitorId;
    @ColumnInfo(name = "talkId")
    private String talkId;
    /**
     * Boxed Long, so this column can hold null, unlike the primitive int and long columns, which
     * default to 0.
     */
    @ColumnInfo(name = "companyId")
    private Long companyId;
    @ColumnInfo(name = "unreadCount")
    private int unreadCount;
    @ColumnInfo(name = "staffId")
    private int staffId;
    @ColumnInfo(name = "chatStatus")
    private int chatStatus;
    @ColumnInfo(name = "status")
    private int status;
    @ColumnInfo(name = "canChatNow")
    private int canChatNow;
    @ColumnInfo(name = "talkType")
    private int talkType;
    @ColumnInfo(name = "lastMessage")
    private String lastMessage;
    @ColumnInfo(name = "icon")
    private String icon;
    @ColumnInfo(name = "title")
    private String title;
    @ColumnInfo(name = "top")
    private int top;
    @ColumnInfo(name = "hide")
    private int hide;
    /**
     * Column names here are snake_case while the field names are camelCase, so queries must use
     * need_sync and min_mid.
     */
    @ColumnInfo(name = "need_sync")
    private int needSync;
    @ColumnInfo(name = "min_mid")
    private long minMid;
    /**
     * Holds epoch milliseconds when set by updateTm; createTime is only ever set through its
     * setter.
     */
    @ColumnInfo(name = "updateTime")
    private long updateTime;
    @ColumnInfo(name = "createTime")
    private long createTime;

    public int getCanChatNow() {
        return canChatNow;
    }

    public int getChatStatus() {
        return chatStatus;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getEchatId() {
        return echatId;
    }

    public int getHide() {
        return hide;
    }

    public String getIcon() {
        return icon;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public long getMinMid() {
        return minMid;
    }

    public int getNeedSync() {
        return needSync;
    }

    public int getStaffId() {
        return staffId;
    }

    public int getStatus() {
        return status;
    }

    public String getTalkId() {
        return talkId;
    }

    public int getTalkType() {
        return talkType;
    }

    public String getTitle() {
        return title;
    }

    public int getTop() {
        return top;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getVisitorId() {
        return visitorId;
    }

    /**
     * The getClass comparison means an instance of a subclass never equals a plain Chat. Because
     * unreadCount and updateTime are compared too, two snapshots of the same chat taken at
     * different moments are unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Chat that = (Chat) o;
        return echatId == that.echatId &&
                unreadCount == that.unreadCount &&
                staffId == that.staffId &&
                chatStatus == that.chatStatus &&
                status == that.status &&
                canChatNow == that.canChatNow &&
                talkType == that.talkType &&
                top == that.top &&
                hide == that.hide &&
                needSync == that.needSync &&
                minMid == that.minMid &&
                updateTime == that.updateTime &&
                createTime == that.createTime &&
                Objects.equals(visitorId, that.visitorId) &&
                Objects.equals(talkId, that.talkId) &&
                Objects.equals(companyId, that.companyId) &&
                Objects.equals(lastMessage, that.lastMessage) &&
                Objects.equals(icon, that.icon) &&
                Objects.equals(title, that.title);
    }

    @Override
    public int hashCode() {
        // Built with the usual multiply-by-31 fold over the same fields equals compares, so equal
        // chats always hash alike; a null string or companyId contributes 0.
        int result = echatId;
        result = 31 * result + (visitorId != null ? visitorId.hashCode() : 0);
        result = 31 * result + (talkId != null ? talkId.hashCode() : 0);
        result = 31 * result + (companyId != null ? companyId.hashCode() : 0);
        result = 31 * result + unreadCount;
        result = 31 * result + staffId;
        result = 31 * result + chatStatus;
        result = 31 * result + status;
        result = 31 * result + canChatNow;
        result = 31 * result + talkType;
        result = 31 * result + (lastMessage != null ? lastMessage.hashCode() : 0);
        result = 31 * result + (icon != null ? icon.hashCode() : 0);
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + top;
        result = 31 * result + hide;
        result = 31 * result + needSync;
        // Folds the long into an int by xor-ing its high and low 32 bits; for example, 0x100000001
        // gives 1 ^ 1 = 0.
        result = 31 * result + (int) (minMid ^ (minMid >>> 32));
        result = 31 * result + (int) (updateTime ^ (updateTime >>> 32));
        result = 31 * result + (int) (createTime ^ (createTime >>> 32));
        return result;
    }

    public void setCanChatNow(int canChatNow) {
        this.canChatNow = canChatNow;
    }

    public void setChatStatus(int chatStatus) {
        this.chatStatus = chatStatus;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setEchatId(int echatId) {
        this.echatId = echatId;
    }

    public void setHide(int hide) {
        this.hide = hide;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public void setMinMid(long minMid) {
        this.minMid = minMid;
    }

    public void setNeedSync(int needSync) {
        this.needSync = needSync;
    }

    public void setStaffId(int staffId) {
        this.staffId = staffId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTalkId(String talkId) {
        this.talkId = talkId;
    }

    public void setTalkType(int talkType) {
        this.talkType = talkType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setVisitorId(String visitorId) {
        this.visitorId = visitorId;
    }

    @Override
    public String toString() {
        return "Chat{" +
                "echatId=" + echatId +
                ", visitorId='" + visitorId + '\'' +
                ", talkId='" + talkId + '\'' +
                ", companyId=" + companyId +
                ", unreadCount=" + unreadCount +
                ", staffId=" + staffId +
                ", chatStatus=" + chatStatus +
                ", status=" + status +
                ", canChatNow=" + canChatNow +
                ", talkType=" + talkType +
                ", lastMessage='" + lastMessage + '\'' +
                ", icon='" + icon + '\'' +
                ", title='" + title + '\'' +
                ", top=" + top +
                ", hide=" + hide +
                ", needSync=" + needSync +
                ", updateTime=" + updateTime +
                ", createTime=" + createTime +
                '}';
    }

    /**
     * Changes a field used by equals and hashCode, so a Chat held in a hash set or used as a map
     * key can no longer be found there after this call.
     */
    public void updateTm() {
        updateTime = System.currentTimeMillis();
    }
}
