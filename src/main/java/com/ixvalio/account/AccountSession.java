package com.ixvalio.account;

/**
 * Represents an account state in the same way it is stored onto the local database
 */
public class AccountSession {

    public String userId;           // User Identifier
    public String password;         // PW
    public String token;            // Source server
    public String deviceId;         // Device Identifier
    public String clientId;         // Client (app) Identifier
    public java.util.Date expirationDate;
    /**
     * Holds the code from UserManager.stateCodeOf, not the server's state string.
     */
    public Integer state;           // REGISTERED, SUBSCRIBED, or else
    /**
     * Set by applyResponse for codes 7 and 13; only RegisterRequest clears it.
     */
    public boolean passwordNeeded;
    public boolean trial;
    public boolean prefilled;
}
