/*
 * Stores account state 4, then opens UidInputPopup and checks that the user-id area and the
 * REGISTER label are shown. It types into both fields, checking the error line after each change,
 * then submits. It expects the server's refusal toast and the state to remain 4.
 */
package com.ixvalio.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvalio.TestHost;
import com.ixvalio.account.AccountManager;
import com.ixvalio.ninplay.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignInPopupTest {

    @Test
    public void errorLineFollowsTypingAndSubmitSendsTheLoginToTheServer() throws Exception {
        Application app = TestHost.start();
        TestHost.storeAccountState(app, 4);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UidInputPopup popup = new UidInputPopup(activity);
        popup.showPopup();
        // showPopup commits the dialog asynchronously, so its view exists only after the main
        // looper has run.
        TestHost.waitFor("the popup", () -> popup.getView() != null);
        View view = popup.getView();
        EditText user = (EditText) view.findViewById(R.id.uidinputpopup_useridinput);
        EditText password = (EditText) view.findViewById(R.id.uidinputpopup_passwordinput);
        TextView error = (TextView) view.findViewById(R.id.uidinputpopup_errmsg);
        assertEquals(View.VISIBLE, view.findViewById(R.id.uidinputpopup_useridarea).getVisibility());
        assertEquals("REGISTER", ((TextView) view.findViewById(R.id.uidinputpopup_registerbutton)).getText().toString());

        user.setText("player");
        // The text watchers validate on every change: a user id without @ shows the e-mail error,
        // and a valid one clears the line to an empty string.
        assertEquals("The user ID must be an e-mail address", error.getText().toString());
        user.setText("player@mail.example");
        assertEquals("", error.getText().toString());
        password.setText("abcd");
        // Four characters fail the length rule and five pass, so the minimum is 5.
        assertEquals("The password must have at least 5 characters", error.getText().toString());
        password.setText("abcde");
        assertEquals("", error.getText().toString());

        view.findViewById(R.id.uidinputpopup_registerbutton).performClick();
        TestHost.waitFor("the server's answer", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("The account server refused the request", ShadowToast.getTextOfLatestToast());
        assertFalse(new AccountManager(app).isActive());
        // After the refusal the account is still inactive and keeps the state stored before the
        // popup opened.
        assertEquals(4, new AccountManager(app).getState().intValue());
    }
}
