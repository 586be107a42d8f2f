/*
 * Builds a class-search address from the season, year, day and child spinners plus a zip code, and
 * opens it in a browser. The stored region picks the host's subdomain, and for UK users it also
 * picks the zip field's hint. The spinners are rebuilt on each resume, so the child list reflects
 * changes made on other screens. Which spinners have replaced their hints is saved with the
 * instance state and restored from it.
 */
package com.cysabex.sss.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.cysabex.sss.R;
import com.cysabex.sss.storage.ChildrenStorage;
import com.cysabex.sss.storage.GeneralStorage;
import com.cysabex.sss.storage.model.DBChild;
import com.cysabex.sss.util.DateUtil;
import com.cysabex.sss.util.DayHelper;
import com.cysabex.sss.util.RegionHelper;

import java.util.ArrayList;
import java.util.List;

public class FindClassActivity extends BaseActivity {

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_class);

        setUpToolbar();
        setUpSpinners();
        setUpRightDrawer(this);
        // The region is read once here and captured by the click listener, so a region change made
        // while this activity lives is not picked up until it is created again.
        final String region = GeneralStorage.of(getApplicationContext()).readString(GeneralStorage.Keys.REGION_KEY);
        if (RegionHelper.isUserRegionUK(region)) {
            ((EditText)findViewById(R.id.zip_code)).setHint(R.string.find_class_uk_zip_code_hint_text);
        }
        Button button = (Button)findViewById(R.id.find_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden when some view has focus; the search runs either way.
                hideKeyboard();
                // The region key becomes the host's subdomain. Age is not picked directly: it is
                // derived from the birth date of the selected child, whose spinner position is its
                // index in ChildrenStorage. With no children the age is left empty. The zip code
                // is URL-encoded.
                int child = ((Spinner) findViewById(R.id.ages_spinner)).getSelectedItemPosition();
                // The parameters follow '#', so they form a URL fragment: a browser does not send
                // them to the server, and the page itself reads them. Year, season and day go in
                // as the spinners show them, with the day shortened by DayHelper.
                final String url = "http://"+region+".youthleague.example/classes/search-schedule/#presearch=true&year="+
                        ((Spinner) findViewById(R.id.year_spinner)).getSelectedItem().toString()+
                        "&season="+((Spinner) findViewById(R.id.season_spinner)).getSelectedItem().toString()+
                        "&day="+DayHelper.getShortName(((Spinner) findViewById(R.id.day_spinner)).getSelectedItem().toString())+
                        "&age="+
                        (child < 0 ? "" : DateUtil.getAgeGroup(ChildrenStorage.getChildren().get(child).getDateOfBirthDate()))+
                        "&zipcode="+Uri.encode(((EditText) findViewById(R.id.zip_code)).getText().toString());
                // ACTION_VIEW hands the address to whichever installed app handles http links.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(browserIntent);
            }
        });

        ((EditText)findViewById(R.id.zip_code)).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // The Done key on the zip field runs the same search as the button. Other editor
                // actions return false and keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    ((Button) findViewById(R.id.find_button)).performClick();
                    handled = true;
                }
                return handled;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On first start this runs after onCreate has already built the spinners, so they are
        // built twice. On later resumes the child list picks up additions or removals made
        // elsewhere.
        setUpSpinners();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A hint that is GONE means its spinner is showing because a value was picked; these four
        // visibilities are all that is saved.
        outState.putInt("seasonState",findViewById(R.id.season_hint).getVisibility());
        outState.putInt("yearState",findViewById(R.id.year_hint).getVisibility());
        outState.putInt("dayState",findViewById(R.id.day_hint).getVisibility());
        outState.putInt("ageState",findViewById(R.id.ages_hint).getVisibility());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedState) {
        super.onRestoreInstanceState(savedState);
        // getInt returns 0, which is View.VISIBLE, for a missing key, so an absent entry leaves
        // the hint showing.
        if (savedState.getInt("seasonState") == View.GONE) {
            findViewById(R.id.season_hint).setVisibility(View.GONE);
            findViewById(R.id.season_spinner).setVisibility(View.VISIBLE);
        }
        if (savedState.getInt("yearState") == View.GONE) {
            findViewById(R.id.year_hint).setVisibility(View.GONE);
            findViewById(R.id.year_spinner).setVisibility(View.VISIBLE);
        }
        if (savedState.getInt("dayState") == View.GONE) {
            findViewById(R.id.day_hint).setVisibility(View.GONE);
            findViewById(R.id.day_spinner).setVisibility(View.VISIBLE);
        }
        if (savedState.getInt("ageState") == View.GONE) {
            findViewById(R.id.ages_hint).setVisibility(View.GONE);
            findViewById(R.id.ages_spinner).setVisibility(View.VISIBLE);
        }
    }

    private void setUpToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(null);

        TextView cancelButton = (TextView)findViewById(R.id.toolbar_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ImageView rightDrawerImageView = (ImageView)findViewById(R.id.toolbar_right);
        rightDrawerImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rightDrawer.openDrawer();
            }
        });
    }

    private void setUpSpinners() {
        List<String> years = new ArrayList<String>();
        // The year spinner offers exactly two entries, the current year and the next.
        years.add(DateUtil.getCurrentYear());
        years.add(DateUtil.getNextYear());

        List<String> childNameList = new ArrayList<>();
        // Spinner entries are first names, in ChildrenStorage order, so the search maps a position
        // back to its child.
        for (DBChild child: ChildrenStorage.getChildren()) {
            childNameList.add(child.getFirstName());
        }

        setUpSpinner(R.id.season_spinner, R.id.season_hint, R.array.find_class_seasons_array);
        setUpSpinner(R.id.year_spinner, R.id.year_hint, years);
        setUpSpinner(R.id.day_spinner, R.id.day_hint, R.array.find_class_days_array);
        // The ages spinner lists children, not ages; the search derives the age group from the
        // selected child's birth date.
        setUpSpinner(R.id.ages_spinner, R.id.ages_hint, childNameList);
    }
}
