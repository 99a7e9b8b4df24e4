/*
 * Callback with an empty onConfirmed; subclasses override it to react to the confirmation.
 */
package com.ixvalio.dialogs;

public class RegistrationConfirmedListener {
    public void onConfirmed() {

    }
}
