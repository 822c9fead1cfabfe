/*
 * Drives LoginManager's one-key, account and third-party logins against the server Game starts.
 * For each, it checks what reaches the callback, what UserManager saves on the device and which
 * server calls were made. run hands a fresh Answer to a login and blocks until onSuccess or onFail
 * has filled it. callsFor picks out the recorded server calls that carry a given uid. Later logins
 * in a test see the accounts and saved users that earlier ones left behind.
 */
package com.elrerix.sdk.oversea.core.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.appsflyer.AppsFlyerLib;
import com.elrerix.sdk.oversea.vendor.VendorLogin;
import com.pelvonia.ylhxapk.Game;
import com.pelvonia.ylhxapk.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/**
 * LoginManager's branches under the login screens: one-key with and without a returned
 * password, a failed account login, and third-party failures and channels (a cancel is in
 * LoginScreensTest).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginManagerBranchTest {

    /**
     * Records the success data and login type, or the failure message; data and fail stay null
     * until a callback runs, which is what run waits on.
     */
    private static class Answer implements LoginManager.LoginCallback {
        String data;
        int type;
        String fail;

        @Override
        public void onSuccess(String data, int loginType) {
            this.data = data;
            type = loginType;
        }

        @Override
        public void onFail(String msg) {
            fail = msg;
        }
    }

    private static Answer run(Consumer<Answer> login) {
        Answer answer = new Answer();
        login.accept(answer);
        Game.await(() -> answer.data != null || answer.fail != null);
        return answer;
    }

    private static List<StandInServer.Call> callsFor(String uid) {
        // The call list is copied before streaming, and calls without a uid parameter never match
        // because uid.equals(null) is false.
        return new ArrayList<>(Game.server().calls).stream().filter(c -> uid.equals(c.params.get("uid"))).collect(Collectors.toList());
    }

    @Test
    public void oneKeySavesANewGuestAsOneKeyAndReportsItsReturnAsNormalWithoutSaving() {
        MainActivity game = Game.start();
        // The first one-key login creates a guest account, reports it as one-key and saves it with
        // the password the server holds for it.
        Answer first = run(a -> LoginManager.getInstance().oneKeyLogin(game, a));
        assertEquals(LoginManager.LOGIN_TYPE_ONE_KEY, first.type);
        String guest = UserManager.getInstance().getLoginData().getAccount();
        String pwd = Game.server().accounts.get(guest).pwd;
        assertEquals(pwd, UserManager.getInstance().getUser(guest).getPwd());
        assertTrue(AppsFlyerLib.events.contains("af_login {login_type=4, account=" + guest + "}"));

        // The second one-key login returns to the same guest but is reported as a normal login,
        // adds no second saved account and leaves the saved password as it was.
        Answer again = run(a -> LoginManager.getInstance().oneKeyLogin(game, a));
        assertEquals(LoginManager.LOGIN_TYPE_NORMAL, again.type);
        assertEquals(guest, UserManager.getInstance().getLoginData().getAccount());
        assertEquals(1, UserManager.getInstance().getAccountList().size());
        assertEquals(pwd, UserManager.getInstance().getUser(guest).getPwd());
    }

    @Test
    public void aWrongPasswordFailsWithTheServersMessageAndKeepsTheSavedOne() {
        Game.start();
        Game.server().newAccount("b_wrongpwd", "right");
        // A successful login comes first so that the right password is saved before the failing
        // attempt.
        run(a -> LoginManager.getInstance().login("b_wrongpwd", "right", a));
        Answer wrong = run(a -> LoginManager.getInstance().login("b_wrongpwd", "wrong", a));
        assertEquals("account or password is wrong", wrong.fail);
        // The failed login does not overwrite the password already saved for the account.
        assertEquals("right", UserManager.getInstance().getUser("b_wrongpwd").getPwd());
    }

    @Test
    public void thirdPartyFailsForUnknownChannelsAndNamelessUsersAndSendsLineToFacebookBack() throws Exception {
        MainActivity game = Game.start();
        LoginManager logins = LoginManager.getInstance();
        // An unsupported channel fails at once, with the channel's name in the message.
        assertEquals("Unsupported login channel: Twitter", run(a -> logins.loginWithThirdParty(game, "Twitter", a)).fail);
        // A Line user with an empty display name is refused before reaching the server, since no
        // call carries its uid.
        VendorLogin.signIn("Line", "line9", "", "l9@example.com");
        assertNotNull(run(a -> logins.loginWithThirdParty(game, "Line", a)).fail);
        assertTrue(callsFor("line9").isEmpty());

        // The same user with a name goes through: the first server call for its uid has action
        // FacebookBack, and the login is typed as Facebook.
        VendorLogin.signIn("Line", "line9", "Line Player", "l9@example.com");
        Answer line = run(a -> logins.loginWithThirdParty(game, "Line", a));
        assertEquals(LoginManager.LOGIN_TYPE_FACEBOOK, line.type);
        assertEquals("FacebookBack", callsFor("line9").get(0).action);
        // The data is JSON whose token matches the token the server holds for the returned uid.
        assertEquals(Game.server().byUid(new JSONObject(line.data).getString("uid")).token, new JSONObject(line.data).getString("token"));
        assertEquals("l9@example.com", UserManager.getInstance().getLoginData().getEmail());
        // The third-party login keeps the email in the login data but saves no account on the
        // device.
        assertNull(UserManager.getInstance().getUser(UserManager.getInstance().getLoginData().getAccount()));
    }
}
