/*
 * A plain data holder for an incoming chat-start message, built on ReceiveMessage. It carries the
 * staff member's id and nickname, the start and talk types, the talk id and a nested StaffInfo
 * with fuller staff details. It has only getters and setters, with no validation, so any field
 * left unset keeps its Java default: null for strings and the nested object, 0 for ints.
 */
package com.landaria.echatsdk.connect.model.receive;

import androidx.annotation.Keep;

public class MT604ChatStartMessage extends ReceiveMessage {
    /**
     * Nested details record; stays null unless set, and toString then prints "null".
     */
    private StaffInfo staffDetailInfo;
    /**
     * An int here, while StaffInfo.staffId is a String, so comparing the two needs a conversion.
     */
    private int staffId;
    private String staffNickName;
    private int startType;
    private String talkId;
    private int talkType;

    public StaffInfo getStaffDetailInfo() {
        return staffDetailInfo;
    }

    public int getStaffId() {
        return staffId;
    }

    public String getStaffNickName() {
        return staffNickName;
    }

    public int getStartType() {
        return startType;
    }

    public String getTalkId() {
        return talkId;
    }

    public int getTalkType() {
        return talkType;
    }

    public void setStaffDetailInfo(StaffInfo staffDetailInfo) {
        this.staffDetailInfo = staffDetailInfo;
    }

    public void setStaffId(int staffId) {
        this.staffId = staffId;
    }

    public void setStaffNickName(String staffNickName) {
        this.staffNickName = staffNickName;
    }

    public void setStartType(int startType) {
        this.startType = startType;
    }

    public void setTalkId(String talkId) {
        this.talkId = talkId;
    }

    public void setTalkType(int talkType) {
        this.talkType = talkType;
    }

    /**
     * talkType is left out of this text, although it is a field of the message.
     */
    @Override
    public String toString() {
        return "MT604ChatStartMessage{" +
                "staffId=" + staffId +
                ", startType=" + startType +
                ", talkId='" + talkId + '\'' +
                ", staffNickName='" + staffNickName + '\'' +
                ", staffDetailInfo=" + staffDetailInfo +
                '}';
    }

    /**
     * androidx Keep preserves this nested class and its members when code is shrunk, so its field
     * names survive.
     */
    @Keep
    public static class StaffInfo {
        private String staffHead;
        /**
         * Held as text, unlike the int staffId on the outer message.
         */
        private String staffId;
        private String staffInfo;
        private String staffNickName;
        private String staffPhone;

        public String getStaffHead() {
            return staffHead;
        }

        public String getStaffId() {
            return staffId;
        }

        public String getStaffInfo() {
            return staffInfo;
        }

        public String getStaffNickName() {
            return staffNickName;
        }

        public String getStaffPhone() {
            return staffPhone;
        }

        public void setStaffHead(String staffHead) {
            this.staffHead = staffHead;
        }

        public void setStaffId(String staffId) {
            this.staffId = staffId;
        }

        public void setStaffInfo(String staffInfo) {
            this.staffInfo = staffInfo;
        }

        public void setStaffNickName(String staffNickName) {
            this.staffNickName = staffNickName;
        }

        public void setStaffPhone(String staffPhone) {
            this.staffPhone = staffPhone;
        }

        /**
         * Prints all five staff fields, quoted, with null shown as 'null'.
         */
        @Override
        public String toString() {
            return "StaffInfo{" +
                    "staffId='" + staffId + '\'' +
                    ", staffInfo='" + staffInfo + '\'' +
                    ", staffNickName='" + staffNickName + '\'' +
                    ", staffPhone='" + staffPhone + '\'' +
                    ", staffHead='" + staffHead + '\'' +
                    '}';
        }
    }
}
