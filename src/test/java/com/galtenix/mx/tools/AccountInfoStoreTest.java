/*
 * Checks that the account store counts as logged in only once it holds both a token and a
 * non-empty uid, that this survives a new store instance, and that logout clears it.
 */
package com.galtenix.mx.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galtenix.mx.AppCase;

import org.junit.Test;

public class AccountInfoStoreTest extends AppCase {

    @Test
    public void loginNeedsTokenAndUidAndIsKeptUntilLogout() {
        AccountInfoStore store = new AccountInfoStore();
        assertFalse(store.isLogin());
        store.setToken("token-1");
        assertFalse(store.isLogin());
        // A blank uid does not count, so the store stays logged out.
        store.setUid("");
        assertFalse(store.isLogin());
        store.setUid("u1");
        assertTrue(store.isLogin());
        store.setNickName("小美");
        // A fresh instance sees the login, so the values are stored outside the object.
        assertTrue("stored across starts", new AccountInfoStore().isLogin());

        store.logout();
        assertFalse(store.isLogin());
        // Logout also resets the nickname to an empty string.
        assertEquals("", store.getNickName());
        assertFalse(new AccountInfoStore().isLogin());
    }
}
