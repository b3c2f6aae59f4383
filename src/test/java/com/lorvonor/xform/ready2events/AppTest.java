package com.lorvonor.xform.ready2events;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.Toast;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.function.BooleanSupplier;

import backend.Backend;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: the backend stand-in runs on 127.0.0.1 at main_url's port, with its seed
 * loaded afresh for each test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTest.ToastWithoutText.class)
public abstract class AppTest {

    /** A toast of a request error that has no message shows no text, as on a device (Robolectric's throws). */
    @Implements(Toast.class)
    public static class ToastWithoutText extends ShadowToast {
        @Implementation
        protected static Toast makeText(Context context, CharSequence text, int duration) {
            return ShadowToast.makeText(context, text == null ? "" : text, duration);
        }
    }

    @Before
    public void startBackend() throws Exception {
        Backend.start(new URL(AppConfig.main_url).getPort());
    }

    /** Makes the endpoint fail with a server error (no message) until the next test. */
    protected static void down(String endpoint) {
        Backend.on(endpoint, r -> {
            throw new IllegalStateException(endpoint + " is down");
        });
    }

    /** Runs the steps with the named AppConfig URLs on a closed port: their requests fail with no connection. */
    protected static void offline(Runnable steps, String... urls) throws Exception {
        Object[] saved = new Object[urls.length];
        for (int i = 0; i < urls.length; i++) {
            saved[i] = AppConfig.class.getField(urls[i]).get(null);
            AppConfig.class.getField(urls[i]).set(null, "http://127.0.0.1:1/");
        }
        try {
            steps.run();
        } finally {
            for (int i = 0; i < urls.length; i++) {
                AppConfig.class.getField(urls[i]).set(null, saved[i]);
            }
        }
    }

    /** Saves a logged-in user as the login task does. */
    protected static void login(String mobile, String firstName, String personId) {
        RuntimeEnvironment.getApplication().getSharedPreferences("login_details", Context.MODE_PRIVATE).edit()
                .putString("mobileKey", mobile)
                .putString("firstnameKey", firstName)
                .putString("personIdKey", personId)
                .commit();
    }

    /** Runs the main looper until the condition holds (replies arrive on background threads). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting; toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks a spinner row as a user does: its listener hears of it once (Robolectric's setSelection
     *  tells it at once and the next layout again, so both run unheard and the listener is told here). */
    protected static void select(Spinner spinner, int position) {
        AdapterView.OnItemSelectedListener listener = spinner.getOnItemSelectedListener();
        spinner.setOnItemSelectedListener(null);
        spinner.setSelection(position);
        spinner.measure(0, 0);
        spinner.layout(0, 0, 600, 100);
        shadowOf(Looper.getMainLooper()).idle();
        spinner.setOnItemSelectedListener(listener);
        listener.onItemSelected(spinner, spinner.getSelectedView(), position, spinner.getItemIdAtPosition(position));
    }

    /** The activity that `from` started last, of the given class, started and resumed as the app would. */
    protected static <T extends Activity> T startedFrom(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        if (!type.getName().equals(intent.getComponent().getClassName())) {
            fail("started " + intent.getComponent().getClassName() + ", not " + type.getName());
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
