/*
 * Robolectric tests for service search. They cover the Home search form and its results, leaving
 * out a service booked for the whole day, sorting by price and the filter sheet's city, location
 * and price band. They also cover the wish-list heart count and list, a reused card showing its
 * own row, the count broadcast being ignored once the screen is destroyed, offers by date and an
 * enquiry sent from a card. results opens the results screen with the extras listed there and
 * keeps its controller in shown, and cards forces a layout and reads the card titles in adapter
 * order. Most tests then compare those title lists after a click.
 */
package com.lorvonor.xform.ready2events;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.Db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchJobsTest extends AppTest {

    /**
     * DATE is sent as the start date, the end date and the date of every search.
     */
    static final String DATE = "20-05-2027";

    /**
     * This holds the controller from the last results call, so a test can drive the screen's
     * pause, stop and destroy.
     */
    private ActivityController<ServiceSearchResultsActivity> shown;

    /** The results screen as HomeFragment opens it. */
    private ServiceSearchResultsActivity results(String searchBy, String location) {
        login("9876543210", "Asha", "1");
        // The capacity extras are empty strings. Most tests pass an empty location, so only the
        // searchBy category narrows the results.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServiceSearchResultsActivity.class)
                .putExtra("searchBy", searchBy).putExtra("booking_start_date", DATE).putExtra("booking_end_date", DATE)
                .putExtra("date", DATE).putExtra("location", location).putExtra("minCapacity", "").putExtra("maxCapacity", "");
        shown = Robolectric.buildActivity(ServiceSearchResultsActivity.class, intent).setup();
        ServiceSearchResultsActivity a = shown.get();
        waitFor(() -> cards(a).size() > 0);
        return a;
    }

    private static List<String> cards(ServiceSearchResultsActivity a) {
        RecyclerView list = (RecyclerView) a.findViewById(R.id.recyclerView);
        List<String> names = new ArrayList<>();
        // A measure spec of 0 is UNSPECIFIED with size 0. Laying out at 1000 by 10000 then gives
        // the RecyclerView room to create a child for each card the tests expect.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 10000);
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.titleTextViewHallName)).getText().toString());
        }
        return names;
    }

    /** Waits until the cards change from what they were, and returns them. */
    private static List<String> reloaded(ServiceSearchResultsActivity a, List<String> before) {
        // The wait needs a non-empty list that differs from before. If a reload gave back the same
        // cards, this would keep waiting.
        waitFor(() -> !cards(a).isEmpty() && !cards(a).equals(before));
        return cards(a);
    }

    private static Home home() {
        login("9876543210", "Asha", "1");
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        // The wait needs more than one location and at least one offer, so the search spinner has
        // real places and the offer list can be clicked.
        waitFor(() -> ((Spinner) home.findViewById(R.id.search_location)).getCount() > 1
                && ((ListView) home.findViewById(R.id.offer_list)).getCount() > 0);
        return home;
    }

    private static void search(Home home, int category, String location) {
        ((Spinner) home.findViewById(R.id.search_category)).setSelection(category);
        ((EditText) home.findViewById(R.id.search_date)).setText(DATE);
        Spinner locations = (Spinner) home.findViewById(R.id.search_location);
        // The loop does not stop at a match, so if a location appears twice the last match is
        // selected. If none matches, the spinner keeps its current selection.
        for (int i = 0; i < locations.getCount(); i++) {
            if (locations.getItemAtPosition(i).equals(location)) {
                locations.setSelection(i);
            }
        }
        home.findViewById(R.id.btn_search).performClick();
    }

    @Test
    public void c4SearchShowsTheLocationsServicesOrServiceNotAvailable() {
        Home home = home();
        search(home, 1, "Kothrud");
        ServiceSearchResultsActivity a = startedFrom(home, ServiceSearchResultsActivity.class);
        waitFor(() -> cards(a).size() > 0);
        // Category 1 at Kothrud gives a single hall card.
        assertEquals(List.of("Royal Banquet Hall"), cards(a));

        search(home, 2, "Kothrud");
        startedFrom(home, ServiceSearchResultsActivity.class);
        // Category 2 at Kothrud has no services, so the results screen shows the "Service Not
        // Available" toast instead of cards.
        waitFor(() -> "Service Not Available".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aServiceBookedForTheWholeDayIsNotOffered() {
        // Service 1 gets a whole-day booking on DATE. Only one lawn remains afterwards, so service
        // 1 is the lawn listed first by default.
        Db.insert("bookings", Db.row("service_id", "1", "slot", "WholeDay", "booking_start_date", DATE, "status", "Booked"));
        assertEquals(List.of("Sunrise Lawn"), cards(results("Lawn", "")));
    }

    @Test
    public void c5SortOrdersByPrice() {
        ServiceSearchResultsActivity a = results("Lawn", "");
        assertEquals(List.of("Green Meadows Lawn", "Sunrise Lawn"), cards(a));
        a.findViewById(R.id.sort_footer).performClick();
        // Low-to-high puts the second lawn first. The old order is passed to reloaded, so the wait
        // lasts until the reorder shows.
        ShadowDialog.getLatestDialog().findViewById(R.id.lth_asc).performClick();
        assertEquals(List.of("Sunrise Lawn", "Green Meadows Lawn"), reloaded(a, List.of("Green Meadows Lawn", "Sunrise Lawn")));
        a.findViewById(R.id.sort_footer).performClick();
        // High-to-low brings back the default order, waiting against the ascending list.
        ShadowDialog.getLatestDialog().findViewById(R.id.htl_desc).performClick();
        assertEquals(List.of("Green Meadows Lawn", "Sunrise Lawn"), reloaded(a, List.of("Sunrise Lawn", "Green Meadows Lawn")));
    }

    @Test
    public void c6FilterByCityLocation() {
        ServiceSearchResultsActivity a = results("Hall", "");
        assertEquals(2, cards(a).size());
        a.findViewById(R.id.sort_filter_multi_field).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        AutoCompleteTextView city = (AutoCompleteTextView) sheet.findViewById(R.id.autoCompleteTextView1);
        ListView locations = (ListView) sheet.findViewById(R.id.listViewLocation);
        // Before a city is chosen, the sheet lists six locations.
        waitFor(() -> city.getAdapter() != null && locations.getCount() == 6);
        // The autocomplete's listener is called directly with a null parent and the first city's
        // view. This narrows the location list to three.
        city.getOnItemClickListener().onItemClick(null, city.getAdapter().getView(0, null, locations), 0, 0);
        waitFor(() -> locations.getCount() == 3);
        locations.performItemClick(locations.getAdapter().getView(0, null, locations), 0, 0);
        sheet.findViewById(R.id.button).performClick();
        // The first of those locations with the apply button leaves one hall card.
        assertEquals(List.of("Royal Banquet Hall"), reloaded(a, cards(a)));
    }

    @Test
    public void filterPriceBand() {
        ServiceSearchResultsActivity a = results("Lawn", "");
        a.findViewById(R.id.sort_filter_multi_field).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The onetofive band keeps only the lawn listed first by default.
        sheet.findViewById(R.id.onetofive).performClick();
        sheet.findViewById(R.id.button).performClick();
        assertEquals(List.of("Green Meadows Lawn"), reloaded(a, cards(a)));
        // The box checked and unchecked again: no price band is sent.
        a.findViewById(R.id.sort_filter_multi_field).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        again.findViewById(R.id.onetofive).performClick();
        again.findViewById(R.id.onetofive).performClick();
        again.findViewById(R.id.button).performClick();
        // The second sheet toggles the band on and off, so no band is sent and both lawns return.
        assertEquals(List.of("Sunrise Lawn", "Green Meadows Lawn"), reloaded(a, cards(a)));
    }

    @Test
    public void c7WishListCountAfterAddAndRemoveThenTheList() {
        ServiceSearchResultsActivity a = results("Hall", "");
        TextView count = (TextView) a.findViewById(R.id.wish_list_count);
        waitFor(() -> "0".equals(count.getText().toString()));
        View heart = ((RecyclerView) a.findViewById(R.id.recyclerView)).getChildAt(0).findViewById(R.id.likeImageView);
        // The thread count is taken before the three heart clicks. Fewer than five new threads is
        // read as the requests sharing one queue.
        int threads = Thread.activeCount();
        heart.performClick();
        // Each click flips the heart, so the count goes 1, 0, 1 and ends with one wished hall.
        waitFor(() -> "1".equals(count.getText().toString()));
        heart.performClick();
        waitFor(() -> "0".equals(count.getText().toString()));
        heart.performClick();
        waitFor(() -> "1".equals(count.getText().toString()));
        assertTrue("the hearts' requests share the app's one queue", Thread.activeCount() < threads + 5);

        a.findViewById(R.id.my_wish_list).performClick();
        WishList w = startedFrom(a, WishList.class);
        ListView list = (ListView) w.findViewById(R.id.list);
        waitFor(() -> list.getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Royal Banquet Hall", ((TextView) row.findViewById(R.id.textServiceName)).getText().toString());
        // The row is item-clicked before its details button is clicked.
        list.performItemClick(row, 0, 0);
        row.findViewById(R.id.viewServiceDetails).performClick();
        // The details button passes service_id "3", the wished hall's service.
        assertEquals("3", shadowOf(w).getNextStartedActivity().getStringExtra("service_id"));
        row.findViewById(R.id.ic_wishlist).performClick();
        // Removing from the list must clear both the saved wish rows for the mobile and the shown
        // list.
        waitFor(() -> Db.where("wishlist", "mobile", "9876543210").isEmpty() && list.getCount() == 0);
    }

    @Test
    public void aRecycledCardShowsItsOwnRowsHeartAndOfferCaption() {
        // Service 2 is the lawn at position 1, which is wished.
        Db.insert("wishlist", Db.row("service_id", "2", "mobile", "9876543210"));
        RecyclerView list = (RecyclerView) results("Lawn", "").findViewById(R.id.recyclerView);
        // One card bound to Sunrise Lawn (wished, no offer), then reused for Green Meadows Lawn.
        RecyclerView.ViewHolder card = list.getAdapter().createViewHolder(list, 0);
        // The same holder is bound to position 1 and then to position 0. Each check below needs
        // the second bind to set position 0's own values and not keep those left by position 1.
        list.getAdapter().bindViewHolder(card, 1);
        list.getAdapter().bindViewHolder(card, 0);
        // The tag "UNLIKE", the visible offer caption and the visible price are what position 0
        // shows after the reuse.
        assertEquals("UNLIKE", card.itemView.findViewById(R.id.likeImageView).getTag());
        assertEquals(View.VISIBLE, card.itemView.findViewById(R.id.offerCaption).getVisibility());
        assertEquals(View.VISIBLE, card.itemView.findViewById(R.id.price).getVisibility());
    }

    @Test
    public void aClosedResultsScreenNoLongerHearsTheWishListCount() {
        ServiceSearchResultsActivity a = results("Hall", "");
        TextView count = (TextView) a.findViewById(R.id.wish_list_count);
        waitFor(() -> "0".equals(count.getText().toString()));
        // Pause, stop and destroy run before the broadcast is sent.
        shown.pause().stop().destroy();
        // sendBroadcastSync delivers on this thread, so the count can be checked right after it.
        // It must stay "0" once the screen is destroyed.
        LocalBroadcastManager.getInstance(a).sendBroadcastSync(new Intent("custom-message").putExtra("wishListCount", "1"));
        assertEquals("0", count.getText().toString());
    }

    @Test
    public void c8OfferOnADateShowsItsServices() {
        Home home = home();
        ListView offers = (ListView) home.findViewById(R.id.offer_list);
        // The first offer opens OfferCheckActivity.
        offers.performItemClick(offers.getAdapter().getView(0, null, offers), 0, 0);
        OfferCheckActivity check = startedFrom(home, OfferCheckActivity.class);
        ((DatePicker) check.findViewById(R.id.datePicker)).updateDate(2027, 4, 20);
        check.findViewById(R.id.btn_submit).performClick();
        ServiceSearchResultsActivity a = startedFrom(check, ServiceSearchResultsActivity.class);
        // The offer screen sends its start date with a two-digit year, unlike the form that the
        // search screen uses.
        assertEquals("20-05-27", a.getIntent().getStringExtra("booking_start_date"));
        waitFor(() -> cards(a).size() == 2);
        // The offer's date lists two services, a lawn and a hall.
        assertEquals(List.of("Green Meadows Lawn", "Royal Banquet Hall"), cards(a));
    }

    @Test
    public void c9EnquiryFromACard() {
        ServiceSearchResultsActivity a = results("Hall", "Kothrud");
        ((RecyclerView) a.findViewById(R.id.recyclerView)).getChildAt(0).findViewById(R.id.sendenquiry).performClick();
        // The card starts SendEnquiry through the application, so the intent is read from the
        // application's queue and not from the results screen.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("Royal Banquet Hall", intent.getStringExtra("service_name"));
        // SendEnquiry is built by hand from that intent, since Robolectric does not launch started
        // activities.
        SendEnquiry e = Robolectric.buildActivity(SendEnquiry.class, intent).setup().get();
        ((EditText) e.findViewById(R.id.enquiry_event_date)).setText(DATE);
        ((EditText) e.findViewById(R.id.enquiry_message)).setText("Is it free for 300 guests?");
        ((Button) e.findViewById(R.id.btn_send_enquiry)).performClick();
        waitFor(() -> "Enquiry sent successfully".equals(ShadowToast.getTextOfLatestToast()));
        // The first enquiry saved for the logged-in mobile must hold the typed message.
        assertEquals("Is it free for 300 guests?", Db.first("enquiries", "mobile", "9876543210").get("message"));
        MyEnquiry my = startedFrom(e, MyEnquiry.class);
        RecyclerView list = (RecyclerView) my.findViewById(R.id.recyclerview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        // As in cards, the list is measured and laid out so that its first child exists before it
        // is read.
        list.layout(0, 0, 1000, 2000);
        assertEquals("Service Name  : Royal Banquet Hall",
                ((TextView) list.getChildAt(0).findViewById(R.id.service_name)).getText().toString());
    }
}
