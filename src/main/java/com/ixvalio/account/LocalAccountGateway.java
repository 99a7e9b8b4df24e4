/*
 * Answers gateway calls in-process from a static AccountStore, with dates kept as yyyy/MM/dd
 * HH:mm:ss strings in the default time zone. Each operation finds the record and changes its state
 * or dates. It then runs sharedStore.update so the expiry and renewal rules apply. It returns the
 * record's JSON or a fixed state such as ABSENT or WRONGPW. Comparisons parse the strings back, so
 * they work at one-second precision.
 */
package com.ixvalio.account;

import android.content.Context;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class LocalAccountGateway implements AccountGateway {

    protected Context context;
    /**
     * Created by the first gateway instance, then shared by all later ones for the life of the
     * process, with that first instance as owner.
     */
    protected static AccountStore sharedStore = null;

    public LocalAccountGateway(Context context) {
        this.context = context;
        if (sharedStore == null) {
            sharedStore = new AccountStore(this);
        }
    }

    protected String nowString() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        String nowString = format.format(new Date());
        return nowString;
    }

    protected String formatTime(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        String timeString = format.format(new Date(time));
        return timeString;
    }

    /**
     * The formatted epoch serves as the "never" date for new records and for renewals that are not
     * subscribed.
     */
    protected String epochString() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        String timeString = format.format(new Date(0));
        return timeString;
    }

    protected String extendTenDays(String date) {
        return addDays(date, 10);
    }

    /**
     * An unparseable date is returned unchanged after the stack trace is printed.
     */
    protected String addDays(String date, int days) {
        DateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

        Calendar calendar = new GregorianCalendar();
        try {
            calendar.setTime(format.parse(date));
            // Calendar.add carries over month ends: ten days after the 25th of a 30-day month is
            // the 5th of the next.
            calendar.add(Calendar.DAY_OF_MONTH, days);
            date = format.format(calendar.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date;
    }

    /**
     * Strictly later: equal times give false, and so does a parse failure.
     */
    protected boolean isAfter(String date1, String date2) {
        DateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        try {
            Date d1 = format.parse(date1);
            Date d2 = format.parse(date2);
            return d1.after(d2);
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
    }


    @Override
    public String getAccountByDevice(String deviceId, String clientId) {
        AccountRecord account = sharedStore.findByDevice(deviceId);
        String result;

        if (account == null) {
            result = "{ \"state\" : \"ABSENT\" }";
        } else {
            // Running update on every read means a passed expiry already shows in the reply.
            account = sharedStore.update(account);
            result = account.toJson();
        }
        return result;
    }

    @Override
    public String getAccountByCredentials(String userId, String password, String clientId) {
        AccountRecord account = sharedStore.findByUserId(userId, password, null);
        String result = null;

        if (account != null) {
            account = sharedStore.update(account);
            result = account.toJson();
        } else {
            // A second lookup without the password tells a wrong password (WRONGPW) from an
            // unknown userId (ABSENT).
            account = sharedStore.findByUserId(userId, null, null);
            if (account != null) {
                result = "{ \"state\" : \"WRONGPW\" }";
            } else {
                result = "{ \"state\" : \"ABSENT\" }";
            }
        }

        return result;
    }

    @Override
    public String createAccount(String deviceId, String clientId, String userId, String password) {
        AccountRecord account = sharedStore.findByDevice(deviceId);
        if (account == null) {
            account = sharedStore.create(deviceId, userId, password);
        } else {
            // An existing device record is returned as it is, and the new userId and password are
            // ignored.
            account = sharedStore.update(account);
        }

        return account.toJson();
    }

    @Override
    public void storeAccount(String deviceId, String clientId, String userId, String password, String state, long expirationDate) {
        sharedStore.store(deviceId, clientId, userId, password, state, expirationDate);
    }

    /*
       Start the trial:
       	. only an account in state 'NEW' changes
       	. state becomes ANONYMOUS
       	. expirationDate is now + 10 days
    */
    @Override
    public String startTrial(String deviceId, String clientId) {
        String result;
        AccountRecord account = sharedStore.findByDevice(deviceId);

        if (account == null) {
            result = "{ \"state\" : \"ABSENT\" }";
        } else {
            // Other states keep their dates and only go through update. For example, an expired
            // ANONYMOUS trial comes back EXPIRED.
            if (account.state.equals("NEW")) {
                account.state = "ANONYMOUS";
                // renewalDate stays at the epoch, so update does not move this expiration.
                account.expirationDate = extendTenDays(nowString());
            }

            account = sharedStore.update(account);
            result = account.toJson();
        }

        return result;
    }

    // The local gateway always reports success
    @Override
    public String resetPassword(String deviceId, String clientId, String userId) {
        String result = "{ \"state\" : \"OK\" }";

        return result;
    }

    /**
     * An unknown userId takes over the calling device's record. A known userId needs the right
     * password. Then a MOVING or CANCELLED account moves to this device as REGISTERED, an account
     * on another device gives INVALIDDEVICE, and an account on this device is only refreshed.
     */
    @Override
    public String registerUserId(String deviceId, String clientId, String userId, String password) {
        String result;
        AccountRecord account = sharedStore.findByUserId(userId, null, null);

        // not found
        if (account == null) {
            account = sharedStore.findByDevice(deviceId);
            if (account == null) {
                result = "{ \"state\" : \"NONEXISTENT\" }";
            } else {
                account.userId = userId;
                account.password = password;

                
                // new or anonymous ->  registered
                if (account.state.equals("NEW") || account.state.equals("ANONYMOUS")) {
                    // update runs next, so a NEW record, whose expiration is the epoch, comes back
                    // CANCELLED. An ANONYMOUS record still inside its trial stays REGISTERED.
                    account.state = "REGISTERED";
                } else if (account.state.equals("EXPIRED")) {
                    // expired -> cancelled
                    account.state = "CANCELLED";
                } else {
                    // any other state -> invalidaccount
                    result = "{ \"state\" : \"INVALIDACCOUNT\" }";
                    return result;
                }

                account = sharedStore.update(account);
                result = account.toJson();
            }

        } else if (!account.password.equals(password)){
            result = "{ \"state\" : \"WRONGPW\" }";
        } else {
            // MOVING, which unlinkDevice sets, and CANCELLED both let the account be claimed from
            // any device.
            if (account.state.equals("MOVING") || account.state.equals("CANCELLED")){
                if (!account.deviceId.equals(deviceId)) {
                    account.deviceId = deviceId;
                }

                account.state = "REGISTERED";
                account = sharedStore.update(account);
                result = account.toJson();
            } else if (!account.deviceId.equals(deviceId)) {
                result = "{ \"state\" : \"INVALIDDEVICE\" }";
            } else {
                account = sharedStore.update(account);
                result = account.toJson();
            }
        }

        return result;
    }


    // Extends the renewal date by 30 days and returns a payment page
    @Override
    public String subscribeUser(String deviceId, String clientId, String userId, String password) {
        // Without matching credentials nothing changes, but the same page is still returned.
        AccountRecord account = sharedStore.findByUserId(userId, password, null);
        if (account != null) {
            // update then copies the renewal into the expiration and turns REGISTERED or CANCELLED
            // into SUBSCRIBED. Other states keep their state but get the later expiration.
            account.renewalDate = addDays(nowString(), 30);
            account = sharedStore.update(account);
        }


        String htmlContent = "<H1>PAYMENT</H1>";

        return htmlContent;
    }

    @Override
    public String unlinkDevice(String deviceId, String clientId, String userId, String password) {
        AccountRecord account = sharedStore.findByUserId(userId, password, null);
        String result;

        if (account == null) {
            result = "{ \"state\" : \"ABSENT\" }";
        } else {
            // Only the owning device can start a move, and only from REGISTERED or SUBSCRIBED.
            // update never changes MOVING, so the account stays MOVING until registerUserId claims
            // it.
            if (account.deviceId.equals(deviceId) && (account.state.equals("REGISTERED") || account.state.equals("SUBSCRIBED"))) {
                account.state = "MOVING";
            }

            account = sharedStore.update(account);
            result = account.toJson();
        }

        return result;
    }


}
