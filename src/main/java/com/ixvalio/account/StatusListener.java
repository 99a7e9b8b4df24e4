package com.ixvalio.account;

/**
 * Empty default; LoginRequest and RegisterRequest call onStatus with the codes below.
 */
public class StatusListener {
    /**
     * Status
     * 0 - ok
     * 1 - nonexistent
     * 2 - invalid account
     * 3 - wrong pwd
     * 4 - invalid device
     */
    public void onStatus(int status) {

    }
}
