package com.landaria.echatsdk.connect.model.send;

import com.landaria.echatsdk.connect.model.Model;

/**
 * Fields of the Bayeux handshake: the SDK's credentials and the visitor's device and profile.
 * ConnectManager sends them as top-level handshake fields; unset (null) fields are left out.
 */
public class HandshakeMessage extends Model {
    public String appId;
    public String appSecret;
    public String sdkVersion;
    public String encryptVId;
    public String screenResolution;
    public String platformSign;
    public String lan;
    public String metaData;
    public String pushInfo;
    public String deviceId;
    public int routeEntranceId;
    public String localPushRuleVersion;
}
