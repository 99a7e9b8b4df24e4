/*
 * One account as the local gateway stores it, with dates kept as formatted strings. toJson emits
 * only userId, state and expirationDate, leaving deviceId, password and renewalDate out.
 */
package com.ixvalio.account;

public class AccountRecord {
    final LocalAccountGateway owner;
    protected AccountRecord(LocalAccountGateway owner) {
        this.owner = owner;
    }
    public String deviceId;
    public String userId;
    public String password;
    public String state;
    public String expirationDate;
    public String renewalDate;

    public String toJson() {
        return "{\"userId\":\"" + userId + "\",\"state\":\"" + state + "\",\"expirationDate\":\"" + expirationDate + "\"}";
    }
}
