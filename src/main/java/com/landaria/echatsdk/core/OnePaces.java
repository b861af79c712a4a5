/*
 * Holds one process-wide Config of SDK credentials and, through init, hands it to EChatSDK.init.
 * setConfig builds a Config, refuses a later call whose values differ from the stored one, and in
 * the main process can persist it to a disk cache; loadConfig lets a non-main process read that
 * cache back. The static config field is the shared state, so setConfig, loadConfig or
 * otherProcessSetConfig must run before init, which does nothing while config is null. Config is
 * Parcelable so the cache can store and rebuild it.
 */
package com.landaria.echatsdk.core;

import android.app.Application;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.CacheDiskUtils;
import com.landaria.echatsdk.core.utils.ProcessManager;
import com.blankj.utilcode.util.StringUtils;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import java.util.Objects;

public class OnePaces {

    private static final String TAG = "EChat_OnePaces";

    private static Config config;
    /**
     * Copied into every Config that setConfig builds, and equals compares it, so changing it
     * between two setConfig calls with otherwise equal values makes the second call throw.
     */
    private static Boolean debug = false;

    /**
     * saveConfig and loadConfig both use the cache named "echat_config", which is how a config
     * written by the main process becomes readable in another process.
     */
    private static CacheDiskUtils getCacheDiskUtils(){
        return CacheDiskUtils.getInstance("echat_config");
    }

    public static Config getConfig() {
        return config;
    }

    public static void init(Application application) {
        if (EChatSDK.isDebug()) {
            Log.i(TAG, "[Flutter] init call -> " + ProcessManager.getInstance().getSimpleProcessName());
        }
        // With no config yet, init returns without initialising the SDK; callers must set or load
        // a config first.
        if (config != null) {
            Log.i(TAG, "[Flutter] init to do ->" + ProcessManager.getInstance().getSimpleProcessName());
            try {
                EChatSDK.init(application,
                        config.getAppId(),
                        config.getAppSecret(),
                        config.getServerToken(),
                        config.getServerAppId(),
                        config.getServerEncodingKey(),
                        config.getPlatformId());
            } catch (Exception e) {
                // Any exception from EChatSDK.init is logged and swallowed, so the caller gets no
                // signal that initialisation failed.
                Log.e(TAG, "init: ",e );
            }
        }
    }

    // Non-main processes restore the config that the main process saved to disk.
    @WorkerThread
    public static boolean loadConfig() {
        // The main process always gets false here without touching the cache; it is expected to
        // hold the config from setConfig.
        if (!ProcessManager.getInstance().isMainProcess()) {
            String isOnePaces = getCacheDiskUtils().getString("isOnePaces");
            // The "isOnePaces" marker is written by saveConfig only after the config itself, so a
            // missing or empty marker means nothing usable was saved and config is left unchanged.
            if (StringUtils.isEmpty(isOnePaces))
                return false;
            config = getCacheDiskUtils().getParcelable("config", Config.CREATOR);
            // Returns true once the marker is present, whatever getParcelable produced.
            return true;
        }
        return false;
    }

    public static void otherProcessSetConfig(Config newConfig) {
        // A null argument is ignored, so this method cannot clear an existing config.
        if (newConfig != null) {
            config = newConfig;
        }
    }

    public static boolean saveConfig() {
        // Saving requires a prior successful setConfig in this process.
        if (config == null)
            throw new IllegalArgumentException("config is null");
        getCacheDiskUtils().put("config", config);
        // Written after the config so that a reader who finds the marker can also find the config.
        getCacheDiskUtils().put("isOnePaces", "true");
        return true;
    }

    @WorkerThread
    public static boolean setConfig(Application application, String hostUrl, String appId,
                                    String appSecret, String serverToken, String serverAppId,
                                    String serverEncodingKey, long platformId, boolean isStorage) {
        if (EChatSDK.isDebug()) {
            Log.i(TAG, "[Flutter] set config current process -> " + ProcessManager.getInstance().getSimpleProcessName());
        }
        // These checks run only when the host app is debuggable; in other builds empty values and
        // a non-positive platformId are accepted, and hostUrl is never checked.
        if (AppUtils.isAppDebug(application.getPackageName())) {
            if (StringUtils.isEmpty(appId))
                throw new IllegalArgumentException("appId is empty");
            if (StringUtils.isEmpty(appSecret))
                throw new IllegalArgumentException("appSecret is empty");
            if (StringUtils.isEmpty(serverToken))
                throw new IllegalArgumentException("serverToken is empty");
            if (StringUtils.isEmpty(serverAppId))
                throw new IllegalArgumentException("serverAppId is empty");
            if (StringUtils.isEmpty(serverEncodingKey))
                throw new IllegalArgumentException("serverEncodingKey is empty");
            if (platformId <= 0)
                throw new IllegalArgumentException("platformId must be greater than 0");
        }
        Config newConfig = new Config(hostUrl, appId, appSecret, serverToken, serverAppId,
                serverEncodingKey, platformId);
        newConfig.setDebug(debug);
        // Repeat calls are allowed only with identical values: for example a first call with
        // platformId 5 then a second with platformId 6 throws, while a second call with the same
        // eight values replaces config with an equal object and returns true.
        if (config != null && !config.equals(newConfig)) {
            throw new IllegalArgumentException("上一次调用初始化参数与本次不一致");
        }
        config = newConfig;

        // Outside the main process isStorage has no effect, so only the main process writes the
        // shared cache.
        if (isStorage && ProcessManager.getInstance().isMainProcess()) {
            saveConfig();
        }
        return true;
    }


    public static boolean setDebug(Boolean debug) {
        // The new value reaches a Config only on the next setConfig call; an already stored config
        // keeps its old debug value.
        OnePaces.debug = debug;
        EChatSDK.setDebug(debug);
        return true;
    }

    /**
     * equals and hashCode cover the same eight fields, which keeps the equality check in setConfig
     * consistent with hashing.
     */
    public static class Config implements Parcelable {
        private String hostUrl;
        private String appId;
        private String appSecret;
        private String serverToken;
        private String serverAppId;
        private String serverEncodingKey;
        private long platformId;
        private Boolean debug;

        public static final Creator<Config> CREATOR = new Creator<Config>() {
            @Override
            public Config createFromParcel(Parcel in) {
                return new Config(in);
            }

            @Override
            public Config[] newArray(int size) {
                return new Config[size];
            }
        };

        /**
         * Fields must be read in exactly the order writeToParcel writes them; a null debug was
         * written as 0 and comes back as false, which equals treats as different from null.
         */
        public Config(Parcel in) {
            hostUrl = in.readString();
            appId = in.readString();
            appSecret = in.readString();
            serverToken = in.readString();
            serverAppId = in.readString();
            serverEncodingKey = in.readString();
            platformId = in.readLong();
            debug = in.readInt() == 1;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            Config config = (Config) o;
            if (platformId != config.platformId) return false;
            if (!Objects.equals(hostUrl, config.hostUrl)) return false;
            if (!Objects.equals(appId, config.appId)) return false;
            if (!Objects.equals(appSecret, config.appSecret)) return false;
            if (!Objects.equals(serverToken, config.serverToken))
                return false;
            if (!Objects.equals(serverAppId, config.serverAppId))
                return false;
            if (!Objects.equals(serverEncodingKey, config.serverEncodingKey))
                return false;
            return Objects.equals(debug, config.debug);
        }

        /**
         * Leaves debug null; setConfig assigns it right after construction.
         */
        public Config(String hostUrl, String appId, String appSecret, String serverToken, String serverAppId, String serverEncodingKey, long platformId) {
            this.hostUrl = hostUrl;
            this.appId = appId;
            this.appSecret = appSecret;
            this.serverToken = serverToken;
            this.serverAppId = serverAppId;
            this.serverEncodingKey = serverEncodingKey;
            this.platformId = platformId;
        }

        public Config() {
        }

        public String getHostUrl() {
            return hostUrl;
        }

        public void setHostUrl(String hostUrl) {
            this.hostUrl = hostUrl;
        }

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public String getAppSecret() {
            return appSecret;
        }

        public void setAppSecret(String appSecret) {
            this.appSecret = appSecret;
        }

        public String getServerToken() {
            return serverToken;
        }

        public void setServerToken(String serverToken) {
            this.serverToken = serverToken;
        }

        public String getServerAppId() {
            return serverAppId;
        }

        public void setServerAppId(String serverAppId) {
            this.serverAppId = serverAppId;
        }

        public String getServerEncodingKey() {
            return serverEncodingKey;
        }

        public void setServerEncodingKey(String serverEncodingKey) {
            this.serverEncodingKey = serverEncodingKey;
        }

        public long getPlatformId() {
            return platformId;
        }

        public void setPlatformId(long platformId) {
            this.platformId = platformId;
        }

        public Boolean getDebug() {
            return debug;
        }

        public void setDebug(Boolean debug) {
            this.debug = debug;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public int hashCode() {
            int result = hostUrl != null ? hostUrl.hashCode() : 0;
            result = 31 * result + (appId != null ? appId.hashCode() : 0);
            result = 31 * result + (appSecret != null ? appSecret.hashCode() : 0);
            result = 31 * result + (serverToken != null ? serverToken.hashCode() : 0);
            result = 31 * result + (serverAppId != null ? serverAppId.hashCode() : 0);
            result = 31 * result + (serverEncodingKey != null ? serverEncodingKey.hashCode() : 0);
            // Folds the long's upper and lower 32 bits together, the same way Long.hashCode does.
            result = 31 * result + (int) (platformId ^ (platformId >>> 32));
            result = 31 * result + (debug != null ? debug.hashCode() : 0);
            return result;
        }

        @Override
        public void writeToParcel(@NonNull Parcel dest, int flags) {
            dest.writeString(hostUrl);
            dest.writeString(appId);
            dest.writeString(appSecret);
            dest.writeString(serverToken);
            dest.writeString(serverAppId);
            dest.writeString(serverEncodingKey);
            dest.writeLong(platformId);
            // A null debug is stored as 0, matching false on the way back.
            dest.writeInt(debug != null && debug ? 1 : 0);
        }
    }
}
