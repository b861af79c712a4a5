package com.landaria.echatsdk.sdk.pro;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.landaria.echatsdk.core.utils.provider.MultiProcessSharedPreferences;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The VIP session: which user is current and the uid, metaData and bound push info of each user
 * seen. Kept as one JSON value in the shared "EChatSP" preferences and read again on every call,
 * so every process sees the latest session.
 */
public class SessionStore {
    public static final String PREFS_NAME = "EChatSP";
    public static final String KEY_SESSION = "kv_session";

    private static volatile SessionStore instance;

    private Session session = new Session();

    public static SessionStore getInstance() {
        if (instance == null) {
            synchronized (SessionStore.class) {
                if (instance == null) {
                    instance = new SessionStore();
                }
            }
        }
        return instance;
    }

    /**
     * Never null: with no current user an anonymous one (empty uid and metaData) is returned.
     */
    public synchronized User getCurrentUser() {
        load();
        User user = TextUtils.isEmpty(session.current) ? null : session.users.get(session.current);
        return user != null ? user : new User("", "");
    }

    /**
     * Never null: an unknown uid gives a user with no metaData and no push info.
     */
    public synchronized User getUser(String uid) {
        load();
        User user = session.users.get(uid);
        return user != null ? user : new User(uid, "");
    }

    /**
     * A VIP is a logged-in current user; an anonymous visitor is not.
     */
    public synchronized boolean isVip() {
        User user = getCurrentUser();
        return user.isLoggedIn(user.getUid());
    }

    /**
     * Makes uid the current, logged-in user with this metaData and saves at once.
     */
    public synchronized void setUser(String uid, String metaData) {
        load();
        User user = session.users.get(uid);
        if (user == null) {
            user = new User(uid, metaData);
            session.users.put(uid, user);
        }
        user.metaData = metaData;
        user.loggedIn = true;
        session.current = uid;
        save();
    }

    /**
     * After the anonymous visitor was bound to this VIP on the server.
     */
    public synchronized void login(String uid, String metaData) {
        setUser(uid, metaData);
    }

    /**
     * Only the current user can log out; afterwards the session is anonymous again. The user
     * keeps its bound push info.
     */
    public synchronized void logout(String uid) {
        if (!canLogout(uid)) {
            return;
        }
        User user = session.users.get(uid);
        user.loggedIn = false;
        user.metaData = "";
        session.current = "";
        save();
    }

    public synchronized boolean canLogout(String uid) {
        return getCurrentUser().isLoggedIn(uid);
    }

    /**
     * Changes the current user's metaData in memory; save() stores it. Without a current user
     * nothing changes.
     */
    public synchronized SessionStore setMetaData(String metaData) {
        load();
        User user = TextUtils.isEmpty(session.current) ? null : session.users.get(session.current);
        if (user != null) {
            user.metaData = metaData;
        }
        return this;
    }

    public synchronized void save() {
        getPrefs().edit().putString(KEY_SESSION, GsonUtils.toJson(session)).commit();
    }

    private void load() {
        String json = getPrefs().getString(KEY_SESSION, "");
        Session stored = TextUtils.isEmpty(json) ? null : GsonUtils.fromJson(json, Session.class);
        session = stored != null ? stored : new Session();
        if (session.users == null) {
            session.users = new LinkedHashMap<>();
        }
    }

    /**
     * MODE_MULTI_PROCESS makes each lookup reread the file when another process changed it.
     */
    @SuppressWarnings("deprecation")
    private static SharedPreferences getPrefs() {
        return MultiProcessSharedPreferences.getInstance(PREFS_NAME);
    }

    private static class Session {
        String current;
        Map<String, User> users = new LinkedHashMap<>();
    }

    /**
     * One user of the session.
     */
    public static class User {
        private String uid;
        private String metaData;
        private String pushInfo;
        private boolean loggedIn;

        User(String uid, String metaData) {
            this.uid = uid;
            this.metaData = metaData;
        }

        public String getUid() {
            return uid;
        }

        public String getMetaData() {
            return metaData;
        }

        public String getPushInfo() {
            return pushInfo;
        }

        public boolean isLoggedIn(String uid) {
            return loggedIn && !TextUtils.isEmpty(uid) && uid.equals(this.uid);
        }
    }
}
