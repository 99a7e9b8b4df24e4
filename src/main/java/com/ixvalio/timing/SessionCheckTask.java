/*
 * Ends the session for its game when that game is still current and no report has moved its time
 * far enough. For a 10000 ms period and a report at T the deadline is T+10800, so only a later
 * report after T+800 keeps it.
 */
package com.ixvalio.timing;

import java.util.TimerTask;

class SessionCheckTask extends TimerTask {
	final GameSessionManager manager;
	final String gameId;
	final long periodDuration;
	final long deadline;
	
	SessionCheckTask(GameSessionManager aManager, String anId, long aPeriodDuration, long aDeadline) {
		super();
		manager = aManager;
		gameId = anId;
		periodDuration = aPeriodDuration;
		deadline = aDeadline;
	}
	
	@Override
	public void run() {
		// Holds the manager like handleEvent, so a report being handled is not ended halfway
		synchronized (manager) {
			GameSession currentSession = manager.getCurrentSession();
			if (gameId.equals(currentSession.gameId)) {
				long currentTime = currentSession.currentTime;
				if (currentTime + periodDuration < deadline)
					manager.endSession(currentSession);
			}
		}
	}
}
