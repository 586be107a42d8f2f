/*
 * Tests that Find a class turns the chosen year, season, day, age and postcode into a search URL,
 * and that it opens that URL with a VIEW intent. Each choice is made by tapping its hint, which
 * swaps in a spinner, and then picking a position.
 */
package com.cysabex.sss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.cysabex.sss.activity.FindClassActivity;
import com.cysabex.sss.activity.HomeActivity;
import com.cysabex.sss.storage.ChildrenStorage;
import com.cysabex.sss.util.DateUtil;

import org.junit.Test;

/** Find a class. */
public class FindClassTest extends AppTestBase {

    /** Taps the hint, which gives way to its spinner, and picks the item at the position. */
    private static void choose(FindClassActivity find, int hintId, int spinnerId, int position) {
        View hint = find.findViewById(hintId);
        Spinner spinner = (Spinner) find.findViewById(spinnerId);
        // These checks confirm that the hint is showing and the spinner is hidden before the tap
        // swaps them.
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals(View.GONE, spinner.getVisibility());
        hint.performClick();
        assertEquals(View.GONE, hint.getVisibility());
        assertEquals(View.VISIBLE, spinner.getVisibility());
        spinner.setSelection(position);
    }

    @Test
    public void findOpensTheSearchAddressWithTheChildsAgeGroup() throws Exception {
        HomeActivity home = logIn();
        home.findViewById(R.id.search_classes_button).performClick();
        FindClassActivity find = start(FindClassActivity.class, shadowOf(home).getNextStartedActivity());
        EditText zip = (EditText) find.findViewById(R.id.zip_code);
        // The user registered in London gets the UK postcode hint.
        assertEquals(find.getString(R.string.find_class_uk_zip_code_hint_text), zip.getHint().toString());

        // In the expected URL, year position 1 becomes the next year, season position 2 becomes
        // Spring, and day position 6 becomes day=7.
        choose(find, R.id.year_hint, R.id.year_spinner, 1);
        choose(find, R.id.season_hint, R.id.season_spinner, 2);
        choose(find, R.id.day_hint, R.id.day_spinner, 6);
        choose(find, R.id.ages_hint, R.id.ages_spinner, 0);
        // Typing focuses the field; Robolectric's getCurrentFocus reports only what the test sets.
        zip.requestFocus();
        shadowOf(find).setCurrentFocus(zip);
        zip.setText("SW3 4RP");
        find.findViewById(R.id.find_button).performClick();

        Intent search = shadowOf(find).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, search.getAction());
        // The age comes from Amy's registered birth date, and the space in the postcode is encoded
        // as %20.
        assertEquals("http://london.youthleague.example/classes/search-schedule/#presearch=true&year="
                + DateUtil.getNextYear() + "&season=Spring&day=7&age="
                + DateUtil.getAgeGroup(DateUtil.dateFromString("2015-03-04T00:00:00"))
                + "&zipcode=SW3%204RP", search.getDataString());
    }

    @Test
    public void withNoChildrenFindSearchesWithNoAgeGroup() throws Exception {
        logIn();
        await(() -> ChildrenStorage.getChildByName("Amy") != null);
        // With the only child removed, the age field is left empty in the URL.
        ChildrenStorage.removeChild(ChildrenStorage.getChildren().get(0));
        FindClassActivity find = start(FindClassActivity.class);
        find.findViewById(R.id.find_button).performClick();
        // No postcode or age was entered, so both parameters end empty.
        assertTrue(shadowOf(find).getNextStartedActivity().getDataString().endsWith("&age=&zipcode="));
    }
}
