/*
 * Bundles the parameters of a visitor event: an event ID, title, content, image URL, separate URLs
 * for the visitor and for staff, a memo, and three int settings. The no-arg constructor sets
 * visibility, customizeMsgType and dedup to 1, while the Parcel constructor takes all ten fields
 * from the Parcel in the order writeToParcel wrote them. equals and hashCode use the same nine
 * fields, so instances can serve as keys in hash-based collections as long as those fields are not
 * changed while stored. toString reports all ten fields.
 */
package com.landaria.echatsdk.core.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Description:访客专属事件参数对象（将若干参数打包传输过来）
 */
public class VisEvt implements Parcelable {
    /**
     * Rebuilds events from a Parcel through the Parcel constructor, which does not apply the
     * default values of 1.
     */
    public static final Creator<VisEvt> CREATOR = new Creator<VisEvt>() {
        @Override
        public VisEvt createFromParcel(Parcel in) {
            return new VisEvt(in);
        }

        @Override
        public VisEvt[] newArray(int size) {
            return new VisEvt[size];
        }
    };
    private String eventId;                 //事件唯一标识
    private String title;                   // 访客发起访问的 标题
    private String content;                 //访客发起访问的 详细内容
    private String imageUrl;                //访客发起访问的 图标路径
    private String urlForVisitor;           //给访客看到的url
    private String urlForStaff;             //客服看到的url
    private String memo;                    //访客发起访问的 备注信息
    private int    visibility;              //可见性,默认1
    private int    customizeMsgType;        //访客自定义消息类型,默认1
    private int    dedup;                   //访客自定义消息是否去重复,默认1

    public VisEvt() {
        // These defaults hold only for instances built here; an instance built from a Parcel takes
        // whatever ints the Parcel holds, even 0.
        visibility = 1;
        customizeMsgType = 1;
        dedup = 1;
    }

    /**
     * Equality covers the seven string fields, visibility and customizeMsgType. dedup is not
     * compared, so two events that differ only in that count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        // Comparing getClass() instead of using instanceof means an instance of a subclass never
        // equals a plain VisEvt, which keeps equals symmetric.
        if (o == null || getClass() != o.getClass())
            return false;
        VisEvt visEvt = (VisEvt) o;
        if (visibility != visEvt.visibility)
            return false;
        if (customizeMsgType != visEvt.customizeMsgType)
            return false;
        // Each string pair counts as equal when both sides are null or when equals() is true; a
        // null on only one side makes the objects unequal.
        if (eventId != null ? !eventId.equals(visEvt.eventId) : visEvt.eventId != null)
            return false;
        if (title != null ? !title.equals(visEvt.title) : visEvt.title != null)
            return false;
        if (content != null ? !content.equals(visEvt.content) : visEvt.content != null)
            return false;
        if (imageUrl != null ? !imageUrl.equals(visEvt.imageUrl) : visEvt.imageUrl != null)
            return false;
        if (urlForVisitor != null ? !urlForVisitor.equals(visEvt.urlForVisitor) : visEvt.urlForVisitor != null)
            return false;
        if (urlForStaff != null ? !urlForStaff.equals(visEvt.urlForStaff) : visEvt.urlForStaff != null)
            return false;
        return memo != null ? memo.equals(visEvt.memo) : visEvt.memo == null;
    }

    public String getContent() {
        return content;
    }

    public int getCustomizeMsgType() {
        return customizeMsgType;
    }

    public int getDedup() {
        return dedup;
    }

    public String getEventId() {
        return eventId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getMemo() {
        return memo;
    }

    public String getTitle() {
        return title;
    }

    public String getUrlForStaff() {
        return urlForStaff;
    }

    public String getUrlForVisitor() {
        return urlForVisitor;
    }

    public int getVisibility() {
        return visibility;
    }

    @Override
    public int hashCode() {
        // Combines the same nine fields as equals, in the same order, multiplying by 31 before
        // adding each next field, with a null string adding 0. With every string null, visibility
        // 1 and customizeMsgType 1, the result is 31*0+1 = 1 and then 31*1+1 = 32. Overflow wraps
        // around, as Java int arithmetic does. Leaving out dedup keeps objects that equals treats
        // as equal hashing alike.
        int result = eventId != null ? eventId.hashCode() : 0;
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (content != null ? content.hashCode() : 0);
        result = 31 * result + (imageUrl != null ? imageUrl.hashCode() : 0);
        result = 31 * result + (urlForVisitor != null ? urlForVisitor.hashCode() : 0);
        result = 31 * result + (urlForStaff != null ? urlForStaff.hashCode() : 0);
        result = 31 * result + (memo != null ? memo.hashCode() : 0);
        result = 31 * result + visibility;
        result = 31 * result + customizeMsgType;
        return result;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCustomizeMsgType(int customizeMsgType) {
        this.customizeMsgType = customizeMsgType;
    }

    public void setDedup(int dedup) {
        this.dedup = dedup;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrlForStaff(String urlForStaff) {
        this.urlForStaff = urlForStaff;
    }

    public void setUrlForVisitor(String urlForVisitor) {
        this.urlForVisitor = urlForVisitor;
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }

    @Override
    public String toString() {
        // Unlike equals, this text includes dedup, so two events that are equal can still print
        // differently.
        final StringBuffer sb = new StringBuffer("VisEvt{");
        sb.append("eventId='").append(eventId).append('\'');
        sb.append(", title='").append(title).append('\'');
        sb.append(", content='").append(content).append('\'');
        sb.append(", imageUrl='").append(imageUrl).append('\'');
        sb.append(", urlForVisitor='").append(urlForVisitor).append('\'');
        sb.append(", urlForStaff='").append(urlForStaff).append('\'');
        sb.append(", memo='").append(memo).append('\'');
        sb.append(", visibility=").append(visibility);
        sb.append(", customizeMsgType=").append(customizeMsgType);
        sb.append(", dedup=").append(dedup);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the contract the Parcel constructor reads by: seven strings, then
        // visibility, customizeMsgType and dedup.
        dest.writeString(eventId);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(imageUrl);
        dest.writeString(urlForVisitor);
        dest.writeString(urlForStaff);
        dest.writeString(memo);
        dest.writeInt(visibility);
        dest.writeInt(customizeMsgType);
        dest.writeInt(dedup);
    }

    /**
     * Reads the ten fields back in writeToParcel's order. A new field must be added at the same
     * position in both methods.
     */
    public VisEvt(Parcel in) {
        eventId = in.readString();
        title = in.readString();
        content = in.readString();
        imageUrl = in.readString();
        urlForVisitor = in.readString();
        urlForStaff = in.readString();
        memo = in.readString();
        visibility = in.readInt();
        customizeMsgType = in.readInt();
        dedup = in.readInt();
    }
}
