/*
 * Robolectric tests for the launch, login and Home drawer screens. They use the inherited AppTest
 * helpers waitFor, startedFrom and login, whose code is not in this file. Each test builds an
 * activity through setup(), drives its views as a user would, and polls with waitFor until the
 * asynchronous work lands. It then checks the next started intent, the saved login preferences,
 * posted notifications or rows in Db. The first test runs SplashScreen twice and calls login
 * between the runs, so the same screen is expected to route first to LoginWithOtp and then to
 * Home.
 */
package com.lorvonor.xform.ready2events;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.time.Duration;

import backend.Db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** C1 launch, C2 log in, C3 Home and its drawer. */
public class LaunchJobsTest extends AppTest {

    @Test
    public void launchGoesToLoginThenHomeOnceAMobileIsSavedAndPostsTheLatestAnnouncement() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // The shadow records every notification posted through the application's
        // NotificationManager, so size() counts what the splash screen posted.
        ShadowNotificationManager notifications = shadowOf((NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
        // Waits for both the next activity and exactly one notification, because they arrive
        // independently; waiting for only one of them could check the notification before it is
        // posted.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null && notifications.size() == 1);
        startedFrom(splash, LoginWithOtp.class);
        // Looks the notification up by the id 1337 it is expected to be posted under; a different
        // id would return null and fail on the next line.
        Notification notification = notifications.getNotification(1337);
        assertEquals("New caterers listed", notification.extras.getString(Notification.EXTRA_TITLE));
        // The picture's view that Picasso loads the announcement's image into (null: "RemoteViews must not be null").
        assertNotNull(notification.bigContentView);

        login("9876543210", "Asha", "1");
        // This is a fresh SplashScreen instance built after login, so its routing decision sees
        // the saved mobile.
        SplashScreen again = Robolectric.buildActivity(SplashScreen.class).setup().get();
        waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
        startedFrom(again, Home.class);
    }

    @Test
    public void loginRegistersANewMobileSavesItAndOpensHome() {
        LoginWithOtp screen = Robolectric.buildActivity(LoginWithOtp.class).setup().get();
        EditText mobile = screen.findViewById(R.id.mobile);
        mobile.setText("9988776655");
        // The button reads the mobile field when clicked, so the text must be set before the
        // click.
        screen.findViewById(R.id.btnLogin).performClick();
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        startedFrom(screen, Home.class);
        // The login screen must finish itself when it opens Home, so that Back from Home does not
        // return to it.
        assertTrue(screen.isFinishing());
        // The id of the users row that the login just created is the value expected under
        // personIdKey.
        String personId = Db.first("users", "mobile", "9988776655").get("id");
        android.content.SharedPreferences saved = screen.getSharedPreferences("login_details", Context.MODE_PRIVATE);
        assertEquals("9988776655", saved.getString("mobileKey", null));
        assertEquals(personId, saved.getString("personIdKey", null));
        // A new mobile is saved with an empty first name rather than no key; the null default
        // tells a missing key apart from "".
        assertEquals("", saved.getString("firstnameKey", null));
    }

    @Test
    public void loginRefusesAnEmptyOrShortNumberAndSendsNothing() {
        // Row count taken before the screen exists, so any insert by either click would show in
        // the final assertion.
        int users = Db.rows("users").size();
        LoginWithOtp screen = Robolectric.buildActivity(LoginWithOtp.class).setup().get();
        EditText mobile = screen.findViewById(R.id.mobile);
        screen.findViewById(R.id.btnLogin).performClick();
        assertEquals("Enter Mobile Number", mobile.getError().toString());
        // Nine digits, one short of the ten required, so the length check fires rather than the
        // empty check.
        mobile.setText("998877665");
        screen.findViewById(R.id.btnLogin).performClick();
        assertEquals("Mobile Number Should Be 10 Digits", mobile.getError().toString());
        // Null means neither refused click started another screen.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(users, Db.rows("users").size());
    }

    @Test
    public void homeShowsTheFirstNameAndADrawerItemOpensItsScreenAndClosesTheDrawer() {
        login("9876543210", "Asha", "1");
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        NavigationView nav = home.findViewById(R.id.nav_view);
        assertEquals("Asha", ((TextView) nav.getHeaderView(0).findViewById(R.id.user_name)).getText().toString());

        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // The false argument skips the animation, so the drawer is open at once without settling.
        drawer.openDrawer(GravityCompat.START, false);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // Runs the menu item's selection handler as a tap would; the handler must both start
        // AboutUs and close the drawer.
        nav.getMenu().performIdentifierAction(R.id.nav_aboutus, 0);
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals(AboutUs.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        drawer.openDrawer(GravityCompat.START, false);
        // With the drawer open, Back must only close the drawer; the isFinishing check below
        // confirms the activity stayed.
        home.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(home.isFinishing());
    }

    /** Runs the drawer's slide to its end: Robolectric draws no frames, so nothing else scrolls it. */
    private static void settle(DrawerLayout drawer) {
        // 100 steps of 16 ms advance about 1.6 s of main-looper time, and each computeScroll call
        // moves the slide one step. Fewer steps could leave the drawer partly open.
        for (int i = 0; i < 100; i++) {
            shadowOf(drawer.getContext().getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }
}
