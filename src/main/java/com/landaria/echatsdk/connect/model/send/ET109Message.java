package com.landaria.echatsdk.connect.model.send;

/**
 * et 109: the visitor's device information; with changeRoute 1 and an echatTag it asks the
 * server to route the running chat anew.
 */
public class ET109Message extends SendMessage {
    public String osVersion;
    public String screenResolution;
    public String echatTag;
    public String chatLaunchFrom;
    public Integer changeRoute;

    public ET109Message() {
        super("109");
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setScreenResolution(String screenResolution) {
        this.screenResolution = screenResolution;
    }

    public void setEchatTag(String echatTag) {
        this.echatTag = echatTag;
    }

    public void setChatLaunchFrom(String chatLaunchFrom) {
        this.chatLaunchFrom = chatLaunchFrom;
    }

    public void setChangeRoute(int changeRoute) {
        this.changeRoute = changeRoute;
    }
}
