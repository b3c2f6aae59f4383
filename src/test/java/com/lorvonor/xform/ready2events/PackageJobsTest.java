/*
 * Robolectric tests for a customer using decoration service 6's packages. They cover opening a
 * package from DetailsActivity with its price, gallery, reviews and inclusions, and booking it
 * through PackageCheckOut into MyBooking. They also cover the checkout's date check and online
 * payment handoff, and failed requests closing their dialogs. The remaining tests customise a
 * package on AddCustomizePAckage: fields of the chosen sub-type, fields scrolled off screen, the
 * wish-list route, an empty sub-type and a missing package choice. The helpers decorationDetails,
 * customise and checkOut build the shared starting screens, and the tests then check toasts,
 * started screens and saved rows.
 */
package com.lorvonor.xform.ready2events;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import backend.Db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** C18 decoration package booking, C19 customising a package. */
public class PackageJobsTest extends AppTest {

    /** The decoration service's details with its package list loaded. */
    private DetailsActivity decorationDetails() {
        login("9876543210", "Asha", "1");
        // These are the extras for service 6's details on one event date.
        Intent intent = new Intent().putExtra("searchBy", "Decoration").putExtra("service_id", "6")
                .putExtra("service_name", "Shubh Decorators").putExtra("date", "26-12-2026");
        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
        Spinner packages = details.findViewById(R.id.package_name);
        // Three spinner positions are expected. Position 0 is the unchosen state, as
        // customisingWithoutAChosenPackageAsksForOne shows, and positions 1 and 2 are packages.
        waitFor(() -> packages.getCount() == 3);
        return details;
    }

    /** Chooses the first package (which opens PackageActivity), then Customize Package. */
    private AddCustomizePAckage customise(DetailsActivity details) {
        // Package 1 has a name with spaces and a price of 25000, as the customise and inclusions
        // tests check.
        select((Spinner) details.findViewById(R.id.package_name), 1);
        // The PackageActivity opened by this choice is taken off the queue here. This makes the
        // screen started by enquire_now the next one, so startedFrom finds AddCustomizePAckage.
        shadowOf(details).getNextStartedActivity(); // the PackageActivity that the choice opens
        details.findViewById(R.id.enquire_now).performClick();
        waitFor(() -> shadowOf(details).peekNextStartedActivity() != null);
        return startedFrom(details, AddCustomizePAckage.class);
    }

    @Test
    public void packageShowsItsPriceGalleryRatingsAndInclusionsAndItsBookingIsSavedAndListed() {
        DetailsActivity details = decorationDetails();
        // Position 2 is the package that is saved below with package_id 2 and an amount of 15000.
        select((Spinner) details.findViewById(R.id.package_name), 2);
        waitFor(() -> shadowOf(details).peekNextStartedActivity() != null);
        PackageActivity pack = startedFrom(details, PackageActivity.class);
        TextView reviews = pack.findViewById(R.id.user_review);
        // The wait needs both the review text and exactly one gallery child, so the later price
        // check runs on a loaded screen.
        waitFor(() -> reviews.length() > 0 && ((android.view.ViewGroup) pack.findViewById(R.id.gallery_slider)).getChildCount() == 1);
        assertEquals("Package Price : Rs.15000", ((TextView) pack.findViewById(R.id.package_price)).getText().toString());

        pack.findViewById(R.id.package_inclusive).performClick();
        PackageInclusive inclusive = startedFrom(pack, PackageInclusive.class);
        RecyclerView list = inclusive.findViewById(R.id.recyclerview);
        // Package 2 has two inclusions. The first shows its field text, and the second shows its
        // sub-type.
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("Flower kind: Marigold", ((TextView) list.getChildAt(0).findViewById(R.id.first_name)).getText().toString());
        assertEquals("Sub_type:  Entrance Flowers", ((TextView) list.getChildAt(1).findViewById(R.id.service_cat_id)).getText().toString());

        pack.findViewById(R.id.enquire_now).performClick();
        PackageCheckOut checkOut = startedFrom(pack, PackageCheckOut.class);
        Spinner purpose = checkOut.findViewById(R.id.purpose_name);
        waitFor(() -> purpose.getCount() > 1);
        ((EditText) checkOut.findViewById(R.id.booking_date)).setText("26-12-2026");
        purpose.setSelection(1);
        ((CheckBox) checkOut.findViewById(R.id.cancellationpPolicyCheckBox)).setChecked(true);
        checkOut.findViewById(R.id.bookNow).performClick();
        waitFor(() -> "Booking sent successfully".equals(ShadowToast.getTextOfLatestToast()));
        // The first booking for package 2 must carry the service, the logged-in mobile, the
        // package price as payment and the status "Booked".
        Map<String, String> booking = Db.first("bookings", "package_id", "2");
        assertEquals("6", booking.get("service_id"));
        assertEquals("9876543210", booking.get("mobile"));
        assertEquals("15000", booking.get("payment_amount"));
        assertEquals("Booked", booking.get("status"));

        // After booking, the checkout opens MyBooking, where the new booking is listed under the
        // service name.
        MyBooking bookings = startedFrom(checkOut, MyBooking.class);
        ListView rows = bookings.findViewById(R.id.listView);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        assertEquals("Shubh Decorators", ((Booking) rows.getAdapter().getItem(0)).getServiceName());
    }

    /** Package 2's checkout as PackageActivity opens it, with a purpose chosen and the policy accepted. */
    private PackageCheckOut checkOut() {
        login("9876543210", "Asha", "1");
        // These are the extras PackageActivity sends for package 2. No booking date is typed here,
        // so each test decides on it.
        Intent intent = new Intent().putExtra("service_id", "6").putExtra("service_name", "Shubh Decorators")
                .putExtra("package_id", "2").putExtra("total", "15000");
        PackageCheckOut checkOut = Robolectric.buildActivity(PackageCheckOut.class, intent).setup().get();
        Spinner purpose = checkOut.findViewById(R.id.purpose_name);
        // Purpose position 1 is passed on below as "Wedding", and it can only be chosen once the
        // spinner has more than its first entry.
        waitFor(() -> purpose.getCount() > 1);
        purpose.setSelection(1);
        ((CheckBox) checkOut.findViewById(R.id.cancellationpPolicyCheckBox)).setChecked(true);
        return checkOut;
    }

    @Test
    public void checkOutAsksForTheDateAndHandsThePurposeToOnlinePayment() {
        PackageCheckOut checkOut = checkOut();
        // With no date typed, the first click must stop at the date toast.
        checkOut.findViewById(R.id.bookNow).performClick();
        assertEquals("Please Enter Your Event date", ShadowToast.getTextOfLatestToast());
        ((EditText) checkOut.findViewById(R.id.booking_date)).setText("26-12-2026");
        ((RadioButton) checkOut.findViewById(R.id.onlinePayment)).setChecked(true);
        // With the date set and online payment chosen, the click hands over to the payment
        // activity instead of saving the booking here.
        checkOut.findViewById(R.id.bookNow).performClick();
        Intent payment = shadowOf(checkOut).getNextStartedActivity();
        assertEquals(PayUMoneyActivity.class.getName(), payment.getComponent().getClassName());
        assertEquals("Wedding", payment.getStringExtra("booking_purpose"));
    }

    /** Waits until the failed request's dialog is closed. */
    private static void failedRequest() {
        // The latest dialog is taken when this is called, so it must be called right after the
        // click that shows it. A later dialog would make it wait on the wrong one.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
    }

    @Test
    public void aFailedBookingOrProfileCheckFreesTheCheckOut() {
        PackageCheckOut checkOut = checkOut();
        ((EditText) checkOut.findViewById(R.id.booking_date)).setText("26-12-2026");
        // With the booking path passed to down, the click must still close its loading dialog.
        down("BookingController/add_decoration_booking");
        checkOut.findViewById(R.id.bookNow).performClick();
        failedRequest();
        down("A_LoginController/check_is_user_profile_update");
        // The second click runs with both paths passed to down, and its dialog must close as well.
        checkOut.findViewById(R.id.bookNow).performClick();
        failedRequest();
        // Neither failed attempt may leave a booking row.
        assertTrue(Db.rows("bookings").isEmpty());
    }

    @Test
    public void inclusionsOfAPackageWhoseNameHasSpacesAreListed() {
        DetailsActivity details = decorationDetails();
        // Package 1's name has spaces, and its two inclusions must still be listed.
        select((Spinner) details.findViewById(R.id.package_name), 1);
        waitFor(() -> shadowOf(details).peekNextStartedActivity() != null);
        PackageActivity pack = startedFrom(details, PackageActivity.class);
        pack.findViewById(R.id.package_inclusive).performClick();
        RecyclerView list = startedFrom(pack, PackageInclusive.class).findViewById(R.id.recyclerview);
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("Flower kind: Roses", ((TextView) list.getChildAt(0).findViewById(R.id.first_name)).getText().toString());
        assertEquals("Colour: Red and gold", ((TextView) list.getChildAt(1).findViewById(R.id.first_name)).getText().toString());
    }

    @Test
    public void customisedPackageListsTheChosenSubTypesFieldsOnlyAndSavesTheValues() {
        DetailsActivity details = decorationDetails();
        AddCustomizePAckage screen = customise(details);
        Spinner types = screen.findViewById(R.id.decorationtype);
        Spinner subTypes = screen.findViewById(R.id.sub_decoration_type);
        ListView fields = screen.findViewById(R.id.subdecoration_field);
        // Three type positions are expected, and the first is left unchosen by the selects below.
        waitFor(() -> types.getCount() == 3);
        assertEquals("Golden Wedding Package", ((TextView) screen.findViewById(R.id.package_name1)).getText().toString());
        assertEquals("Rs.25000", ((TextView) screen.findViewById(R.id.package_amount1)).getText().toString());

        select(types, 1);
        waitFor(() -> subTypes.getCount() == 3);
        // Sub-type 2 is chosen first and lists one field. Changing to sub-type 1 must replace it
        // with two fields, so only the chosen sub-type's fields stay on screen.
        select(subTypes, 2);
        waitFor(() -> fields.getChildCount() == 1);
        select(subTypes, 1);
        waitFor(() -> fields.getChildCount() == 2 && fields.getAdapter().getCount() == 2);
        ((EditText) fields.getChildAt(0).findViewById(R.id.edit_name)).setText("Lilies");
        ((EditText) fields.getChildAt(1).findViewById(R.id.edit_name)).setText("White");
        screen.findViewById(R.id.submit_package).performClick();
        waitFor(() -> "Enquiry sent successfully".equals(ShadowToast.getTextOfLatestToast()));
        startedFrom(screen, Home.class);
        // package_id is static on AddCustomizePAckage and is read after submitting to find the new
        // package row and its values.
        String id = String.valueOf(AddCustomizePAckage.package_id);
        assertEquals("9876543210", Db.first("packages", "id", id).get("booked_by"));
        Map<String, String> saved = new HashMap<>();
        for (Map<String, String> v : Db.where("package_values", "package_id", id)) {
            saved.put(v.get("sub_decoration_type") + "/" + v.get("field_name"), v.get("field_value"));
        }
        // A TreeMap sorts the keys, so the expected text does not depend on the order the values
        // were saved in. Only the two Stage Flowers values are saved, so the first sub-type's
        // untouched field adds none.
        assertEquals("{Stage Flowers/Colour=White, Stage Flowers/Flower kind=Lilies}", new TreeMap<>(saved).toString());
    }

    @Test
    public void valuesOfFieldsScrolledOffScreenAreSaved() {
        // The loop adds fields "Light 1" to "Light 15" to sub-type id 2. With its own field,
        // sub-type 2 (Entrance Flowers) then lists 16 rows.
        for (int i = 1; i <= 15; i++) {
            Db.insert("sub_decoration_fields", Db.row("sub_decoration_type_id", "2", "field_name", "Light " + i));
        }
        AddCustomizePAckage screen = customise(decorationDetails());
        Spinner types = screen.findViewById(R.id.decorationtype);
        Spinner subTypes = screen.findViewById(R.id.sub_decoration_type);
        ListView fields = screen.findViewById(R.id.subdecoration_field);
        waitFor(() -> types.getCount() == 3);
        select(types, 1);
        waitFor(() -> subTypes.getCount() == 3);
        select(subTypes, 2);
        waitFor(() -> fields.getChildCount() > 0 && fields.getAdapter().getCount() == 16);
        // Fewer than 16 children means some rows are not laid out, so their values are only held
        // off screen.
        assertTrue(fields.getChildCount() < 16);
        ((EditText) fields.getChildAt(0).findViewById(R.id.edit_name)).setText("Large");
        // Scrolling to position 15 makes the last child "Light 15", which gets "Blue".
        fields.setSelection(15);
        waitFor(() -> fields.getLastVisiblePosition() == 15);
        ((EditText) fields.getChildAt(fields.getChildCount() - 1).findViewById(R.id.edit_name)).setText("Blue");
        screen.findViewById(R.id.add_new).performClick();
        // add_new opens an alert dialog, and the submit button is still clicked while that dialog
        // shows.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        screen.findViewById(R.id.submit_package).performClick();
        waitFor(() -> "Enquiry sent successfully".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, String> saved = new TreeMap<>();
        for (Map<String, String> v : Db.where("package_values", "package_id", String.valueOf(AddCustomizePAckage.package_id))) {
            saved.put(v.get("sub_decoration_type") + "/" + v.get("field_name"), v.get("field_value"));
        }
        // Only the two filled fields are saved: position 0 (Arch size) and position 15 (Light 15).
        // The 14 fields left empty add no rows.
        assertEquals("{Entrance Flowers/Arch size=Large, Entrance Flowers/Light 15=Blue}", saved.toString());
    }

    @Test
    public void aFailedSubmitOrAddFreesTheCustomiseScreen() {
        AddCustomizePAckage screen = customise(decorationDetails());
        // Both package paths are passed to down before either button is used.
        down("A_PackageController/customize_package");
        down("A_PackageController/insert_package");
        screen.findViewById(R.id.submit_package).performClick();
        failedRequest();
        screen.findViewById(R.id.add_new).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        failedRequest();
    }

    @Test
    public void packageCustomisedFromTheWishListIsSaved() {
        login("9876543210", "Asha", "1");
        // A wish-list row for service 6 gives the list exactly one entry.
        Db.insert("wishlist", Db.row("service_id", "6", "mobile", "9876543210"));
        WishList wishList = Robolectric.buildActivity(WishList.class).setup().get();
        ListView list = wishList.findViewById(R.id.list);
        waitFor(() -> list.getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        // The row is item-clicked before its details button is clicked, just as in
        // SearchJobsTest's wish-list test.
        list.performItemClick(row, 0, 0);
        row.findViewById(R.id.viewServiceDetails).performClick();
        DetailsActivity details = startedFrom(wishList, DetailsActivity.class);
        waitFor(() -> ((Spinner) details.findViewById(R.id.package_name)).getCount() == 3);
        // Customising from this route must submit just as it does from the search route.
        customise(details).findViewById(R.id.submit_package).performClick();
        waitFor(() -> "Enquiry sent successfully".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aSubTypeWithoutFieldsShowsNoFields() {
        DetailsActivity details = decorationDetails();
        AddCustomizePAckage screen = customise(details);
        Spinner types = screen.findViewById(R.id.decorationtype);
        Spinner subTypes = screen.findViewById(R.id.sub_decoration_type);
        ListView fields = screen.findViewById(R.id.subdecoration_field);
        waitFor(() -> types.getCount() == 3);
        select(types, 1);
        waitFor(() -> subTypes.getCount() == 3);
        select(subTypes, 1);
        // Sub-type 1 of type 1 shows two fields. The later empty list therefore proves the old
        // fields were cleared.
        waitFor(() -> fields.getChildCount() == 2);
        select(types, 2);
        waitFor(() -> subTypes.getCount() == 2);
        select(subTypes, 1);
        // Type 2 has only one sub-type after its first position, and that sub-type has no fields,
        // so the adapter count drops to 0.
        waitFor(() -> fields.getAdapter().getCount() == 0);
        // The static sub_decoration_id must follow the last chosen sub-type, id 3, even though it
        // lists no fields.
        assertEquals(3, AddCustomizePAckage.sub_decoration_id);
    }

    @Test
    public void customisingWithoutAChosenPackageAsksForOne() {
        DetailsActivity details = decorationDetails();
        // The spinner is still at position 0, so the click must show the toast and start nothing.
        details.findViewById(R.id.enquire_now).performClick();
        assertEquals("Please select package", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(details).getNextStartedActivity());
    }
}
