/*
 * A two-tab sign-up screen. The user tab collects email, password, names, region and zip code. The
 * child tab edits a list of DBChild records one at a time, chosen through a child spinner whose
 * position i always maps to element i of mDBChildList. saveCurrentChildren copies the on-screen
 * name and gender back into the selected record and persists it; this happens when the spinner is
 * touched, a child is added, the user tab is shown or an account is created. On create, the fields
 * are checked locally, a RegisterBody is sent through the Retrofit service, and success hands the
 * email and password back to the caller as the activity result.
 */
package com.cysabex.sss.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.cysabex.sss.Constants;
import com.cysabex.sss.R;
import com.cysabex.sss.io.ApiFactory;
import com.cysabex.sss.io.SoccerToolService;
import com.cysabex.sss.io.model.RegisterBody;
import com.cysabex.sss.io.model.errors.ErrorUtils;
import com.cysabex.sss.io.model.errors.SignUpError;
import com.cysabex.sss.storage.ChildrenStorage;
import com.cysabex.sss.storage.RegionStorage;
import com.cysabex.sss.storage.model.DBChild;
import com.cysabex.sss.storage.model.DBConstants;
import com.cysabex.sss.storage.model.DBRegion;
import com.cysabex.sss.util.DateUtil;
import com.cysabex.sss.util.EmailUtil;
import com.cysabex.sss.util.RegionHelper;
import com.cysabex.sss.view.SSSHeaderSpinnerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class SignUpActivity extends BaseActivity implements View.OnClickListener, DialogInterface.OnClickListener, DialogInterface.OnDismissListener {

    /**
     * Children being entered, loaded once from ChildrenStorage in setUpChildrenSpinner and kept
     * non-empty by adding a blank child when empty; saveCurrentChildren and
     * fillViewForCurrentChild index it with the child spinner's selected position.
     */
    private List<DBChild> mDBChildList;

    private TextView childFirstName;
    private TextView genderHint;
    private TextView dateOfBirth;
    private Spinner genderSpinner;
    private Spinner childSpinner;
    private Button addChild;
    private Button createAccountUser;
    private Button createAccount;
    private Button removeChild;

    /**
     * setUpViews must run first because the later setup steps dereference its fields.
     * setUpSpinners must run before the final tab switch, because setUserLayoutVisible calls
     * saveCurrentChildren, which needs mDBChildList and the child spinner adapter built by
     * setUpChildrenSpinner.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        setUpViews();
        setUpToolbar();
        setUpSpinners();
        setUpTabBar();
        setUpButtons();

        // A saved GONE for the region hint means a region spinner had been shown, so the spinner
        // is restored in place of the hint; the gender block below does the same for the gender
        // hint.
        if (savedInstanceState != null && savedInstanceState.getInt("regionState") == View.GONE) {
            findViewById(R.id.region).setVisibility(View.GONE);
            findViewById(R.id.spinner).setVisibility(View.VISIBLE);
        }

        if (savedInstanceState != null && savedInstanceState.getInt("genderState") == View.GONE) {
            genderHint.setVisibility(View.GONE);
            genderSpinner.setVisibility(View.VISIBLE);
        }

        // On a fresh start the bundle is null, so the user tab is shown. After recreation, a GONE
        // user layout means the child tab was active.
        if (savedInstanceState != null && savedInstanceState.getInt("userIncludeState") == View.GONE) {
            setChildLayoutVisible();
        } else {
            setUserLayoutVisible();
        }
    }

    /**
     * Stores only view visibilities, which onCreate reads back to restore which hint or spinner
     * was showing and which tab was active.
     */
    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("regionState", findViewById(R.id.region).getVisibility());
        outState.putInt("userIncludeState", findViewById(R.id.layout_sign_up_user_tab).getVisibility());
        outState.putInt("genderState", genderHint.getVisibility());
    }

    /**
     * Shared click handler for the add-child button, the date-of-birth field and both
     * create-account buttons; the tab, add-another and remove buttons have their own listeners.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_child_button:
                hideKeyboard();
                setChildLayoutVisible();
                break;
            case R.id.child_date_of_birth:
                hideKeyboard();
                // The picker opens on today's date unless the selected child already has a birth
                // date.
                final Calendar newCalendar = Calendar.getInstance();
                // The child is captured when the dialog opens, so onDateSet writes the date into
                // that record directly. saveCurrentChildren does not handle dates, so this is the
                // only place a birth date is set.
                final DBChild child = mDBChildList.get(childSpinner.getSelectedItemPosition());
                if (child != null && child.getDateOfBirthDate() != null) {
                    newCalendar.setTime(child.getDateOfBirthDate());
                }
                DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        Calendar newDate = Calendar.getInstance();
                        // Calendar months and DatePicker months are both zero-based, so
                        // monthOfYear passes straight through; the time of day stays at the moment
                        // the date was picked.
                        newDate.set(year, monthOfYear, dayOfMonth);
                        dateOfBirth.setText(DateUtil.dateToShortString(newDate.getTime()));
                        child.setDateOfBirthDate(newDate.getTime());
                    }
                }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();
                break;
            case R.id.create_button:
            case R.id.create_button2:
                hideKeyboard();
                // Writes the visible child's name and gender into the list first, so that
                // isCheckFieldsPass sees the current edits when it walks mDBChildList.
                saveCurrentChildren();
                if (isCheckFieldsPass()) {
                    DBRegion region = null;
                    // Validation has already rejected a hidden or empty region spinner, so on this
                    // path the region is looked up by its displayed name.
                    if (findViewById(R.id.spinner).getVisibility() == View.VISIBLE) {
                        String regionName = ((Spinner) findViewById(R.id.spinner)).getSelectedItem().toString();
                        region = RegionStorage.getRegionByName(regionName);
                    }

                    // A shallow copy: later changes to mDBChildList do not change the request's
                    // list, but the DBChild objects themselves are shared.
                    ArrayList<DBChild> childDataBodies = new ArrayList<>(mDBChildList);
                    SoccerToolService service = ApiFactory.getSoccerToolService();
                    // Arguments in order: email, password, first name, last name, region, the
                    // literal true, zip code, children.
                    Call<ResponseBody> call = service.register(new RegisterBody(((EditText) findViewById(R.id.email)).getText().toString(), ((EditText) findViewById(R.id.password)).getText().toString(), ((EditText) findViewById(R.id.first_name)).getText().toString(), (((EditText) findViewById(R.id.last_name)).getText().toString()), region, true, (((EditText) findViewById(R.id.zip_code)).getText().toString()), childDataBodies));

                    call.enqueue(new retrofit2.Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            if (response.isSuccessful()) {
                                // The activity finishes only when the success snackbar is
                                // dismissed, so the message stays visible. The result intent
                                // carries the email and password just registered.
                                Snackbar.make(findViewById(R.id.coordinatorLayout), R.string.sign_up_created_successfully_text, Snackbar.LENGTH_LONG).setCallback(new Snackbar.Callback() {
                                    @Override
                                    public void onDismissed(Snackbar snackbar, int event) {
                                        super.onDismissed(snackbar, event);
                                        Intent resultIntent = new Intent();
                                        resultIntent.putExtra(Constants.LOGIN_EXTRA, ((EditText) findViewById(R.id.email)).getText().toString());
                                        resultIntent.putExtra(Constants.PASSWORD_EXTRA, ((EditText) findViewById(R.id.password)).getText().toString());
                                        setResult(Activity.RESULT_OK, resultIntent);
                                        finish();
                                    }
                                }).show();
                            } else if (response != null && response.code() == 400) {
                                SignUpError error = ErrorUtils.parseSignUpError(response);
                                if (error != null && error.getModelState() != null){
                                    String errorText = error.getModelState().getFirstError();
                                    if (errorText != null){
                                        Snackbar.make(findViewById(R.id.coordinatorLayout), errorText, Snackbar.LENGTH_LONG).show();
                                    }
                                }
                            } else if (response != null && response.code() == 409) {
                                SignUpError error = ErrorUtils.parseSignUpError(response);
                                if (error != null && error.getMessage() != null){
                                    Snackbar.make(findViewById(R.id.coordinatorLayout), error.getMessage(), Snackbar.LENGTH_LONG).show();
                                }
                            } else {
                                Snackbar.make(findViewById(R.id.coordinatorLayout), R.string.label_cant_sign_up, Snackbar.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            Snackbar.make(findViewById(R.id.coordinatorLayout), R.string.label_cant_sign_up, Snackbar.LENGTH_LONG).show();
                            t.printStackTrace();
                        }
                    });
                }
                break;
        }
    }

    // ================================================================================================
    // Setup
    // ================================================================================================

    private void setUpButtons() {
        // The add-child and create buttons are null-checked, but removeChild, createAccount and
        // createAccountUser are dereferenced directly below, so the layout must contain them.
        Button childButton = (Button) findViewById(R.id.add_child_button);
        if (childButton != null) {
            childButton.setOnClickListener(this);
        }

        Button create = (Button) findViewById(R.id.create_button);
        if (create != null) {
            create.setOnClickListener(this);
        }

        if (dateOfBirth != null) {
            dateOfBirth.setOnClickListener(this);
        }

        Button addAnotherChild = (Button) findViewById(R.id.add_another_child_button);
        if (addAnotherChild != null) {
            addAnotherChild.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideKeyboard();
                    saveCurrentChildren();
                    // Saves the current child before appending a blank one. Selecting the last
                    // position then shows the empty fields through the spinner's onItemSelected
                    // and fillViewForCurrentChild.
                    mDBChildList.add(new DBChild());
                    setUpChildrenSpinner();
                    childSpinner.setSelection(mDBChildList.size()-1);
                }
            });
        }

        // The remove button is only visible when there are two or more children, so the list stays
        // non-empty. The record is deleted from storage, then removed from the list, and the
        // spinner labels are rebuilt.
        removeChild.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                hideKeyboard();
                DBChild child = mDBChildList.get(childSpinner.getSelectedItemPosition());
                if (child != null) {
                    child.delete();
                }
                mDBChildList.remove(childSpinner.getSelectedItemPosition());
                setUpChildrenSpinner();
            }
        });

        createAccount.setOnClickListener(this);
        createAccountUser.setOnClickListener(this);
    }

    /**
     * Any of these lookups may return null if the layout lacks the view; fillViewForCurrentChild
     * guards the three child-detail views for that reason.
     */
    private void setUpViews() {
        childFirstName = (TextView) findViewById(R.id.child_first_name);
        dateOfBirth = (TextView) findViewById(R.id.child_date_of_birth);
        genderSpinner = (Spinner) findViewById(R.id.gender_spinner);
        genderHint = (TextView) findViewById(R.id.gender_hint);
        childSpinner = (Spinner) findViewById(R.id.child_spinner);
        addChild = (Button) findViewById(R.id.add_child_button);
        createAccountUser = (Button) findViewById(R.id.create_button2);
        removeChild = (Button) findViewById(R.id.delete_child_button);
        createAccount = (Button) findViewById(R.id.create_button);
    }

    /**
     * Copies the selected child into the views. Empty strings clear whatever the previously shown
     * child left behind. The stored gender value is used directly as the gender spinner position.
     */
    private void fillViewForCurrentChild() {
        if (childFirstName != null && dateOfBirth != null && genderSpinner != null) {
            DBChild child = mDBChildList.get(childSpinner.getSelectedItemPosition());
            if (child.getFirstName() != null) {
                childFirstName.setText(child.getFirstName());
            } else {
                childFirstName.setText("");
            }

            if (child.getDateOfBirthDate() != null) {
                dateOfBirth.setText(DateUtil.dateToShortString(child.getDateOfBirthDate()));
            } else {
                dateOfBirth.setText("");
            }

            // A gender equal to the NONE entry means no gender has been chosen, so the hint is
            // shown instead of the spinner.
            if (child.getGender() != DBConstants.Gender.values.get(DBConstants.Gender.NONE)) {
                genderSpinner.setSelection(child.getGender());
                genderHint.setVisibility(View.GONE);
                genderSpinner.setVisibility(View.VISIBLE);
            } else {
                genderHint.setVisibility(View.VISIBLE);
                genderSpinner.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Gender is only written while the spinner is showing, so a child with an unchosen gender
     * keeps NONE. It needs a valid selected position, because the index goes straight into
     * mDBChildList.get.
     */
    private void saveCurrentChildren() {
        DBChild child = mDBChildList.get(childSpinner.getSelectedItemPosition());
        child.setFirstName(childFirstName.getText().toString());
        if (genderHint.getVisibility() == View.GONE) {
            child.setGender(genderSpinner.getSelectedItemPosition());
        }
        child.save();
    }

    /**
     * Cancel clears ChildrenStorage before closing, which discards the children saved during
     * editing.
     */
    private void setUpToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(null);
        TextView cancelButton = (TextView) findViewById(R.id.toolbar_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                ChildrenStorage.reset();
                finish();
            }
        });
    }

    private void setUpSpinners() {
        // With no cached regions, a fetch is started and a dialog is shown. Both its OK button and
        // its dismissal reach this activity's DialogInterface listeners, which finish the screen,
        // so sign-up needs regions to be loaded beforehand.
        if (RegionStorage.getRegionNames().size() == 0) {
            RegionStorage.requestRegions();
            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setTitle(getString(R.string.title_no_regions));
            alertDialog.setMessage(getString(R.string.label_no_regions));
            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", this);
            alertDialog.setOnDismissListener(this);
            alertDialog.show();
        } else {
            setUpSpinner(R.id.spinner, R.id.region, RegionStorage.getRegionNames(), new AdapterView.OnItemSelectedListener() {
                @Override public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // The selected name is mapped back to its DBRegion, and its key decides
                    // whether the zip field shows the UK hint or the default one.
                    if (RegionHelper.isUserRegionUK(RegionStorage.getRegionByName(adapterView.getItemAtPosition(i).toString()).getKey())) {
                        ((EditText) findViewById(R.id.zip_code)).setHint(R.string.sign_up_uk_zip_code_hint_text);
                    } else {
                        ((EditText) findViewById(R.id.zip_code)).setHint(R.string.sign_up_zip_code_hint_text);
                    }
                }
                @Override public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
        }
        setUpSpinner(R.id.gender_spinner, R.id.gender_hint, R.array.gender);
        // Built last, after the gender spinner is set up, because selecting a child fills the
        // gender views.
        setUpChildrenSpinner();
    }

    /**
     * Rebuilds the child spinner from mDBChildList, numbering the labels from 1. For example,
     * three children produce labels formatted with 1, 2 and 3.
     */
    private void setUpChildrenSpinner() {
        if (mDBChildList == null) {
            mDBChildList = ChildrenStorage.getChildren();
        }

        String[] childs ;
        if (mDBChildList == null || mDBChildList.size() == 0) {
            childs = new String[] { getResources().getString(R.string.sign_up_child_spinner_text, 1) };
            // Guarantees at least one entry, so the selected position always indexes a real child.
            mDBChildList.add(new DBChild());
        } else {
            childs = new String[mDBChildList.size()];
            for (int i = 0 ; mDBChildList.size() > i ; i++) {
                childs[i] = getResources().getString(R.string.sign_up_child_spinner_text, i+1) ;
            }
        }

        SSSHeaderSpinnerAdapter adapter = new SSSHeaderSpinnerAdapter(this, R.layout.spinner_textview, Arrays.asList(childs));
        adapter.setDropDownViewResource(R.layout.spinner_drop_textview);
        childSpinner.setAdapter(adapter);
        childSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View view, MotionEvent motionEvent) {
                // Saving on ACTION_UP commits the visible child's edits before the dropdown can
                // change the selection. Returning false leaves the touch to the spinner's normal
                // handling.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    hideKeyboard();
                    saveCurrentChildren();
                }
                return false;
            }
        });
        childSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Runs on every selection, including the one that follows setAdapter, so the
                // fields always show the selected child.
                fillViewForCurrentChild();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        // Removing is only offered when it would leave at least one child; INVISIBLE keeps the
        // button's space in the layout.
        if (mDBChildList.size() > 1) {
            removeChild.setVisibility(View.VISIBLE);
        } else {
            removeChild.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Tab clicks only toggle layouts; the tab states themselves are drawn by setUserLayoutVisible
     * and setChildLayoutVisible.
     */
    private void setUpTabBar() {
        TextView userTab = (TextView) findViewById(R.id.user_tab_button);
        TextView childTab = (TextView) findViewById(R.id.child_tab_button);
        if (userTab != null && childTab != null) {
            userTab.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    hideKeyboard();
                    setUserLayoutVisible();
                }
            });
            childTab.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    hideKeyboard();
                    setChildLayoutVisible();
                }
            });
        }
    }

    @SuppressWarnings("deprecation")
    private void setUserLayoutVisible() {
        TextView userTab = (TextView) findViewById(R.id.user_tab_button);
        TextView childTab = (TextView) findViewById(R.id.child_tab_button);
        if (userTab != null && childTab != null) {
            userTab.setBackground(null);
            userTab.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.blue));
            childTab.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_tab_bar_button));
            childTab.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.tab_unselected_text_color));
            findViewById(R.id.layout_sign_up_user_tab).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_sign_up_child_tab).setVisibility(View.GONE);
        }
        saveCurrentChildren();
        if (mDBChildList.isEmpty() || mDBChildList.get(0).getFirstName() == null || mDBChildList.get(0).getFirstName().isEmpty()
                || mDBChildList.get(0).getGender() == DBConstants.Gender.values.get(DBConstants.Gender.NONE)) {
            addChild.setVisibility(View.VISIBLE);
            createAccountUser.setVisibility(View.GONE);
        } else {
            addChild.setVisibility(View.GONE);
            createAccountUser.setVisibility(View.VISIBLE);
        }
    }

    @SuppressWarnings("deprecation")
    private void setChildLayoutVisible() {
        TextView userTab = (TextView) findViewById(R.id.user_tab_button);
        TextView childTab = (TextView) findViewById(R.id.child_tab_button);
        if (userTab != null && childTab != null) {
            childTab.setBackground(null);
            childTab.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.blue));
            userTab.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_tab_bar_button));
            userTab.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.tab_unselected_text_color));
            findViewById(R.id.layout_sign_up_user_tab).setVisibility(View.GONE);
            findViewById(R.id.layout_sign_up_child_tab).setVisibility(View.VISIBLE);
        }
    }

    // ================================================================================================
    // Validation
    // ================================================================================================

    private boolean isCheckFieldsPass() {
        String fildName = "";
        String message = "";

        if (((EditText) findViewById(R.id.email)).getText().toString().isEmpty()) {
            fildName = getString(R.string.sign_up_email_hint_text);
        } else if (((EditText) findViewById(R.id.password)).getText().toString().isEmpty()) {
            fildName = getString(R.string.sign_up_password_hint_text);
        } else if (((EditText) findViewById(R.id.first_name)).getText().toString().isEmpty()) {
            fildName = getString(R.string.sign_up_first_name_hint_text);
        } else if (((EditText) findViewById(R.id.last_name)).getText().toString().isEmpty()) {
            fildName = getString(R.string.sign_up_last_name_hint_text);
        } else if ((findViewById(R.id.spinner).getVisibility() != View.VISIBLE) || (((Spinner) findViewById(R.id.spinner)).getSelectedItem() == null)) {
            fildName = getString(R.string.sign_up_region_hint_text);
        } else {
            for (DBChild child : mDBChildList) {
                if (child.getFirstName() == null || child.getFirstName().isEmpty()) {
                    fildName = getString(R.string.sign_up_child_first_name_field_text);
                    break;
                }
                if (child.getGender() == DBConstants.Gender.values.get(DBConstants.Gender.NONE)) {
                    fildName = getString(R.string.sign_up_child_gender_hint_text);
                    break;
                }
                if (child.getDateOfBirthDate() == null) {
                    fildName = getString(R.string.sign_up_child_date_of_birth_hint_text);
                    break;
                }
            }
        }
        if (!fildName.isEmpty()) {
            message = getString(R.string.sign_up_field_required_text, fildName);
        } else if (!EmailUtil.isValidEmailAddress(((EditText) findViewById(R.id.email)).getText().toString())) {
            message = getString(R.string.sign_up_email_not_valid_text);
        } else if (((EditText) findViewById(R.id.password)).getText().toString().length() < 3) {
            message = getString(R.string.sign_up_password_must_be_long_text);
        }
        if (!message.isEmpty()) {
            Snackbar.make(findViewById(R.id.coordinatorLayout), message, Snackbar.LENGTH_LONG).show();
            return false;
        } else {
            return true;
        }
    }

    // ================================================================================================
    // DialogInterface listeners
    // ================================================================================================

    @Override public void onClick(DialogInterface dialogInterface, int i) {
        finish();
    }

    /**
     * Any other dismissal of the no-regions dialog closes the screen too.
     */
    @Override public void onDismiss(DialogInterface dialogInterface) {
        finish();
    }
}
