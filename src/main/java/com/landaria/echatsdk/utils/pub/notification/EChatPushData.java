package com.landaria.echatsdk.utils.pub.notification;

/**
 * One incoming message as a notification shows it: the company it came from, the sender shown as
 * title, the text, the company's unread count, an optional sender icon (content:// or file://)
 * and when it was sent.
 */
public class EChatPushData {

    private final Long companyId;
    private final String title;
    private final String content;
    private final int unreadCount;
    private final String bigIconPath;
    private final long timestamp;

    public EChatPushData(Long companyId, String title, String content, int unreadCount, String bigIconPath,
            long timestamp) {
        this.companyId = companyId;
        this.title = title;
        this.content = content;
        this.unreadCount = unreadCount;
        this.bigIconPath = bigIconPath;
        this.timestamp = timestamp;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public String getBigIconPath() {
        return bigIconPath;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
