/*
 * Keeps one account session in a static field that all instances share; the first instance loads
 * it from SharedPreferences. Public methods fill in the session's device and client ids, then
 * start a request task that calls the gateway from AccountProvider. The task copies the reply into
 * the session and usually saves it back. syncAccount chains a credentials check, a device lookup
 * and account creation, and each lookup falls through to the next when it finds no account.
 * isActive derives its result from the numeric state and the passwordNeeded flag.
 */
package com.ixvalio.account;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.ixvalio.imagecache.ScheduleStore;
import com.ixvalio.network.NetworkHelper;
import com.ixvalio.utils.HashUtils;

import java.util.Date;

public class AccountManager {
    Context context;
    protected static AccountSession session = null;


    /**
     * Only the first instance loads. loadPreferences swaps in a session built from stored values,
     * and later instances reuse it.
     */
    public AccountManager(Context context) {
        this.context = context;
        if (session == null) {
            session = new AccountSession();
            loadPreferences();
        }
    }

    public void loginStored(StatusListener callback) {
        loginWithCredentials(session.userId, session.password, callback);
    }

    public void subscribe(final MessageListener subscribeCallback) {
        // SubscribeTask runs this request only after the subscribe call returns content.
        UserManager subscribeRequest = new SyncRequest(this);
        new SubscribeTask(this, subscribeCallback, subscribeRequest).execute();
    }

    public void startTrial(final CompletionListener callback) {
        if (session.state != 0) // nothing to do unless the stored state is 0
            return;

        // Tasks read both ids from the session when they build their call, so both are set before
        // the task runs.
        if (session.deviceId == null) {
            session.deviceId = computeDeviceId();
        }
        if (session.clientId == null) {
            session.clientId = defaultClientId();
        }
        new StartTrialTask(this, callback).runAuthTask();

    }

    public void resetPassword(String userId) {

        if (userId == null || userId.isEmpty())
            userId = session.userId;

        new ResetPasswordTask(this, userId).runAuthTask();
    }


    public void loginWithCredentials(String userId, String password, final StatusListener callback) {
        if (session.deviceId == null) {
            session.deviceId = computeDeviceId();
        }
        if (session.clientId == null) {
            session.clientId = defaultClientId();
        }
        new LoginRequest(this, userId, password, callback).runAuthTask();
    }


    /**
     * State 1 is active, and states 2 and 3 are active only while no password is needed. Any other
     * value, or a missing session or state, is inactive. For example, state 3 with passwordNeeded
     * true gives false.
     */
    public boolean isActive() {
        boolean result;

        if (session == null || session.state == null) {
            result = false;
        } else {
            if (session.state == 1){
                result = true;
            } else if (session.state == 2 || session.state == 3) {
                if (session.passwordNeeded) {
                    result = false;
                } else {
                    result = true;
                }
            } else {
                result = false;
            }
        }
        return result;
    }

    public void registerUserId(String userId, String password, final StatusListener callback) {
        if (session.deviceId == null) {
            session.deviceId = computeDeviceId();
        }
        if (session.clientId == null) {
            session.clientId = defaultClientId();
        }
        new RegisterRequest(this, userId, password, callback).runAuthTask();

    }


    public boolean hasActiveAccount() {
        return isActive();
    }

    public AccountSession getSession() {
        return session;
    }

    public AccountSession ensureSession() {
        if (session == null) {
            loadPreferences();
        }
        return session;
    }

    public Integer getState() {
        return session != null ? session.state : null;
    }

    public Boolean isPasswordNeeded() {
        return session != null ? session.passwordNeeded : null;
    }

    /**
     * Hashes the platform ANDROID_ID and keeps its first 50 characters; substring throws if the
     * hash is shorter.
     */
    protected String computeDeviceId() {
        ContentResolver cr = context.getContentResolver();
        String deviceId = Settings.Secure.getString(cr, Settings.Secure.ANDROID_ID);
        deviceId = HashUtils.hashString(deviceId);
        deviceId = deviceId.substring(0,50);

        return deviceId;
    }

    protected String defaultClientId() {
        String clientId = "Ninplay";

        return clientId;
    }

    public void syncAccount() {
        // Reloading discards any unsaved session changes, and the ids are then set afresh.
        loadPreferences();
        session.deviceId = computeDeviceId();
        session.clientId = defaultClientId();

        NetworkHelper nh = new NetworkHelper(context);

        // When offline, no request is made and the schedule flag marks initialisation as pending;
        // an online sync clears the flag.
        if (!nh.isConnected()) {
            ScheduleStore store = new ScheduleStore(context);
            store.setUserInitScheduled(true);
        } else {
            ScheduleStore store = new ScheduleStore(context);
            store.setUserInitScheduled(false);
            // Built back to front so that each task holds the one to run when it finds no account:
            // credentials check, then device lookup, then account creation.
            UserManager createTask = new CreateAccountTask(this);
            UserManager authTask = new FindByDeviceTask(this, createTask);
            UserManager checkPasswordTask = new CheckPasswordTask(this, authTask);
            // userId defaults to the device id, so an account without its own userId goes straight
            // to the device lookup. session is never null here after loadPreferences.
            if (session != null && session.userId != null && !currentDeviceId().equals(session.userId)) {
                checkPasswordTask.runAuthTask();
            } else {
                authTask.runAuthTask();
            }



        }
    }

    public void fetchStatus() {
        RefreshRequest request = new RefreshRequest(this);
        new AccountSyncTask(this, request).execute();
    }


    public void unlinkDevice() {
        new UnlinkDeviceTask(this).runAuthTask();
    }

    protected String currentDeviceId() {
        return computeDeviceId();
    }

    /**
     * The ids are not saved because loadPreferences recomputes them. state and expirationDate must
     * be non-null, and apply writes asynchronously.
     */
    protected void savePreferences() {
        SharedPreferences prefs;
        prefs = context.getSharedPreferences(
                "com.ixvalio", Context.MODE_PRIVATE);
        prefs.edit().putString("com.ixvalio.preferences.userId", session.userId).
            putString("com.ixvalio.preferences.password", session.password).
            putInt("com.ixvalio.preferences.accountState", session.state).
            putLong("com.ixvalio.preferences.accountExpiration", session.expirationDate.getTime()).
            putBoolean("com.ixvalio.preferences.accountPwNeeded", session.passwordNeeded).apply();

    }

    /**
     * Missing keys give the device id as userId and password, state 0, an epoch expiration and no
     * password needed.
     */
    protected void loadPreferences() {
        SharedPreferences prefs;
        prefs = context.getSharedPreferences(
                "com.ixvalio", Context.MODE_PRIVATE);

        session = new AccountSession();
        session.deviceId = computeDeviceId();
        session.clientId = defaultClientId();
        session.userId = prefs.getString("com.ixvalio.preferences.userId", session.deviceId);
        session.password = prefs.getString("com.ixvalio.preferences.password", session.deviceId);
        session.state = prefs.getInt("com.ixvalio.preferences.accountState", 0);
        session.expirationDate = new Date(prefs.getLong("com.ixvalio.preferences.accountExpiration", 0));
        session.passwordNeeded = prefs.getBoolean("com.ixvalio.preferences.accountPwNeeded", false);

        // Mirrors the loaded account into the gateway, with the state turned into a name by
        // UserManager.stateName. The local gateway stores it, and the REST gateway ignores it.
        AccountProvider.create(context).storeAccount(session.deviceId, session.clientId, session.userId, session.password, new UserManager().stateName(session.state), session.expirationDate.getTime());


    }



}
