/*
 * The mt 697 payload, read from a pushed message. It holds the queued talk's id and type and a
 * send status, and its setters let code fill the same fields directly.
 */
package com.landaria.echatsdk.connect.model.receive;

/**
 * mt 697: the visitor's chat is queued, waiting for a staff member.
 */
public class MT697WaitStartMessage extends ReceiveMessage {
    private String talkId;
    private int talkType;
    private int sendStatus;

    public String getTalkId() {
        return talkId;
    }

    public int getTalkType() {
        return talkType;
    }

    public int getSendStatus() {
        return sendStatus;
    }

    public void setTalkId(String talkId) {
        this.talkId = talkId;
    }

    public void setTalkType(int talkType) {
        this.talkType = talkType;
    }

    public void setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
    }
}
