package com.landaria.echatsdk.core.utils;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Build;

import com.blankj.utilcode.util.ProcessUtils;
import com.blankj.utilcode.util.Utils;

/**
 * Which process of the app this is. The chat process is the one the SDK's core service is
 * declared to run in; when the manifest does not declare it apart, that is the main process.
 */
public class ProcessManager {
    private static final String CHAT_SERVICE = "com.landaria.echatsdk.service.EChatFasionCoreService";

    private static final ProcessManager INSTANCE = new ProcessManager();

    private String chatProcessName;

    private ProcessManager() {
    }

    public static ProcessManager getInstance() {
        return INSTANCE;
    }

    public String getCurrentProcessName() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        return ProcessUtils.getCurrentProcessName();
    }

    /**
     * The part after ':' of the process name, or "main" in the main process.
     */
    public String getSimpleProcessName() {
        String name = getCurrentProcessName();
        int index = name == null ? -1 : name.indexOf(':');
        return index < 0 ? "main" : name.substring(index + 1);
    }

    public boolean isMainProcess() {
        return Utils.getApp().getPackageName().equals(getCurrentProcessName());
    }

    public boolean isChatProcess() {
        return getChatProcessName().equals(getCurrentProcessName());
    }

    private synchronized String getChatProcessName() {
        if (chatProcessName == null) {
            String packageName = Utils.getApp().getPackageName();
            String name = packageName;
            try {
                ServiceInfo info = Utils.getApp().getPackageManager()
                        .getServiceInfo(new ComponentName(packageName, CHAT_SERVICE), 0);
                if (info.processName != null) {
                    name = info.processName;
                }
            } catch (PackageManager.NameNotFoundException ignored) {
            }
            chatProcessName = name;
        }
        return chatProcessName;
    }
}
