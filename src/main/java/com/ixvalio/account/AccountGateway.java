/*
 * Declares the account operations implemented by the local and REST gateways. Each query or action
 * takes device, client and user values as plain strings and returns the reply as a String: JSON
 * text in the local gateway, the server's body in the REST one. storeAccount returns nothing.
 */
package com.ixvalio.account;

public interface AccountGateway {
    String getAccountByDevice(String deviceId, String clientId);

    String getAccountByCredentials(String userId, String password, String clientId);

    String createAccount(String deviceId, String clientId, String userId, String password);

    String startTrial(String deviceId, String clientId);

    String resetPassword(String deviceId, String clientId, String userId);

    String registerUserId(String deviceId, String clientId, String userId, String password);

    String subscribeUser(String deviceId, String clientId, String userId, String password);

    String unlinkDevice(String deviceId, String clientId, String userId, String password);

    void storeAccount(String deviceId, String clientId, String userId, String password, String state, long expirationDate);

}
