/*
 * Holds a snapshot of one session built from a report: game id, last report time, period version,
 * start time and whether it came from a resume; a null gameId marks no active session.
 */
package com.ixvalio.timing;

class GameSession {
	final GameSessionManager manager;
	public String gameId;
	public long currentTime;
	public int periodVersion;
	public long startTime;
	public boolean resumed;
	
	public GameSession(GameSessionManager aManager, String anId, long time, int version, long start,
			boolean isResumed) {
		manager = aManager;
		gameId = anId;
		currentTime = time;
		periodVersion = version;
		startTime = start;
		resumed = isResumed;
	}

	public GameSession(GameSessionManager aManager) {
		manager = aManager;
		gameId = null;
	}
}
