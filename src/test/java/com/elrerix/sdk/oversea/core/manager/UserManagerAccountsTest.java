/*
 * Exercises the accounts UserManager saves on the device. It covers getCurrentUser with nothing
 * logged in, with only login data set and after accounts are saved, and lookups by account name.
 */
package com.elrerix.sdk.oversea.core.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.elrerix.sdk.oversea.core.common.entity.LoginData;
import com.elrerix.sdk.oversea.core.common.entity.User;
import com.pelvonia.ylhxapk.Game;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The accounts saved on the device, which the login dialog prefills and lists.
 */
@RunWith(RobolectricTestRunner.class)
public class UserManagerAccountsTest {

    @Test
    public void savedAccountsKeepTheLatestFirstOnceEachAndTheCurrentUserFallsBackToTheLoggedInOne() {
        Game.start();
        UserManager users = UserManager.getInstance();
        // There is no current user before any login data is set.
        assertNull(users.getCurrentUser());
        LoginData guest = new LoginData();
        guest.setAccount("guest7");
        users.setLoginData(guest);
        // With login data but no saved account, the current user is built from the logged-in
        // account with an empty password.
        assertEquals("guest7", users.getCurrentUser().getAccount());
        assertEquals("", users.getCurrentUser().getPwd());

        users.saveAccount("a1", "p1");
        users.saveAccount("a2", "p2");
        // Saving a1 again replaces its password and moves it to the front, so the list is a1, a2:
        // two entries, not three.
        users.saveAccount("a1", "p1b");
        ArrayList<User> list = users.getAccountList();
        assertEquals(2, list.size());
        assertEquals("a1", list.get(0).getAccount());
        // Once accounts are saved, the current user is a1, the latest saved with its newer
        // password, not guest7.
        assertEquals("p1b", users.getCurrentUser().getPwd());
        assertEquals("p2", users.getUser("a2").getPwd());
        // An account name that was never saved gives null.
        assertNull(users.getUser("a3"));
    }
}
