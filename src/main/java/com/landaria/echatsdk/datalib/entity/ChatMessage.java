/*
 * Room entity for the messages table, holding one chat message per row: visitor, company and
 * talk-group ids, a numeric mid, the et and mt type strings, three free-form maps, client-side
 * ids, a send status and timestamps. Besides accessors, it gives full value equality and hashing
 * and two helpers that stamp createTime or updateTime with the current time. Three predicates sort
 * a message by which of et, mt, clientFileId and bridgeMsgId are set. They are independent tests
 * rather than one exclusive choice.
 */
package com.landaria.echatsdk.datalib.entity;

import android.text.TextUtils;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.Map;
import java.util.Objects;

@Entity(tableName = "messages")
public class ChatMessage {
    /**
     * A message inserted while echatId is 0 receives a generated key from Room; until then every
     * unsaved message shares the value 0.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "echatId")
    private int echatId;

    @ColumnInfo(name = "visitorId")
    private String visitorId;

    /**
     * Stored as a boxed Integer, so it may be null and cannot hold values beyond the int range.
     */
    @ColumnInfo(name = "companyId")
    private Integer companyId;

    @ColumnInfo(name = "talk_group_id")
    private String talkGroupId;

    @ColumnInfo(name = "mid")
    private Integer mid;

    @ColumnInfo(name = "et")
    private String et;

    @ColumnInfo(name = "mt")
    private String mt;

    /**
     * Room cannot store a Map directly; a type converter registered on the database has to turn
     * each of these three maps into a column value.
     */
    @ColumnInfo(name = "data")
    private Map<String, Object> data;

    @ColumnInfo(name = "h5Extra")
    private Map<String, Object> h5Extra;

    @ColumnInfo(name = "nativeExtra")
    private Map<String, Object> nativeExtra;

    @ColumnInfo(name = "bridgeMsgId")
    private String bridgeMsgId;

    @ColumnInfo(name = "clientFileId")
    private String clientFileId;

    @ColumnInfo(name = "identityKey")
    private String identityKey;

    /**
     * Both start at 0 for a freshly built message; Room overwrites them when it loads a row.
     */
    @ColumnInfo(name = "isForward")
    private int isForward = 0;

    @ColumnInfo(name = "sendStatus")
    private int sendStatus = 0;

    @ColumnInfo(name = "show")
    private int show;

    @ColumnInfo(name = "updateTime")
    private long updateTime;

    @ColumnInfo(name = "createTime")
    private long createTime;

    /**
     * Sets only createTime; updateTime stays untouched until updateTm or its setter runs.
     */
    public void createTm() {
        this.createTime = System.currentTimeMillis();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ChatMessage message = (ChatMessage) o;
        // The three maps are compared with Map.equals, which matches them by their entries, so two
        // messages with separately built but identical maps are equal.
        return echatId == message.echatId &&
                isForward == message.isForward &&
                sendStatus == message.sendStatus &&
                show == message.show &&
                updateTime == message.updateTime &&
                createTime == message.createTime &&
                Objects.equals(visitorId, message.visitorId) &&
                Objects.equals(companyId, message.companyId) &&
                Objects.equals(talkGroupId, message.talkGroupId) &&
                Objects.equals(mid, message.mid) &&
                Objects.equals(et, message.et) &&
                Objects.equals(mt, message.mt) &&
                Objects.equals(data, message.data) &&
                Objects.equals(h5Extra, message.h5Extra) &&
                Objects.equals(nativeExtra, message.nativeExtra) &&
                Objects.equals(bridgeMsgId, message.bridgeMsgId) &&
                Objects.equals(clientFileId, message.clientFileId) &&
                Objects.equals(identityKey, message.identityKey);
    }

    public String getBridgeMsgId() {
        return bridgeMsgId;
    }

    public String getClientFileId() {
        return clientFileId;
    }

    public Integer getCompanyId() {
        return companyId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public Map<String, Object> getData() {
        return data;
    }

    public int getEchatId() {
        return echatId;
    }

    public String getEt() {
        return et;
    }

    public Map<String, Object> getH5Extra() {
        return h5Extra;
    }

    public String getIdentityKey() {
        return identityKey;
    }

    public int getIsForward() {
        return isForward;
    }

    public Integer getMid() {
        return mid;
    }

    public String getMt() {
        return mt;
    }

    public Map<String, Object> getNativeExtra() {
        return nativeExtra;
    }

    public int getSendStatus() {
        return sendStatus;
    }

    public int getShow() {
        return show;
    }

    public String getTalkGroupId() {
        return talkGroupId;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getVisitorId() {
        return visitorId;
    }

    @Override
    public int hashCode() {
        // Same 31-multiplier fold over the same fields as equals; a map's hash is derived from its
        // entries, so equal maps hash alike.
        int result = echatId;
        result = 31 * result + (visitorId != null ? visitorId.hashCode() : 0);
        result = 31 * result + (companyId != null ? companyId.hashCode() : 0);
        result = 31 * result + (talkGroupId != null ? talkGroupId.hashCode() : 0);
        result = 31 * result + (mid != null ? mid.hashCode() : 0);
        result = 31 * result + (et != null ? et.hashCode() : 0);
        result = 31 * result + (mt != null ? mt.hashCode() : 0);
        result = 31 * result + (data != null ? data.hashCode() : 0);
        result = 31 * result + (h5Extra != null ? h5Extra.hashCode() : 0);
        result = 31 * result + (nativeExtra != null ? nativeExtra.hashCode() : 0);
        result = 31 * result + (bridgeMsgId != null ? bridgeMsgId.hashCode() : 0);
        result = 31 * result + (clientFileId != null ? clientFileId.hashCode() : 0);
        result = 31 * result + (identityKey != null ? identityKey.hashCode() : 0);
        result = 31 * result + isForward;
        result = 31 * result + sendStatus;
        result = 31 * result + show;
        // Each long timestamp is folded into an int by xor-ing its high and low 32 bits before
        // being mixed in.
        result = 31 * result + (int) (updateTime ^ (updateTime >>> 32));
        result = 31 * result + (int) (createTime ^ (createTime >>> 32));
        return result;
    }

    public boolean isLocalMessage() {
        // Returns true only when et exactly equals one of the four listed codes; TextUtils.isEmpty
        // makes a null or empty et return false before any comparison.
        return !TextUtils.isEmpty(this.et) && ("161".equals(this.et) || "162".equals(this.et) || "163".equals(this.et) || "164".equals(this.et));
    }

    public boolean isStaffOrSystem() {
        // True only when mt is non-empty and neither clientFileId nor bridgeMsgId is set.
        return !TextUtils.isEmpty(this.mt) && this.clientFileId == null && this.bridgeMsgId == null;
    }

    public boolean isVisitor() {
        // Not the negation of isStaffOrSystem: a message with both mt and et set and no ids passes
        // both tests, and one with neither string set and no ids passes neither.
        return !TextUtils.isEmpty(this.et) || this.clientFileId != null || this.bridgeMsgId != null;
    }

    public void setBridgeMsgId(String bridgeMsgId) {
        this.bridgeMsgId = bridgeMsgId;
    }

    public void setClientFileId(String clientFileId) {
        this.clientFileId = clientFileId;
    }

    public void setCompanyId(Integer companyId) {
        this.companyId = companyId;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setData(Map<String, Object> data) {
        this.data = data;
    }

    public void setEchatId(int echatId) {
        this.echatId = echatId;
    }

    public void setEt(String et) {
        this.et = et;
    }

    public void setH5Extra(Map<String, Object> h5Extra) {
        this.h5Extra = h5Extra;
    }

    public void setIdentityKey(String identityKey) {
        this.identityKey = identityKey;
    }

    public void setIsForward(int isForward) {
        this.isForward = isForward;
    }

    public void setMid(Integer mid) {
        this.mid = mid;
    }

    public void setMt(String mt) {
        this.mt = mt;
    }

    public void setNativeExtra(Map<String, Object> nativeExtra) {
        this.nativeExtra = nativeExtra;
    }

    public void setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
    }

    public void setShow(int show) {
        this.show = show;
    }

    public void setTalkGroupId(String talkGroupId) {
        this.talkGroupId = talkGroupId;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setVisitorId(String visitorId) {
        this.visitorId = visitorId;
    }

    @Override
    public String toString() {
        return "ChatMessage{" +
                "echatId=" + echatId +
                ", visitorId='" + visitorId + '\'' +
                ", companyId=" + companyId +
                ", mid=" + mid +
                ", et='" + et + '\'' +
                ", mt='" + mt + '\'' +
                ", data=" + data +
                ", h5Extra=" + h5Extra +
                ", nativeExtra=" + nativeExtra +
                ", bridgeMsgId='" + bridgeMsgId + '\'' +
                ", clientFileId='" + clientFileId + '\'' +
                ", identityKey='" + identityKey + '\'' +
                ", isForward=" + isForward +
                ", sendStatus=" + sendStatus +
                ", show=" + show +
                ", updateTime=" + updateTime +
                ", createTime=" + createTime +
                '}';
    }

    /**
     * Changes a field that equals and hashCode use, so the hash of a message already kept in a
     * hash-based collection goes stale.
     */
    public void updateTm() {
        this.updateTime = System.currentTimeMillis();
    }
}
