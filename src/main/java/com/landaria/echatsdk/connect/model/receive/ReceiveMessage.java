package com.landaria.echatsdk.connect.model.receive;

/**
 * Base of the messages the chat server pushes: its type {@code mt}, the company it belongs to,
 * the message id and time, and {@code bin}, by which repeated deliveries are recognised. Read
 * from the message data map with Gson.
 */
public class ReceiveMessage {
    private String mt;
    private Long companyId;
    private int bin;
    private Long mid;
    private Long tm;

    public String getMt() {
        return mt;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public int getBin() {
        return bin;
    }

    public Long getMid() {
        return mid;
    }

    public Long getTm() {
        return tm;
    }

    public void setMt(String mt) {
        this.mt = mt;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public void setMid(Long mid) {
        this.mid = mid;
    }

    public void setTm(Long tm) {
        this.tm = tm;
    }
}
