package com.landaria.echatsdk.utils.pub;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.landaria.echatsdk.core.interfaces.IUserInfoManager;
import com.landaria.echatsdk.core.model.UserInfo;
import com.landaria.echatsdk.core.utils.provider.MultiProcessSharedPreferences;
import com.landaria.echatsdk.model.BaseModel;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import androidx.annotation.Nullable;

/**
 * V2 user store. The host's UserInfo is kept only in encrypted form, and that ciphertext is the
 * visitor's metaData sent to the server, which holds the same encoding key.
 * <p>
 * Format: key = Base64 decode of serverEncodingKey (padded with "="; 16, 24 or 32 bytes), IV = the
 * first 16 key bytes; plain text = 16 random bytes, the 4-byte big-endian length of the UserInfo
 * JSON, the JSON (UTF-8), then serverAppId (UTF-8); PKCS#7-padded to 32-byte blocks, AES/CBC, then
 * Base64 without line breaks. Decryption checks that the trailing app id is serverAppId.
 * <p>
 * Values live in the shared "EChatSP" preferences; each process caches them until reload().
 */
public class UserInfoManager implements IUserInfoManager {
    public static final String TAG = "EChat_UserInfo";
    public static final String PREFS_NAME = "EChatSP";
    public static final String KEY_META_DATA = "kv_user_metadata_v2";
    public static final String KEY_MIGRATED = "kv_user_migrated_v2";
    private static final int BLOCK = 32;

    private static volatile UserInfoManager instance;

    private String serverAppId;
    private String encodingKey;
    private String metaData;
    private boolean migratedV2;

    public static UserInfoManager getInstance() {
        if (instance == null) {
            synchronized (UserInfoManager.class) {
                if (instance == null) {
                    instance = new UserInfoManager().reload();
                }
            }
        }
        return instance;
    }

    /**
     * True once a UserInfo has been stored; clearing it later does not undo the migration.
     */
    public boolean isMigratedV2() {
        return migratedV2;
    }

    /**
     * Rereads the stored values, which another process may have changed.
     */
    public synchronized UserInfoManager reload() {
        SharedPreferences prefs = getPrefs();
        metaData = prefs.getString(KEY_META_DATA, "");
        migratedV2 = prefs.getBoolean(KEY_MIGRATED, false);
        return this;
    }

    public synchronized UserInfoManager setAesParams(String serverAppId, String encodingKey) {
        this.serverAppId = serverAppId;
        this.encodingKey = encodingKey;
        return this;
    }

    /**
     * @param update reread the store first, for a new connection after the user info may have
     *               changed in another process
     * @return the encrypted user info, or "" when none is stored
     */
    public synchronized String getMetaData(boolean update) {
        if (update) {
            reload();
        }
        return metaData == null ? "" : metaData;
    }

    /**
     * @return null when the AES parameters are missing or unusable; nothing is stored then
     */
    @Nullable
    @Override
    public synchronized IUserInfoManager setUserInfo(UserInfo userInfo) {
        if (userInfo == null) {
            return clearUserInfo();
        }
        String encrypted;
        try {
            encrypted = encrypt(userInfo.toJSONString());
        } catch (Exception e) {
            Log.e(TAG, "setUserInfo: encrypt failed", e);
            return null;
        }
        metaData = encrypted;
        migratedV2 = true;
        getPrefs().edit().putString(KEY_META_DATA, encrypted).putBoolean(KEY_MIGRATED, true).commit();
        return this;
    }

    /**
     * @return null when nothing is stored or it cannot be decrypted with the current parameters
     */
    @Nullable
    @Override
    public synchronized UserInfo getUserInfo() {
        if (TextUtils.isEmpty(metaData)) {
            return null;
        }
        try {
            return BaseModel.parseObject(decrypt(metaData), UserInfo.class);
        } catch (Exception e) {
            Log.e(TAG, "getUserInfo: decrypt failed", e);
            return null;
        }
    }

    @Override
    public synchronized IUserInfoManager clearUserInfo() {
        metaData = "";
        getPrefs().edit().remove(KEY_META_DATA).commit();
        return this;
    }

    private String encrypt(String json) throws Exception {
        byte[] key = aesKey();
        byte[] text = json.getBytes(StandardCharsets.UTF_8);
        byte[] appId = serverAppId.getBytes(StandardCharsets.UTF_8);
        byte[] random = new byte[16];
        new SecureRandom().nextBytes(random);
        int length = 16 + 4 + text.length + appId.length;
        int pad = BLOCK - length % BLOCK;
        ByteBuffer buffer = ByteBuffer.allocate(length + pad);
        buffer.put(random).putInt(text.length).put(text).put(appId);
        for (int i = 0; i < pad; i++) {
            buffer.put((byte) pad);
        }
        byte[] encrypted = cipher(Cipher.ENCRYPT_MODE, key).doFinal(buffer.array());
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    private String decrypt(String data) throws Exception {
        byte[] plain = cipher(Cipher.DECRYPT_MODE, aesKey()).doFinal(Base64.decode(data, Base64.NO_WRAP));
        int pad = plain[plain.length - 1] & 0xff;
        if (pad < 1 || pad > BLOCK || pad > plain.length - 20) {
            throw new IllegalStateException("bad padding");
        }
        ByteBuffer buffer = ByteBuffer.wrap(plain, 0, plain.length - pad);
        buffer.position(16);
        int textLength = buffer.getInt();
        if (textLength < 0 || textLength > buffer.remaining()) {
            throw new IllegalStateException("bad length");
        }
        byte[] text = new byte[textLength];
        buffer.get(text);
        byte[] appId = new byte[buffer.remaining()];
        buffer.get(appId);
        if (!Arrays.equals(appId, serverAppId.getBytes(StandardCharsets.UTF_8))) {
            throw new IllegalStateException("app id mismatch");
        }
        return new String(text, StandardCharsets.UTF_8);
    }

    private byte[] aesKey() {
        if (TextUtils.isEmpty(serverAppId) || TextUtils.isEmpty(encodingKey)) {
            throw new IllegalStateException("serverAppId and serverEncodingKey are required");
        }
        StringBuilder padded = new StringBuilder(encodingKey);
        while (padded.length() % 4 != 0) {
            padded.append('=');
        }
        byte[] key = Base64.decode(padded.toString(), Base64.DEFAULT);
        if (key.length != 16 && key.length != 24 && key.length != 32) {
            throw new IllegalStateException("serverEncodingKey must decode to 16, 24 or 32 bytes");
        }
        return key;
    }

    private static Cipher cipher(int mode, byte[] key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(Arrays.copyOfRange(key, 0, 16)));
        return cipher;
    }

    private static SharedPreferences getPrefs() {
        return MultiProcessSharedPreferences.getInstance(PREFS_NAME);
    }
}
