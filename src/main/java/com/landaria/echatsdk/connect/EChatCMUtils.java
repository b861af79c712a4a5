package com.landaria.echatsdk.connect;

/**
 * Switches of the connection layer. The connection debug flag is set through
 * {@link ConnectManager#setDebugIllegal(boolean)} and read per log line.
 */
public final class EChatCMUtils {
    static volatile boolean connectDebug;

    private EChatCMUtils() {
    }

    public static boolean isConnectDebug() {
        return connectDebug;
    }
}
