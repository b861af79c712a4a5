package com.landaria.echatsdk.sdk.pro;

import com.landaria.echatsdk.core.model.ChatParamConfig;
import com.landaria.echatsdk.core.model.ExtraParamConfig;
import com.landaria.echatsdk.core.utils.provider.MultiProcessSharedPreferences;
import com.landaria.echatsdk.model.WorkOrderToken;

/**
 * The core's own state beyond ICore: config and session values the SDK's other parts read. The
 * message sync reports "finish" only once the H5 page is ready.
 */
public abstract class BaseCore {

    public abstract boolean isNonNotificationVibrate();

    public abstract String getAppSecretValue();

    public abstract String getLan();

    public abstract String getAppIdValue();

    public abstract int getOrientation();

    public abstract String getSha1Sign();

    public abstract String getApiServerHost();

    public abstract void setApiServerHost(String host);

    public abstract void setChatParamConfig(ChatParamConfig paramConfig);

    public abstract void setExtraParamConfig(ExtraParamConfig config);

    public abstract void setWorkOrderToken(WorkOrderToken params);

    public abstract WorkOrderToken getWorkOrderToken();

    public abstract ExtraParamConfig getExtraParamConfig();

    public abstract ChatParamConfig getChatParamConfig();

    public abstract SessionStore getSessionStore();

    public abstract MultiProcessSharedPreferences getPrefs();

    public abstract boolean isReady();

    public boolean isReadyToFinish() {
        return isReady();
    }
}
