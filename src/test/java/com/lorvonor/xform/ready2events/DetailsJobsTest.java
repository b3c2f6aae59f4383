/*
 * Drives the service detail, review, slot pricing, slot availability and payment screens through
 * Robolectric against seeded backend tables, then checks views, toasts, started screens and rows
 * in Db. The helpers build each screen from the same card extras and wait until its asynchronous
 * loads have filled the views that the assertions read, so a test must call them before it clicks
 * anything. Bookings seeded with booked() decide which slots the screen offers. The static paid
 * flag of PayUMoneyBilling, set by reflection, decides the online payment outcome, and unpaid()
 * sets it back after every test.
 */
package com.lorvonor.xform.ready2events;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import backend.Db;
import payumoney.PayUMoneyBilling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs C10, C11, C15, C16 and the slot rules they rest on. */
public class DetailsJobsTest extends AppTest {

    /**
     * The booking date that every card and seeded booking uses unless a test passes another, so
     * the slot screen and the seeded rows refer to the same day.
     */
    static final String DAY = "15-08-2027";

    /**
     * Runs after each test, so a test that set the paid flag cannot leave it true for the tests
     * that follow.
     */
    @After
    public void unpaid() throws ReflectiveOperationException {
        setPaid(false);
    }

    /** Makes the billing stand-in answer paid or unpaid; only a test does this. */
    static void setPaid(boolean paid) throws ReflectiveOperationException {
        // Once setAccessible is called, reflection can write the field whatever its visibility;
        // the null target in set means the field is static, so the value holds for every billing
        // object.
        java.lang.reflect.Field field = PayUMoneyBilling.class.getDeclaredField("paid");
        field.setAccessible(true);
        field.set(null, paid);
    }

    /**
     * Reads the shown text of a view by id; it throws ClassCastException if the view is not a
     * TextView, and NullPointerException if the activity has no view with that id.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Waits until the activity has queued the start of another screen; peek leaves that intent in
     * place, so a later getNextStartedActivity or startedFrom can still take it.
     */
    static void waitStarted(Activity a) {
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
    }

    /** The extras a result card gives DetailsActivity (and the host gives ViewServiceDetailActivity). */
    static Intent card(Class<?> screen, String id, String name, String searchBy) {
        // Both screens get the same extras. The offer of "10" is the 10% behind the 1500.00
        // discount in c15, and the image path follows the id, e.g. id "3" gives main_url +
        // "uploads/service3.png".
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("service_id", id)
                .putExtra("serviceOfferPer", "10").putExtra("service_name", name)
                .putExtra("service_base_imageUrl", AppConfig.main_url + "uploads/service" + id + ".png")
                .putExtra("booking_start_date", DAY).putExtra("searchBy", searchBy)
                .putExtra("maxCapacity", "500").putExtra("location", "Kothrud");
    }

    /**
     * Returns only after all four loads of service 1 are in: the review count text, the
     * description, the recycler adapter and two gallery images. The expected review text lets c11
     * wait for the count that includes its own review.
     */
    static DetailsActivity details(String reviews) {
        DetailsActivity a = Robolectric.buildActivity(DetailsActivity.class,
                card(DetailsActivity.class, "1", "Green Meadows Lawn", "Lawn")).setup().get();
        waitFor(() -> text(a, R.id.user_review).equals(reviews) && text(a, R.id.text_description).length() > 0
                && ((RecyclerView) a.findViewById(R.id.recyclerView)).getAdapter() != null
                && ((LinearLayout) a.findViewById(R.id.gallery_slider)).getChildCount() == 2);
        return a;
    }

    /**
     * Returns only once the wallet offer field, the morning price of 15000 and the purpose spinner
     * adapter are loaded, because the pricing and booking clicks in the c15 and slot tests read
     * them.
     */
    static ViewServiceDetailActivity slotScreen() {
        ViewServiceDetailActivity a = Robolectric.buildActivity(ViewServiceDetailActivity.class,
                card(ViewServiceDetailActivity.class, "3", "Royal Banquet Hall", "Hall")).setup().get();
        waitFor(() -> a.walletOfferDisPer != null && text(a, R.id.priceMorning).equals("Price : \u20B9 15000")
                && ((Spinner) a.findViewById(R.id.purpose_name)).getAdapter() != null);
        return a;
    }

    static void booked(String slot) {
        booked(slot, DAY);
    }

    static void booked(String slot, String day) {
        // Every seeded booking is for service 3 on the given day with status Booked, which is the
        // row that the slot screen and the payment check count as taken.
        Db.insert("bookings", Db.row("service_id", "3", "service_name", "Royal Banquet Hall", "slot", slot,
                "booking_start_date", day, "booking_end_date", day, "mobile", "9876543210", "status", "Booked"));
    }

    /**
     * setup() runs create, start and resume, so the returned activity has its views and has
     * already sent its first loads.
     */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void dialogsClosed() {
        // Passes only when no dialog that was ever shown is still showing; if no dialog was shown
        // at all, it passes at once.
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    @Test
    public void c10_detailsShowTheSeededService() {
        login("9876543210", "Asha", "1");
        DetailsActivity a = details("2 Reviews");
        assertEquals("Green Meadows Lawn", text(a, R.id.service_name));
        assertEquals("An open lawn with a stage and parking for weddings.", text(a, R.id.text_description));
        assertEquals(2, ((RecyclerView) a.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals("3.5", text(a, R.id.location_rating));
        assertEquals("3.3", text(a, R.id.amenities));
        // The enabled state is polled rather than asserted once, because it may change after the
        // checks above have run.
        waitFor(() -> a.findViewById(R.id.review).isEnabled());
    }

    @Test
    public void c10_amenitiesOrGalleryDownCloseTheLoadingDialogs() {
        login("9000000003", "Meera", "3");
        // Both paths are put down before either screen opens. Each screen must still dismiss every
        // loading dialog it showed, checked first for DetailsActivity and then for
        // ViewServiceDetailActivity.
        down("AmenitiesController/get_app_amenities_service_by_name");
        down("GalleryController/get_app_gallery_service_by_id");
        open(DetailsActivity.class, card(DetailsActivity.class, "1", "Green Meadows Lawn", "Lawn"));
        dialogsClosed();
        open(ViewServiceDetailActivity.class, card(ViewServiceDetailActivity.class, "3", "Royal Banquet Hall", "Hall"));
        dialogsClosed();
    }

    @Test
    public void c10_mainButtonWithItsListDownAsksForAChoice() {
        login("9000000003", "Meera", "3");
        // With the purpose and package lists down, no choice can be made. The caterer's enquire
        // button must then ask for a purpose, the decorator's for a package, and the view menu
        // button of the slot screen for a purpose.
        down("BookingPurposeController/get_purpose");
        down("A_PackageController/get_all_package");
        Activity caterer = open(DetailsActivity.class, card(DetailsActivity.class, "5", "Annapurna Caterers", "Caterer"));
        caterer.findViewById(R.id.enquire_now).performClick();
        assertEquals("Please select purpose of booking", ShadowToast.getTextOfLatestToast());
        Activity decoration = open(DetailsActivity.class, card(DetailsActivity.class, "6", "Shubh Decorators", "Decoration"));
        decoration.findViewById(R.id.enquire_now).performClick();
        assertEquals("Please select package", ShadowToast.getTextOfLatestToast());
        Activity menu = open(ViewServiceDetailActivity.class, card(ViewServiceDetailActivity.class, "5", "Annapurna Caterers", "Caterer"));
        menu.findViewById(R.id.viewMenu).performClick();
        assertEquals("Please select purpose of booking", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void c11_reviewIsSavedListedAndAveraged() {
        login("9123456780", "Ravi", "2");
        // Ravi posts the third review of service 1; details("2 Reviews") confirms the starting
        // count before the review button is used.
        DetailsActivity d = details("2 Reviews");
        d.findViewById(R.id.review).performClick();
        RateAndReview a = startedFrom(d, RateAndReview.class);
        // All five ratings are set to 5, which gives the later average its worked value.
        for (int id : new int[]{R.id.ratingBarLocation, R.id.valueForMoney, R.id.serviceQuality,
                R.id.ratingBarAmenities, R.id.cleanNess}) {
            ((RatingBar) a.findViewById(id)).setRating(5);
        }
        ((EditText) a.findViewById(R.id.editText)).setText("Great evening");
        a.findViewById(R.id.btn_submit).performClick();
        // Submitting starts the review list screen, so the toast and the started intent are
        // checked only after waitStarted.
        waitStarted(a);
        assertEquals("Rate & reviews submited successfully!", ShadowToast.getTextOfLatestToast());
        ViewRateAndReviewActivity list = startedFrom(a, ViewRateAndReviewActivity.class);
        ListView listView = (ListView) list.findViewById(R.id.list_view_review);
        waitFor(() -> listView.getAdapter() != null);
        // The two seeded reviews come first, so the new comment is item 2.
        assertEquals("Great evening", listView.getAdapter().getItem(2));
        // Reopening the details waits for "3 Reviews". The expected 4.0 matches a mean of the
        // location ratings: (3.5 × 2 + 5) / 3 = 12 / 3 = 4.0.
        assertEquals("4.0", text(details("3 Reviews"), R.id.location_rating));
    }

    @Test
    public void c11_refusedReviewClosesTheDialogAndSaysWhy() {
        login("9123456780", "Ravi", "2");
        // Service 99 is not among the seeded services, so the save is refused; the progress dialog
        // must close and the reason must show as a toast.
        RateAndReview a = Robolectric.buildActivity(RateAndReview.class, new Intent()
                .putExtra("serviceId", "99").putExtra("service_name", "Gone Hall")).setup().get();
        ((EditText) a.findViewById(R.id.editText)).setText("Nice");
        a.findViewById(R.id.btn_submit).performClick();
        dialogsClosed();
        assertEquals("Service not found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void c11_emptyCommentSendsNothing() {
        login("9123456780", "Ravi", "2");
        RateAndReview a = Robolectric.buildActivity(RateAndReview.class, new Intent()
                .putExtra("serviceId", "1").putExtra("service_name", "Green Meadows Lawn")).setup().get();
        ((EditText) a.findViewById(R.id.editText)).setText("   ");
        // A comment made only of spaces counts as empty.
        a.findViewById(R.id.btn_submit).performClick();
        assertEquals("Please write comment", ShadowToast.getTextOfLatestToast());
        // 3 is the seeded count across all services (service 1 lists 2 of them), so nothing was
        // inserted.
        assertEquals(3, Db.rows("reviews").size());
    }

    @Test
    public void c15_slotBreakdownThenBookingSaved() {
        login("9000000003", "Meera", "3");
        ViewServiceDetailActivity a = slotScreen();
        a.findViewById(R.id.morning).performClick();
        // quote 15000, offer 10% = 1500, fee 2% of 13500 = 270, wallet 10% of 200 = 20
        assertEquals("\u20B9 15000.00", text(a, R.id.hallcharge));
        assertEquals("\u20B9 1500.00", text(a, R.id.halldiscount));
        assertEquals("\u20B9 270.00", text(a, R.id.convenienceFees));
        assertEquals("\u20B9 20.00", text(a, R.id.walletDiscount));
        // The total is 15000 − 1500 + 270 = 13770. The 20.00 wallet discount is not taken off the
        // total; it only joins the saving, 1500 + 20 = 1520.
        assertEquals("\u20B9 13770.00", text(a, R.id.total));
        assertEquals("\u20B9 1520.00", text(a, R.id.totalsaving));
        ((Spinner) a.findViewById(R.id.purpose_name)).setSelection(1);
        ((CheckBox) a.findViewById(R.id.cancellationpPolicyCheckBox)).setChecked(true);
        // Purpose item 1 is Wedding, as the saved row shows. With a purpose chosen and the policy
        // box checked, booking moves on to PaymentActivity, which shows the same total.
        a.findViewById(R.id.bookNow).performClick();
        PaymentActivity p = startedFrom(a, PaymentActivity.class);
        assertEquals("\u20B9 13770.00", text(p, R.id.total_amount));
        // No payment radio button is set here, and the click leads straight to MyBooking with the
        // row saved.
        p.findViewById(R.id.makePayment).performClick();
        waitStarted(p);
        assertEquals(MyBooking.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
        // No booking was seeded in this test, so row 0 is the one just made.
        Map<String, String> b = Db.rows("bookings").get(0);
        assertEquals("Morning|" + DAY + "|Wedding|13770.00|Booked", b.get("slot") + "|" + b.get("booking_start_date")
                + "|" + b.get("booking_purpose") + "|" + b.get("payment_amount") + "|" + b.get("status"));
    }

    @Test
    public void c15_slotOfAServiceWithNoOfferIsPricedWithoutDiscount() {
        login("9000000003", "Meera", "3");
        // An empty serviceOfferPer replaces the card's "10"; service 4 quotes 10000.
        ViewServiceDetailActivity a = Robolectric.buildActivity(ViewServiceDetailActivity.class,
                card(ViewServiceDetailActivity.class, "4", "Orange City Hall", "Hall").putExtra("serviceOfferPer", "")).setup().get();
        waitFor(() -> a.walletOfferDisPer != null && text(a, R.id.priceMorning).equals("Price : \u20B9 10000"));
        a.findViewById(R.id.morning).performClick();
        // quote 10000, no offer, fee 2% of 10000 = 200
        assertEquals("\u20B9 0.00", text(a, R.id.halldiscount));
        // 10000 + 200 = 10200, with no discount to take off.
        assertEquals("\u20B9 10200.00", text(a, R.id.total));
    }

    @Test
    public void c15_slotScreenWithFeeAndPurposesDownRefusesToPriceOrBook() {
        login("9000000003", "Meera", "3");
        // With the fee and purpose loads down, pricing must stop with a toast and leave the total
        // at 0.00. Booking must then stop at the purpose check without starting any screen.
        down("OfferController/get_conv_fee_wallet_data");
        down("BookingPurposeController/get_purpose");
        ViewServiceDetailActivity a = open(ViewServiceDetailActivity.class,
                card(ViewServiceDetailActivity.class, "3", "Royal Banquet Hall", "Hall"));
        waitFor(() -> text(a, R.id.priceMorning).equals("Price : \u20B9 15000"));
        a.findViewById(R.id.morning).performClick();
        assertEquals("Convenience fees are not loaded. Please try again", ShadowToast.getTextOfLatestToast());
        assertEquals("\u20B9 0.00", text(a, R.id.total));
        a.findViewById(R.id.bookNow).performClick();
        assertEquals("Please select purpose of booking", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).peekNextStartedActivity());
    }

    @Test
    public void slotRules_partSlotDisablesItselfAndWholeDay() {
        login("9000000003", "Meera", "3");
        // One part slot booked on DAY must block that slot and the whole day, but leave the other
        // two part slots free.
        booked("Morning");
        ViewServiceDetailActivity a = slotScreen();
        waitFor(() -> !a.findViewById(R.id.morning).isEnabled());
        assertFalse(a.findViewById(R.id.wholeday).isEnabled());
        assertTrue(a.findViewById(R.id.afternoon).isEnabled());
        assertTrue(a.findViewById(R.id.evening).isEnabled());
    }

    @Test
    public void slotRules_anotherDateFreesTheSlotsOfTheLast() {
        login("9000000003", "Meera", "3");
        booked("Morning");
        // The second booking is on another day. Changing the date field must check the slots again
        // for that day, which frees Morning and blocks Evening.
        booked("Evening", "16-08-2027");
        ViewServiceDetailActivity a = slotScreen();
        waitFor(() -> !a.findViewById(R.id.morning).isEnabled());
        ((EditText) a.findViewById(R.id.booking_date)).setText("16-08-2027");
        waitFor(() -> !a.findViewById(R.id.evening).isEnabled());
        assertTrue(a.findViewById(R.id.morning).isEnabled());
        assertTrue(a.findViewById(R.id.afternoon).isEnabled());
    }

    @Test
    public void slotRules_wholeDayDisablesAllFour() {
        login("9000000003", "Meera", "3");
        // A whole-day booking must block every part slot as well.
        booked("WholeDay");
        ViewServiceDetailActivity a = slotScreen();
        waitFor(() -> !a.findViewById(R.id.wholeday).isEnabled());
        for (int id : new int[]{R.id.morning, R.id.afternoon, R.id.evening}) {
            assertFalse(a.findViewById(id).isEnabled());
        }
    }

    /**
     * Builds the payment screen directly from the extras the slot screen would send for a
     * whole-day booking of service 3 on DAY. The amounts agree: a 40000 quote less a 10% offer of
     * 4000 is 36000, a 2% fee of 720 makes 36720.00, and the saving is 4000 + 20 = 4020.00.
     */
    static PaymentActivity payment(String slot) {
        return Robolectric.buildActivity(PaymentActivity.class, new Intent().putExtra("service_id", "3")
                .putExtra("slot", slot).putExtra("booking_start_date", DAY).putExtra("mobile", "9000000003")
                .putExtra("service_name", "Royal Banquet Hall").putExtra("booking_purpose", "Wedding")
                .putExtra("total", "36720.00").putExtra("walletDiscount", "20.00").putExtra("convenienceFees", "720.00")
                .putExtra("totalsaving", "4020.00").putExtra("slotPriceDefaultAmount", "Price : \u20B9 40000")).setup().get();
    }

    @Test
    public void slotRules_bookedDaySlotIsRefused() {
        // Evening on DAY is taken and a WholeDay request covers it, so the payment must be
        // refused. No login is needed because payment() carries the mobile in its extras.
        booked("Evening");
        PaymentActivity p = payment("WholeDay");
        p.findViewById(R.id.makePayment).performClick();
        // The reply is logged under the tag Response; the wait ends as soon as the first entry
        // appears.
        waitFor(() -> !ShadowLog.getLogsForTag("Response").isEmpty());
        assertEquals("Slot already booked", ShadowLog.getLogsForTag("Response").get(0).msg);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Slot already booked", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(p).peekNextStartedActivity());
        // Only the seeded Evening row remains.
        assertEquals(1, Db.rows("bookings").size());
    }

    /**
     * Chooses online payment on a WholeDay payment screen and returns the billing screen that the
     * click starts. No booking is seeded before it, so the slot is free.
     */
    PayUMoneyActivity online() {
        PaymentActivity p = payment("WholeDay");
        ((RadioButton) p.findViewById(R.id.onlinePayment)).setChecked(true);
        p.findViewById(R.id.makePayment).performClick();
        return startedFrom(p, PayUMoneyActivity.class);
    }

    @Test
    public void c16_unpaidSavesNoBooking() {
        PayUMoneyActivity a = online();
        // With the paid flag false, as unpaid() leaves it, the pay button must refuse and save
        // nothing.
        a.findViewById(R.id.pay).performClick();
        assertEquals("Payment did not go through. Your booking is not saved.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).peekNextStartedActivity());
        assertTrue(Db.rows("bookings").isEmpty());
    }

    @Test
    public void c16_paidSavesTheBooking() throws ReflectiveOperationException {
        // Must come before online(), so that the billing screen sees the flag already set.
        setPaid(true);
        PayUMoneyActivity a = online();
        a.findViewById(R.id.pay).performClick();
        waitStarted(a);
        assertEquals(MyBooking.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        List<Map<String, String>> rows = Db.rows("bookings");
        // Online payment records the whole total as paid, so payment_amount and paid_amount are
        // both 36720.00.
        assertEquals("WholeDay|Online Payment|36720.00|36720.00", rows.get(0).get("slot") + "|"
                + rows.get(0).get("payment_mode") + "|" + rows.get(0).get("payment_amount") + "|" + rows.get(0).get("paid_amount"));
    }
}
