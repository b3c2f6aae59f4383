/*
 * Checks the screens reached from Home's navigation drawer: the announcement list, four
 * information pages and the contact details, and invite-and-earn with its wallet credit. Each test
 * builds Home, selects a drawer item through pick, and then reads the started screen's views or
 * the frame inside Home. Wallet balances are read outside the app by post, which sends a form
 * straight to the fee-and-wallet URL; the test then splits the comma-separated reply.
 */
package com.lorvonor.xform.ready2events;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** C24 (notifications), C25 (information pages), C26 (invite and earn), all from Home's drawer. */
public class InfoJobsTest extends AppTest {

    static Home home() {
        // Home needs no intent extras; setup() creates, starts and resumes it, so its drawer menu
        // exists for pick.
        return Robolectric.buildActivity(Home.class).setup().get();
    }

    /** Picks a drawer item of Home, as a tap on it does. */
    static void pick(Home home, int item) {
        // Calls the item handler directly instead of tapping, so the drawer never has to be
        // opened; the item comes from nav_view's menu.
        home.onNavigationItemSelected(((android.support.design.widget.NavigationView)
                home.findViewById(R.id.nav_view)).getMenu().findItem(item));
    }

    /** Whether a TextView under the view shows the text. */
    static boolean shows(View v, String text) {
        // Searches depth first and stops at the first match. The match is a substring test, so the
        // text is found even inside a longer line.
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    static String post(String url, String form) throws Exception {
        // setDoOutput makes HttpURLConnection send a POST, with the form written as UTF-8 bytes
        // for its body.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes("UTF-8"));
        // The \A delimiter matches only at the start of input, so next() returns the whole body;
        // an empty body gives "" because hasNext is false.
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }

    @Test
    public void c24_announcementsAreListed() {
        login("9876543210", "Asha", "1");
        Home home = home();
        pick(home, R.id.nav_notification);
        NotificationAdapter screen = startedFrom(home, NotificationAdapter.class);
        final ListView list = (ListView) screen.findViewById(R.id.list);
        waitFor(() -> list.getAdapter() != null);
        // Two announcements are expected; the first row is inflated afresh with getView so its
        // title and text can be read.
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("New caterers listed", ((TextView) first.findViewById(R.id.notification_name)).getText().toString());
        assertEquals("Taste the new thalis of our caterers.", ((TextView) first.findViewById(R.id.description)).getText().toString());
    }

    @Test
    public void c25_eachInformationPageShowsItsText() {
        login("9876543210", "Asha", "1");
        Home home = home();
        // Each row holds a drawer id, the screen class it must start, and a text that screen must
        // show somewhere in its window.
        Object[][] pages = {{R.id.nav_aboutus, AboutUs.class, "About Ready2Events"},
                {R.id.nav_term, TermsAndCondition.class, "Terms and Conditions"},
                {R.id.nav_advertising, Advertising.class, "Advertise with Ready2Events"},
                {R.id.nav_faq, FAQActivity.class, "Frequently Asked Questions"}};
        for (Object[] page : pages) {
            pick(home, (Integer) page[0]);
            @SuppressWarnings("unchecked")
            Activity screen = startedFrom(home, (Class<Activity>) page[1]);
            // The expected text is also the failure message, so a failure names the page.
            assertTrue(page[2].toString(), shows(screen.getWindow().getDecorView(), page[2].toString()));
        }
        pick(home, R.id.nav_contactus);
        // Contact us is checked inside Home's own frame_layout; idling the main looper first runs
        // the queued main-thread work.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(shows(home.findViewById(R.id.frame_layout), "support@ready2events.example"));
    }

    @Test
    public void c26_friendsCodeRaisesTheWalletOfTheFeeReply() throws Exception {
        login("9123456780", "Ravi", "2");
        Home home = home();
        pick(home, R.id.nav_inviteandearn);
        final InviteAndEarn screen = startedFrom(home, InviteAndEarn.class);
        // invite_code_str is set once the user's code has loaded; waiting for it avoids reading an
        // empty code view.
        waitFor(() -> screen.invite_code_str != null);
        assertEquals("RAVI02", screen.invite_code.getText().toString());
        screen.share.performClick();
        // The share click starts a chooser, and the actual send intent sits in its EXTRA_INTENT.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("RAVI02"));

        String wallet = AppConfig.URL_GET_CONV_FEE_WALLET_DATA;
        // Field 2 of the reply is the wallet value this test follows: 0 before the friend's code
        // and 100 after it.
        assertEquals("0", post(wallet, "wallet_user_mobile=9123456780").split(",")[2]);
        screen.friend_code.setText("ASHA01");
        screen.apply_code.performClick();
        waitFor(() -> "Invite code applied, wallet amount credited".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("100", post(wallet, "wallet_user_mobile=9123456780").split(",")[2]);
    }

    @Test
    public void c26_unknownOrSecondCodeCreditsNothing() throws Exception {
        login("9123456780", "Ravi", "2");
        final InviteAndEarn screen = Robolectric.buildActivity(InviteAndEarn.class).setup().get();
        // An unknown code is reported as an error on the field, not as a toast.
        screen.friend_code.setText("NOSUCH");
        screen.apply_code.performClick();
        waitFor(() -> screen.friend_code.getError() != null);
        assertEquals("Invalid invite code", screen.friend_code.getError().toString());

        screen.friend_code.setText("ASHA01");
        screen.apply_code.performClick();
        // Any toast ends this wait. ASHA01 is then the code already used, so MEERA3 must be
        // refused as a second code.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        screen.friend_code.setText("MEERA3");
        screen.apply_code.performClick();
        waitFor(() -> "You have already used an invite code".equals(ShadowToast.getTextOfLatestToast()));
        String wallet = AppConfig.URL_GET_CONV_FEE_WALLET_DATA;
        // Still 100, the single credit from ASHA01.
        assertEquals("100", post(wallet, "wallet_user_mobile=9123456780").split(",")[2]);
    }
}
