/*
 * In-memory list of AccountRecord objects behind the local gateway, which holds one instance in a
 * static field. The finders scan the list and return the first match. store inserts or overwrites
 * a record by device id. update applies date-driven state changes, then puts the record back in
 * the list.
 */
package com.ixvalio.account;

import java.util.ArrayList;
import java.util.HashMap;

public class AccountStore {
    final LocalAccountGateway owner;
    ArrayList accounts;
    HashMap index;

    public AccountStore(LocalAccountGateway owner) {
        this.owner = owner;
        accounts = null;
        index = null;
        accounts = new ArrayList();
        index = new HashMap();
        load();
    }


    /**
     * The steps run in order. A later renewal moves the expiration forward. An expired ANONYMOUS
     * becomes EXPIRED, and an expired REGISTERED or SUBSCRIBED becomes CANCELLED. Then REGISTERED
     * or CANCELLED with a renewal not yet passed becomes SUBSCRIBED. For example, an expired
     * SUBSCRIBED record with an epoch renewal ends CANCELLED.
     */
    public AccountRecord update(AccountRecord r) {
        if (owner.isAfter(r.renewalDate, r.expirationDate)) {
            r.expirationDate = r.renewalDate;
        }

        if (owner.isAfter(owner.nowString(), r.expirationDate)) {
            if (r.state.equals("ANONYMOUS")) {
                r.state = "EXPIRED";
            }

            if (r.state.equals("REGISTERED") || r.state.equals("SUBSCRIBED")) {
                r.state = "CANCELLED";
            }
        }

        if (r.state.equals("REGISTERED") || r.state.equals("CANCELLED")) {
            if (!owner.isAfter(owner.nowString(), r.renewalDate)) {
                r.expirationDate = r.renewalDate;
                r.state = "SUBSCRIBED";
            }
        }

        //save the record into the store struct
        for (int i = 0 ; i < accounts.size() ; i++){
            // Replaces each entry with the same userId; a record that matches none is not added.
            if (((AccountRecord)accounts.get(i)).userId.equals(r.userId)) {
                accounts.set(i, r);
            }
        }
        return r;
    }

    public AccountRecord findByDevice(String deviceId) {
        for (Object object : accounts) {
            AccountRecord r = (AccountRecord)object;
            if (r.deviceId.equals(deviceId))  {
                return r;
            }
        }
        return null;
    }

    /**
     * Starts in state NEW with epoch dates, which update leaves unchanged. There is no check for
     * an existing record on the same device.
     */
    public AccountRecord create(String deviceId, String userId, String password) {
        AccountRecord r = new AccountRecord(owner);
        r.deviceId = deviceId;
        r.userId = userId;
        r.password = password;
        r.state = "NEW";
        r.expirationDate = owner.epochString();
        r.renewalDate = owner.epochString();
        accounts.add(r);

        return r;
    }

    protected void load() {
        // the in-memory store has nothing to load
    }

    /**
     * Upsert by device id. The renewal equals the expiration only for SUBSCRIBED and is the epoch
     * otherwise. Only existing records go through update.
     */
    public void store(String deviceId, String clientId, String userId, String password, String state, long expirationDate) {
        boolean isNew = false;
        AccountRecord r = findByDevice(deviceId);

        if (r == null) {
            isNew = true;
            r = new AccountRecord(owner);
        }
        r.deviceId = deviceId;
        r.userId = userId;
        r.password = password;
        r.state = state;
        r.expirationDate = owner.formatTime(expirationDate);

        if (state.equals("SUBSCRIBED")) {
            r.renewalDate = owner.formatTime(expirationDate);
        } else {
            r.renewalDate = owner.epochString();
        }

        if (isNew) {
            accounts.add(r);
        } else {
            update(r);
        }
    }

    /**
     * The first record with the userId decides. A null password skips the check, and a wrong one
     * returns null. clientId is unused.
     */
    public AccountRecord findByUserId(String userId, String password, String clientId) {
        for (Object object : accounts) {
            AccountRecord r = (AccountRecord)object;
            if (r.userId.equals(userId)) {
                if (password == null || password.equals(r.password)) {
                    return r;
                } else {
                    return null;
                }
            }
        }
        return null;
    }
}
