package com.landaria.echatsdk.connect.model.send;

import com.landaria.echatsdk.connect.model.Model;

/**
 * A message from the visitor to the chat server, told apart by its event type {@code et}.
 * isSave, isResend and bridgeMsgId are the SDK's own flags for storing a failed send.
 */
public class SendMessage extends Model {
    public String et;
    public Long companyId;
    public String bridgeMsgId;
    public Integer isSave;
    public Integer isResend;

    public SendMessage(String et) {
        this.et = et;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public void setBridgeMsgId(String bridgeMsgId) {
        this.bridgeMsgId = bridgeMsgId;
    }

    public void setIsSave(int isSave) {
        this.isSave = isSave;
    }

    public void setIsResend(int isResend) {
        this.isResend = isResend;
    }
}
