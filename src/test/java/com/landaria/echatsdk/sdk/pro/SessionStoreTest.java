/*
 * Walks the session singleton through two logins, a metadata change and a logout, checking that
 * metadata is kept per uid and that logout leaves a non-VIP session with empty metadata.
 */
package com.landaria.echatsdk.sdk.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.blankj.utilcode.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SessionStoreTest {

    @Test
    public void switchingUserThenLogoutLeavesAnAnonymousSession() {
        Utils.init(RuntimeEnvironment.getApplication());
        SessionStore store = SessionStore.getInstance();
        assertFalse(store.isVip());

        store.setUser("u1", "m1");
        store.setUser("u2", "m2");
        assertEquals("u2", store.getCurrentUser().getUid());
        assertTrue(store.getCurrentUser().isLoggedIn("u2"));
        // Logging in as u2 replaced u1 as current user, so u1 can no longer log out.
        assertFalse(store.canLogout("u1"));

        // setMetaData returns the store; save then writes m3 for the current user only, so u1
        // keeps m1.
        store.setMetaData("m3").save();
        assertEquals("m3", store.getCurrentUser().getMetaData());
        assertEquals("m1", store.getUser("u1").getMetaData());

        store.logout("u2");
        assertFalse(store.isVip());
        assertFalse(store.canLogout("u2"));
        // After logout the current user has empty metadata and is not VIP.
        assertEquals("", store.getCurrentUser().getMetaData());
    }
}
