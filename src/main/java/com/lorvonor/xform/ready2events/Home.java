/*
 * Hosts the main screen with a toolbar, a navigation drawer and a frame into which fragments are
 * swapped. Drawer items either replace the frame's fragment through pushFragment, which adds each
 * swap to the back stack and hides the fragment1 view, or start a separate activity. Back presses
 * close an open drawer first, then fall to default handling, and show fragment1 again once no
 * back-stack entries remain. The drawer header shows the first name saved in login_details shared
 * preferences.
 */
package com.lorvonor.xform.ready2events;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class Home extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    public static  final String Login_Details = "login_details";
    public static final String FirstName = "firstnameKey";
    SharedPreferences sharedpreferences;
    TextView user_name;
    ImageView edit_my_account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Home");
        setSupportActionBar(toolbar);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle links the drawer to the toolbar's navigation icon; syncState makes the icon
        // match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
            R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        sharedpreferences = getSharedPreferences(Login_Details, Context.MODE_PRIVATE);
        // Falls back to an empty name when no first name has been stored.
        String firstName = sharedpreferences.getString(FirstName, "");

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // A null tint list lets menu icons keep their own colours instead of the default tint.
        navigationView.setItemIconTintList(null);

        View header = navigationView.getHeaderView(0);
        user_name = (TextView) header.findViewById(R.id.user_name);
        Log.e("user_name",firstName);
        user_name.setText(firstName);

    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // An open drawer consumes the back press without popping a fragment or leaving the
        // activity.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
            // Checked after the default handling has popped one entry; zero means the last pushed
            // fragment is gone, so the starting view is shown again.
            if (getFragmentManager().getBackStackEntryCount() == 0)
                findViewById(R.id.fragment1).setVisibility(View.VISIBLE);
        }
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Home, My Account and Contact Us are fragments shown in this activity; every other listed
        // item opens its own activity, and unknown ids do nothing.
        switch (id){
            case R.id.nav_home:
                pushFragment(new HomeFragment());
                // Only the Home item resets the toolbar title; the other fragment items leave it
                // unchanged.
                Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
                toolbar.setTitle("Home");
                break;

            case R.id.nav_myaccount:
                pushFragment(new MyAccountFragment());
                break;
            case R.id.nav_contactus:
                pushFragment(new ContactUsFragment());
                break;
            case R.id.nav_mybooking:
                Intent intent= new Intent(Home.this,MyBooking.class);
                startActivity(intent);
                break;
            case R.id.nav_aboutus:
                 intent= new Intent(Home.this, AboutUs.class);
                startActivity(intent);
                break;
            case R.id.nav_showbusiness:
                intent= new Intent(Home.this, ShowBusiness.class);
                startActivity(intent);
                break;
            case R.id.nav_listbusiness:
                intent= new Intent(Home.this, ListYourBusiness.class);
                startActivity(intent);
                break;
            case R.id.nav_wishlist:
                intent= new Intent(Home.this, WishList.class);
                startActivity(intent);
                break;
            case R.id.nav_faq:
                intent= new Intent(Home.this, FAQActivity.class);
                startActivity(intent);
                break;
            case R.id.nav_term:
                intent= new Intent(Home.this, TermsAndCondition.class);
                startActivity(intent);
                break;
            case R.id.nav_inviteandearn:
                intent= new Intent(Home.this, InviteAndEarn.class);
                startActivity(intent);
                break;
            case R.id.nav_advertising:
                intent= new Intent(Home.this, Advertising.class);
                startActivity(intent);
                break;
            case R.id.nav_notification:
                intent= new Intent(Home.this, NotificationAdapter.class);
                startActivity(intent);
                break;
            case R.id.nav_myenquiry:
                intent= new Intent(Home.this, MyEnquiry.class);
                startActivity(intent);
                break;
            case R.id.nav_cashpickup:
                intent= new Intent(Home.this, VerifySecurityCode.class);
                startActivity(intent);
                break;
            default:
                break;
        }

        // The drawer is closed after every selection, and returning true marks the chosen item as
        // selected.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * A null fragment is ignored; every other call adds a back-stack entry, so choosing Home three
     * times stacks three HomeFragment entries.
     */
    protected void pushFragment(Fragment fragment) {
        if (fragment == null)
            return;

        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            FragmentTransaction ft = fragmentManager.beginTransaction().addToBackStack(null);
            if (ft != null) {
                ft.replace(R.id.frame_layout, fragment);
                String name =  fragment.getClass().getName().toString();
                System.out.println(name);
                    // fragment1 is hidden before the commit; onBackPressed shows it again once
                    // the back stack is empty.
                    View frag=findViewById(R.id.fragment1);
                    frag.setVisibility(View.GONE);
                ft.commit();
            }
            else {
                // Without a transaction nothing is committed, yet fragment1 is still hidden.
                View frag=findViewById(R.id.fragment1);
                frag.setVisibility(View.GONE);
            }
        }
    }
}
