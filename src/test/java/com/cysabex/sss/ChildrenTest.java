/*
 * Tests the My children list and the child editor against this test's server. The tests move
 * between screens by capturing each started intent and starting the next activity with it. Changes
 * are made either in ChildrenStorage or through the editor. The results are then checked in the
 * views, in the Snackbar messages from save checks, and in the child list the server returns.
 * Every test starts from the account that logIn registers, which has one child, Amy.
 */
package com.cysabex.sss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;

import com.cysabex.sss.activity.ChildrenActivity;
import com.cysabex.sss.activity.EditChildActivity;
import com.cysabex.sss.activity.HomeActivity;
import com.cysabex.sss.activity.LogInActivity;
import com.cysabex.sss.activity.SplashActivity;
import com.cysabex.sss.io.ApiFactory;
import com.cysabex.sss.storage.ChildrenStorage;
import com.cysabex.sss.storage.GeneralStorage;
import com.cysabex.sss.storage.RegionStorage;
import com.cysabex.sss.storage.TokenStorage;
import com.cysabex.sss.storage.model.DBChild;
import com.mikepenz.materialdrawer.Drawer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Children list and edit child. */
public class ChildrenTest extends AppTestBase {

    @Test
    public void myChildrenListsEachChildAndOpensTheEditorForATapOrANewChild() throws Exception {
        HomeActivity home = logIn();
        // The right drawer is read by reflection; 1001 is its My children item.
        Drawer right = ReflectionHelpers.getField(home, "rightDrawer");
        right.getDrawerLayout().openDrawer(GravityCompat.END, false);
        // Passing true fires the item's click listener, the same as a tap.
        right.setSelection(1001, true);
        right.getDrawerLayout().closeDrawer(GravityCompat.END, false);
        Intent intent = awaitStarted(home);
        assertEquals(ChildrenActivity.class.getName(), intent.getComponent().getClassName());

        ChildrenActivity children = start(ChildrenActivity.class, intent);
        RecyclerView list = (RecyclerView) children.findViewById(R.id.rv);
        // The list is filled only after the children arrive from the server, so the test waits for
        // the single row instead of reading it at once.
        await(() -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertEquals("Amy", text(row, R.id.name_label));
        // Amy was registered with birth date 2015-03-04T00:00:00, which the row shows as
        // month/day/year without padding: 3/4/2015.
        assertEquals("3/4/2015", text(row, R.id.child_date_of_birth));
        // registerUser gave Amy gender 1, which the row labels Female.
        assertEquals("Female", text(row, R.id.gender));

        row.findViewById(R.id.name_label).performClick();
        Intent edit = shadowOf(children).getNextStartedActivity();
        assertEquals(EditChildActivity.class.getName(), edit.getComponent().getClassName());
        // Tapping a row passes that child's index in the "children" extra; Amy is index 0.
        assertEquals(0, edit.getIntExtra("children", -1));
        children.findViewById(R.id.add_child).performClick();
        // Add child appends a new child to storage and passes its index, 1, so storage now holds 2
        // children.
        assertEquals(1, shadowOf(children).getNextStartedActivity().getIntExtra("children", -1));
        assertEquals(2, ChildrenStorage.getChildren().size());
    }

    @Test
    public void aNewChildIsCheckedFieldByFieldThenSavedToTheServer() throws Exception {
        // Regions are loaded first, because the save sends the user's region along with the
        // children.
        loadRegionsAndLogIn();
        // An empty child at index 1 stands for a new child that the editor will fill in.
        ChildrenStorage.addChild(new DBChild());
        EditChildActivity edit = start(EditChildActivity.class,
                new Intent().putExtra("children", 1));
        assertEquals(View.VISIBLE, edit.findViewById(R.id.delete_child_button).getVisibility());
        // Each save reports only the first missing field, in the order first name, gender, date of
        // birth, so the test fills them one at a time.
        assertEquals("Child's first name is required.", save(edit));
        type(edit, R.id.child_first_name, "Ben");
        assertEquals("Gender is required.", save(edit));
        // The gender hint hides until tapped; tapping it shows the spinner, and position 0 becomes
        // gender 0 on the server.
        edit.findViewById(R.id.gender_hint).performClick();
        ((Spinner) edit.findViewById(R.id.gender_spinner)).setSelection(0);
        assertEquals("Date of birth is required.", save(edit));

        edit.findViewById(R.id.child_date_of_birth).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so (2016, 0, 9) is 9 January 2016: shown as 1/9/2016
        // and sent as 2016-01-09.
        picker.updateDate(2016, 0, 9);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the dialog's date callback run before the field is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1/9/2016", text(edit, R.id.child_date_of_birth));
        edit.findViewById(R.id.save_child_button).performClick();
        // The editor finishes itself only after a save that passes every check.
        await(edit::isFinishing);

        await(() -> serverChildren().size() == 2);
        // The server keeps the order it was sent, so Ben follows Amy at index 1.
        DBChild ben = serverChildren().get(1);
        assertEquals("Ben", ben.getFirstName());
        assertEquals(0, ben.getGender());
        // Only the first 10 characters are compared, so any time part the server adds is ignored.
        assertEquals("2016-01-09", ben.getBirthDate().substring(0, 10));
    }

    @Test
    public void removingTheSelectedChildAndSavingLeavesTheOtherOnTheServer() throws Exception {
        loadRegionsAndLogIn();
        ChildrenStorage.addChild(child("Ben", "2016-01-09T00:00:00", 0));
        EditChildActivity edit = start(EditChildActivity.class,
                new Intent().putExtra("children", 0));
        assertEquals("Amy", text(edit, R.id.child_first_name));
        edit.findViewById(R.id.delete_child_button).performClick();
        // Idling lets the editor apply the removal before the views are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, edit.findViewById(R.id.delete_child_button).getVisibility());
        // After Amy is removed, the editor shows the remaining child, Ben, and hides its delete
        // button.
        assertEquals("Ben", text(edit, R.id.child_first_name));
        edit.findViewById(R.id.save_child_button).performClick();

        await(() -> serverChildren().size() == 1);
        assertEquals("Ben", serverChildren().get(0).getFirstName());
        assertEquals(0, serverChildren().get(0).getGender());
    }

    @Test
    public void aServerRefusalStaysOnScreenAndBackWithAnIncompleteChildKeepsTheOthers() throws Exception {
        loadRegionsAndLogIn();
        // Waits until Amy is loaded from the server, so index 0 holds a complete child before the
        // list is rewritten.
        await(() -> ChildrenStorage.getChildByName("Amy") != null);
        ChildrenStorage.saveChildren(new ArrayList<>(Arrays.asList(ChildrenStorage.getChildren().get(0),
                child("Ben", "2016-01-09T00:00:00", 0))));
        await(() -> ChildrenStorage.getChildByName("Ben") != null);
        // An invalid stored address makes the server reject the save, which shows its message
        // without finishing the editor.
        GeneralStorage.of(RuntimeEnvironment.getApplication()).write("email_address", "not-an-email");
        EditChildActivity edit = start(EditChildActivity.class,
                new Intent().putExtra("children", 0));
        edit.findViewById(R.id.save_child_button).performClick();
        assertEquals("The e-mail address is not valid.", awaitSnackbar(edit));
        assertFalse(edit.isFinishing());
        // Letting the Snackbar time out stops the next awaitSnackbar from returning this old
        // message.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        type(edit, R.id.child_first_name, "");
        assertEquals("Child's first name is required.", save(edit));
        // Going back with Amy's name cleared must not lose Ben, or the count, from storage.
        edit.onBackPressed();
        assertEquals(2, ChildrenStorage.getChildren().size());
        assertNotNull(ChildrenStorage.getChildByName("Ben"));
    }

    /** The app fetches regions at its start; saving a child sends the user's region with it. */
    private void loadRegionsAndLogIn() throws Exception {
        SplashActivity splash = start(SplashActivity.class);
        assertEquals(LogInActivity.class.getName(), awaitStarted(splash).getComponent().getClassName());
        // The region list is loaded when "chicago" can be looked up.
        await(() -> RegionStorage.getContactInfoByKey("chicago") != null);
        logIn();
    }

    /** Taps save and gives the check's message, letting the Snackbar time out after. */
    private static String save(EditChildActivity edit) {
        edit.findViewById(R.id.save_child_button).performClick();
        String message = awaitSnackbar(edit);
        // Five seconds is long enough for the Snackbar to dismiss; the assertNull checks that it
        // has, so the next call reads a new message.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(snackbar(edit));
        return message;
    }

    private static List<DBChild> serverChildren() {
        try {
            String token = TokenStorage.of(RuntimeEnvironment.getApplication()).getToken();
            // Reads the children the server has stored, using the token saved at log-in, with a
            // blocking call.
            return ApiFactory.getSoccerToolService(token).getUserData().execute().body().getChilds();
        } catch (java.io.IOException e) {
            // The IOException is wrapped because this method is called inside await's
            // BooleanSupplier, which cannot throw checked exceptions.
            throw new AssertionError(e);
        }
    }

    /**
     * This takes a row view rather than an activity, since each list row has its own copies of
     * these ids.
     */
    private static String text(View row, int id) {
        return ((android.widget.TextView) row.findViewById(id)).getText().toString();
    }
}
