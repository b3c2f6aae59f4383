/*
 * Robolectric tests for the merchant screens. The thali tests cover ticking menu items on
 * CatererActivity, setting a per-category customer limit on ReviewThaliLimitActivity, and then
 * finding the thali in ViewThaliActivity and as a tab in CaterersActivity. They also cover
 * refusing a limit above the ticked count and the back and up navigation from the thali list. The
 * package tests go from CreatePackageActivity to AddPackage, then ViewPackageActivity and
 * PackageDetailsActivity, and also check that a taken package name is refused. Each test builds an
 * activity from an intent and acts on its views. It follows each next screen through startedFrom
 * and checks texts, toasts and saved rows. Reads of adapters, lists and toasts wait on waitFor
 * conditions, since these are not filled in right after setup.
 */
package com.lorvonor.xform.ready2events;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import backend.Db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** M8 (make a thali) and M9 (create, list and see packages), against the stand-in. */
public class MerchantThaliPackageJobsTest extends AppTest {

    /**
     * The child view is built from the adapter with no convertView, and the cast assumes that view
     * is itself a CheckBox. The test relies on the click listener the adapter attaches to that
     * view, not on any row the list shows, so the list never has to be laid out.
     */
    private static void tick(ExpandableListView list, int group, int child) {
        ((CheckBox) list.getExpandableListAdapter().getChildView(group, child, false, null, list)).performClick();
    }

    private static ReviewThaliLimitActivity reviewThali(String menuList) {
        // Extras for service 5 with the veg flag, name and price used in the first test. menuList
        // is JSON mapping each category to its items. For example, {"Sweets":["Gulab Jamun"]}
        // gives one category holding one item.
        Intent intent = new Intent().putExtra("name", "Annapurna Caterers").putExtra("serviceId", "5")
                .putExtra("statusSwitchVegNonVeg", "Veg").putExtra("thaliName", "Gold")
                .putExtra("thaliPrice", "250").putExtra("menuList", menuList);
        return Robolectric.buildActivity(ReviewThaliLimitActivity.class, intent).setup().get();
    }

    /** The code-built "Add Thali" button, last in the list under the limit fields (ids 101...). */
    private static Button addThaliButton(ReviewThaliLimitActivity review) {
        // The limit fields are built in code with ids from 101 up. The parent of field 101 is
        // their container, and the button is taken as that container's last child. Anything added
        // after the button would make this return the wrong view or fail the cast.
        ViewGroup ll = (ViewGroup) review.findViewById(101).getParent();
        return (Button) ll.getChildAt(ll.getChildCount() - 1);
    }

    @Test
    public void m8_thaliFromTickedItemsIsListedAndOfferedToCustomers() {
        Intent intent = new Intent().putExtra("name", "Annapurna Caterers").putExtra("serviceId", "5");
        CatererActivity caterer = Robolectric.buildActivity(CatererActivity.class, intent).setup().get();
        ExpandableListView menu = (ExpandableListView) caterer.findViewById(R.id.lvExp);
        // The tick calls below read the adapter, so they must wait until it is set.
        waitFor(() -> menu.getExpandableListAdapter() != null);
        ((EditText) caterer.findViewById(R.id.thali_name)).setText("Gold");
        ((EditText) caterer.findViewById(R.id.thali_price)).setText("250");
        Switch veg = (Switch) caterer.findViewById(R.id.simpleSwitch);
        veg.performClick();
        // Two clicks toggle the switch on and off, so it ends unchecked. The assert on the review
        // screen shows that this state is sent as "Veg".
        veg.performClick(); // on, then off again: the thali is veg
        // The ticked items appear in the saved menu text in this tick order: group 0 children 0
        // and 1, then group 2 child 0.
        tick(menu, 0, 0);
        tick(menu, 0, 1); // Sweets: Gulab Jamun, Shrikhand
        tick(menu, 2, 0); // Breads: Roti
        caterer.findViewById(R.id.thaliButton).performClick();
        // The thali button starts the review screen directly, so no wait is needed before taking
        // it.
        ReviewThaliLimitActivity review = startedFrom(caterer, ReviewThaliLimitActivity.class);
        assertEquals("Veg", review.getIntent().getStringExtra("statusSwitchVegNonVeg"));

        ((EditText) review.findViewById(101)).setText("1"); // one sweet of the two
        // Field 101 was set to 1, and 1 is not more than the two ticked sweets, so the limit is
        // accepted. The click then starts ViewThaliActivity once its request is done.
        addThaliButton(review).performClick();
        waitFor(() -> shadowOf(review).peekNextStartedActivity() != null);
        ViewThaliActivity thalis = startedFrom(review, ViewThaliActivity.class);
        ListView list = (ListView) thalis.findViewById(R.id.list);
        waitFor(() -> list.getAdapter() != null);
        // The new thali is taken as the last adapter item, so any thalis already listed for
        // service 5 come before it.
        MerchantThali gold = (MerchantThali) list.getAdapter().getItem(list.getAdapter().getCount() - 1);
        assertEquals("Gold", gold.getThaliName());
        // Each ticked item is written as " Category : Item " and the items are joined by "\n" in
        // tick order.
        assertEquals(" Sweets : Gulab Jamun \n Sweets : Shrikhand \n Breads : Roti ", gold.getThali_menu_item());
        assertEquals("Veg", Db.first("thalis", "thali_name", "Gold").get("thali_type"));

        // These are the customer-side extras for the same service, so the new thali must show up
        // there too.
        Intent customer = new Intent().putExtra("serviceId", "5").putExtra("service_name", "Annapurna Caterers")
                .putExtra("maxCapacity", "1000").putExtra("booking_start_date", "20-02-2027");
        CaterersActivity caterers = Robolectric.buildActivity(CaterersActivity.class, customer).setup().get();
        TabLayout tabs = (TabLayout) caterers.findViewById(R.id.tabs);
        // Three tabs are expected, and the new thali is the third. Its text joins the name, the
        // rupee sign and the price as "Gold - ₹ 250/-".
        waitFor(() -> tabs.getTabCount() == 3);
        assertEquals("Gold - \u20b9 250/-", tabs.getTabAt(2).getText().toString());
    }

    @Test
    public void m8_limitAboveItemCountIsRefusedAndNothingSaved() {
        // One sweet is ticked here, so a limit of 2 on field 101 is more than the ticked count.
        ReviewThaliLimitActivity review = reviewThali("{\"Sweets\":[\"Gulab Jamun\"]}");
        ((EditText) review.findViewById(101)).setText("2");
        addThaliButton(review).performClick();
        assertEquals("You can't set customer limit more than selected menu Items", ShadowToast.getTextOfLatestToast());
        // No screen may start after the refused click.
        assertNull(shadowOf(review).getNextStartedActivity());
        // A count of 2 means the thali rows are unchanged by the refused click.
        assertEquals(2, Db.rows("thalis").size());
    }

    @Test
    public void m8_backOrUpFromThaliListKeepsTheServiceId() {
        Intent intent = new Intent().putExtra("name", "Annapurna Caterers").putExtra("serviceId", "5");
        ViewThaliActivity thalis = Robolectric.buildActivity(ViewThaliActivity.class, intent).setup().get();
        // The back press must start a screen whose intent still carries serviceId "5".
        thalis.onBackPressed();
        assertEquals("5", shadowOf(thalis).getNextStartedActivity().getStringExtra("serviceId"));

        ViewThaliActivity up = Robolectric.buildActivity(ViewThaliActivity.class, intent).setup().get();
        // The up button, android.R.id.home, must open CatererActivity with its serviceId field set
        // from the same extra.
        shadowOf(up).clickMenuItem(android.R.id.home);
        assertEquals("5", startedFrom(up, CatererActivity.class).serviceId);
        // Only the one CatererActivity may be started by the up click.
        assertNull(shadowOf(up).getNextStartedActivity()); // one screen only
    }

    /**
     * Measuring and laying out at exactly 480 by 60 leaves room for one field row. So
     * getChildAt(0) is whichever row is first visible, which the package test uses to reach an
     * off-screen row.
     */
    static void layOutOneRow(ListView fields) {
        fields.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        fields.layout(0, 0, 480, 60);
    }

    @Test
    public void m9_packageIsCreatedWithValuesListedAndShown() {
        login("9123456780", "Ravi", "2");
        CreatePackageActivity create = Robolectric.buildActivity(CreatePackageActivity.class).setup().get();
        ((EditText) create.findViewById(R.id.package_name)).setText("Silver Package");
        ((EditText) create.findViewById(R.id.package_amount)).setText("15000");
        // The click starts AddPackage only after its request, so the wait comes before
        // startedFrom.
        create.findViewById(R.id.create_package).performClick();
        waitFor(() -> shadowOf(create).peekNextStartedActivity() != null);
        AddPackage add = startedFrom(create, AddPackage.class);
        // AddPackage keeps its views in static fields, which the test reads directly once the type
        // spinner has an adapter.
        waitFor(() -> AddPackage.decorationtype.getAdapter() != null);
        assertEquals("Silver Package", AddPackage.package_name1.getText().toString());

        select(AddPackage.decorationtype, 1); // Flower Decoration
        // The fields list depends on both spinners, so the sub-type is chosen only after the type.
        select(AddPackage.sub_decoration_type, 1); // Stage Flowers
        ListView fields = AddPackage.subdecoration_field;
        // Stage Flowers must give exactly two fields, matching the two rows that are filled in
        // below.
        waitFor(() -> fields.getAdapter() != null && fields.getAdapter().getCount() == 2);
        layOutOneRow(fields);
        ((EditText) fields.getChildAt(0).findViewById(R.id.edit_name)).setText("Orchids");
        // Scrolling to row 1 pushes row 0 out of the one-row layout, so its typed value can only
        // reach the submit through the adapter and not through a shown view.
        fields.setSelection(1); // the first row scrolls off screen
        layOutOneRow(fields);
        // After the relayout, child 0 is position 1, so the next text goes into the second field.
        assertEquals(1, fields.getFirstVisiblePosition());
        ((EditText) fields.getChildAt(0).findViewById(R.id.edit_name)).setText("White");
        add.findViewById(R.id.submit_package).performClick();
        waitFor(() -> shadowOf(add).peekNextStartedActivity() != null);
        assertEquals("Package submitted successfully", ShadowToast.getTextOfLatestToast());

        ViewPackageActivity mine = startedFrom(add, ViewPackageActivity.class);
        ListView list = (ListView) mine.findViewById(R.id.list);
        waitFor(() -> list.getAdapter() != null);
        // The last row is built fresh with getView, so the newly created package is expected to be
        // listed last.
        View row = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        assertEquals("Package Name: Silver Package", ((TextView) row.findViewById(R.id.package_name)).getText().toString());
        // Clicking the row opens PackageDetailsActivity for that package.
        row.performClick();
        PackageDetailsActivity details = startedFrom(mine, PackageDetailsActivity.class);
        ListView values = (ListView) details.findViewById(R.id.list);
        waitFor(() -> values.getAdapter() != null);
        assertEquals("Sub Decoration Type : Stage Flowers", ((TextView) details.findViewById(R.id.sub_decoration_type)).getText().toString());
        // The values adapter holds Booking objects, and getServiceName carries the "field: value"
        // text, in the order the fields were listed.
        assertEquals("Flower kind: Orchids", ((Booking) values.getAdapter().getItem(0)).getServiceName());
        assertEquals("Colour: White", ((Booking) values.getAdapter().getItem(1)).getServiceName());
    }

    @Test
    public void m9_takenPackageNameIsRefused() {
        login("9123456780", "Ravi", "2");
        CreatePackageActivity create = Robolectric.buildActivity(CreatePackageActivity.class).setup().get();
        ((EditText) create.findViewById(R.id.package_name)).setText("Golden Wedding Package");
        ((EditText) create.findViewById(R.id.package_amount)).setText("20000");
        // The name already exists, so the click is expected to end with the "already exists" toast
        // instead of a new screen.
        create.findViewById(R.id.create_package).performClick();
        waitFor(() -> "Package name already exists".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(create).getNextStartedActivity());
        // Exactly one package row with this name may remain, so the refused create added none.
        assertTrue(Db.where("packages", "package_name", "Golden Wedding Package").size() == 1);
    }
}
