/*
 * Picks the account gateway from AppConstants.VERSION: 1 gives a local gateway, 2 a REST one, and
 * any other value gives null.
 */
package com.ixvalio.account;

import android.content.Context;

import com.ixvalio.AppConstants;

public class AccountProvider {
    private static final int providerType = AppConstants.VERSION;

    public static AccountGateway create(Context context) {
        switch (providerType) {
            case 1: return new LocalAccountGateway(context);
            case 2: return new RestAccountGateway(context);
        }
        return null;
    }
}
