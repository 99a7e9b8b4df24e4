package com.ixvalio.account;

/**
 * Empty default so subclasses override only onMessage.
 */
public class MessageListener {

    /**
     * Error or success message
     */
    public void onMessage(String msg) {

    }
}
