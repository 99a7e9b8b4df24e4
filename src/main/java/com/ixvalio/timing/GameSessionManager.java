/*
 * Tracks which registered game is running, based on timed state reports, and mirrors it as Flurry
 * sessions with a timed Game_Running event. handleEvent checks each report, ends any session of a
 * different game, and then starts, resumes or ends a session depending on the state. Each start or
 * resume schedules a SessionCheckTask, which ends the session if no newer report arrives in time.
 * The single instance shares the registry, the current session and the started-games set.
 */
package com.ixvalio.timing;

import android.content.Context;

import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Timer;

public class GameSessionManager {
	private static GameSessionManager instance = null;
	private HashMap gameIds = new HashMap();
	private HashMap gameVersions = new HashMap();
	/**
	 * Games that reported 1000 and haven't ended; only these can start a session from a 1001
	 * report.
	 */
	private HashSet startedGames = new HashSet();
	private HashSet initializedContexts = new HashSet();
	private Context context = null;
	private GameSession currentSession;
	/**
	 * Period version to expected report interval in ms; handleEvent drops other versions, so later
	 * unboxing of these lookups never meets a missing key.
	 */
	public HashMap periodDurations = new HashMap();
	private DeviceInfo deviceInfo = null;

	public GameSessionManager() {
		periodDurations.put(1, 10000L);
		periodDurations.put(2, 60000L);
		currentSession = new GameSession(this);
	}
	
	/**
	 * Every call replaces the stored context, so later Flurry and DeviceInfo calls use the most
	 * recent caller's context.
	 */
	public static GameSessionManager getInstance(Context context) {
		if (instance == null) instance = new GameSessionManager();
		if (instance.deviceInfo == null) instance.deviceInfo = new DeviceInfo(context);
		int contextHash = context.hashCode();
		if (!instance.initializedContexts.contains(contextHash)) {
			FlurryAgent.setLogEvents(true);
			FlurryAgent.init(context, "YOUR_FLURRY_API_KEY");
			instance.initializedContexts.add(contextHash);
		}
		instance.context = context;
		return instance;
	}
	
	private synchronized void setCurrentSession(GameSession session) {
		currentSession = session;
	}
	
	/**
	 * Accepts a report stamped within 40% of a period of now, e.g. within 4000 ms for the 10000 ms
	 * period.
	 */
	private boolean isRecent(long reportTime, long duration) {
		long currentTime = System.currentTimeMillis();
		long diff = Math.abs(currentTime - reportTime);
		return diff <= duration * 0.4;
	}
	
	private boolean hasGame(String id) {
		return gameIds.containsKey(id);
	}
	
	private Map buildEventParams(String gameId) {
		String trueId = (String) gameIds.get(gameId);
		Integer version = (Integer) gameVersions.get(gameId);
		Map parameters = new HashMap();
		parameters.put("GameId", trueId);
		parameters.put("GameVersion", String.valueOf(version));
		parameters.put("AffiliateId", "0");
		if (deviceInfo == null) deviceInfo = new DeviceInfo(context);
		parameters.put("UserId", deviceInfo.userId);
		parameters.put("ClientId", deviceInfo.clientId);
		parameters.put("DeviceId", deviceInfo.deviceId);
		return parameters;
	}
	
	private void startSession(GameSession session) {
		Map eventParams = buildEventParams(session.gameId);
		try {
			FlurryAgent.onStartSession(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
		FlurryAgent.logEvent("Game_Running", eventParams, true);
		resumeSession(session);
	}
	
	/**
	 * True when time lands about one period after the last report: for last T and 10000 ms, from
	 * T+6000 to T+14000.
	 */
	private boolean isWithinPeriod(long time, long duration) {
		long last = getCurrentSession().currentTime;
		long diff = Math.abs(time - last - duration);
		return diff <= duration * 0.4;
	}

	final synchronized GameSession getCurrentSession() {
		return currentSession;
	}
	
	private void resumeSession(GameSession session) {
		setCurrentSession(session);
		scheduleTimeout(session);
	}
	
	/**
	 * Duration comes from the passed session and is sent in seconds, e.g. 125000 ms gives "125.0".
	 */
	final void endSession(GameSession session) {
		long duration = session.currentTime - session.startTime;
		Map eventParams = buildEventParams(session.gameId);
		eventParams.put("Duration", String.valueOf(duration / 1000.0));
		FlurryAgent.endTimedEvent("Game_Running", eventParams);
		try {
			FlurryAgent.onEndSession(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Clears gameId on the current object itself, so a pending SessionCheckTask for that game
		// finds no match.
		GameSession clearedSession = getCurrentSession();
		clearedSession.gameId = null;
		setCurrentSession(clearedSession);
	}
	
	private void scheduleTimeout(GameSession session) {
		String gameId = session.gameId;
		if (gameId == null) return;
		long duration = (Long) periodDurations.get(session.periodVersion);
		// For 10000 ms the check runs after 14000 ms with a deadline of currentTime+10800.
		long endTime = (long) (duration * 1.08) + session.currentTime;
		new Timer().schedule(new SessionCheckTask(this, gameId, duration, endTime), (long) (duration * 1.4));
	}	
	
	public void clearGames() {
		gameIds.clear();
		gameVersions.clear();
	}
	
	public synchronized void handleEvent(String gameId, int state, int periodVersion, long currentTime) {
		if (gameId == null || gameId.equals("")) return;
		if (state < 1000 || state > 1002) return;
		if (!periodDurations.containsKey(periodVersion)) return;
		if (currentTime == 0) return;
		
		GameSession lastSession = getCurrentSession();
		boolean hasLastSession = lastSession.gameId != null;
		boolean gameMatch = gameId.equals(lastSession.gameId);
		// A report naming another game ends the running one even if the report is rejected below.
		if (hasLastSession && !gameMatch) {
			endSession(lastSession);
			hasLastSession = false;
		}
		
		if (!hasGame(gameId)) return;
		
		long duration;
		if (hasLastSession)
			duration = (Long) periodDurations.get(lastSession.periodVersion);
		else
			duration = (Long) periodDurations.get(periodVersion);
		
		if (!isRecent(currentTime, duration)) return;
		
		// Resume is verified against period duration and that the game is same as last
		boolean resume = state == 1001;
		boolean resumed = resume && hasLastSession && lastSession.resumed;
		// Consecutive resumes of the same game must arrive about one period apart.
		if (resumed && !isWithinPeriod(currentTime, duration)) return;
		
		// Start time carries over while the same game continues, so Duration covers the whole run.
		long startTime = hasLastSession ? lastSession.startTime : currentTime;
		GameSession currentSession = new GameSession(this, gameId, currentTime, periodVersion, startTime, resume);
		
		switch(state) {
		case 1000:
			if (gameMatch)
				resumeSession(currentSession);
			else {
				startedGames.add(gameId);
				startSession(currentSession);
			}
			return;
		// A resume for a game that isn't current starts a session only if that game reported 1000
		// and hasn't ended; otherwise it is ignored.
		case 1001:
			if (gameMatch)
				resumeSession(currentSession);
			else if (startedGames.contains(gameId))
				startSession(currentSession);
			return;
		case 1002:
			if (gameMatch) {
				startedGames.remove(gameId);
				endSession(currentSession);
			}
			return;
		}
	}
	
	public void registerGame(String gameId, String packagingId, int version) {
		gameIds.put(packagingId, gameId);
		gameVersions.put(packagingId, version);
	}
	
	public ArrayList getGameIds() {
		return new ArrayList(gameIds.keySet());
	}
}
