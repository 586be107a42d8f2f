/*
 * Gives each test its own fresh back end, points the app at it, and clears the app's static caches
 * so no state carries over from an earlier test. The helpers drive the app the way a user would:
 * they start activities, type into fields, tap views, and wait for answers that come back on the
 * main looper. await is the single polling loop that every waiting helper uses. registerUser
 * creates the shared account through the app's own API service, and logIn builds on it to reach
 * the Home screen through the Log in form.
 */
package com.cysabex.sss;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.cysabex.sss.activity.HomeActivity;
import com.cysabex.sss.activity.LogInActivity;
import com.cysabex.sss.io.ApiFactory;
import com.cysabex.sss.io.model.RegisterBody;
import com.cysabex.sss.storage.ChildrenStorage;
import com.cysabex.sss.storage.NewsStorage;
import com.cysabex.sss.storage.RegionStorage;
import com.cysabex.sss.storage.TokenStorage;
import com.cysabex.sss.storage.model.DBChild;
import com.cysabex.sss.storage.model.DBRegion;
import com.cysabex.sss.util.RegionHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Starts the back-end stand-in for each test, points the app at it and clears the app's static
 * caches, which Robolectric keeps between the tests of one run.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * registerUser and logIn both use this account, so the log-in form always matches the user
     * just registered on this test's server.
     */
    protected static final String EMAIL = "parent@example.com";
    protected static final String PASSWORD = "secret1";

    /**
     * A new server is created for each test in startBackend and stopped in stopBackend, so tests
     * share no server data.
     */
    protected BackendServer server;

    @Before
    public void startBackend() {
        // This must run before any activity starts, because the endpoint property is taken from
        // this server's base URL.
        server = BackendServer.start(0);
        System.setProperty("sss.api.endpoint", server.baseUrl());
        // These resets must come before the test starts an activity; otherwise a cached token,
        // region or child list from an earlier test would be served instead of this test's server
        // data.
        ReflectionHelpers.setStaticField(ChildrenStorage.class, "sChildDataBodies", null);
        ReflectionHelpers.setStaticField(NewsStorage.class, "sDBNewses", null);
        ReflectionHelpers.setStaticField(RegionStorage.class, "sDBRegion", null);
        ReflectionHelpers.setStaticField(RegionHelper.class, "values", null);
        ReflectionHelpers.setStaticField(TokenStorage.class, "token", null);
        ReflectionHelpers.setStaticField(TokenStorage.class, "tokenType", null);
        ReflectionHelpers.setStaticField(TokenStorage.class, "expiresDate", null);
        ReflectionHelpers.setStaticField(TokenStorage.class, "isUpdatedNow", false);
        // A phone always has an ANDROID_ID; the log-in form sends it as device_id.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "test-device");
    }

    @After
    public void stopBackend() {
        // Stops only this test's server; the next test's startBackend creates a new one.
        server.stop();
    }

    /** Runs the main looper, where the app's network answers arrive, until the condition holds. */
    protected static void await(BooleanSupplier condition) {
        // The deadline is 10 seconds from the first call, and the loop polls about every 20 ms.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling runs all queued main-looper work first, so callbacks that already arrived are
            // applied before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            // A condition that already holds returns after a single idle, with no sleep.
            if (condition.getAsBoolean()) {
                return;
            }
            // The deadline is checked only after the condition fails, so the condition gets one
            // last check before the timeout.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt is turned into an assertion failure, so callers need no checked
                // exception.
                throw new AssertionError(e);
            }
        }
    }

    /**
     * setup() takes the activity through create, start and resume, so its views exist and its
     * start-up requests are sent before this returns.
     */
    protected static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        // Passing the intent that was captured keeps the extras the starting screen put on it.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The activity that the given one started last, waiting for it. */
    protected static Intent awaitStarted(Activity activity) {
        // A one-element array lets the lambda store the intent, since a lambda cannot assign a
        // local variable.
        final Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns from Robolectric's queue, so the
        // value must be kept here rather than fetched again.
        await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /**
     * The id must belong to an EditText on this activity; any other view fails the cast.
     */
    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of the Snackbar shown on the activity, or null when none is shown. */
    protected static String snackbar(Activity activity) {
        // R.id.snackbar_text is the Snackbar's own message view; it is found only while a Snackbar
        // is attached to the activity.
        TextView view = (TextView) activity.findViewById(R.id.snackbar_text);
        return view == null ? null : view.getText().toString();
    }

    protected static String awaitSnackbar(Activity activity) {
        await(() -> snackbar(activity) != null);
        // This is read again after the wait, so it returns the text of the Snackbar that ended the
        // wait.
        return snackbar(activity);
    }

    protected static DBChild child(String firstName, String birthDate, int gender) {
        DBChild child = new DBChild();
        child.setFirstName(firstName);
        // Every test child gets the same last name; only the first name, birth date and gender
        // vary.
        child.setLastName("Smith");
        child.setBirthDate(birthDate);
        child.setGender(gender);
        return child;
    }

    /** Registers a user in London with one child, through the app's own service. */
    protected void registerUser() throws Exception {
        DBRegion london = new DBRegion();
        london.setKey("london");
        london.setName("London");
        ArrayList<DBChild> children = new ArrayList<>();
        children.add(child("Amy", "2015-03-04T00:00:00", 1));
        // execute() is a blocking call on the test thread, so the user exists before the Log in
        // screen is started.
        assertEquals(200, ApiFactory.getSoccerToolService().register(new RegisterBody(EMAIL, PASSWORD,
                "Pat", "Smith", london, true, "SW1A 1AA", children)).execute().code());
    }

    /** Registers a user and logs in through the Log in screen; gives the Home screen it opens. */
    protected HomeActivity logIn() throws Exception {
        registerUser();
        LogInActivity logIn = start(LogInActivity.class);
        type(logIn, R.id.email, EMAIL);
        type(logIn, R.id.password, PASSWORD);
        logIn.findViewById(R.id.log_in_button).performClick();
        Intent home = awaitStarted(logIn);
        // This fails if the log-in tap led anywhere other than Home.
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        return start(HomeActivity.class, home);
    }
}
