package com.landaria.echatsdk.connect.model.receive;

import java.util.List;

/**
 * mt 611: the roaming state of a company's chat, with its talk history tokens
 * ("talkType_talkId_minMid_maxMid_talkDatetime").
 */
public class MT611RoamStatusMessage extends ReceiveMessage {
    private List<String> history;

    public List<String> getHistory() {
        return history;
    }
}
