/*
 * Tests GameLifeService's Messenger protocol and the GameSessionManager behind it. A message with
 * what 101 asks for registered ids and gets a reply with what 103 carrying a packagingID list,
 * which is empty unless the account is active. A message with what 104 reports a game state with
 * id, state, period version and time. States 1000, 1001 and 1002 in order open, keep and close a
 * session. Stale, unknown or malformed reports leave no session open. setUp stores one offline
 * game with version 3, the only id the service knows.
 */
package com.ixvalio.timing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.ixvalio.TestHost;
import com.ixvalio.database.dao.OfflineGamesDao;
import com.ixvalio.games.GameEntry;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class GameLifeServiceTest {
    static final String GAME = "com.example.games.alpha";
    private Application app;
    private final List<Message> replies = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestHost.setUpDevice(app);
        GameEntry game = new GameEntry();
        game.setGameId(GAME);
        game.gameVersion = 3;
        new OfflineGamesDao(app).save(game);
    }

    private Messenger bind() {
        GameLifeService service = Robolectric.buildService(GameLifeService.class).create().get();
        return new Messenger(service.onBind(new Intent()));
    }

    private List<String> askForIds(Messenger service) throws Exception {
        Message ask = Message.obtain(null, 101);
        // The handler runs on the main looper, so idleMainLooper below delivers the reply before
        // it is read.
        ask.replyTo = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message.obtain(msg) copies the reply, since the looper recycles the original
                // once handleMessage returns.
                replies.add(Message.obtain(msg));
            }
        });
        service.send(ask);
        ShadowLooper.idleMainLooper();
        // remove(0) throws if no reply arrived, which fails the test.
        Message reply = replies.remove(0);
        assertEquals(103, reply.what);
        return reply.getData().getStringArrayList("packagingID");
    }

    private static void report(Messenger service, String id, int state, long time) throws Exception {
        Message msg = Message.obtain(null, 104);
        Bundle data = new Bundle();
        data.putString("packagingID", id);
        data.putInt("gameState", state);
        // Period version 1 is sent with every report.
        data.putInt("periodVersion", 1);
        data.putLong("currentTime", time);
        msg.setData(data);
        service.send(msg);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void registeredIdsAreAnsweredOnlyForAnActiveAccount() throws Exception {
        assertTrue(askForIds(bind()).isEmpty());
        TestHost.resetStatics();
        TestHost.storeAccountState(app, 1);
        assertEquals(GAME, askForIds(bind()).get(0));
    }

    @Test
    public void stateReportsOpenAndCloseASessionAndLateOrForeignReportsAreDropped() throws Exception {
        Messenger service = bind();
        GameSessionManager sessions = GameSessionManager.getInstance(app);
        long now = System.currentTimeMillis();
        // A report one minute old is dropped, as is one for an unregistered id, so neither opens a
        // session.
        report(service, GAME, 1000, now - 60000);
        report(service, "com.example.unknown", 1000, now);
        assertNull(sessions.getCurrentSession().gameId);

        report(service, GAME, 1000, now);
        assertEquals(GAME, sessions.getCurrentSession().gameId);
        report(service, GAME, 1001, System.currentTimeMillis());
        assertEquals(GAME, sessions.getCurrentSession().gameId);
        report(service, GAME, 1002, System.currentTimeMillis());
        assertNull(sessions.getCurrentSession().gameId);

        String log = ShadowLog.getLogsForTag("FlurryAgent").toString();
        // Session start and end are logged under this tag, with the game version 3 stored in
        // setUp.
        assertTrue(log.contains("logEvent Game_Running"));
        assertTrue(log.contains("GameVersion=3"));
        assertTrue(log.contains("endTimedEvent Game_Running"));
    }

    @Test
    public void malformedReportsChangeNothing() {
        GameSessionManager sessions = GameSessionManager.getInstance(app);
        // GAME is registered directly with period version 1, so only the broken fields below
        // decide the outcome.
        sessions.registerGame(GAME, GAME, 1);
        long now = System.currentTimeMillis();
        // Each call breaks one field: an empty id, states 999 and 1003 on either side of the
        // accepted ones, period version 9, and time 0. The final 1001 then arrives with no open
        // session.
        sessions.handleEvent("", 1000, 1, now);
        sessions.handleEvent(GAME, 999, 1, now);
        sessions.handleEvent(GAME, 1003, 1, now);
        sessions.handleEvent(GAME, 1000, 9, now);
        sessions.handleEvent(GAME, 1000, 1, 0);
        sessions.handleEvent(GAME, 1001, 1, now);
        assertNull(sessions.getCurrentSession().gameId);
    }
}
