/*
 * Plain JUnit tests of LocalAccountGateway's state transitions, read back from its JSON replies.
 * They cover absent, new, trial, registered, wrong-password, wrong-device and moving accounts, as
 * well as subscriptions and records past their expiry.
 */
package com.ixvalio.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

public class LocalAccountGatewayTest {
    private LocalAccountGateway gateway;

    @Before
    public void setUp() {
        // sharedStore is static, so it is cleared before each test; otherwise accounts created by
        // an earlier test would still be found.
        LocalAccountGateway.sharedStore = null;
        gateway = new LocalAccountGateway(null);
    }

    private static String state(String json) throws Exception {
        return new JSONObject(json).getString("state");
    }

    private static String expiry(String json) throws Exception {
        return new JSONObject(json).getString("expirationDate");
    }

    @Test
    public void trialStartsOnceForTenDaysThenRegisterAndUnlinkMoveTheState() throws Exception {
        assertEquals("ABSENT", state(gateway.getAccountByDevice("dev", "c")));
        assertEquals("NEW", state(gateway.createAccount("dev", "c", "dev", "pw0")));
        String trial = gateway.startTrial("dev", "c");
        assertEquals("ANONYMOUS", state(trial));
        // Only the first ten characters are compared, so time passing between the two calls does
        // not matter unless the day changes.
        assertEquals(gateway.extendTenDays(gateway.nowString()).substring(0, 10), expiry(trial).substring(0, 10));
        // A second startTrial returns the same expiry, so a trial is not restarted.
        assertEquals(expiry(trial), expiry(gateway.startTrial("dev", "c")));

        assertEquals("REGISTERED", state(gateway.registerUserId("dev", "c", "p@mail.example", "pw")));
        assertEquals("WRONGPW", state(gateway.registerUserId("dev", "c", "p@mail.example", "other")));
        assertEquals("WRONGPW", state(gateway.getAccountByCredentials("p@mail.example", "other", "c")));
        // While the account is linked to dev, registering it from dev2 is refused.
        assertEquals("INVALIDDEVICE", state(gateway.registerUserId("dev2", "c", "p@mail.example", "pw")));

        assertEquals("MOVING", state(gateway.unlinkDevice("dev", "c", "p@mail.example", "pw")));
        // After unlinking, which moves the account to MOVING, the other device can register the
        // same user id.
        assertEquals("REGISTERED", state(gateway.registerUserId("dev2", "c", "p@mail.example", "pw")));
    }

    @Test
    public void subscribeAddsThirtyDays() throws Exception {
        gateway.createAccount("dev", "c", "dev", "pw0");
        gateway.startTrial("dev", "c");
        gateway.registerUserId("dev", "c", "p@mail.example", "pw");
        // A subscribe reply mentions PAYMENT, and the stored state becomes SUBSCRIBED with 30 days
        // added.
        assertTrue(gateway.subscribeUser("dev", "c", "p@mail.example", "pw").contains("PAYMENT"));
        String account = gateway.getAccountByCredentials("p@mail.example", "pw", "c");
        assertEquals("SUBSCRIBED", state(account));
        assertEquals(gateway.addDays(gateway.nowString(), 30).substring(0, 10), expiry(account).substring(0, 10));
    }

    @Test
    public void recordsPastTheirExpiryTurnExpiredOrCancelled() throws Exception {
        // 86400000 ms is 24 × 60 × 60 × 1000, so this is one day ago.
        long past = System.currentTimeMillis() - 86400000L;
        gateway.storeAccount("anon", "c", "anon", "pw", "ANONYMOUS", past);
        assertEquals("EXPIRED", state(gateway.getAccountByDevice("anon", "c")));
        // An anonymous record past its expiry reads as EXPIRED, and trying to register it then
        // yields CANCELLED.
        assertEquals("CANCELLED", state(gateway.registerUserId("anon", "c", "late@mail.example", "pw")));

        gateway.storeAccount("reg", "c", "r@mail.example", "pw", "REGISTERED", past);
        // A registered record past its expiry reads as CANCELLED rather than EXPIRED.
        assertEquals("CANCELLED", state(gateway.getAccountByDevice("reg", "c")));
    }
}
