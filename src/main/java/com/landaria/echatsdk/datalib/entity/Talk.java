/*
 * Room entity for talk_list, where each row describes one talk group for a visitorId and companyId
 * pair: its chatId, its own and previous group ids, min and max mid values, a timestamp and two
 * int flags. Indexes on the visitor and company pair and on chat_id back lookups by those columns.
 * isCurrent() and isRoam() turn the int flags into booleans, while the setters and equals use the
 * raw ints.
 */
package com.landaria.echatsdk.datalib.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import java.util.Objects;

/**
 * 班次列表
 */
@Entity(indices = {@Index({"visitor_id", "company_id"}), @Index("chat_id")},
        tableName = "talk_list")
public class Talk {

    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "echat_id")
    private int echatId;

    @ColumnInfo(name = "visitor_id")
    private String visitorId;

    @ColumnInfo(name = "company_id")
    private Long companyId;

    // Primitive int, so it defaults to 0 when unset; indexed separately from the visitor and
    // company pair.
    @ColumnInfo(name = "chat_id")
    private int chatId;

    @ColumnInfo(name = "talk_group_id")
    private String talkGroupId;

    @ColumnInfo(name = "pre_talk_group_id")
    private String preTalkGroupId;

    // minMid, maxMid and talkDatetime start at -1, so a row saved before they are set stores -1
    // rather than 0.
    @ColumnInfo(name = "min_mid")
    private long minMid = -1;

    @ColumnInfo(name = "max_mid")
    private long maxMid = -1;

    // Kept as an int column with 0 as the default; isRoam() reads it as true only when it equals
    // exactly 1.
    @ColumnInfo(name = "is_roam")
    private int isRoam = 0;

    @ColumnInfo(name = "is_current")
    private int isCurrent = 0;

    @ColumnInfo(name = "talk_datetime")
    private long talkDatetime = -1;

    public Talk() {

    }

    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (object == null || getClass() != object.getClass()) return false;

        Talk talk = (Talk) object;

        // Primitive fields are compared first, then the nullable string and Long fields through
        // Objects.equals.
        if (echatId != talk.echatId) return false;
        if (chatId != talk.chatId) return false;
        if (minMid != talk.minMid) return false;
        if (maxMid != talk.maxMid) return false;
        if (isRoam != talk.isRoam) return false;
        if (isCurrent != talk.isCurrent) return false;
        if (talkDatetime != talk.talkDatetime) return false;
        if (!Objects.equals(visitorId, talk.visitorId))
            return false;
        if (!Objects.equals(companyId, talk.companyId))
            return false;
        if (!Objects.equals(talkGroupId, talk.talkGroupId))
            return false;
        return Objects.equals(preTalkGroupId, talk.preTalkGroupId);
    }

    public int getChatId() {
        return chatId;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public int getEchatId() {
        return echatId;
    }

    public int getIsCurrent() {
        return isCurrent;
    }

    public int getIsRoam() {
        return isRoam;
    }

    public long getMaxMid() {
        return maxMid;
    }

    public long getMinMid() {
        return minMid;
    }

    public String getPreTalkGroupId() {
        return preTalkGroupId;
    }

    public long getTalkDatetime() {
        return talkDatetime;
    }

    public String getTalkGroupId() {
        return talkGroupId;
    }

    public String getVisitorId() {
        return visitorId;
    }

    @Override
    public int hashCode() {
        int result = echatId;
        result = 31 * result + (visitorId != null ? visitorId.hashCode() : 0);
        result = 31 * result + (companyId != null ? companyId.hashCode() : 0);
        result = 31 * result + chatId;
        result = 31 * result + (talkGroupId != null ? talkGroupId.hashCode() : 0);
        result = 31 * result + (preTalkGroupId != null ? preTalkGroupId.hashCode() : 0);
        // Each long is folded to an int by XORing its halves; the default -1 (all bits set) XORed
        // with its unsigned shift 0x00000000FFFFFFFF gives 0xFFFFFFFF00000000, whose int cast is
        // 0.
        result = 31 * result + (int) (minMid ^ (minMid >>> 32));
        result = 31 * result + (int) (maxMid ^ (maxMid >>> 32));
        result = 31 * result + isRoam;
        result = 31 * result + isCurrent;
        result = 31 * result + (int) (talkDatetime ^ (talkDatetime >>> 32));
        return result;
    }

    // Any value other than 1, including 2 or -1, reads as false, so setIsCurrent(2) followed by
    // isCurrent() returns false.
    public boolean isCurrent() {
        return isCurrent == 1;
    }

    public boolean isRoam() {
        return isRoam == 1;
    }

    public void setChatId(int chatId) {
        this.chatId = chatId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public void setEchatId(int echatId) {
        this.echatId = echatId;
    }

    // Takes the raw int, so callers must pass 1 for isCurrent() to report true.
    public void setIsCurrent(int isCurrent) {
        this.isCurrent = isCurrent;
    }

    public void setIsRoam(int isRoam) {
        this.isRoam = isRoam;
    }

    public void setMaxMid(long maxMid) {
        this.maxMid = maxMid;
    }

    public void setMinMid(long minMid) {
        this.minMid = minMid;
    }

    public void setPreTalkGroupId(String preTalkGroupId) {
        this.preTalkGroupId = preTalkGroupId;
    }

    public void setTalkDatetime(long talkDatetime) {
        this.talkDatetime = talkDatetime;
    }

    public void setTalkGroupId(String talkGroupId) {
        this.talkGroupId = talkGroupId;
    }

    public void setVisitorId(String visitorId) {
        this.visitorId = visitorId;
    }
}
