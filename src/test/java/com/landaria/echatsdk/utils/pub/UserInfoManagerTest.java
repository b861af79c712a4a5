/*
 * Runs UserInfoManager under Robolectric through the same getInstance manager in each test, with
 * reload called before each one. User info stored with an app id and a Base64 key is saved as
 * Base64 metadata that hides the plain fields. Storing it sets the v2 migration flag. The info
 * reads back intact after reload but gives null under another app id, while a null key stores
 * nothing at all.
 */
package com.landaria.echatsdk.utils.pub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.blankj.utilcode.util.Utils;
import com.landaria.echatsdk.core.model.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserInfoManagerTest {
    // 43 Base64 characters, 32 bytes once padded.
    private static final String KEY = "abcdefghijklmnopqrstuvwxyz0123456789ABCDEFG";

    @Before
    public void setUp() {
        // Utils.init must run before the manager is used, because it gives the utility library the
        // Robolectric application as its context.
        Utils.init(RuntimeEnvironment.getApplication());
        UserInfoManager.getInstance().reload();
    }

    @Test
    public void userInfoIsStoredEncryptedAndSurvivesReload() {
        UserInfo info = new UserInfo().setUid("u1").setName("Alice");
        UserInfoManager manager = UserInfoManager.getInstance().setAesParams("app1", KEY);
        // The v2 flag is unset before any info is stored, and it is only seen set after
        // setUserInfo and reload.
        assertFalse(manager.isMigratedV2());
        assertEquals(manager, manager.setUserInfo(info));

        String metaData = manager.reload().getMetaData(false);
        assertTrue(manager.isMigratedV2());
        assertFalse(metaData.isEmpty() || metaData.contains("Alice"));
        // The decoded metadata must be a whole number of 32-byte blocks, so a 64-byte result
        // passes and a 40-byte one fails.
        assertEquals(0, Base64.decode(metaData, Base64.NO_WRAP).length % 32);
        assertEquals(info.toJSONString(), manager.getUserInfo().toJSONString());

        // Another server app id cannot read it; clearing keeps the migration.
        assertNull(manager.setAesParams("app2", KEY).getUserInfo());
        manager.clearUserInfo();
        assertEquals("", manager.getMetaData(true));
        assertTrue(manager.isMigratedV2());
    }

    @Test
    public void withoutEncodingKeyNothingIsStored() {
        UserInfoManager manager = UserInfoManager.getInstance().setAesParams("app1", null);
        // With a null key, setUserInfo returns null instead of the manager it returns in the first
        // test, and the flag stays unset because nothing was saved.
        assertNull(manager.setUserInfo(new UserInfo().setUid("u1")));
        assertEquals("", manager.getMetaData(true));
        assertFalse(manager.isMigratedV2());
    }
}
