/*
 * Drives registration and password recovery through their screens. The log-in screen starts
 * sign-up for a result, the helpers fill the form, and the Snackbar that Create shows is what most
 * cases check. openSignUp keeps the request in signUpRequest, so the first test can later feed
 * sign-up's result back to that same log-in screen. That field is per-test state and must be set
 * by openSignUp before use. Most helpers idle the main looper after a tap, so work the screens
 * post there runs before the next check. Regions must be stored before the form opens; without
 * them sign-up shows a dialog instead.
 */
package com.cysabex.sss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.cysabex.sss.activity.ForgotPasswordActivity;
import com.cysabex.sss.activity.HomeActivity;
import com.cysabex.sss.activity.LogInActivity;
import com.cysabex.sss.activity.SignUpActivity;
import com.cysabex.sss.activity.SplashActivity;
import com.cysabex.sss.storage.ChildrenStorage;
import com.cysabex.sss.storage.RegionStorage;
import com.cysabex.sss.storage.model.DBChild;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Sign up and forgot password. */
public class SignUpTest extends AppTestBase {

    /**
     * Holds the intent log-in started sign-up with; receiveResult needs it to route sign-up's
     * result back to log-in.
     */
    private ShadowActivity.IntentForResult signUpRequest;

    /** Log in once the regions are stored, as the app has them after its start. */
    private static LogInActivity logInWithRegions() {
        RegionStorage.requestRegions();
        // The "chicago" contact info is awaited as the sign that the regions request finished and
        // was stored.
        await(() -> RegionStorage.getContactInfoByKey("chicago") != null);
        return start(LogInActivity.class);
    }

    /** "Don't have an account?" on Log in, and the sign-up screen it starts for a result. */
    private SignUpActivity openSignUp(LogInActivity logIn) {
        logIn.findViewById(R.id.button_dont_have_account).performClick();
        // Pops the for-result record of the sign-up start.
        signUpRequest = shadowOf(logIn).getNextStartedActivityForResult();
        // The same start is also queued among log-in's plain started activities. Draining it means
        // the next read there gives what comes after sign-up.
        shadowOf(logIn).getNextStartedActivity();
        assertEquals(SignUpActivity.class.getName(), signUpRequest.intent.getComponent().getClassName());
        return start(SignUpActivity.class, signUpRequest.intent);
    }

    private static void idle() {
        // Runs every task now queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Taps the hint that stands for a spinner, then picks the item of that name. */
    private static void choose(Activity activity, int hintId, int spinnerId, String item) {
        // A hint that is no longer visible is not tapped, so choose can be called again on the
        // same field, as the postcode test does.
        if (activity.findViewById(hintId).getVisibility() == View.VISIBLE) {
            click(activity, hintId);
        }
        Spinner spinner = (Spinner) activity.findViewById(spinnerId);
        // Matches by item text; with no match the selection is unchanged, and with duplicates the
        // last match wins.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (item.equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
            }
        }
        idle();
    }

    /** Taps the date field and sets the date in the picker it opens (month zero-based). */
    private static void pickBirthDate(Activity activity, int year, int month, int day) {
        click(activity, R.id.child_date_of_birth);
        // The date field's tap is expected to open a DatePickerDialog; the cast fails if it opens
        // anything else.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month is zero-based: 2015, 2, 4 is 4 March 2015, later shown as "3/4/2015" and stored as
        // "2015-03-04".
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void fillUser(Activity signUp, String email, String password) {
        type(signUp, R.id.email, email);
        type(signUp, R.id.password, password);
        type(signUp, R.id.first_name, "Pat");
        type(signUp, R.id.last_name, "Smith");
        // London is chosen, so the postcode typed next is a UK one.
        choose(signUp, R.id.region, R.id.spinner, "London");
        type(signUp, R.id.zip_code, "SW1A 1AA");
    }

    private static void fillChild(Activity signUp) {
        click(signUp, R.id.add_child_button);
        type(signUp, R.id.child_first_name, "Amy");
        choose(signUp, R.id.gender_hint, R.id.gender_spinner, "Female");
        pickBirthDate(signUp, 2015, 2, 4);
    }

    /** Taps Create, gives the Snackbar it shows and lets the Snackbar time out. */
    private static String create(Activity signUp) {
        signUp.findViewById(R.id.create_button).performClick();
        String shown = awaitSnackbar(signUp);
        // Five seconds of looper time let the Snackbar time out. Without this, the next create
        // could read the old Snackbar instead of a new one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(snackbar(signUp));
        return shown;
    }

    @Test
    public void signUpWithAChildHandsTheAccountBackToLogInWhichLogsIn() {
        // Starts from the splash, and its intent to log in is reused, so log-in runs as it does
        // after a real start.
        SplashActivity splash = start(SplashActivity.class);
        Intent logInIntent = awaitStarted(splash);
        await(() -> RegionStorage.getContactInfoByKey("chicago") != null);
        LogInActivity logIn = start(LogInActivity.class, logInIntent);
        SignUpActivity signUp = openSignUp(logIn);

        fillUser(signUp, "new@example.com", "secret9");
        fillChild(signUp);
        // The picked date is shown as month/day/year.
        assertEquals("3/4/2015", text(signUp, R.id.child_date_of_birth));
        // Adding another child clears the fields and shows delete; deleting brings Amy's fields
        // back and hides the button again.
        click(signUp, R.id.add_another_child_button);
        assertEquals("", text(signUp, R.id.child_first_name));
        assertEquals(View.VISIBLE, signUp.findViewById(R.id.delete_child_button).getVisibility());
        click(signUp, R.id.delete_child_button);
        assertEquals(View.INVISIBLE, signUp.findViewById(R.id.delete_child_button).getVisibility());
        assertEquals("Amy", text(signUp, R.id.child_first_name));

        assertEquals(signUp.getString(R.string.sign_up_created_successfully_text), create(signUp));
        // On success sign-up finishes with RESULT_OK and hands the e-mail and password back as
        // extras.
        assertTrue(signUp.isFinishing());
        ShadowActivity shadow = shadowOf(signUp);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("new@example.com", shadow.getResultIntent().getStringExtra("login_extra"));
        assertEquals("secret9", shadow.getResultIntent().getStringExtra("password_extra"));

        // Delivers sign-up's result to log-in; log-in is expected to log in with those extras and
        // start home.
        shadowOf(logIn).receiveResult(signUpRequest.intent, Activity.RESULT_OK, shadow.getResultIntent());
        assertEquals(HomeActivity.class.getName(), awaitStarted(logIn).getComponent().getClassName());
        // The server's children are stored: one child, with Female kept as gender 1 and the birth
        // date as ISO text.
        assertEquals(1, ChildrenStorage.getChildren().size());
        DBChild amy = ChildrenStorage.getChildren().get(0);
        assertEquals("Amy", amy.getFirstName());
        assertEquals(1, amy.getGender());
        assertTrue(amy.getBirthDate(), amy.getBirthDate().startsWith("2015-03-04"));
    }

    @Test
    public void formNamesTheFirstMissingFieldThenChecksEmailAndPasswordLength() {
        SignUpActivity signUp = openSignUp(logInWithRegions());
        type(signUp, R.id.password, "ab");
        type(signUp, R.id.first_name, "Pat");
        click(signUp, R.id.add_child_button);
        // The resource takes one argument; passing "%s" keeps a placeholder, so each expected
        // message below fills in its field name.
        String required = signUp.getString(R.string.sign_up_field_required_text, "%s");
        // Each Create names the first empty field in form order: e-mail, last name, region,
        // child's first name, gender, date of birth. The bad e-mail is reported only once all
        // fields are filled, and the short password last.
        assertEquals(String.format(required, "E-mail"), create(signUp));
        type(signUp, R.id.email, "not-an-email");
        assertEquals(String.format(required, "Last name"), create(signUp));
        type(signUp, R.id.last_name, "Smith");
        assertEquals(String.format(required, "Region"), create(signUp));
        choose(signUp, R.id.region, R.id.spinner, "London");
        assertEquals(String.format(required, "Child's first name"), create(signUp));
        type(signUp, R.id.child_first_name, "Amy");
        assertEquals(String.format(required, "Gender"), create(signUp));
        choose(signUp, R.id.gender_hint, R.id.gender_spinner, "Male");
        assertEquals(String.format(required, "Date of birth"), create(signUp));
        pickBirthDate(signUp, 2015, 2, 4);
        assertEquals(signUp.getString(R.string.sign_up_email_not_valid_text), create(signUp));
        type(signUp, R.id.email, "new@example.com");
        assertEquals(signUp.getString(R.string.sign_up_password_must_be_long_text), create(signUp));
        // Every refusal leaves the screen open.
        assertFalse(signUp.isFinishing());
    }

    @Test
    public void postcodeHintOnlyForLondon() {
        SignUpActivity signUp = openSignUp(logInWithRegions());
        EditText zipCode = (EditText) signUp.findViewById(R.id.zip_code);
        choose(signUp, R.id.region, R.id.spinner, "London");
        // London gets the UK postcode hint, and switching to Chicago restores the plain one, so
        // the hint follows each change.
        assertEquals(signUp.getString(R.string.sign_up_uk_zip_code_hint_text), zipCode.getHint().toString());
        choose(signUp, R.id.region, R.id.spinner, "Chicago");
        assertEquals(signUp.getString(R.string.sign_up_zip_code_hint_text), zipCode.getHint().toString());
    }

    @Test
    public void serversRefusalsAreShown() throws Exception {
        registerUser();
        SignUpActivity signUp = openSignUp(logInWithRegions());
        fillUser(signUp, EMAIL, "abcd");
        fillChild(signUp);
        // "abcd" gets past the form's own length check, so this text comes from the server. With a
        // longer password the server's next refusal is the taken e-mail.
        assertEquals("The password must be at least 6 characters long.", create(signUp));
        type(signUp, R.id.password, "secret9");
        assertEquals("An account with this e-mail already exists.", create(signUp));
        assertFalse(signUp.isFinishing());
    }

    @Test
    public void withNoRegionsTheDialogShowsAndItsDismissalClosesTheScreenUntilTheyAreFetched() {
        // Log-in is opened without requesting regions, so sign-up finds none stored.
        SignUpActivity signUp = openSignUp(start(LogInActivity.class));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(signUp.getString(R.string.label_no_regions),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Dismissing the dialog finishes sign-up.
        dialog.dismiss();
        idle();
        assertTrue(signUp.isFinishing());

        // The regions still arrive without this test requesting them; a fresh sign-up then lists
        // all three.
        await(() -> RegionStorage.getContactInfoByKey("chicago") != null);
        Spinner regions = (Spinner) openSignUp(start(LogInActivity.class)).findViewById(R.id.spinner);
        assertEquals(3, regions.getCount());
    }

    @Test
    public void forgotPasswordSendsForARegisteredEmailAndCloses() throws Exception {
        registerUser();
        LogInActivity logIn = start(LogInActivity.class);
        click(logIn, R.id.button_password_forgot);
        Intent intent = awaitStarted(logIn);
        assertEquals(ForgotPasswordActivity.class.getName(), intent.getComponent().getClassName());
        ForgotPasswordActivity forgot = start(ForgotPasswordActivity.class, intent);
        type(forgot, R.id.email, EMAIL);
        click(forgot, R.id.send_button);
        assertEquals(forgot.getString(R.string.forgot_password_sent_text), awaitSnackbar(forgot));
        // Five seconds of looper time pass the Snackbar, after which the screen is expected to
        // have finished.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(forgot.isFinishing());
    }

    @Test
    public void forgotPasswordShowsTheServersMessageForAnUnknownEmail() {
        // No user is registered here, so the server's refusal text is shown and the screen stays
        // open.
        ForgotPasswordActivity forgot = start(ForgotPasswordActivity.class);
        type(forgot, R.id.email, "nobody@example.com");
        click(forgot, R.id.send_button);
        assertEquals("No account is registered with this e-mail.", awaitSnackbar(forgot));
        assertFalse(forgot.isFinishing());
    }
}
