package com.landaria.echatsdk.core.utils;

/**
 * The ROM checks the SDK uses: AndroidUtilCode's, and whether the system is HarmonyOS, which it lacks.
 */
public class RomUtils {

    /**
     * HarmonyOS reports its brand through Huawei's BuildEx; other systems lack that class.
     */
    public static boolean isHarmony() {
        try {
            Class<?> buildEx = Class.forName("com.huawei.system.BuildEx");
            Object brand = buildEx.getMethod("getOsBrand").invoke(buildEx);
            return "harmony".equalsIgnoreCase(String.valueOf(brand));
        } catch (Throwable t) {
            return false;
        }
    }

    public static boolean isHuawei() {
        return com.blankj.utilcode.util.RomUtils.isHuawei();
    }

    public static com.blankj.utilcode.util.RomUtils.RomInfo getRomInfo() {
        return com.blankj.utilcode.util.RomUtils.getRomInfo();
    }
}
