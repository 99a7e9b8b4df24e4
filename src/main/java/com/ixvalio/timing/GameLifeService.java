/*
 * Bound service that receives game state reports and game id requests through a Messenger, with
 * ServiceHandler routing each message here, and passes them to the shared GameSessionManager.
 * Every bind first reloads the registered games from the offline store.
 */
package com.ixvalio.timing;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.ixvalio.account.AccountManager;
import com.ixvalio.database.dao.OfflineGamesDao;

import java.util.ArrayList;
import java.util.List;

public class GameLifeService extends Service {
	final Messenger messenger = new Messenger(new ServiceHandler(this));

	/**
	 * The registry is cleared before re-registering, so games removed from the store stop being
	 * tracked; each stored packaging id serves as both game id and lookup key.
	 */
	private void restoreSessions() {
		OfflineGamesDao gamesDao = new OfflineGamesDao(this);
		List<String> gameIds = gamesDao.getGameIds();
		GameSessionManager.getInstance(this).clearGames();
		for(String packagingId: gameIds) {
			int version = gamesDao.getGame(packagingId).gameVersion;
			GameSessionManager.getInstance(this).registerGame(packagingId, packagingId, version);
		}
	}

	/**
	 * A missing currentTime reads as 0, which handleEvent rejects.
	 */
	void recordState(Bundle bundle) {
		GameSessionManager.getInstance(this).handleEvent(
				bundle.getString("packagingID"), bundle.getInt("gameState"), bundle.getInt("periodVersion"),
				bundle.getLong("currentTime"));
	}

	void sendGameIds(Messenger messenger) {
		// 103: reply carrying the registered game ids
		Message reply = Message.obtain(null, 103);
		Bundle data = new Bundle();

		AccountManager accountManager = new AccountManager(this);
		// Without an active account the reply carries an empty list.
		if (accountManager.hasActiveAccount())
			data.putStringArrayList("packagingID", GameSessionManager.getInstance(this).getGameIds());
		else
			data.putStringArrayList("packagingID", new ArrayList<String>());
		reply.setData(data);
		try {
			messenger.send(reply);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		restoreSessions();
		return messenger.getBinder();
	}
}
