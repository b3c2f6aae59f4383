/*
 * Tests the installment and cash pickup screens against rows written straight into Db: a booking
 * by Asha, its installments and its pickup requests. openForm walks from the installment list to
 * the prefilled pickup form, which the C21 tests then submit, break with a bad mobile or submit
 * without network. The C22 tests open the security code screens and check that the tapped pickup's
 * installment is marked paid only once its own code has been checked and found valid. Rows are
 * read back with Db.rows and Db.first to confirm what was saved and what was not.
 */
package com.lorvonor.xform.ready2events;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import backend.Db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** C21 (installments and cash pickup request) and C22 (cash pickup payment). */
public class InstallmentJobsTest extends AppTest {

    /** A booking of Asha's (9876543210), as the booking jobs store it. */
    static String booking(String service, String amount) {
        // Db.insert returns the stored row; its generated id is the value the installment screen
        // takes as bookingId.
        return Db.insert("bookings", Db.row("service_id", "1", "service_name", service, "slot", "Evening",
                "booking_start_date", "20-02-2027", "booking_end_date", "20-02-2027", "mobile", "9876543210",
                "booked_by", "9876543210", "customer_name", "Asha Patil", "booking_purpose", "Wedding",
                "payment_mode", "Cash", "payment_amount", amount, "paid_amount", "0", "wallet_amount", "0",
                "thali_details", "", "status", "Booked")).get("id");
    }

    static TextView row(ListView list, int i, int id) {
        // getView with a null convertView inflates a fresh row view on each call, so reads and
        // clicks act on that copy, not on a row shown in the list.
        return (TextView) list.getAdapter().getView(i, null, list).findViewById(id);
    }

    /** Installments of a booking → tap its first row → the prefilled cash pickup form. */
    CashPickupInstallmentwise openForm(String bookingId) {
        // For a 30000 booking, the test expects the installment screen to list two rows, the first
        // for 15000 and unpaid.
        Installments installments = Robolectric.buildActivity(Installments.class,
                new Intent().putExtra("bookingId", bookingId)).setup().get();
        final ListView list = (ListView) installments.findViewById(R.id.list);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Amount : Rs. 15000", row(list, 0, R.id.amount).getText().toString());
        assertEquals("Unpaid", row(list, 0, R.id.paid_status).getText().toString());
        // performClick on the fresh row view runs the listener set on that view.
        list.getAdapter().getView(0, null, list).performClick();
        final CashPickupInstallmentwise form = startedFrom(installments, CashPickupInstallmentwise.class);
        // The form's amount field is set only once its load finishes.
        waitFor(() -> form.amount != null);
        return form;
    }

    @Test
    public void c21_installmentFormIsPrefilledAndTheRequestIsListed() {
        login("9876543210", "Asha", "1");
        CashPickupInstallmentwise form = openForm(booking("Green Meadows Lawn", "30000"));
        // Name, mobile, service and event date are expected to match the booking row written by
        // booking().
        assertEquals("Asha Patil", form.full_name.getText().toString());
        assertEquals("9876543210", form.mobile.getText().toString());
        assertNull(form.mobile.getError());
        assertEquals("Green Meadows Lawn", form.payable_for.getText().toString());
        assertEquals("20-02-2027", form.event_date.getText().toString());

        form.location.setText("Kothrud");
        form.installment_date.setText("20-01-2027");
        form.cashpickup.performClick();
        waitFor(() -> "Cash Pickup Request sent successfully".equals(ShadowToast.getTextOfLatestToast()));

        // A sent request opens the pickup list, which must now hold exactly this one pickup, at
        // the first installment's 15000.
        VerifySecurityCode pickups = startedFrom(form, VerifySecurityCode.class);
        final ListView list = (ListView) pickups.findViewById(R.id.list);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Green Meadows Lawn", row(list, 0, R.id.service_name).getText().toString());
        assertEquals("Amount : Rs. 15000", row(list, 0, R.id.cash_pickup_amount).getText().toString());
    }

    @Test
    public void c21_shortMobileShowsItsErrorAndNothingIsSent() {
        login("9876543210", "Asha", "1");
        CashPickupInstallmentwise form = openForm(booking("Green Meadows Lawn", "30000"));
        // mobile_status is a static field of the form; the test waits for it to reach 1 before
        // editing the mobile.
        waitFor(() -> CashPickupInstallmentwise.mobile_status == 1);
        form.mobile.setText("98765");
        // The error appears as soon as the text changes, before any submit.
        assertEquals("Enter Valid Mobile Number", form.mobile.getError().toString());
        form.location.setText("Kothrud");
        form.installment_date.setText("20-01-2027");
        form.cashpickup.performClick();
        // On submit the error text changes to the length rule, and nothing is started or stored.
        assertEquals("Mobile number should be 10 digits", form.mobile.getError().toString());
        assertNull(shadowOf(form).getNextStartedActivity());
        assertTrue(Db.rows("cash_pickups").isEmpty());
        form.mobile.setText("9876543210");
        // Putting back the registered 10-digit number clears the error.
        assertNull("the user's own, registered mobile is valid", form.mobile.getError());
    }

    @Test
    public void c21_withoutNetworkNothingIsSent() {
        login("9876543210", "Asha", "1");
        CashPickupInstallmentwise form = openForm(booking("Green Meadows Lawn", "30000"));
        // Setting the active network to null makes the connectivity check see no network.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // This is the latest dialog before the click; if submitting started a request it would
        // show a new dialog, and the identity check below would fail.
        Dialog fetching = ShadowDialog.getLatestDialog();
        form.cashpickup.performClick();
        assertSame("no request is started", fetching, ShadowDialog.getLatestDialog());
        // Idling runs any queued work, so a late start or insert would show up in the checks
        // below.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(form).getNextStartedActivity());
        assertTrue(Db.rows("cash_pickups").isEmpty());
    }

    @Test
    public void c22_wrongCodeChangesNothingRightCodePaysTheTappedPickup() {
        login("9876543210", "Asha", "1");
        // Two bookings, each with one installment and one pickup, get codes "1230" and "1231", so
        // a code that is valid for one pickup is wrong for the other.
        String[] codes = new String[2];
        String[] instIds = new String[2];
        for (int i = 0; i < 2; i++) {
            String bookingId = booking(i == 0 ? "Green Meadows Lawn" : "Royal Banquet Hall", i == 0 ? "30000" : "8000");
            Map<String, String> inst = Db.insert("installments", Db.row("booking_id", bookingId,
                    "due_date", "20-01-2027", "amount", i == 0 ? "15000" : "4000", "paid", "Unpaid"));
            instIds[i] = inst.get("id");
            codes[i] = "123" + i;
            Db.insert("cash_pickups", Db.row("inst_id", instIds[i], "booking_id", bookingId, "service_id", "1",
                    "full_name", "Asha Patil", "booked_by", "9876543210", "emailid", "asha@example.com",
                    "location", "Kothrud", "installment_date", "20-01-2027", "amount", inst.get("amount"),
                    "security_code", codes[i]));
        }
        VerifySecurityCode pickups = Robolectric.buildActivity(VerifySecurityCode.class).setup().get();
        final ListView list = (ListView) pickups.findViewById(R.id.list);
        waitFor(() -> list.getAdapter() != null);
        // Row 1 is the Royal Banquet Hall pickup of 4000.
        list.getAdapter().getView(1, null, list).performClick();
        final VerifySecurityCodeCashPickup pay = startedFrom(pickups, VerifySecurityCodeCashPickup.class);
        waitFor(() -> pay.inst_id != null);
        assertEquals("Royal Banquet Hall", pay.service_name.getText().toString());
        assertEquals("4000", pay.cash_pickup_amount.getText().toString());

        // The right code is checked and marked valid first; then it is replaced by the other
        // pickup's code.
        pay.security_code.setText(codes[1]);
        waitFor(() -> pay.valid);
        pay.security_code.setText(codes[0]);
        Dialog shown = ShadowDialog.getLatestDialog();
        pay.add_money.performClick();
        // With the code edited and not yet checked, add money must show no new dialog.
        assertSame("an edited code adds no money before it is checked", shown, ShadowDialog.getLatestDialog());
        waitFor(() -> "Security Code not available".equals(ShadowToast.getTextOfLatestToast()));
        // Clicking again after the failed check must still leave installment 1 unpaid.
        pay.add_money.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Unpaid", Db.first("installments", "id", instIds[1]).get("paid"));

        pay.security_code.setText(codes[1]);
        waitFor(() -> pay.valid);
        pay.add_money.performClick();
        waitFor(() -> "Successfully".equals(ShadowToast.getTextOfLatestToast()));
        // Only the tapped pickup's installment is paid; the other one stays unpaid.
        assertEquals("Paid", Db.first("installments", "id", instIds[1]).get("paid"));
        assertEquals("Unpaid", Db.first("installments", "id", instIds[0]).get("paid"));
    }

    @Test
    public void c22_addMoneyFailingFreesTheScreen() throws Exception {
        login("9876543210", "Asha", "1");
        // One booking, one installment and one pickup with code 4321; the pay screen is then
        // opened directly by inst_id.
        String bookingId = booking("Green Meadows Lawn", "30000");
        String instId = Db.insert("installments", Db.row("booking_id", bookingId,
                "due_date", "20-01-2027", "amount", "15000", "paid", "Unpaid")).get("id");
        Db.insert("cash_pickups", Db.row("inst_id", instId, "booking_id", bookingId, "booked_by", "9876543210",
                "installment_date", "20-01-2027", "amount", "15000", "security_code", "4321"));
        final VerifySecurityCodeCashPickup pay = Robolectric.buildActivity(VerifySecurityCodeCashPickup.class,
                new Intent().putExtra("inst_id", instId)).setup().get();
        waitFor(() -> pay.inst_id != null);
        pay.security_code.setText("4321");
        waitFor(() -> pay.valid);
        // While offline is in force for URL_ADD_MONEY, the dialog shown by the add money click
        // must close again rather than stay over the screen.
        offline(() -> {
            pay.add_money.performClick();
            final Dialog adding = ShadowDialog.getLatestDialog();
            waitFor(() -> !adding.isShowing());
        }, "URL_ADD_MONEY");
    }
}
