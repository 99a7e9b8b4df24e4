/*
 * Base for the account requests: subclasses supply the reply string through getRequestUrl and
 * react through handleResponse and showError, whose defaults do nothing. runAuthTask starts an
 * AuthTask that drives the call, and parseResponse turns the JSON reply into an AuthResponse with
 * a numeric state code. applyResponse then copies usable states into an AccountSession.
 * stateCodeOf and stateName translate between names and codes 0 to 7 for statuses, 10 to 14 for
 * errors, and -1 for an unknown name.
 */
package com.ixvalio.account;

import android.os.AsyncTask;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Definition class for all kind of user related activities
 * Provides a generic way of connecting to remote service and handling errors and states
 */
public class UserManager {

    /**
     * The default null makes AuthTask skip parsing and report a connection error.
     */
    public String getRequestUrl() {
        return null;
    }

    public void handleResponse(AuthResponse r) {

    }

    /**
     * Codes 7 and 13 set passwordNeeded but never clear it. Any code below 10, including -1,
     * overwrites userId, state and expiry, and the expiry is moved one second earlier, so a parsed
     * 12:00:00 is stored as 11:59:59.
     */
    protected void applyResponse(AuthResponse r, AccountSession s) {
        if (r.stateCode==7 || r.stateCode==13) {
            // Password need change or invalid
            s.passwordNeeded = true;
            Log.e("Whitestore", "Password needed");
        }
        if (r.stateCode < 10) {
            // Probably valid
            s.userId = r.userId;
            // Recomputed from the name, so the stored state equals r.stateCode.
            s.state = stateCodeOf(r.state);
            // A value of "0" or an unparseable value yields the current time, so the stored expiry
            // becomes one second before now.
            Date expirationDate = parseDate(r.expirationDate);
            Calendar c = Calendar.getInstance();
            c.setTime(expirationDate);
            c.add(Calendar.SECOND,-1);
            s.expirationDate = c.getTime();
        }
    }

    public void showError(String msg) {

    }

    /**
     * Fields absent from the JSON stay null, and stateCode is set only together with state.
     * Invalid JSON is logged and returns null, which AuthTask reports as a connection error.
     */
    protected AuthResponse parseResponse(String respStr) {
        AuthResponse res = null;

        try {
            res = new AuthResponse(this);
            JSONObject jsonObject = new JSONObject(respStr);
            if (jsonObject.has("userId")) {
                res.userId = jsonObject.getString("userId");
            }
            if (jsonObject.has("state")) {
                res.state = jsonObject.getString("state");
                res.stateCode = stateCodeOf(res.state);
            }
            if (jsonObject.has("expirationDate")) {
                res.expirationDate = jsonObject.getString("expirationDate");
            }
            if (jsonObject.has("error")) {
                res.error = jsonObject.getString("error");
            }

        } catch (JSONException e) {
            android.util.Log.e("Whitestore", "UserManager: Error parsing JSON data");
            e.printStackTrace();
            res = null;
        }

        return res;
    }

    /**
     * The thread-pool executor lets several requests run in parallel instead of queuing on
     * AsyncTask's default serial executor.
     */
    public void runAuthTask() {
        AuthTask at = new AuthTask(this);
        at.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Parses the pattern yyyy/MM/dd HH:mm:ss in the device's default time zone. The special value
     * "0" and any ParseException both fall back to the current time.
     */
    public Date parseDate(String dateVal) {
        Date d = null;
        try {
            if ("0".equals(dateVal)) {
                d = new Date();
            } else {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                d = sdf.parse(dateVal);
            }
        } catch (ParseException e) {
            e.printStackTrace();
            d = new Date();
        }
        return d;
    }

    // user.xxx.status codes
    private final int STATE_NEW = 0;
    private final int STATE_ANONYMOUS = 1;
    private final int STATE_REGISTERED = 2;
    private final int STATE_SUBSCRIBED = 3;
    private final int STATE_EXPIRED = 4;
    private final int STATE_CANCELLED = 5;
    private final int STATE_MOVING = 6;
    private final int STATE_ANONYMOUS_EXPIRED = 7;

    // user.xxx.error codes (starts with 10)
    private final int ERR_ABSENT = 10;
    private final int ERR_NONEXISTENT = 11;
    private final int ERR_INVALID_ACCOUNT = 12;
    private final int ERR_WRONGPW = 13;
    private final int ERR_INVALID_DEVICE = 14;

    /**
     * Inverse of stateCodeOf for codes 0 to 7 and 10 to 14; any other code, including -1, gives
     * UNKNOWN. The constants are compile-time constants, which lets them serve as switch labels.
     */
    public String stateName(int code) {
        String stateString = "UNKNOWN";
        switch (code) {
            case STATE_NEW:
                stateString = "NEW";
                break;
            case STATE_ANONYMOUS:
                stateString = "ANONYMOUS";
                break;
            case STATE_ANONYMOUS_EXPIRED:
                stateString = "ANONYMOUS_EXPIRED";
                break;
            case STATE_REGISTERED:
                stateString = "REGISTERED";
                break;
            case STATE_SUBSCRIBED:
                stateString = "SUBSCRIBED";
                break;
            case STATE_EXPIRED:
                stateString = "EXPIRED";
                break;
            case STATE_CANCELLED:
                stateString = "CANCELLED";
                break;
            case STATE_MOVING:
                stateString = "MOVING";
                break;
            case ERR_ABSENT:
                stateString = "ABSENT";
                break;
            case ERR_NONEXISTENT:
                stateString = "NONEXISTENT";
                break;
            case ERR_INVALID_ACCOUNT:
                stateString = "INVALIDACCOUNT";
                break;
            case ERR_WRONGPW:
                stateString = "WRONGPW";
                break;
            case ERR_INVALID_DEVICE:
                stateString = "INVALIDDEVICE";
                break;
        }

        return stateString;
    }

    /**
     * Names must match exactly and case-sensitively, and state must not be null. An unlisted name
     * returns -1, which applyResponse treats as usable because it is below 10.
     */
    public int stateCodeOf(String state) {
        int stateCode = -1;
        if (state.equals("NEW")) {
            stateCode = STATE_NEW;
        } else if (state.equals("ANONYMOUS")) {
            stateCode = STATE_ANONYMOUS;
        } else if (state.equals("ANONYMOUS_EXPIRED")) {
            stateCode = STATE_ANONYMOUS_EXPIRED;
        } else if (state.equals("REGISTERED")) {
            stateCode = STATE_REGISTERED;
        } else if (state.equals("SUBSCRIBED")) {
            stateCode = STATE_SUBSCRIBED;
        } else if (state.equals("EXPIRED")) {
            stateCode = STATE_EXPIRED;
        } else if (state.equals("CANCELLED")) {
            stateCode = STATE_CANCELLED;
        } else if (state.equals("MOVING")) {
            stateCode = STATE_MOVING;
        } else if (state.equals("ABSENT")) {
            stateCode = ERR_ABSENT;
        } else if (state.equals("NONEXISTENT")) {
            stateCode = ERR_NONEXISTENT;
        } else if (state.equals("INVALIDACCOUNT")) {
            stateCode = ERR_INVALID_ACCOUNT;
        } else if (state.equals("WRONGPW")) {
            stateCode = ERR_WRONGPW;
        } else if (state.equals("INVALIDDEVICE")) {
            stateCode = ERR_INVALID_DEVICE;
        }
        return stateCode;
    }
}
