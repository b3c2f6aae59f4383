/*
 * Robolectric tests for the merchant screens: listing a business, its category tiles, amenities,
 * gallery, shift prices, walk-in bookings and the booking list. Static helpers build the intents
 * these screens read, answer the image chooser, pick spinner rows and dates, and wait for toasts
 * or dialogs. Many tests depend on seeded rows, such as services "1", "2" and "5" and the mobiles
 * used with login. Backend.on and down change how one endpoint answers, and Db is read or written
 * directly to set up or check state. The M5 cross test also uses BookingJobsTest helpers to book
 * as a customer.
 */
package com.lorvonor.xform.ready2events;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import backend.Backend;
import backend.Db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs M1–M7: the merchant side, against the backend stand-in. */
public class MerchantJobsTest extends AppTest {

    /**
     * Sets only the "name" and "serviceId" extras that the merchant screens read; start supplies
     * the activity class separately.
     */
    static Intent service(Class<?> type, String name, String serviceId) {
        return new Intent().putExtra("name", name).putExtra("serviceId", serviceId);
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() runs the lifecycle through resume, so the returned activity has already sent its
        // first backend requests.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static int count(AdapterView<?> list) {
        // Returns -1 while no adapter is set, so a check such as count == 1 stays false until the
        // list has loaded rather than passing on an empty list.
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    /** Taps a row as the user does: the row view is the one the adapter builds. */
    static void tap(ListView list, int position) {
        Adapter adapter = list.getAdapter();
        // Passing null as convertView makes the adapter build a fresh row, and the position
        // doubles as the row id.
        list.performItemClick(adapter.getView(position, null, list), position, position);
    }

    /** The position of the row whose label (toString) is the text. */
    static int rowOf(AdapterView<?> list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Services rows are matched by getName() and other items by String.valueOf. For
            // example, "Hall" matches a category item whose toString is "Hall".
            if (text.equals(item instanceof Services ? ((Services) item).getName() : String.valueOf(item))) {
                return i;
            }
        }
        // A missing label fails the test here, at the lookup, instead of selecting a wrong row.
        throw new AssertionError(text + " not listed");
    }

    static void select(Spinner spinner, String label) {
        // Converts the label to a position, then uses the inherited position-based select.
        select(spinner, rowOf(spinner, label));
    }

    static void toast(String text) {
        // Only the most recent toast is compared, so a later toast replaces an earlier match.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Answers the screen's image chooser with a picked image. */
    static void pickImage(Activity activity) {
        // Takes the chooser intent the screen started for a result and feeds back RESULT_OK with a
        // content URI, as if an image had been picked.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
    }

    static String date(int daysAhead) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, daysAhead);
        // Gives the day-month-year text with day and month zero-padded. Calendar months start at
        // 0, hence the +1, so month index 0 prints as "01".
        return String.format("%02d-%02d-%d", c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.MONTH) + 1, c.get(Calendar.YEAR));
    }

    static void pickDate(ViewBookingActivity a, int daysAhead) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, daysAhead);
        ((DatePicker) a.findViewById(R.id.datePicker)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    /** Picks the date on ViewBookingActivity, ticks a slot and books it. */
    static void book(ViewBookingActivity a, int daysAhead, int slotBox) {
        pickDate(a, daysAhead);
        // A slotBox of 0 ticks nothing, so a test can submit with no slot or with whatever the
        // screen left ticked.
        if (slotBox != 0) {
            a.findViewById(slotBox).performClick();
        }
        a.findViewById(R.id.book_slot).performClick();
        // The booking is finished once the screen's progress dialog is hidden again.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    static int bookings(String serviceId) {
        // Counts every bookings row for the service, whatever its slot or status.
        return Db.where("bookings", "service_id", serviceId).size();
    }

    static RecyclerView laidOut(Activity a, int id) {
        RecyclerView rv = (RecyclerView) a.findViewById(id);
        waitFor(() -> rv.getAdapter() != null);
        // Measuring and laying out at 1080×1920 makes RecyclerView create view holders for visible
        // rows. Without it there are no children and findViewHolderForAdapterPosition returns
        // null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    /** The details screen (C10) of a seeded service, as a result card opens it. */
    static DetailsActivity details(String serviceId, String name) {
        // The booking date and date extras are both tomorrow, in the same text form that date()
        // builds.
        return start(DetailsActivity.class, new Intent().putExtra("service_id", serviceId).putExtra("service_name", name)
                .putExtra("searchBy", "Lawn").putExtra("serviceOfferPer", "0").putExtra("maxCapacity", "800")
                .putExtra("location", "Kothrud").putExtra("booking_start_date", date(1)).putExtra("date", date(1))
                .putExtra("service_base_imageUrl", AppConfig.URL_WEB_APP_CONSTANT + "uploads/service1.png"));
    }

    /** M1: Meera fills in the hall "Meera Banquets" at 30000, with an image, up to its place. */
    static ListYourBusiness hallForm() {
        login("9000000003", "Meera", "3");
        ListYourBusiness a = start(ListYourBusiness.class, new Intent());
        Spinner category = (Spinner) a.findViewById(R.id.spinner);
        // The categories arrive asynchronously, and the wait needs more than one entry before a
        // row is selected.
        waitFor(() -> category.getCount() > 1);
        select(category, "Hall");
        a.findViewById(R.id.buttonChoose).performClick();
        // The chooser started by buttonChoose must be answered before the form can submit with an
        // image.
        pickImage(a);
        ((EditText) a.findViewById(R.id.name)).setText("Meera Banquets");
        ((EditText) a.findViewById(R.id.price)).setText("30000");
        ((EditText) a.findViewById(R.id.minCapacity)).setText("50");
        ((EditText) a.findViewById(R.id.maxCapacity)).setText("250");
        return a;
    }

    /** M1: Meera lists the hall "Meera Banquets"; the toast is the one the reply brings. */
    static ListYourBusiness listHall(String toast) {
        ListYourBusiness a = hallForm();
        Spinner state = (Spinner) a.findViewById(R.id.state);
        Spinner city = (Spinner) a.findViewById(R.id.city), location = (Spinner) a.findViewById(R.id.location);
        // State, city and location fill in turn: each list is requested after the one above is
        // selected, hence the wait before every select.
        waitFor(() -> state.getCount() > 1);
        select(state, "Maharashtra");
        waitFor(() -> city.getCount() > 1);
        select(city, "Pune");
        waitFor(() -> location.getCount() > 1);
        select(location, "Baner");
        ((EditText) a.findViewById(R.id.address)).setText("7 Baner Road");
        ((EditText) a.findViewById(R.id.description)).setText("A hall for small parties.");
        a.findViewById(R.id.btn_submit).performClick();
        // The expected toast is a parameter, so tests can stub a different reply and expect its
        // text.
        toast(toast);
        return a;
    }

    static ListYourBusiness listHall() {
        return listHall("Business saved successfully!");
    }

    @Test
    public void m1_listABusinessWithAnImage_showBusinessListsIt() {
        ListYourBusiness a = listHall();
        Intent next = shadowOf(a).getNextStartedActivity(); // the chooser and the form again come first
        // The chooser intent has no component, so getComponent() is checked for null before
        // reading the class name.
        while (next.getComponent() == null || !ShowBusiness.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(a).getNextStartedActivity();
        }
        ShowBusiness list = start(ShowBusiness.class, next);
        ListView rows = (ListView) list.findViewById(R.id.list);
        // Exactly one row is expected, because the newly listed hall is the only business the list
        // shows here.
        waitFor(() -> count(rows) == 1);
        Services s = (Services) rows.getAdapter().getItem(0);
        assertEquals("Meera Banquets", s.getName());
        assertEquals("Hall", s.getService_category_name());
        assertEquals("Pune", s.getCity_name());
        assertEquals("Baner", s.getLocation());
        // The image path is built from the new service's id, so id 7 would end in
        // "uploads/service7.png".
        assertTrue(s.getService_base_image().endsWith("uploads/service" + s.getServiceId() + ".png"));
    }

    // M1, M5 → C14: customers see a new hall's shift prices and its listed price as Whole Day, and
    // book it at the shift's price.
    @Test
    public void m5_newHallsShiftPricesReachTheCustomersHallForm() {
        listHall();
        // The id of the hall that listHall just created.
        String id = Db.first("services", "name", "Meera Banquets").get("id");
        BookingPriceActivity prices = start(BookingPriceActivity.class, service(BookingPriceActivity.class, "Meera Banquets", id));
        ListView rows = (ListView) prices.findViewById(R.id.list);
        for (String[] shift : new String[][]{{"Morning", "12000"}, {"Evening", "18000"}}) {
            // The count is taken afresh on each round, so the wait targets exactly one more price
            // row than that round started with.
            int before = Db.where("service_prices", "service_id", id).size();
            Spinner shifts = (Spinner) prices.findViewById(R.id.service_shift);
            shifts.setSelection(rowOf(shifts, shift[0]));
            ((EditText) prices.findViewById(R.id.service_price)).setText(shift[1]);
            prices.findViewById(R.id.btn_submit).performClick();
            waitFor(() -> count(rows) == before + 1);
        }

        login("9876543210", "Asha", "1");
        EnquireFormHall form = start(EnquireFormHall.class, new Intent().putExtra("serviceId", id).putExtra("service_name", "Meera Banquets"));
        waitFor(() -> "Price : \u20b9 30000".equals(BookingJobsTest.text(form, R.id.priceWholeDay)));
        assertEquals("Price : \u20b9 12000", BookingJobsTest.text(form, R.id.priceMorning));
        assertEquals("Price : \u20b9 18000", BookingJobsTest.text(form, R.id.priceEvening));
        ((EditText) form.findViewById(R.id.booking_date)).setText(date(3));
        // Lets the dialogs raised by entering the date finish before a slot is ticked.
        BookingJobsTest.waitForDialogs();
        form.findViewById(R.id.evening).performClick();
        ((Spinner) form.findViewById(R.id.purpose_name)).setSelection(1);
        ((CheckBox) form.findViewById(R.id.cancellationpPolicyCheckBox)).setChecked(true);
        form.findViewById(R.id.bookNow).performClick();
        toast("Booking sent successfully");
        // The stored amount is the Evening shift price, 18000, not the listed 30000.
        assertEquals("18000", Db.first("bookings", "service_id", id).get("payment_amount"));
    }

    @Test
    public void m1_noImageChosen_isRefused() {
        login("9000000003", "Meera", "3");
        ListYourBusiness a = start(ListYourBusiness.class, new Intent());
        Spinner category = (Spinner) a.findViewById(R.id.spinner);
        waitFor(() -> category.getCount() > 1);
        select(category, "Lawn");
        // A category is chosen but no image, so the image check is the one that refuses.
        a.findViewById(R.id.btn_submit).performClick();
        assertEquals("Please Select Image", ShadowToast.getTextOfLatestToast());
        // No services row exists for the merchant's mobile, so nothing was sent.
        assertTrue(Db.where("services", "mobile", "9000000003").isEmpty());
    }

    @Test
    public void m1_categoriesNotLoaded_submitAsksForACategory() {
        login("9000000003", "Meera", "3");
        // The categories endpoint is made to fail before the screen opens, so the category spinner
        // never fills.
        down("ServiceCategoryController/get_servicecategory");
        ListYourBusiness a = start(ListYourBusiness.class, new Intent());
        // One toast, the one for the failed category request.
        waitFor(() -> ShadowToast.shownToastCount() == 1); // the categories failed
        a.findViewById(R.id.btn_submit).performClick();
        assertEquals("Please Select Service Category", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void m1_statesNotLoaded_submitAsksForAState() {
        // The states request fails while hallForm fills everything else, so the state is the first
        // field that submit finds missing.
        down("CityController/get_state_app");
        ListYourBusiness a = hallForm();
        waitFor(() -> ShadowToast.shownToastCount() == 1); // the states failed
        a.findViewById(R.id.btn_submit).performClick();
        assertEquals("Please Select state", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void m1_aReplyOtherThanSuccess_isShownAndTheFormFreed() {
        // Any reply text other than success is shown as a toast; here the handler returns
        // "Business already listed".
        Backend.on("BusinessController/register_your_business", r -> "Business already listed");
        listHall("Business already listed");
        // After a non-success reply the progress dialog must be hidden, leaving the form usable.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void m2_myBusinesses_openTheTilesOfTheirCategory() {
        login("9123456780", "Ravi", "2");
        ShowBusiness list = start(ShowBusiness.class, new Intent());
        ListView rows = (ListView) list.findViewById(R.id.list);
        waitFor(() -> count(rows) > 0);
        // Each tap starts a ServiceActivity for the tapped row's service.
        tap(rows, rowOf(rows, "Annapurna Caterers"));
        ServiceActivity caterer = startedFrom(list, ServiceActivity.class);
        assertEquals("5", caterer.serviceId);
        // Each category shows its own set of tiles; the nine flags follow linearLayout1 to
        // linearLayout9 in order.
        assertTiles(caterer, true, true, true, false, true, true, true, false, false);
        tap(rows, rowOf(rows, "Shubh Decorators"));
        assertTiles(startedFrom(list, ServiceActivity.class), true, false, true, true, true, false, true, true, true);
        tap(rows, rowOf(rows, "Green Meadows Lawn"));
        ServiceActivity lawn = startedFrom(list, ServiceActivity.class);
        assertTiles(lawn, true, false, true, true, true, false, true, false, false);
        // Tile 4 opens the shift prices of the lawn, service "1".
        lawn.findViewById(R.id.linearLayout4).performClick();
        assertEquals("1", startedFrom(lawn, BookingPriceActivity.class).serviceId);
    }

    static void assertTiles(ServiceActivity a, boolean... shown) {
        int[] ids = {R.id.linearLayout1, R.id.linearLayout2, R.id.linearLayout3, R.id.linearLayout4, R.id.linearLayout5,
                R.id.linearLayout6, R.id.linearLayout7, R.id.linearLayout8, R.id.linearLayout9};
        // shown needs at least nine flags; the message names the failing tile, for example "tile
        // 4".
        for (int i = 0; i < ids.length; i++) {
            assertEquals("tile " + (i + 1), shown[i], a.findViewById(ids[i]).getVisibility() == View.VISIBLE);
        }
    }

    /** The switch of an amenity's row on AmenityActivity. */
    static Switch amenitySwitch(RecyclerView rv, String amenity) {
        // Reads the adapter's list to find the row position, then its switch. The row must have a
        // view holder, which only laid-out, on-screen rows have.
        List<Amenities> all = ((AmenityCustomAdapter) rv.getAdapter()).listAmenities;
        for (int i = 0; i < all.size(); i++) {
            if (amenity.equals(all.get(i).getAmenity_name())) {
                return (Switch) rv.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.simpleSwitch);
            }
        }
        throw new AssertionError(amenity + " not listed");
    }

    @Test
    public void m3_amenitiesFailToLoad_theScreenIsFreed() {
        down("AmenitiesController/get_all_amenities");
        start(AmenityActivity.class, service(AmenityActivity.class, "Green Meadows Lawn", "1"));
        // The test passes only if the loading dialog is hidden after the amenities request fails.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void m3_scrolledRows_showTheirOwnAmenity() {
        // Eight extra amenities, named 5 to 12, make the list longer than the short screen set up
        // below.
        for (int i = 5; i <= 12; i++) {
            Db.insert("amenities", Db.row("amenity_name", "Amenity " + i, "amenity_image", "./uploads/amenity1.png"));
        }
        RecyclerView rv = laidOut(start(AmenityActivity.class, service(AmenityActivity.class, "Green Meadows Lawn", "1")), R.id.recyclerView);
        // Laying out again at 150 px tall leaves about two rows visible, so scrolling recycles row
        // views.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(150, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 150); // two rows on screen
        List<Amenities> all = ((AmenityCustomAdapter) rv.getAdapter()).listAmenities;
        // Twelve scrolls of 60 px move 720 px in all. After each scroll, every visible row's
        // switch must match its own amenity's "Y" flag, which fails if a recycled row keeps the
        // previous row's switch state.
        for (int step = 0; step < 12; step++) {
            rv.scrollBy(0, 60);
            for (int i = 0; i < rv.getChildCount(); i++) {
                RecyclerView.ViewHolder row = rv.getChildViewHolder(rv.getChildAt(i));
                Switch s = (Switch) row.itemView.findViewById(R.id.simpleSwitch);
                assertEquals(all.get(row.getAdapterPosition()).getAmenity_name(),
                        "Y".equals(all.get(row.getAdapterPosition()).getAmenity_check()), s.isChecked());
            }
        }
    }

    static int amenitiesOnDetails() {
        // Builds a new details screen each call, so the count reflects the amenities saved at that
        // moment.
        return laidOut(details("1", "Green Meadows Lawn"), R.id.recyclerView).getAdapter().getItemCount();
    }

    @Test
    public void m3_switchingAnAmenity_showsOnDetailsOrNot() {
        int shown = amenitiesOnDetails();
        RecyclerView rv = laidOut(start(AmenityActivity.class, service(AmenityActivity.class, "Green Meadows Lawn", "1")), R.id.recyclerView);
        // Both switches are found before any click; the seed has Air Conditioning off and Parking
        // on.
        Switch airConditioning = amenitySwitch(rv, "Air Conditioning"), parking = amenitySwitch(rv, "Parking");
        assertFalse(airConditioning.isChecked());
        assertTrue(parking.isChecked());
        airConditioning.performClick();
        toast("Amenity added successfully!");
        // Switching Air Conditioning on adds one amenity on details; switching Parking off brings
        // the count back to where it started.
        assertEquals(shown + 1, amenitiesOnDetails());
        parking.performClick();
        toast("Amenity deleted successfully!");
        assertEquals(shown, amenitiesOnDetails());
    }

    @Test
    public void m4_anAddedImage_isListedAndShownOnDetails() {
        GalleryActivity a = start(GalleryActivity.class, service(GalleryActivity.class, "Green Meadows Lawn", "1"));
        GridView grid = (GridView) a.findViewById(R.id.gridView);
        // The count is read only after the gallery has loaded, so before is the real number of
        // images.
        waitFor(() -> count(grid) > 0);
        int before = count(grid);
        a.findViewById(R.id.buttonChoose).performClick();
        pickImage(a);
        a.findViewById(R.id.buttonUpload).performClick();
        toast("Image added successfully!");
        waitFor(() -> count(grid) == before + 1);
        // The new image is the last item, at index before.
        assertTrue(((String) grid.getAdapter().getItem(before)).contains("uploads/gallery"));
        LinearLayout slider = (LinearLayout) details("1", "Green Meadows Lawn").findViewById(R.id.gallery_slider);
        // The details slider holds one child per gallery image, so it grows by one as well.
        waitFor(() -> slider.getChildCount() == before + 1);
    }

    @Test
    public void m5_shiftPrices_addDuplicateAndEdit() {
        BookingPriceActivity a = start(BookingPriceActivity.class, service(BookingPriceActivity.class, "Sunrise Lawn", "2"));
        ListView rows = (ListView) a.findViewById(R.id.list);
        waitFor(() -> count(rows) > 0);
        int before = count(rows);
        Spinner shift = (Spinner) a.findViewById(R.id.service_shift);
        shift.setSelection(1); // Afternoon
        ((EditText) a.findViewById(R.id.service_price)).setText("18000");
        a.findViewById(R.id.btn_submit).performClick();
        toast("Service Price uploaded successfully!");
        waitFor(() -> count(rows) == before + 1);
        shift.setSelection(0); // Morning has a price already
        a.findViewById(R.id.btn_submit).performClick();
        // The duplicate is refused, so the database still holds only the one added price.
        toast("Shift price already exist");
        assertEquals(before + 1, Db.where("service_prices", "service_id", "2").size());

        // Row 0 is the seeded Morning price of 15000.
        tap(rows, 0);
        EditBookingPriceActivity edit = startedFrom(a, EditBookingPriceActivity.class);
        assertEquals("Morning", ((TextView) edit.findViewById(R.id.service_shift)).getText().toString());
        EditText price = (EditText) edit.findViewById(R.id.service_price);
        assertEquals("15000", price.getText().toString());
        price.setText("16000");
        edit.findViewById(R.id.btn_submit).performClick();
        toast("Service Price updated successfully!");
        // Saving starts a new BookingPriceActivity, and its list is read from that new screen.
        ListView newRows = (ListView) startedFrom(edit, BookingPriceActivity.class).findViewById(R.id.list);
        waitFor(() -> count(newRows) == before + 1);
        assertEquals("16000", ((ServicePrice) newRows.getAdapter().getItem(0)).getService_price());
    }

    @Test
    public void m6_aFreeSlotIsBooked_thenShowsBooked() {
        ViewBookingActivity a = start(ViewBookingActivity.class, service(ViewBookingActivity.class, "Sunrise Lawn", "2"));
        book(a, 10, R.id.evening);
        // The success toast is no longer the latest one, so showedToast checks the whole history.
        // The latest toast comes from reloading the date's slots.
        assertTrue(ShadowToast.showedToast("Sunrise Lawn booked successfully!"));
        assertEquals("Evening is not available", ShadowToast.getTextOfLatestToast());
        // A booked Evening also blocks Whole Day, while Morning stays open.
        assertFalse(a.findViewById(R.id.evening).isEnabled());
        assertFalse(a.findViewById(R.id.wholeday).isEnabled());
        assertTrue(a.findViewById(R.id.morning).isEnabled());
    }

    @Test
    public void m6_emptyOrBookedSlots_areRefused() {
        // Baseline count, so the seeded bookings for service "2" do not matter.
        int before = bookings("2");
        ViewBookingActivity a = start(ViewBookingActivity.class, service(ViewBookingActivity.class, "Sunrise Lawn", "2"));
        book(a, 12, 0); // no slot ticked
        assertEquals(before, bookings("2"));
        book(a, 12, R.id.morning);
        assertEquals(before + 1, bookings("2"));
        book(a, 12, 0); // the morning slot just shown as booked is sent again
        book(a, 12, R.id.wholeday); // a booked part blocks the whole day
        book(a, 13, R.id.wholeday);
        book(a, 13, R.id.evening); // the whole day blocks every part
        // Only two bookings were added: Morning twelve days ahead and Whole Day thirteen days
        // ahead.
        assertEquals(before + 2, bookings("2"));
    }

    @Test
    public void m6_aSlotFoundBookedForTheDate_isNotSent() {
        // Morning fifteen days ahead is booked directly in the database, so the screen learns of
        // it only from its date check.
        Db.insert("bookings", Db.row("service_id", "2", "slot", "Morning", "booking_start_date", date(15), "status", "Booked"));
        List<String> sent = new CopyOnWriteArrayList<>();
        // Records the slot parameter of every add request and answers with a refusal.
        Backend.on("BookingController/add_booking_by_merchant", r -> {
            sent.add(r.p("slot"));
            return "Slot already booked";
        });
        ViewBookingActivity a = start(ViewBookingActivity.class, service(ViewBookingActivity.class, "Sunrise Lawn", "2"));
        // Morning is ticked before the date is picked, so the date check below has a ticked slot
        // to clear.
        a.findViewById(R.id.morning).performClick();
        pickDate(a, 15);
        a.findViewById(R.id.btn_submit).performClick(); // the date is checked: Morning is booked
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The date check clears the Morning box because that slot is already booked.
        assertFalse(((CheckBox) a.findViewById(R.id.morning)).isChecked());
        book(a, 15, 0);
        // A single request was sent, from the later book call with nothing ticked, so the submit
        // that checked the date sent no add request.
        assertEquals(Collections.singletonList(""), sent);
    }

    @Test
    public void m7_customerAndWalkInBookings_areListed() {
        // A customer's Morning booking with an empty customer_name; its row is still expected to
        // show "Asha".
        Db.insert("bookings", Db.row("service_id", "2", "service_name", "Sunrise Lawn", "slot", "Morning",
                "booking_start_date", date(20), "booking_end_date", date(20), "mobile", "9876543210",
                "booked_by", "9876543210", "customer_name", "", "booking_purpose", "Wedding", "status", "Booked"));
        // A merchant's own Evening booking on the same date.
        book(start(ViewBookingActivity.class, service(ViewBookingActivity.class, "Sunrise Lawn", "2")), 20, R.id.evening);

        ViewMerchantBookingActivity a = start(ViewMerchantBookingActivity.class,
                service(ViewMerchantBookingActivity.class, "Sunrise Lawn", "2"));
        ListView rows = (ListView) a.findViewById(R.id.list);
        // Other bookings of service "2" may be listed as well, so rows are matched below by date
        // and slot.
        waitFor(() -> count(rows) >= 2);
        View customer = null, merchant = null;
        for (int i = 0; i < count(rows); i++) {
            // The adapter builds each row view, since the unlaid-out ListView has no children to
            // read.
            View row = rows.getAdapter().getView(i, null, rows);
            if (date(20).equals(((TextView) row.findViewById(R.id.textBookingDate)).getText().toString())) {
                String slot = ((TextView) row.findViewById(R.id.textServiceSlot)).getText().toString();
                if (slot.equals("Morning")) {
                    customer = row;
                } else if (slot.equals("Evening")) {
                    merchant = row;
                }
            }
        }
        assertEquals("Asha", ((TextView) customer.findViewById(R.id.textCustomerName)).getText().toString());
        assertEquals("Wedding", ((TextView) customer.findViewById(R.id.textBookingPurpose)).getText().toString());
        // A merchant's own booking is labelled "Merchant Booking" in place of a customer name,
        // with the booking mobile under Booked By.
        assertEquals("Merchant Booking", ((TextView) merchant.findViewById(R.id.textCustomerName)).getText().toString());
        assertEquals("9123456780", ((TextView) merchant.findViewById(R.id.textBookedBy)).getText().toString());
    }
}
