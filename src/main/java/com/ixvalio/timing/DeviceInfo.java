/*
 * Computes SHA-256 hex hashes of the account session's user, client and device ids once, at
 * construction, and GameSessionManager copies them into the parameters of each Game_Running event.
 */
package com.ixvalio.timing;

import android.content.Context;

import com.ixvalio.account.AccountManager;
import com.ixvalio.account.AccountSession;
import com.ixvalio.utils.HashUtils;

class DeviceInfo {
	public String userId;
	public String clientId;
	public String deviceId;
	
	public DeviceInfo(Context context) {
		AccountManager accountManager = new AccountManager(context);
		AccountSession accountSession = accountManager.ensureSession();
		userId = HashUtils.hashString(accountSession.userId);
		clientId = HashUtils.hashString(accountSession.clientId);
		deviceId = HashUtils.hashString(accountSession.deviceId);
	}
}
