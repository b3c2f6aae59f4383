/*
 * Drives the caterer flow from a search result card through the details screen to the thali tabs,
 * then the checkout quantities, the payment breakdown and the saved booking. openThalis performs
 * that navigation, tab finds the pager page for a tab title once its menu is built, tick clicks
 * menu checkboxes by label, and lastButton reaches the checkout's button by position. Extra thalis
 * and their items are inserted with Db before openThalis, so the tabs load them. The choice made
 * on screen is read back through CaterersActivity.thalisMap and through the thali_details column
 * of the saved booking.
 */
package com.lorvonor.xform.ready2events;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import backend.Db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** C17 caterer booking: thali tabs, checkout quantities, payment breakdown, the saved booking. */
public class CatererJobsTest extends AppTest {

    /**
     * Tab titles as the screen shows them: thali name, " - ", rupee sign, price and "/-".
     */
    static final String MAHARAJA = "Maharaja Thali - \u20b9 450/-";
    static final String ROYAL = "Royal Non Veg Thali - \u20b9 600/-";
    static final String SHAHI = "Shahi Thali - \u20b9 500/-";

    @Test
    public void catererBookingFromItsCardToMyBookingListsTheThalis() {
        login("9000000003", "Meera", "3");
        CaterersActivity caterers = openThalis();
        TabLayout tabs = caterers.findViewById(R.id.tabs);
        // Two tabs for the seeded caterer's two thalis, Maharaja first.
        assertEquals(2, tabs.getTabCount());
        assertEquals(MAHARAJA, tabs.getTabAt(0).getText().toString());
        assertEquals(ROYAL, tabs.getTabAt(1).getText().toString());

        // The second tab first: Book reads the page on screen. A category left empty stores nothing.
        ((ViewPager) caterers.findViewById(R.id.viewpager)).setCurrentItem(1);
        // tab waits until the Royal page's menu is on screen.
        Tab1 royal = tab(caterers, ROYAL);
        tick(royal, "Chicken Curry");
        tick(royal, "Roti");
        // The Royal thali's Rice category is left empty, so Book refuses it with a message naming
        // Rice and adds nothing.
        caterers.findViewById(R.id.bookThali).performClick();
        assertEquals("Oh No! Please select atleast one menu items from Rice", ShadowToast.getTextOfLatestToast());
        TextView count = caterers.findViewById(R.id.item_count);
        // The counter stays at 0 after the refusal.
        assertEquals("0", count.getText().toString());
        tick(royal, "Jeera Rice");
        // With a rice item ticked every category is filled, and the counter goes to 1.
        caterers.findViewById(R.id.bookThali).performClick();
        assertEquals("1", count.getText().toString());
        caterers.findViewById(R.id.bookThali).performClick();
        // A second Book on the same page is refused, and the thali stays counted once.
        assertEquals("Thali is already selected", ShadowToast.getTextOfLatestToast());
        assertEquals("1", count.getText().toString());
        ((ViewPager) caterers.findViewById(R.id.viewpager)).setCurrentItem(0);
        Tab1 maharaja = tab(caterers, MAHARAJA);
        tick(maharaja, "Gulab Jamun");
        tick(maharaja, "Paneer Masala");
        tick(maharaja, "Roti");
        tick(maharaja, "Puri");
        // Maharaja items from Sweets, Main Course and Breads are enough here, and the counter
        // reaches 2.
        caterers.findViewById(R.id.bookThali).performClick();
        assertEquals("2", count.getText().toString());

        caterers.findViewById(R.id.checkout_envelop).performClick();
        CatererCheckoutActivity checkout = startedFrom(caterers, CatererCheckoutActivity.class);
        // The checkout's Book button is the last Button in the content tree.
        Button book = lastButton((ViewGroup) checkout.findViewById(android.R.id.content));
        book.performClick();
        // The quantities start empty, so Book is refused and nothing is started.
        assertEquals("You haven't enter  number of thalis or can't be zero", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(checkout).getNextStartedActivity());
        // The quantity fields have ids 601 and 602, one per booked thali; each field's tag starts
        // with its thali's name, so Maharaja gets 10 and Royal 5 whatever order the fields come
        // in.
        for (int id = 601; id <= 602; id++) {
            EditText quantity = checkout.findViewById(id);
            quantity.setText(((String) quantity.getTag()).startsWith("Maharaja") ? "10" : "5");
        }
        book.performClick();
        PaymentCatererActivity payment = startedFrom(checkout, PaymentCatererActivity.class);
        // The thali is created once the payment screen opens, and a toast reports it.
        waitFor(() -> ShadowToast.showedToast("Thali created successfully!"));

        // 10 x 450 + 5 x 600; no offer; fee 2 %; wallet 10 % of 200 (only saved).
        assertEquals("7500", text(payment, R.id.thali_price));
        // The breakdown fills in later than the price, so it is polled until the total appears.
        waitFor(() -> text(payment, R.id.total_amount).length() > 0);
        assertEquals("\u20b9 0.00", text(payment, R.id.r2e_discount));
        // 2 % of 7500 is 150.00.
        assertEquals("\u20b9 150.00", text(payment, R.id.convenience_fees));
        assertEquals("\u20b9 20.00", text(payment, R.id.wallet_discount));
        // Total saving is the 0.00 discount plus the 20.00 wallet amount.
        assertEquals("\u20b9 20.00", text(payment, R.id.total_saving));
        // 7500 + 150 = 7650; the 20.00 wallet amount is not taken off.
        assertEquals("\u20b9 7650.00", text(payment, R.id.total_amount));

        payment.findViewById(R.id.makePayment).performClick();
        // Make Payment is refused until the cancellation policy is accepted.
        assertEquals("Please read cancellation policy carefully and Accept", ShadowToast.getTextOfLatestToast());
        payment.findViewById(R.id.tandc).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main looper's pending tasks, so the dialog's click has taken effect before the
        // box is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((CheckBox) payment.findViewById(R.id.cancellationpPolicyCheckBox)).isChecked());
        payment.findViewById(R.id.makePayment).performClick();
        // The booking request ends by opening MyBooking.
        waitFor(() -> shadowOf(payment).peekNextStartedActivity() != null);
        MyBooking myBooking = startedFrom(payment, MyBooking.class);
        Map<String, String> saved = Db.first("bookings", "mobile", "9000000003");
        // The caterer booking has no slot, and NA is stored in its place.
        assertEquals("NA", saved.get("slot"));
        assertEquals("20.00", saved.get("wallet_amount"));
        // The stored amount equals the total shown, with the same two decimals.
        assertEquals("7650.00", saved.get("payment_amount"));
        // Each thali with its own items and count (the rupee sign is left out: the form post is Latin-1).
        String chosen = saved.get("thali_details");
        // Each entry is name, price, category list, "~" and count, closed by "^", and here the
        // Royal thali comes before Maharaja.
        assertTrue(chosen, chosen.startsWith("Royal Non Veg Thali - ") && chosen.endsWith(" 450/-[{Sweets=[Gulab Jamun]}, "
                + "{Main Course=[Paneer Masala]}, {Breads=[Roti, Puri]}]~10^") && chosen.contains(" 600/-[{Main Course="
                + "[Chicken Curry]}, {Breads=[Roti]}, {Rice=[Jeera Rice]}]~5^Maharaja Thali - "));

        ListView bookings = myBooking.findViewById(R.id.listView);
        waitFor(() -> bookings.getAdapter() != null && bookings.getAdapter().getCount() == 1);
        // imageView1 opens the detail of the single booking.
        bookings.getAdapter().getView(0, null, bookings).findViewById(R.id.imageView1).performClick();
        ShowBookingDetailActivity detail = startedFrom(myBooking, ShowBookingDetailActivity.class);
        String thalis = text(detail, R.id.thali_details);
        assertTrue(thalis, thalis.contains(MAHARAJA) && thalis.contains(ROYAL));
        // The detail lists each thali with its items and its count.
        assertTrue(thalis, thalis.contains("Paneer Masala") && thalis.contains("No. of Thalis: 10"));
        // The slot row is hidden for this caterer booking.
        assertEquals(View.GONE, detail.findViewById(R.id.rl_slot).getVisibility());
    }

    @Test
    public void vegSwitchShowsEachThalisOwnMenuAndOffShowsAllAgainCheckoutNeedsAChoice() {
        login("9000000003", "Meera", "3");
        // An extra Veg thali for the caterer of service 5, with a single Sweets item.
        Db.insert("thalis", Db.row("id", "3", "service_id", "5", "thali_name", "Shahi Thali", "thali_price", "500", "thali_type", "Veg"));
        Db.insert("thali_items", Db.row("thali_id", "3", "category_name", "Sweets", "item_name", "Shrikhand", "item_limit", "1"));
        CaterersActivity caterers = openThalis();
        TabLayout tabs = caterers.findViewById(R.id.tabs);
        // Checkout with nothing booked is refused and starts nothing.
        caterers.findViewById(R.id.checkout_envelop).performClick();
        assertEquals("Oh No! you haven't made your choice!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(caterers).getNextStartedActivity());

        Switch veg = caterers.findViewById(R.id.simpleSwitch);
        // With the switch on, two tabs are expected: Maharaja and the new Shahi.
        veg.performClick();
        waitFor(() -> tabs.getTabCount() == 2 && SHAHI.equals(tabs.getTabAt(1).getText().toString()));
        assertEquals(MAHARAJA, tabs.getTabAt(0).getText().toString());
        ((ViewPager) caterers.findViewById(R.id.viewpager)).setCurrentItem(1);
        tick(tab(caterers, SHAHI), "Shrikhand");
        caterers.findViewById(R.id.bookThali).performClick();
        // thalisMap, keyed by tab title, holds each category with its ticked items.
        assertEquals("[{Sweets=[Shrikhand]}]", caterers.thalisMap.get(SHAHI).toString());

        // Switching off brings back all three tabs, with Royal second.
        veg.performClick();
        waitFor(() -> tabs.getTabCount() == 3);
        assertEquals(ROYAL, tabs.getTabAt(1).getText().toString());
        ((ViewPager) caterers.findViewById(R.id.viewpager)).setCurrentItem(1);
        Tab1 royal = tab(caterers, ROYAL);
        for (String item : new String[]{"Chicken Curry", "Roti", "Jeera Rice"}) {
            tick(royal, item);
        }
        caterers.findViewById(R.id.bookThali).performClick();
        // Royal's choice is recorded under its own title, next to the one already kept for Shahi.
        assertEquals("[{Main Course=[Chicken Curry]}, {Breads=[Roti]}, {Rice=[Jeera Rice]}]", caterers.thalisMap.get(ROYAL).toString());
    }

    @Test
    public void aDollarSignInAThalisNameStillReachesPayment() {
        login("9000000003", "Meera", "3");
        // A thali whose name holds a $ sign, followed through to the payment price.
        Db.insert("thalis", Db.row("id", "3", "service_id", "5", "thali_name", "Chef$ Special", "thali_price", "500", "thali_type", "Veg"));
        Db.insert("thali_items", Db.row("thali_id", "3", "category_name", "Sweets", "item_name", "Shrikhand", "item_limit", "1"));
        CaterersActivity caterers = openThalis();
        TabLayout tabs = caterers.findViewById(R.id.tabs);
        // Three tabs: the two seeded thalis and this one in third place.
        waitFor(() -> tabs.getTabCount() == 3);
        ((ViewPager) caterers.findViewById(R.id.viewpager)).setCurrentItem(2);
        tick(tab(caterers, "Chef$ Special - \u20b9 500/-"), "Shrikhand");
        caterers.findViewById(R.id.bookThali).performClick();
        caterers.findViewById(R.id.checkout_envelop).performClick();
        CatererCheckoutActivity checkout = startedFrom(caterers, CatererCheckoutActivity.class);
        ((EditText) checkout.findViewById(601)).setText("10");
        lastButton((ViewGroup) checkout.findViewById(android.R.id.content)).performClick();
        // 10 × 500 = 5000 reaches the payment screen.
        assertEquals("5000", text(startedFrom(checkout, PaymentCatererActivity.class), R.id.thali_price));
    }

    /** The seeded caterer's result card (it has no offer) → DetailsActivity, a purpose picked, View
     *  Thali → the thali tabs. */
    static CaterersActivity openThalis() {
        // A caterer search on a single date, with location and capacities left empty.
        Intent search = new Intent(RuntimeEnvironment.getApplication(), ServiceSearchResultsActivity.class)
                .putExtra("searchBy", "Caterer").putExtra("booking_start_date", "20-12-2026").putExtra("booking_end_date", "20-12-2026")
                .putExtra("date", "20-12-2026").putExtra("location", "").putExtra("minCapacity", "").putExtra("maxCapacity", "");
        ServiceSearchResultsActivity results = Robolectric.buildActivity(ServiceSearchResultsActivity.class, search).setup().get();
        RecyclerView cards = results.findViewById(R.id.recyclerView);
        // The list gets children only once laid out, so each poll measures it and lays it out on a
        // large area before counting; one card is expected.
        waitFor(() -> {
            cards.measure(0, 0);
            cards.layout(0, 0, 1000, 10000);
            return cards.getChildCount() == 1;
        });
        // The card's hero image opens the details screen.
        cards.getChildAt(0).findViewById(R.id.imageViewHero).performClick();
        // The card starts its activity through the application, so the intent is taken from the
        // application's shadow.
        Intent card = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // DetailsActivity is built by hand from that intent.
        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, card).setup().get();
        Spinner purpose = details.findViewById(R.id.purpose_name);
        waitFor(() -> purpose.getCount() > 1);
        // A purpose is picked before Enquire Now, which then opens the thali tabs.
        purpose.setSelection(1);
        details.findViewById(R.id.enquire_now).performClick();
        CaterersActivity caterers = startedFrom(details, CaterersActivity.class);
        assertEquals("Capacity 1000", text(caterers, R.id.capacity1));
        TabLayout tabs = caterers.findViewById(R.id.tabs);
        // More than one tab means the thalis have loaded.
        waitFor(() -> tabs.getTabCount() > 1);
        return caterers;
    }

    /** The page shown for that tab text (a Tab1 on the pager with that thali), once its menu is on screen. */
    static Tab1 tab(CaterersActivity caterers, String title) {
        // A one-element array lets the lambda hand back the page it finds.
        Tab1[] shown = new Tab1[1];
        waitFor(() -> {
            for (Fragment page : caterers.getSupportFragmentManager().getFragments()) {
                // A page counts only if it is attached, has a view, carries the wanted title in
                // its arguments and has a built menu; if several match, the last one wins.
                if (page instanceof Tab1 && !page.isDetached() && page.getView() != null
                        && title.equals(page.getArguments().getString("THALI_TITLE"))
                        && ((ViewGroup) page.getView().findViewById(R.id.menu_layout)).getChildCount() > 0) {
                    shown[0] = (Tab1) page;
                }
            }
            return shown[0] != null;
        });
        return shown[0];
    }

    /**
     * Clicks every checkbox whose label matches, and does nothing if none matches.
     */
    static void tick(Tab1 tab, String item) {
        ViewGroup menu = tab.getView().findViewById(R.id.menu_layout);
        for (int i = 0; i < menu.getChildCount(); i++) {
            View view = menu.getChildAt(i);
            if (view instanceof CheckBox && item.equals(((CheckBox) view).getText().toString())) {
                view.performClick();
            }
        }
    }

    /**
     * Depth-first search that returns the last Button found, or null when the group holds none.
     */
    static Button lastButton(ViewGroup group) {
        Button found = null;
        for (int i = 0; i < group.getChildCount(); i++) {
            View view = group.getChildAt(i);
            if (view instanceof Button) {
                found = (Button) view;
            } else if (view instanceof ViewGroup && lastButton((ViewGroup) view) != null) {
                found = lastButton((ViewGroup) view);
            }
        }
        return found;
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
