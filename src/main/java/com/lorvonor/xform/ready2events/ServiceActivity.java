/*
 * Shows a menu of tappable panels for one of the merchant's services and opens the matching screen
 * for each panel. The launching intent's extras supply the service name, id and category. The
 * category decides which panels are visible. Each tap builds a fresh intent in the shared intent
 * field and passes name and serviceId to most targets. Leaving by Back or the Up arrow starts
 * ShowBusiness again and finishes this screen.
 */
package com.lorvonor.xform.ready2events;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

public class ServiceActivity extends AppCompatActivity {
    /**
     * Copied from the launching intent in onCreate and read later by the click listeners, which
     * run after onCreate has returned.
     */
    String name, serviceId, serviceCategoryName;
    /**
     * Reused by every click listener; each tap overwrites it before starting the next activity.
     */
    Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // getExtras() must not be null here, so the caller has to put extras on the intent;
        // ShowBusiness sets all three keys read below.
        name = getIntent().getExtras().getString("name");
        serviceId = getIntent().getExtras().getString("serviceId");
        serviceCategoryName = getIntent().getExtras().getString("serviceCategoryName");
        getSupportActionBar().setTitle("Service - " + name);
        LinearLayout linearLayout1 = (LinearLayout) findViewById(R.id.linearLayout1);
        LinearLayout linearLayout2 = (LinearLayout) findViewById(R.id.linearLayout2);
        LinearLayout linearLayout3 = (LinearLayout) findViewById(R.id.linearLayout3);
        LinearLayout linearLayout4 = (LinearLayout) findViewById(R.id.linearLayout4);
        LinearLayout linearLayout5 = (LinearLayout) findViewById(R.id.linearLayout5);
        LinearLayout linearLayout6 = (LinearLayout) findViewById(R.id.linearLayout6);
        LinearLayout linearLayout7 = (LinearLayout) findViewById(R.id.linearLayout7);
        LinearLayout linearLayout8 = (LinearLayout) findViewById(R.id.linearLayout8);
        LinearLayout linearLayout9 = (LinearLayout) findViewById(R.id.linearLayout9);
        // Traced through both blocks: Caterer ends with panels 2 and 6 shown and 4, 8 and 9
        // hidden. Decoration ends with 8 and 9 shown and 2 and 6 hidden. Lawn, Hall, any other
        // name or null end with 2, 6, 8 and 9 hidden. Panels 1, 3, 5 and 7 are never changed here,
        // and panel 4 is hidden only for Caterer.
        if ("Caterer".equals(serviceCategoryName)) {
            linearLayout9.setVisibility(View.GONE);
            linearLayout4.setVisibility(View.GONE);
            linearLayout6.setVisibility(View.VISIBLE);
            linearLayout8.setVisibility(View.GONE);
        } else {
            linearLayout9.setVisibility(View.GONE);
            linearLayout2.setVisibility(View.GONE);
            linearLayout6.setVisibility(View.GONE);
            linearLayout8.setVisibility(View.GONE);
        }
        // Runs after the first block, so for Decoration it undoes the else branch's hiding of
        // panels 8 and 9; the Lawn and Hall branches repeat what the else branch already set.
        if ("Decoration".equals(serviceCategoryName)) {
            linearLayout9.setVisibility(View.VISIBLE);
            linearLayout8.setVisibility(View.VISIBLE);
        } else if ("Lawn".equals(serviceCategoryName)) {
            linearLayout9.setVisibility(View.GONE);
            linearLayout8.setVisibility(View.GONE);
        } else if ("Hall".equals(serviceCategoryName)) {
            linearLayout9.setVisibility(View.GONE);
            linearLayout8.setVisibility(View.GONE);
        }

        // Panels 1 to 7 all put the same two extras, name and serviceId, on their intents.
        linearLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(ServiceActivity.this, AmenityActivity.class);
                intent.putExtra("name", name);
                intent.putExtra("serviceId", serviceId);
                startActivity(intent);
            }
        });

        linearLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(ServiceActivity.this, CatererActivity.class);
                intent.putExtra("name", name);
                intent.putExtra("serviceId", serviceId);
                startActivity(intent);
            }
        });

        linearLayout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(ServiceActivity.this, GalleryActivity.class);
                intent.putExtra("name", name);
                intent.putExtra("serviceId", serviceId);
                startActivity(intent);
            }
        });

        linearLayout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(ServiceActivity.this, BookingPriceActivity.class);
                intent.putExtra("name", name);
                intent.putExtra("serviceId", serviceId);
                startActivity(intent);
            }
        });

        linearLayout5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(ServiceActivity.this, ViewBookingActivity.class);
                intent.putExtra("name", name);
                intent.putExtra("serviceId", serviceId);
                startActivity(intent);
            }
        });

        linearLayout6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(ServiceActivity.this, ViewThaliActivity.class);
                intent.putExtra("name", name);
                intent.putExtra("serviceId", serviceId);
                startActivity(intent);
            }
        });

        linearLayout7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(ServiceActivity.this, ViewMerchantBookingActivity.class);
                intent.putExtra("name", name);
                intent.putExtra("serviceId", serviceId);
                startActivity(intent);
            }
        });

        // Panels 8 and 9 start their screens without any extras.
        linearLayout8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(ServiceActivity.this, CreatePackageActivity.class);
                startActivity(intent);
            }
        });

        linearLayout9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(ServiceActivity.this, ViewPackageActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;
        // The Up arrow is routed through onBackPressed so it takes the same path back to
        // ShowBusiness; any other item returns false, so it is not consumed here.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            ret = true;
        }
        return ret;
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, then a new ShowBusiness is started and this
        // activity is finished, so leaving lands on ShowBusiness whatever was below this screen.
        super.onBackPressed();
        startActivity(new Intent(ServiceActivity.this, ShowBusiness.class));
        finish();
    }
}
