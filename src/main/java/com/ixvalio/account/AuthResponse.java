package com.ixvalio.account;

/**
 * Used to store the JSON response details in an appropriate format
 */
public class AuthResponse {
    public String userId;
    public String state;
    public Integer stateCode;
    public String expirationDate;
    public String error;

    final UserManager owner;

    public AuthResponse(UserManager o) {
        owner = o;
        // A null error means no server error; parseResponse sets it only when the reply has an
        // error key.
        error = null;
    }
}
