/*
 * Drives the lawn enquiry, hall booking, profile editing, booking list and enquiry list screens
 * end to end under Robolectric, putting rows in with Db and then checking the rows the screens
 * store. Each test logs a user in, opens an activity with the extras a details screen would pass,
 * works its views, and then polls with waitFor. A step counts as finished when the latest toast,
 * the latest dialog closing or a started activity shows it. Slots are made unavailable by
 * inserting Booked rows through booked before a form opens, and offline wraps a block together
 * with the request keys that fail inside it. List rows are built straight from the adapters rather
 * than taken from laid-out children.
 */
package com.lorvonor.xform.ready2events;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import backend.Db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs C12 (lawn enquiry), C13 (profile), C14 (hall booking), C20 (my bookings) and C23 (my
 * enquiries), against the backend stand-in.
 */
public class BookingJobsTest extends AppTest {

    /**
     * Event date that the helpers type into each form, in day-month-year order, and that the lists
     * are expected to echo back unchanged.
     */
    static final String DATE = "25-12-2030";

    /** A user whose profile lacks last name and email; returns the person id. */
    static String incompleteUser(String mobile) {
        // The empty last name and email make the profile check fail, so Book Now sends this user
        // to the profile editor; the id column of the returned row is what login takes as the
        // person id.
        return Db.insert("users", Db.row("mobile", mobile, "first_name", "Neha", "last_name", "", "email", "",
                "wallet", "0", "referral_code", "")).get("id");
    }

    /**
     * Only the most recent toast is compared, so an earlier toast with the same text doesn't count
     * once another one has replaced it.
     */
    static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Passes when no dialog has been shown at all or the latest one is dismissed; only the latest
     * dialog is looked at, so an older one left open would go unnoticed.
     */
    static void waitForDialogs() {
        waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Opens the lawn enquiry form as DetailsActivity does and fills it for the Evening slot. */
    static EnquireForm filledLawnForm() {
        // Also waits for the decoration types, which the lawn form loads alongside the purposes.
        return filledLawnForm(true);
    }

    static EnquireForm filledLawnForm(boolean decorationTypes) {
        // setup() runs the create, start and resume steps, so the form's list requests are already
        // under way when the waits begin.
        EnquireForm form = Robolectric.buildActivity(EnquireForm.class, lawnIntent()).setup().get();
        Spinner purpose = (Spinner) form.findViewById(R.id.purpose_name);
        // A count above one means the request has filled the spinner beyond its first entry; when
        // decorationTypes is false the decoration list isn't waited for, so that request may be
        // offline.
        waitFor(() -> purpose.getCount() > 1
                && (!decorationTypes || ((Spinner) form.findViewById(R.id.decoration_type)).getCount() > 1));
        ((EditText) form.findViewById(R.id.booking_date)).setText(DATE);
        // Typing the date starts that date's slot lookup, and waiting for its dialog to close
        // means the slots of DATE are known before Evening is ticked.
        waitForDialogs();
        form.findViewById(R.id.evening).performClick();
        // Index 1 is the first purpose, which the spinner's entry at 0 is not.
        purpose.setSelection(1);
        ((EditText) form.findViewById(R.id.booking_budget)).setText("40000");
        ((CheckBox) form.findViewById(R.id.cancellationpPolicyCheckBox)).setChecked(true);
        // Book Now is left unpressed so each caller decides when to send and what to wait for
        // afterwards.
        return form;
    }

    /** Opens the hall form as DetailsActivity does, with the prices and the slots of DATE loaded. */
    static EnquireFormHall hallForm() {
        EnquireFormHall form = Robolectric.buildActivity(EnquireFormHall.class, hallIntent()).setup().get();
        // The Evening price text appearing shows the price request has answered, so the booking
        // total is known before the date's slots are asked for.
        waitFor(() -> ((Spinner) form.findViewById(R.id.purpose_name)).getCount() > 1
                && "Price : ₹ 20000".equals(text(form, R.id.priceEvening)));
        setDate(form, DATE);
        return form;
    }

    /**
     * Service id 1 is the lawn that the lawn tests block slots on with booked("1", …).
     */
    static Intent lawnIntent() {
        return new Intent().putExtra("serviceId", "1").putExtra("service_name", "Green Meadows Lawn")
                .putExtra("searchBy", "Lawn");
    }

    /**
     * Service id 3 is the hall whose Evening price is 20000 and on which the hall tests block
     * slots with booked("3", …); unlike lawnIntent it carries no searchBy extra.
     */
    static Intent hallIntent() {
        return new Intent().putExtra("serviceId", "3").putExtra("service_name", "Royal Banquet Hall");
    }

    /** Types a date as the date picker does and waits for that date's slots. */
    static void setDate(android.app.Activity form, String date) {
        ((EditText) form.findViewById(R.id.booking_date)).setText(date);
        waitForDialogs();
    }

    /** Ticks the Evening slot, the first purpose and the policy, and presses Book Now (cash). */
    static void bookEvening(EnquireFormHall form) {
        // No payment option is touched, so the form's default applies.
        form.findViewById(R.id.evening).performClick();
        ((Spinner) form.findViewById(R.id.purpose_name)).setSelection(1);
        ((CheckBox) form.findViewById(R.id.cancellationpPolicyCheckBox)).setChecked(true);
        form.findViewById(R.id.bookNow).performClick();
    }

    static void booked(String serviceId, String slot, String date) {
        // Only service, slot, start date and status are filled; a Booked row for a date is what
        // takes that slot off the form, and in these tests a WholeDay row also takes Morning off.
        Db.insert("bookings", Db.row("service_id", serviceId, "slot", slot, "booking_start_date", date, "status", "Booked"));
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static View enquiryRow(MyEnquiry screen, int position) {
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recyclerview);
        // The list isn't laid out under the test, so a holder is created and bound by hand; view
        // type 0 is passed for every position.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    static View bookingRow(MyBooking screen, int position) {
        ListView list = (ListView) screen.findViewById(R.id.listView);
        // A null convertView makes the adapter inflate a fresh row for the position instead of
        // reusing one.
        return list.getAdapter().getView(position, null, list);
    }

    // C12: with a complete profile the enquiry for a free date is saved and MyEnquiry lists it.
    @Test
    public void lawnEnquiryIsSavedAndListed() {
        // The third argument is the person id; user 1 has a complete profile, so Book Now goes
        // straight to sending the enquiry.
        login("9876543210", "Asha", "1");
        EnquireForm form = filledLawnForm();
        form.findViewById(R.id.bookNow).performClick();
        waitForToast("Enquiry sent successfully");
        MyEnquiry myEnquiry = startedFrom(form, MyEnquiry.class);
        RecyclerView list = (RecyclerView) myEnquiry.findViewById(R.id.recyclerview);
        waitFor(() -> list.getAdapter() != null);
        // Exactly one row: the enquiry just sent.
        assertEquals(1, list.getAdapter().getItemCount());
        View row = enquiryRow(myEnquiry, 0);
        // The row joins the first and last names stored for user 1, although login was given only
        // the first name.
        assertEquals("Name  : Asha Patil", text(row, R.id.first_name));
        assertEquals("Enquiry Date  : " + DATE, text(row, R.id.equiry_date));
        assertEquals("Service Name  : Green Meadows Lawn", text(row, R.id.service_name));
        assertEquals("Service  : Lawn", text(row, R.id.service_cat_id));
    }

    // C12 + C13: an incomplete profile opens EditProfileActivity first; once saved, the profile
    // check passes and the enquiry goes through.
    @Test
    public void incompleteProfileIsEditedBeforeTheEnquiry() {
        login("9111111111", "Neha", incompleteUser("9111111111"));
        EnquireForm form = filledLawnForm();
        form.findViewById(R.id.bookNow).performClick();
        // Book Now starts an activity instead of sending, and the enquiries check right after it
        // shows nothing was stored before the profile was completed.
        waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
        assertTrue(Db.where("enquiries", "mobile", "9111111111").isEmpty());
        EditProfileActivity edit = startedFrom(form, EditProfileActivity.class);
        // Waiting until the stored first name shows means the profile request has answered before
        // any field is typed.
        waitFor(() -> "Neha".equals(text(edit, R.id.first_name)));
        ((EditText) edit.findViewById(R.id.last_name)).setText("Shah");
        ((EditText) edit.findViewById(R.id.email)).setText("neha@example.com");
        edit.findViewById(R.id.save).performClick();
        waitForToast("Profile updated successfully");
        assertTrue(edit.isFinishing());
        // The same form, still holding its date, slot and purpose, is pressed again, and the
        // profile check now passes.
        form.findViewById(R.id.bookNow).performClick();
        waitForToast("Enquiry sent successfully");
        // event_date keeps the date exactly as it was typed.
        assertEquals(DATE, Db.where("enquiries", "mobile", "9111111111").get(0).get("event_date"));
    }

    // C12: after Book Now (here on to the profile) a new date still shows this lawn's slots, and
    // slots blocked for one date are free again on the next.
    @Test
    public void lawnSlotsFollowEachDateAfterBookNow() {
        login("9111111111", "Neha", incompleteUser("9111111111"));
        // A WholeDay booking on the next day, and below it an Evening booking on the day after
        // that.
        booked("1", "WholeDay", "26-12-2030");
        booked("1", "Evening", "27-12-2030");
        // filledLawnForm ticks Evening on DATE, which has no Booked row.
        EnquireForm form = filledLawnForm();
        // For this incomplete user Book Now moves on to the profile editor and leaves the form
        // open, so its date can still be changed.
        form.findViewById(R.id.bookNow).performClick();
        waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
        setDate(form, "26-12-2030");
        // The WholeDay row blocks Morning as well.
        assertFalse(form.findViewById(R.id.morning).isEnabled());
        setDate(form, "27-12-2030");
        // Morning is back on the following date, where only Evening is taken, so a block from the
        // earlier date doesn't carry over.
        assertTrue(form.findViewById(R.id.morning).isEnabled());
        assertFalse(form.findViewById(R.id.evening).isEnabled());
    }

    // C12: with no decoration types loaded (a lawn shows none) the enquiry still goes through.
    @Test
    public void lawnEnquiryNeedsNoDecorationTypes() throws Exception {
        login("9876543210", "Asha", "1");
        // The decoration types request is the one failing here, as the key after the block names
        // it.
        offline(() -> {
            // false skips the wait for decoration types that never arrive.
            EnquireForm form = filledLawnForm(false);
            form.findViewById(R.id.bookNow).performClick();
            // A started activity marks that the send has finished.
            waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
        }, "URL_FETCH_DECORATION_TYPE");
        // Checked after the block, so the count is the enquiry stored while the decoration request
        // was down.
        assertEquals(1, Db.where("enquiries", "mobile", "9876543210").size());
    }

    // C12 + C14: a failed profile check, enquiry or booking closes the form's dialog.
    @Test
    public void failedRequestsCloseTheDialogs() throws Exception {
        login("9876543210", "Asha", "1");
        // Each key fails in its own run with a new form: first the profile check, then the enquiry
        // send.
        for (String url : new String[] {"URL_CHECk_PROFILE", "URL_SEND_ENQUIRE"}) {
            offline(() -> {
                filledLawnForm().findViewById(R.id.bookNow).performClick();
                // A run finishes only once the latest dialog is gone, which is what this test
                // checks.
                waitForDialogs();
            }, url);
        }
        // The hall form likewise, with the profile check failing and then the booking request
        // failing.
        for (String url : new String[] {"URL_CHECk_PROFILE", "URL_BOOKING_HALL"}) {
            offline(() -> {
                bookEvening(hallForm());
                waitForDialogs();
            }, url);
        }
        // No run stored anything, since each one failed before or at the save.
        assertTrue(Db.rows("enquiries").isEmpty() && Db.rows("bookings").isEmpty());
    }

    // C13: My Account shows the saved profile and, after an edit, the new one.
    @Test
    public void myAccountShowsTheEditedProfile() {
        login("9876543210", "Asha", "1");
        // The controller is kept so that Home can be paused and resumed later on.
        ActivityController<Home> controller = Robolectric.buildActivity(Home.class).setup();
        Home home = controller.get();
        NavigationView nav = (NavigationView) home.findViewById(R.id.nav_view);
        // The menu item is passed straight to the listener instead of opening the drawer.
        home.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_myaccount));
        // The fragment swap may complete later, so the frame is polled until it holds
        // MyAccountFragment.
        waitFor(() -> home.getFragmentManager().findFragmentById(R.id.frame_layout) instanceof MyAccountFragment);
        Fragment account = home.getFragmentManager().findFragmentById(R.id.frame_layout);
        // The profile arrives after the fragment appears, so the label is polled.
        waitFor(() -> "Name : Asha Patil".equals(text(account.getView(), R.id.name)));
        assertEquals("Email : asha@example.com", text(account.getView(), R.id.email));
        account.getView().findViewById(R.id.edit_profile).performClick();
        // The editor is started through the fragment's host, so it is taken from Home.
        EditProfileActivity edit = startedFrom(home, EditProfileActivity.class);
        waitFor(() -> "Patil".equals(text(edit, R.id.last_name)));
        ((EditText) edit.findViewById(R.id.last_name)).setText("Deshpande");
        edit.findViewById(R.id.save).performClick();
        waitForToast("Profile updated successfully");
        // The new last name is expected on the account screen only after this pause and resume of
        // Home.
        controller.pause().resume();
        waitFor(() -> "Name : Asha Deshpande".equals(text(account.getView(), R.id.name)));
    }

    // C13 rule: a missing last name or a malformed email is refused on the field; nothing is saved.
    @Test
    public void editProfileRefusesIncompleteFields() {
        String personId = incompleteUser("9111111111");
        login("9111111111", "Neha", personId);
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        waitFor(() -> "Neha".equals(text(edit, R.id.first_name)));
        ((EditText) edit.findViewById(R.id.email)).setText("neha.example.com");
        edit.findViewById(R.id.save).performClick();
        // The errors are set on the fields themselves rather than shown by toast.
        assertNotNull(((EditText) edit.findViewById(R.id.last_name)).getError());
        assertNotNull(((EditText) edit.findViewById(R.id.email)).getError());
        // The editor stays open, unlike after a successful save.
        assertFalse(edit.isFinishing());
        // The stored email is still empty, so nothing was partly saved.
        assertEquals("", Db.first("users", "id", personId).get("email"));
    }

    // C14: a hall slot booking is saved, MyBooking lists it, and the slot is off for that date.
    @Test
    public void hallBookingIsSavedListedAndItsSlotDisabled() {
        login("9876543210", "Asha", "1");
        EnquireFormHall form = hallForm();
        form.findViewById(R.id.evening).performClick();
        ((Spinner) form.findViewById(R.id.purpose_name)).setSelection(1);
        ((CheckBox) form.findViewById(R.id.cancellationpPolicyCheckBox)).setChecked(true);
        // No payment option is chosen, so the form's default applies.
        form.findViewById(R.id.bookNow).performClick();
        waitForToast("Booking sent successfully");
        MyBooking myBooking = startedFrom(form, MyBooking.class);
        ListView list = (ListView) myBooking.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        View row = bookingRow(myBooking, 0);
        assertEquals("Royal Banquet Hall", text(row, R.id.textServiceName));
        assertEquals("Evening", text(row, R.id.textSlotName));
        assertEquals(DATE, text(row, R.id.textStartDate));
        // 20000 is the Evening price that hallForm waited for.
        assertEquals("Payment Amount : 20000", text(row, R.id.textPaymentAmount));

        // A second form on DATE now sees the Evening row: Evening and WholeDay are both off, while
        // Morning stays free.
        EnquireFormHall again = hallForm();
        assertFalse(again.findViewById(R.id.evening).isEnabled());
        assertFalse(again.findViewById(R.id.wholeday).isEnabled());
        assertTrue(again.findViewById(R.id.morning).isEnabled());
    }

    // C14: the ticked slot is what is charged after a date change, and slots blocked for one date
    // are free again on the next.
    @Test
    public void hallSlotsAndTotalFollowTheDate() {
        login("9876543210", "Asha", "1");
        booked("3", "Morning", "26-12-2030");
        booked("3", "Evening", "27-12-2030");
        EnquireFormHall form = hallForm();
        // Afternoon is ticked before any date change.
        form.findViewById(R.id.afternoon).performClick();
        setDate(form, "26-12-2030");
        // Morning is blocked on the next day by its Booked row.
        assertFalse(form.findViewById(R.id.morning).isEnabled());
        setDate(form, "27-12-2030");
        // Morning is free again on the day after, where only Evening is taken.
        assertTrue(form.findViewById(R.id.morning).isEnabled());
        ((Spinner) form.findViewById(R.id.purpose_name)).setSelection(1);
        ((CheckBox) form.findViewById(R.id.cancellationpPolicyCheckBox)).setChecked(true);
        form.findViewById(R.id.bookNow).performClick();
        waitForToast("Booking sent successfully");
        // The stored row has the ticked Afternoon slot at 15000, so the tick and its price
        // survived both date changes.
        assertEquals("15000", Db.where("bookings", "slot", "Afternoon").get(0).get("payment_amount"));
    }

    // C12 + C14 rules: with purposes (and prices) down a form still takes a slot, and asks for a
    // date, then for a purpose.
    @Test
    public void formsAskForDateAndPurposeWithTheirListsDown() throws Exception {
        login("9876543210", "Asha", "1");
        // The purposes and prices requests are the keys failing in this block.
        offline(() -> {
            EnquireForm lawn = Robolectric.buildActivity(EnquireForm.class, lawnIntent()).setup().get();
            // The lawn form gets a date and a slot but no purpose, budget or policy, and the
            // purpose message is the one that comes up.
            setDate(lawn, DATE);
            lawn.findViewById(R.id.evening).performClick();
            lawn.findViewById(R.id.bookNow).performClick();
            // Read at once without waiting, so the refusal comes on the click itself.
            assertEquals("Please select purpose of booking", ShadowToast.getTextOfLatestToast());
            EnquireFormHall form = Robolectric.buildActivity(EnquireFormHall.class, hallIntent()).setup().get();
            // Waits for the hall form's opening dialog to close even though its requests fail.
            waitForDialogs();
            form.findViewById(R.id.evening).performClick();
            ((CheckBox) form.findViewById(R.id.cancellationpPolicyCheckBox)).setChecked(true);
            form.findViewById(R.id.bookNow).performClick();
            // No date yet: the date message comes before the purpose one, although slot and policy
            // are set.
            assertEquals("Please Enter Your Event date", ShadowToast.getTextOfLatestToast());
            setDate(form, DATE);
            form.findViewById(R.id.bookNow).performClick();
            // With a date set, the missing purpose is now what stops the booking.
            assertEquals("Please select purpose of booking", ShadowToast.getTextOfLatestToast());
        }, "URL_FETCH_BOOKING_PURPOSE", "URL_GET_SERVICE_OFFER_PRICE");
    }

    // C14 rule: "Online Payment" hands the slot, amount and purpose to PayUMoneyActivity, with no
    // booking stored yet.
    @Test
    public void onlinePaymentGoesToPayUMoney() {
        login("9876543210", "Asha", "1");
        EnquireFormHall form = hallForm();
        form.findViewById(R.id.wholeday).performClick();
        ((Spinner) form.findViewById(R.id.purpose_name)).setSelection(1);
        ((CheckBox) form.findViewById(R.id.cancellationpPolicyCheckBox)).setChecked(true);
        ((RadioButton) form.findViewById(R.id.onlinePayment)).setChecked(true);
        form.findViewById(R.id.bookNow).performClick();
        // getNextStartedActivity takes the intent off the queue of started activities.
        Intent intent = shadowOf(form).getNextStartedActivity();
        assertEquals(PayUMoneyActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("WholeDay", intent.getStringExtra("slot"));
        // 40000 is the WholeDay amount, passed on as the total.
        assertEquals("40000", intent.getStringExtra("total"));
        // Wedding is the purpose at index 1.
        assertEquals("Wedding", intent.getStringExtra("booking_purpose"));
        // Nothing is stored before the online payment completes.
        assertTrue(Db.rows("bookings").isEmpty());
    }

    // C20: the detail screen shows a booking, Cancel marks it cancelled, and the list shows it so.
    @Test
    public void bookingDetailShowsAndCancels() {
        login("9876543210", "Asha", "1");
        // The map returned by Db.insert is kept; the status check after the cancel reads Cancelled
        // from it, so the cancel changes this same row.
        Map<String, String> booking = Db.insert("bookings", Db.row("service_id", "3", "service_name", "Royal Banquet Hall",
                "slot", "Morning", "booking_start_date", DATE, "booking_end_date", DATE, "mobile", "9876543210",
                "booked_by", "9876543210", "booking_purpose", "Reception", "payment_mode", "Cash Payment",
                "payment_amount", "15000", "paid_amount", "5000", "status", "Booked"));
        MyBooking myBooking = Robolectric.buildActivity(MyBooking.class).setup().get();
        ListView list = (ListView) myBooking.findViewById(R.id.listView);
        // Waits for exactly one row, the booking just inserted for this mobile.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // imageView1 on a row opens that booking's detail screen.
        bookingRow(myBooking, 0).findViewById(R.id.imageView1).performClick();
        ShowBookingDetailActivity detail = startedFrom(myBooking, ShowBookingDetailActivity.class);
        assertEquals("Royal Banquet Hall", text(detail, R.id.service_name));
        assertEquals("Morning", text(detail, R.id.slot));
        // The amount is shown after a rupee sign, and the address comes from the hall's service
        // rather than from the booking row.
        assertEquals("₹ 15000", text(detail, R.id.payment_amount));
        assertEquals("8 Paud Road, Kothrud, Pune", text(detail, R.id.address));
        Button cancel = (Button) detail.findViewById(R.id.cancel_booking);
        cancel.performClick();
        waitForToast("Royal Banquet Hall Cancel successfully!");
        // The button is disabled once the cancel succeeds.
        assertFalse(cancel.isEnabled());
        assertEquals("Cancelled", booking.get("status"));

        // A new MyBooking reads the bookings again.
        MyBooking reopened = Robolectric.buildActivity(MyBooking.class).setup().get();
        ListView list2 = (ListView) reopened.findViewById(R.id.listView);
        waitFor(() -> list2.getAdapter() != null && list2.getAdapter().getCount() == 1);
        View row = bookingRow(reopened, 0);
        // For a cancelled booking the end-date field shows Cancelled.
        assertEquals("Cancelled", text(row, R.id.textEndDate));
        row.findViewById(R.id.imageView1).performClick();
        // Once the booking is cancelled, the detail screen labels its cancel button Cancelled.
        assertEquals("Cancelled", ((Button) startedFrom(reopened, ShowBookingDetailActivity.class)
                .findViewById(R.id.cancel_booking)).getText().toString());
    }

    // C20: the amounts dialog shows booking, paid and remaining amounts.
    @Test
    public void amountsDialogShowsWhatRemains() {
        login("9876543210", "Asha", "1");
        Db.insert("bookings", Db.row("service_id", "1", "service_name", "Green Meadows Lawn", "slot", "WholeDay",
                "booking_start_date", DATE, "mobile", "9876543210", "payment_amount", "50000", "paid_amount", "20000",
                "status", "Booked"));
        MyBooking myBooking = Robolectric.buildActivity(MyBooking.class).setup().get();
        ListView list = (ListView) myBooking.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // imageView3 on a row opens the amounts dialog.
        bookingRow(myBooking, 0).findViewById(R.id.imageView3).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Paid Amount : Rs.20000", ((TextView) dialog.findViewById(R.id.paid_amount)).getText().toString());
        // Remaining is 50000 − 20000 = 30000, and the trailing .0 shows it is worked out as a
        // decimal number and printed without formatting.
        assertEquals("Remaining Amount : Rs.30000.0",
                ((TextView) dialog.findViewById(R.id.remaining_amount)).getText().toString());
    }

    // C23: My Enquiry lists the user's enquiries (also those sent from a card), not another user's.
    @Test
    public void myEnquiryListsOnlyTheUsersEnquiries() {
        login("9000000003", "Meera", "3");
        // An enquiry for the logged-in mobile, on the hall.
        Db.insert("enquiries", Db.row("mobile", "9000000003", "service_name", "Royal Banquet Hall",
                "event_date", "10-01-2031", "message", "Is parking free?", "enquiry_date", "01-12-2030"));
        // Another user's enquiry, which must not be listed.
        Db.insert("enquiries", Db.row("mobile", "9876543210", "service_name", "Sunrise Lawn",
                "event_date", "11-01-2031", "message", "Price?", "enquiry_date", "01-12-2030"));
        MyEnquiry myEnquiry = Robolectric.buildActivity(MyEnquiry.class).setup().get();
        RecyclerView list = (RecyclerView) myEnquiry.findViewById(R.id.recyclerview);
        waitFor(() -> list.getAdapter() != null);
        // Only the enquiry matching the logged-in mobile is listed.
        assertEquals(1, list.getAdapter().getItemCount());
        View row = enquiryRow(myEnquiry, 0);
        // The name comes from user 3's stored profile.
        assertEquals("Name  : Meera Joshi", text(row, R.id.first_name));
        assertEquals("Service Name  : Royal Banquet Hall", text(row, R.id.service_name));
        // The Hall category is filled in by the listing, although the inserted row holds only the
        // service name.
        assertEquals("Service  : Hall", text(row, R.id.service_cat_id));
        assertEquals("Mobile  : 9000000003", text(row, R.id.mobile));
    }

    // C23: when the list cannot be fetched the user is told so.
    @Test
    public void myEnquiryTellsOfAFailedFetch() {
        login("9000000003", "Meera", "3");
        // Here the failing call is named by its backend path through down, rather than by a
        // request key.
        down("A_EnquiriesController/get_enquiries_details");
        Robolectric.buildActivity(MyEnquiry.class).setup();
        // Exactly one toast, the failure notice, is expected, and there are no rows to check.
        waitFor(() -> ShadowToast.shownToastCount() == 1);
    }
}
