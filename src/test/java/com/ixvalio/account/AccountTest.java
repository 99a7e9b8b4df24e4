/*
 * Tests the account layer, both against the server that TestHost starts and directly against
 * parsed responses. They cover a sync the server refuses, the fields of a password-reset request,
 * the isActive rule table, the mapping between state names and codes, and how responses set state,
 * expiry and the password flag.
 */
package com.ixvalio.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.ixvalio.TestHost;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so a session cached statically by an earlier test does not carry
        // over.
        app = TestHost.start();
    }

    @Test
    public void syncPostsToTheAccountServerAndStaysInactiveOnItsRefusal() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AccountManager account = new AccountManager(activity);
        account.syncAccount();
        // syncAccount fills the session before any answer arrives: a device id of 50 characters
        // and the client id.
        assertEquals(50, account.getSession().deviceId.length());
        assertEquals("Ninplay", account.getSession().clientId);
        // The refusal comes back as a toast only once the main looper runs the result the
        // background request posted.
        TestHost.waitFor("the server's answer", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("The account server refused the request", ShadowToast.getTextOfLatestToast());
        // After the refusal the state stays at 0, which isActive treats as inactive.
        assertEquals(0, account.getState().intValue());
        assertFalse(account.isActive());
    }

    @Test
    public void passwordResetNamesTheUser() {
        List<HashMap<String, String>> sent = new ArrayList<>();
        // postRequest is overridden to capture the request map instead of sending it; returning
        // null means no response.
        new RestAccountGateway(app) {
            @Override
            protected String postRequest(String urlPath, HashMap<String, String> request) {
                sent.add(request);
                return null;
            }
        }.resetPassword("device", "Ninplay", "p@mail.example");
        // The e-mail passed as the third argument goes out under the userId key.
        assertEquals("p@mail.example", sent.get(0).get("userId"));
    }

    @Test
    public void isActiveFollowsTheStateRules() {
        AccountManager account = new AccountManager(app);
        AccountSession session = account.getSession();
        int[] states = {0, 1, 2, 3, 4, 5, 6, 7};
        // Without a password needed, states 1 to 3 are active and all others are not. With one
        // needed, only state 1 is, as the second assertion checks.
        boolean[] active = {false, true, true, true, false, false, false, false};
        for (int i = 0; i < states.length; i++) {
            session.state = states[i];
            session.passwordNeeded = false;
            assertEquals("state " + states[i], active[i], account.isActive());
            session.passwordNeeded = true;
            assertEquals("state " + states[i] + " with a password needed", states[i] == 1, account.isActive());
        }
    }

    @Test
    public void stateNamesAndCodesMatchBothWays() {
        UserManager m = new UserManager();
        int[] codes = {0, 1, 2, 3, 4, 5, 6, 7, 10, 11, 12, 13, 14};
        // Each listed code maps to a name and back to the same code. Code 9 has no name and comes
        // out as UNKNOWN, and a name outside the table maps to -1.
        for (int code : codes) {
            assertEquals(code, m.stateCodeOf(m.stateName(code)));
        }
        assertEquals("ANONYMOUS_EXPIRED", m.stateName(7));
        assertEquals("UNKNOWN", m.stateName(9));
        assertEquals(-1, m.stateCodeOf("OK"));
    }

    @Test
    public void responsesApplyStateAndDateAndFlagNeededPasswords() throws Exception {
        UserManager m = new UserManager();
        AccountSession s = new AccountSession();
        m.applyResponse(m.parseResponse(
                "{\"userId\":\"p@mail.example\",\"state\":\"REGISTERED\",\"expirationDate\":\"2026/12/31 00:00:00\"}"), s);
        assertEquals(2, s.state.intValue());
        assertEquals("p@mail.example", s.userId);
        // The expiry is stored one second earlier than the time the response sent.
        assertEquals(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse("2026/12/30 23:59:59"), s.expirationDate);
        assertFalse(s.passwordNeeded);

        AuthResponse wrong = m.parseResponse("{\"state\":\"WRONGPW\"}");
        // WRONGPW sets passwordNeeded but leaves the state from the previous response, 2,
        // untouched.
        m.applyResponse(wrong, s);
        assertTrue(s.passwordNeeded);
        assertEquals(2, s.state.intValue());

        AccountSession expired = new AccountSession();
        // An expired anonymous account sets passwordNeeded even though the response carries a
        // userId.
        m.applyResponse(m.parseResponse("{\"userId\":\"u\",\"state\":\"ANONYMOUS_EXPIRED\",\"expirationDate\":\"0\"}"), expired);
        assertTrue(expired.passwordNeeded);
        assertEquals(7, expired.state.intValue());

        // The sync's password check keeps an expired trial's need for a password
        AccountManager account = new AccountManager(app);
        // Passing null as the second argument is enough for handleResponse to apply the response
        // to the manager's session.
        new CheckPasswordTask(account, null).handleResponse(
                m.parseResponse("{\"userId\":\"u\",\"state\":\"ANONYMOUS_EXPIRED\",\"expirationDate\":\"0\"}"));
        assertEquals(7, account.getState().intValue());
        assertTrue(account.isPasswordNeeded());

        assertEquals("no", m.parseResponse("{\"error\":\"no\"}").error);
        // Input that is not JSON parses to null rather than throwing.
        assertNull(m.parseResponse("<html>"));
    }
}
