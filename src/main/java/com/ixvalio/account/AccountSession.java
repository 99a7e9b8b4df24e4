package com.ixvalio.account;

/**
 * Represents an account state in the same way it is stored onto the local database
 */
public class AccountSession {

    public String userId;           // User Identifier
    public String password;         // PW
    public String token;            // Source server
    public String deviceId;         // Device Identifier
    public java.util.Date expirationDate;
    public Integer stateCode;       // REGISTERED, SUBSCRIBED, or else
    public boolean passwordNeeded;
}
