// Stand-in for Umeng's analytics configuration (com.umeng.umsdk:common). Every served version (9.3.8,
// 9.4.0, 9.4.4 as jars; later ones are AARs) is Java 7 bytecode without stack map frames and fails the
// JVM's verifier here, so this plain stand-in keeps what init was given and reports analytics as started.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    private static boolean initialized;

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        initialized = context != null && appKey != null;
    }

    public static boolean getInitStatus() {
        return initialized;
    }
}
