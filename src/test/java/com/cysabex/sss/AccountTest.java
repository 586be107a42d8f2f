/*
 * Robolectric tests that drive the account screens against the back end reached through
 * ApiFactory, using inherited helpers such as logIn, start, type, text, await and the Snackbar
 * lookups. Each test logs in first, and some also run the splash screen so regions are fetched and
 * stored. Results are checked three ways: the views' text, what the server returns for the token
 * in TokenStorage, and the values in GeneralStorage. Messages are read from Snackbars, which are
 * then left to time out so the next save shows a fresh one.
 */
package com.cysabex.sss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.cysabex.sss.activity.ChangePasswordActivity;
import com.cysabex.sss.activity.EditAccountDetailsActivity;
import com.cysabex.sss.activity.HomeActivity;
import com.cysabex.sss.activity.LogInActivity;
import com.cysabex.sss.activity.ShowAccountDetailsActivity;
import com.cysabex.sss.activity.SplashActivity;
import com.cysabex.sss.io.ApiFactory;
import com.cysabex.sss.io.SoccerToolService;
import com.cysabex.sss.io.model.RegisterBody;
import com.cysabex.sss.io.model.UserDataBody;
import com.cysabex.sss.io.model.UserDataResponse;
import com.cysabex.sss.storage.GeneralStorage;
import com.cysabex.sss.storage.RegionStorage;
import com.cysabex.sss.storage.TokenStorage;
import com.cysabex.sss.storage.model.DBRegion;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;

/** Account details, edit account and change password. */
public class AccountTest extends AppTestBase {

    @Test
    public void detailsShowTheStoredProfileThenTheServersAndOpenTheEditors() throws Exception {
        logIn();
        // The first opening shows the profile stored at log-in; London's field is labelled
        // "Postcode".
        ShowAccountDetailsActivity stored = start(ShowAccountDetailsActivity.class);
        assertEquals("Pat Smith", text(stored, R.id.name_label));
        assertEquals(EMAIL, text(stored, R.id.email));
        assertEquals("London", text(stored, R.id.region));
        assertEquals("Postcode", text(stored, R.id.zip_code_label));
        assertEquals("SW1A 1AA", text(stored, R.id.zip_code));
        assertEquals("You receive notifications.", text(stored, R.id.checkBox));

        // The profile is changed directly on the server with null children, so the next opening
        // must show the server's copy rather than the stored one.
        assertEquals(200, service().setUserData(new UserDataBody(EMAIL, "Patricia", "Smith",
                region("chicago"), false, "60607", null)).execute().code());
        ShowAccountDetailsActivity details = start(ShowAccountDetailsActivity.class);
        // The text changes only once the server reply arrives, so the test waits for the new name
        // before checking the rest.
        await(() -> text(details, R.id.name_label).equals("Patricia Smith"));
        assertEquals("Chicago", text(details, R.id.region));
        // The label follows the region: Chicago gives "ZIP code", London "Postcode".
        assertEquals("ZIP code", text(details, R.id.zip_code_label));
        assertEquals("60607", text(details, R.id.zip_code));
        assertEquals("You don't receive notifications.", text(details, R.id.checkBox));
        // Loading the details also saves the new region key to storage.
        assertEquals("chicago", storage().readString("region_key"));

        // getNextStartedActivity also removes the intent from the queue, so the second check sees
        // only the password screen.
        details.findViewById(R.id.name_label).performClick();
        assertEquals(EditAccountDetailsActivity.class.getName(),
                shadowOf(details).getNextStartedActivity().getComponent().getClassName());
        details.findViewById(R.id.change_password_button).performClick();
        assertEquals(ChangePasswordActivity.class.getName(),
                shadowOf(details).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anEditedProfileReachesTheServerAndStorage() throws Exception {
        // Regions must be stored for the spinner to list Chicago.
        loadRegionsAndLogIn();
        EditAccountDetailsActivity edit = start(EditAccountDetailsActivity.class);
        Spinner region = (Spinner) edit.findViewById(R.id.region);
        assertEquals("London", region.getSelectedItem());
        assertEquals("Postcode", text(edit, R.id.zip_code_label));
        type(edit, R.id.first_name, "Patricia");
        // The position is the name's index in the stored region list, so the spinner's order must
        // match getRegionNames.
        region.setSelection(RegionStorage.getRegionNames().indexOf("Chicago"));
        // Idling the main looper delivers the spinner's selection callback, which relabels the zip
        // field.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ZIP code", text(edit, R.id.zip_code_label));
        type(edit, R.id.zip_code, "60607");
        ((CheckBox) edit.findViewById(R.id.checkBox)).setChecked(false);
        edit.findViewById(R.id.save_button).performClick();
        // Waiting for the editor to finish lets the asynchronous save complete before the server
        // is queried.
        await(edit::isFinishing);

        UserDataResponse user = service().getUserData().execute().body();
        assertEquals("Patricia", user.getFirstName());
        assertEquals("chicago", user.getRegion().getKey());
        assertEquals("60607", user.getZipCode());
        assertFalse(user.isSendNotifications());
        // The child Amy, from the test account's setup, is still the first child after the edit.
        assertEquals("Amy", user.getChilds().get(0).getFirstName());
        GeneralStorage storage = storage();
        assertEquals("Patricia", storage.readString("first_name"));
        assertEquals("chicago", storage.readString("region_key"));
        assertEquals("Chicago", storage.readString("region"));
        assertEquals("60607", storage.readString("zip_code"));
        assertFalse(storage.readBoolean("receive_notifications"));
    }

    @Test
    public void editAccountNamesAMissingFieldABadEmailAndTheServersError() throws Exception {
        loadRegionsAndLogIn();
        assertEquals(200, ApiFactory.getSoccerToolService().register(new RegisterBody(
                "other@example.com", PASSWORD, "Oli", "Jones", region("london"), true, "SW1A 2AA",
                new ArrayList<>())).execute().code());
        EditAccountDetailsActivity edit = start(EditAccountDetailsActivity.class);
        // The messages show the order of the checks. An empty e-mail is named first. "pat@" with
        // an empty last name gives the last-name message, so required fields come before the
        // format check. The server is asked only after both pass.
        type(edit, R.id.email, "");
        assertEquals("E-mail is required.", save(edit));
        type(edit, R.id.email, "pat@");
        type(edit, R.id.last_name, "");
        assertEquals("Last name is required.", save(edit));
        type(edit, R.id.last_name, "Smith");
        assertEquals("The e-mail address is not valid.", save(edit));
        type(edit, R.id.email, "other@example.com");
        assertEquals("An account with this e-mail already exists.", save(edit));
        // Failed saves keep the screen open and leave the stored e-mail unchanged.
        assertFalse(edit.isFinishing());
        assertEquals(EMAIL, storage().readString("email_address"));
    }

    @Test
    public void changePasswordChecksLengthAndMatchThenShowsTheServersRule() throws Exception {
        logIn();
        ChangePasswordActivity change = start(ChangePasswordActivity.class);
        // "ab" fails the local length check, and "abc"/"abd" pass it but differ. "abcde" passes
        // every local check and is refused by the server's six-character rule.
        assertEquals("The new password is too short.", newPassword(change, "ab", "ab"));
        assertEquals("The passwords are not the same.", newPassword(change, "abc", "abd"));
        assertEquals("The new password must be at least 6 characters long.",
                newPassword(change, "abcde", "abcde"));
        assertFalse(change.isFinishing());
    }

    @Test
    public void aChangedPasswordIsSentAndThenLogsIn() throws Exception {
        logIn();
        ChangePasswordActivity change = start(ChangePasswordActivity.class);
        // "newpass1" has eight characters, so it passes the server's minimum.
        type(change, R.id.password, "newpass1");
        type(change, R.id.password_confirm, "newpass1");
        change.findViewById(R.id.save_button).performClick();
        await(change::isFinishing);

        LogInActivity logIn = start(LogInActivity.class);
        type(logIn, R.id.email, EMAIL);
        type(logIn, R.id.password, "newpass1");
        logIn.findViewById(R.id.log_in_button).performClick();
        // Reaching Home with the new password shows the server stored it.
        assertEquals(HomeActivity.class.getName(), awaitStarted(logIn).getComponent().getClassName());
    }

    /** The app fetches regions at its start; the region spinner and the save rely on them. */
    private void loadRegionsAndLogIn() throws Exception {
        // The splash fetches regions and, with no login yet, moves to the log-in screen.
        SplashActivity splash = start(SplashActivity.class);
        assertEquals(LogInActivity.class.getName(), awaitStarted(splash).getComponent().getClassName());
        // Chicago's contact info is stored together with the regions, so its presence means the
        // region download has been saved.
        await(() -> RegionStorage.getContactInfoByKey("chicago") != null);
        logIn();
    }

    private static String newPassword(Activity change, String password, String confirm) {
        type(change, R.id.password, password);
        type(change, R.id.password_confirm, confirm);
        return save(change);
    }

    /** Taps save and gives the message shown, letting the Snackbar time out after. */
    private static String save(Activity activity) {
        activity.findViewById(R.id.save_button).performClick();
        String message = awaitSnackbar(activity);
        // Five seconds is longer than Snackbar.LENGTH_LONG, so the bar is gone and the next
        // awaitSnackbar cannot return this one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(snackbar(activity));
        return message;
    }

    private static SoccerToolService service() {
        // Uses the token stored at log-in, so the calls act on the logged-in account.
        return ApiFactory.getSoccerToolService(
                TokenStorage.of(RuntimeEnvironment.getApplication()).getToken());
    }

    private static GeneralStorage storage() {
        return GeneralStorage.of(RuntimeEnvironment.getApplication());
    }

    /**
     * Only the key is set; name and contact info stay null, so Gson leaves them out of any body.
     */
    private static DBRegion region(String key) {
        DBRegion region = new DBRegion();
        region.setKey(key);
        return region;
    }
}
