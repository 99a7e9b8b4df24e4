/*
 * Callback base class whose onDone does nothing unless a subclass overrides it.
 */
package com.ixvalio.account;

public class CompletionListener {

    /**
     * On Completion
     */
    public void onDone() {

    }
}
