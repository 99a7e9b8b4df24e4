/*
 * Checks the Explore tab's options menu and the dialog fragments it opens. It covers the web pages
 * and how their WebViewClient hands mail and link addresses to other apps, the account popup's
 * terms checkbox, the payment popup, the network popup, and the return of all eight popups after
 * the activity is recreated. setUp finds the Explore fragment and inflates its menu into a Menu,
 * so items can be fired directly. open dismisses every dialog still showing, fires one item and
 * waits until a fragment of the requested class has a view.
 */
package com.ixvalio.listviews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.ixvalio.TestHost;
import com.ixvalio.activities.MainViewActivity;
import com.ixvalio.dialogs.AccountPopup;
import com.ixvalio.dialogs.HtmlPopup;
import com.ixvalio.dialogs.LoginMissingPopupFragment;
import com.ixvalio.dialogs.NetMissingPopupFragment;
import com.ixvalio.dialogs.NetPopupFragment;
import com.ixvalio.dialogs.PaymentPopupFragment;
import com.ixvalio.dialogs.RegistrationConfirmedPopup;
import com.ixvalio.dialogs.UidInputPopup;
import com.ixvalio.network.NetworkHelper;
import com.ixvalio.ninplay.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OptionsMenuTest {
    private Application app;
    private MainViewActivity main;
    private Menu menu;

    @Before
    public void setUp() throws Exception {
        app = TestHost.start();
        main = Robolectric.buildActivity(MainViewActivity.class).setup().get();
        // android:switcher:<pager id>:0 is the tag FragmentPagerAdapter gives its first page, so
        // this lookup finds the Explore fragment.
        BaseListFragment explore = (BaseListFragment) main.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":0");
        // The PopupMenu only supplies a Menu to inflate into; it is never shown.
        menu = new PopupMenu(main, main.findViewById(R.id.pager)).getMenu();
        explore.onCreateOptionsMenu(menu, main.getMenuInflater());
    }

    private <T extends Fragment> T open(int item, Class<T> popupClass) throws Exception {
        // Every fragment in the framework manager is cast to DialogFragment. Dismissing them first
        // keeps the lookup below from returning a popup opened by an earlier call.
        for (Fragment f : main.getFragmentManager().getFragments()) {
            ((DialogFragment) f).dismiss();
        }
        assertTrue(menu.performIdentifierAction(item, 0));
        // The wait also requires a view, because callers call findViewById on the returned popup's
        // view straight away.
        TestHost.waitFor("the popup", () -> main.getFragmentManager().getFragments().stream()
                .anyMatch(f -> popupClass.isInstance(f) && f.getView() != null));
        return popupClass.cast(main.getFragmentManager().getFragments().stream()
                .filter(popupClass::isInstance).findFirst().get());
    }

    @Test
    public void webItemsOpenTheirPagesAndHandOnMailAndLinks() throws Exception {
        // Titles and addresses pair by index with the three menu items below.
        String[][] pages = {{"FAQ", "http://portal.example/faq/index.html"},
                {"TERMS & CONDITONS", "http://portal.example/gtc/index.html"},
                {"ABOUT", "http://portal.example/about/index.html"}};
        int[] items = {R.id.action_faq, R.id.action_terms, R.id.action_about};
        // The variable is declared outside the loop, so the URL override checks use the last
        // page's WebView.
        WebView web = null;
        for (int i = 0; i < items.length; i++) {
            View popup = open(items[i], HtmlPopup.class).getView();
            assertEquals(pages[i][0], ((TextView) popup.findViewById(R.id.htmlpopup_title)).getText().toString());
            web = (WebView) popup.findViewById(R.id.htmlpopup_content);
            assertEquals(pages[i][1], shadowOf(web).getLastLoadedUrl());
        }

        // A mailto address with subject and cc must become an ACTION_SEND intent, with recipient,
        // subject and cc split into separate extras.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mailto:help@portal.example?subject=Hello&cc=desk@portal.example");
        Intent mail = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("help@portal.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Hello", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("desk@portal.example", mail.getStringArrayExtra(Intent.EXTRA_CC)[0]);

        // Any other address leaves the WebView through an ACTION_VIEW intent for the same URL.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://portal.example/news.html");
        Intent link = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://portal.example/news.html", link.getDataString());
    }

    @Test
    public void accountPopupEnablesRegisterOnlyWithTheTermsTicked() throws Exception {
        View popup = open(R.id.action_account, AccountPopup.class).getView();
        // The terms view is shown, and REGISTER stays disabled until the checkbox is ticked; a
        // second tick disables it again.
        assertEquals(View.VISIBLE, popup.findViewById(R.id.accountpopup_terms_view).getVisibility());
        TextView register = (TextView) popup.findViewById(R.id.accountpopup_button1);
        assertEquals("REGISTER", register.getText().toString());
        assertFalse(register.isEnabled());
        popup.findViewById(R.id.accountpopup_terms_checkbox).performClick();
        assertTrue(register.isEnabled());
        popup.findViewById(R.id.accountpopup_terms_checkbox).performClick();
        assertFalse(register.isEnabled());
    }

    @Test
    public void paymentPopupLoadsAnAddressThatCameBeforeItsView() throws Exception {
        // loadPage runs before showPopup, while the popup has no view. The test expects the stored
        // address to be loaded once the WebView exists.
        PaymentPopupFragment payment = new PaymentPopupFragment(main);
        payment.loadPage("https://api.store.example/payment.html");
        payment.showPopup();
        TestHost.waitFor("the payment popup", () -> payment.getView() != null);
        WebView web = (WebView) payment.getView().findViewById(R.id.htmlpopup_content);
        assertEquals("https://api.store.example/payment.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void openPopupsComeBackWhenTheActivityIsRecreated() throws Exception {
        // A plain Activity is built through its controller, so recreate() can be called on it
        // later.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        new AccountPopup(activity).showPopup();
        new HtmlPopup(activity).setUrl("http://portal.example/faq/index.html").showPopup();
        new PaymentPopupFragment(activity).showPopup();
        new NetPopupFragment(activity).showPopup();
        new NetMissingPopupFragment(activity).showPopup();
        new LoginMissingPopupFragment(activity).showPopup();
        new UidInputPopup(activity).showPopup();
        new RegistrationConfirmedPopup(activity).showPopup();
        // Eight matches the eight showPopup calls above. After recreate, the new activity's
        // fragment manager must hold eight fragments that each have a view again.
        TestHost.waitFor("the popups", () -> activity.getFragmentManager().getFragments().size() == 8);
        controller.recreate();
        TestHost.waitFor("the restored popups", () -> controller.get().getFragmentManager().getFragments().stream()
                .filter(f -> f.getView() != null).count() == 8);
    }

    @Test
    public void networkPopupRestrictsToWifiAndTogglesWifi() throws Exception {
        View popup = open(R.id.action_netopts, NetPopupFragment.class).getView();
        popup.findViewById(R.id.netpopup_checkbox_restrict_wifi).performClick();
        // The restriction is read through a fresh NetworkHelper, so the tick must be persisted,
        // not just held by the popup.
        assertTrue(new NetworkHelper(app).isWifiRestricted());

        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // The expected Wi-Fi state and toast both depend on the state before the toggle, so the
        // test holds from either starting point.
        boolean wasOn = wifi.isWifiEnabled();
        popup.findViewById(R.id.netpopup_toggle_enable_wifi).performClick();
        assertEquals(!wasOn, wifi.isWifiEnabled());
        assertEquals(wasOn ? "Disabling Wi-Fi" : "Enabling Wi-Fi", ShadowToast.getTextOfLatestToast());
    }
}
