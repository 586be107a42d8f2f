/*
 * Lets the user edit the children held in ChildrenStorage one at a time. A spinner picks the child
 * whose name, birth date and gender fill the form. saveCurrentChildren writes the form back to the
 * selected child before the spinner opens, on save and on back. isCheckFieldsPass then checks
 * every child. Only when all pass does setCurrentUserData upload the profile from GeneralStorage
 * together with the children list. That upload needs a token: without one it sends the user to
 * login or requests a refresh, and atTokenUpdated repeats the upload afterwards.
 */
package com.cysabex.sss.activity;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.cysabex.sss.R;
import com.cysabex.sss.io.ApiFactory;
import com.cysabex.sss.io.SoccerToolService;
import com.cysabex.sss.io.model.UserDataBody;
import com.cysabex.sss.io.model.errors.ErrorUtils;
import com.cysabex.sss.io.model.errors.SignUpError;
import com.cysabex.sss.storage.ChildrenStorage;
import com.cysabex.sss.storage.GeneralStorage;
import com.cysabex.sss.storage.RegionStorage;
import com.cysabex.sss.storage.TokenStorage;
import com.cysabex.sss.storage.model.DBChild;
import com.cysabex.sss.storage.model.DBConstants;
import com.cysabex.sss.util.DateUtil;
import com.cysabex.sss.view.SSSHeaderSpinnerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditChildActivity extends BaseActivity implements View.OnClickListener{
    Spinner childSpinner;
    Button removeChild;
    TextView childFirstName;
    TextView dateOfBirth;
    Spinner genderSpinner;
    TextView genderHint;
    Button saveChildren;

    /**
     * Holds the blank child that setUpChildrenSpinner creates and adds to ChildrenStorage when
     * storage has no children, so the form always has a record to edit.
     */
    DBChild newChild;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_child);

        // setUpViews must run first, since setUpSpinners and setUpButtons dereference the view
        // fields it assigns.
        setUpViews();
        setUpToolbar();
        setUpDrawers(this, DrawerId.RIGHT_DRAWER_ITEM_MY_CHILDREN);
        setUpSpinners();
        setUpButtons();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Back saves and uploads only when every child passes the checks. Otherwise it drops the last
     * child in storage when it is still the blank one that setUpChildrenSpinner or the children
     * list's add button appended: saveCurrentChildren has never given it a name.
     */
    @Override public void onBackPressed() {
        // isCheckFieldsPass reads the children as stored, before saveCurrentChildren copies the
        // form's name and gender into the selected child.
        if (isCheckFieldsPass()) {
            saveCurrentChildren();
            setCurrentUserData();
        } else {
            DBChild child = ChildrenStorage.getChildren().get(ChildrenStorage.getChildren().size()-1);
            // A child the form has saved at least once has a first name of "" rather than null,
            // even if the field was left empty, so only a never-saved blank child is removed here.
            if (child.getFirstName() == null) {
                ChildrenStorage.removeChild(child);
            }
        }
        // This runs in both branches, so the screen closes right away and does not wait for the
        // asynchronous upload.
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id){
            case R.id.child_date_of_birth: {
                hideKeyboard();

                // Starts on today's date and switches to the child's stored birth date when one
                // exists, so the dialog opens on the current value.
                final Calendar newCalendar = Calendar.getInstance();

                // The spinner position is the child's index in ChildrenStorage, because
                // setUpChildrenSpinner builds one label per stored child, in order.
                final DBChild child = ChildrenStorage.getChildren().get(childSpinner.getSelectedItemPosition());
                if (child != null && child.getDateOfBirthDate() != null) {
                    newCalendar.setTime(child.getDateOfBirthDate());
                }

                DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        Calendar newDate = Calendar.getInstance();
                        // monthOfYear is zero-based like Calendar.MONTH, so it passes straight
                        // through; for example, March arrives as 2. The time of day stays as
                        // getInstance set it.
                        newDate.set(year, monthOfYear, dayOfMonth);

                        dateOfBirth.setText(DateUtil.dateToShortString(newDate.getTime()));
                        // Only the child object is updated here; this listener calls no save().
                        child.setDateOfBirthDate(newDate.getTime());
                    }
                },
                        newCalendar.get(Calendar.YEAR),
                        newCalendar.get(Calendar.MONTH),
                        newCalendar.get(Calendar.DAY_OF_MONTH));

                datePickerDialog.show();
                break;
            }
            case R.id.save_child_button: {
                hideKeyboard();
                // Saving before the check puts the form's current name and gender into the
                // children that isCheckFieldsPass reads.
                saveCurrentChildren();
                if (isCheckFieldsPass()) {
                    // The upload callback finishes the screen on success.
                    setCurrentUserData();
                }
                break;
            }
        }
    }

    @Override
    protected void atTokenUpdated() {
        // Repeats the upload, so a request that setCurrentUserData deferred through updateToken
        // goes ahead once this hook fires.
        setCurrentUserData();
    }

    private void setUpViews() {
        childSpinner = (Spinner) findViewById(R.id.child_spinner);
        removeChild = (Button) findViewById(R.id.delete_child_button);
        childFirstName = (TextView) findViewById(R.id.child_first_name);
        dateOfBirth = (TextView) findViewById(R.id.child_date_of_birth);
        genderSpinner = (Spinner) findViewById(R.id.gender_spinner);
        genderHint = (TextView) findViewById(R.id.gender_hint);
        saveChildren = (Button) findViewById(R.id.save_child_button);

    }

    private void setUpToolbar() {
        findViewById(R.id.toolbar_left).setVisibility(View.GONE);
        ((TextView)findViewById(R.id.toolbar_title)).setText(R.string.edit_child_title_text);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The action bar's own title is cleared so that only the custom toolbar_title text shows.
        getSupportActionBar().setTitle(null);

        TextView cancelButton = (TextView)findViewById(R.id.toolbar_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel goes through onBackPressed, so it gets the same check, upload or
                // blank-child removal as the back key.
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
        // The gender spinner is paired with gender_hint. fillViewForCurrentChild and
        // saveCurrentChildren use which of the two is visible to tell whether a gender has been
        // chosen.
        setUpSpinner(R.id.gender_spinner, R.id.gender_hint, R.array.gender);

        // The "children" extra is the index of the child to edit. When the extra is absent, the
        // default of -1 leaves the child spinner with no adapter.
        int child = getIntent().getIntExtra("children", -1);
        if (child >= 0) {
            setUpChildrenSpinner();
            childSpinner.setSelection(child);
        }
    }

    private void setUpButtons() {
        saveChildren.setOnClickListener(this);
        dateOfBirth.setOnClickListener(this);

        removeChild.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
                // Removes the selected child and rebuilds the spinner with one label fewer. Form
                // edits not yet saved for that child are discarded.
                DBChild child = ChildrenStorage.getChildren().get(childSpinner.getSelectedItemPosition());
                ChildrenStorage.removeChild(child);
                setUpChildrenSpinner();
            }
        });
    }

    private void setUpChildrenSpinner() {
        String[] childs;
        // Labels are numbered strings, not names: with three stored children the resource is
        // formatted with 1, 2 and 3. When storage is null or empty, a single label is shown and a
        // blank child is added to match it.
        if (ChildrenStorage.getChildren() != null && ChildrenStorage.getChildren().size() != 0) {
            childs = new String[ChildrenStorage.getChildren().size()];
            for (int i=0; ChildrenStorage.getChildren().size() > i; i++){
                childs[i] = getResources().getString(R.string.sign_up_child_spinner_text, i+1);
            }
        } else {
            childs = new String[1];
            childs[0] = getResources().getString(R.string.sign_up_child_spinner_text, 1);
            newChild = new DBChild();
            ChildrenStorage.addChild(newChild);
        }
        SSSHeaderSpinnerAdapter adapter = new SSSHeaderSpinnerAdapter(this, R.layout.spinner_textview, Arrays.asList(childs));
        adapter.setDropDownViewResource(R.layout.spinner_drop_textview);
        childSpinner.setAdapter(adapter);
        childSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // On the finger lift that opens the dropdown, the form is saved into the child
                // being left, so switching children keeps the edits. Returning false lets the
                // spinner still handle the touch and open.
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
                // This also fires for the initial selection, which is how the form first gets
                // filled.
                fillViewForCurrentChild();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
        // Remove is offered only with two or more children. INVISIBLE keeps the button's layout
        // space, and an invisible view receives no clicks.
        if (ChildrenStorage.getChildren() != null && ChildrenStorage.getChildren().size() > 1) {
            removeChild.setVisibility(View.VISIBLE);
        } else {
            removeChild.setVisibility(View.INVISIBLE);
        }
    }

    private void fillViewForCurrentChild() {
        if (childFirstName != null && dateOfBirth != null && genderSpinner != null) {
            DBChild child = ChildrenStorage.getChildren().get(childSpinner.getSelectedItemPosition());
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
            // The stored gender doubles as the gender spinner position, and saveCurrentChildren
            // stores the position back. Gender codes therefore have to match the order of
            // R.array.gender, with the NONE value meaning not chosen yet.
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

    private void saveCurrentChildren() {
        DBChild child = ChildrenStorage.getChildren().get(childSpinner.getSelectedItemPosition());
        child.setFirstName(childFirstName.getText().toString());
        // Gender is copied only while the spinner is shown. A child with no chosen gender is
        // therefore not given position 0 by default.
        if (genderHint.getVisibility() == View.GONE) {
            child.setGender(genderSpinner.getSelectedItemPosition());
        }
        // Persists the child, including any birth date the date picker set on this same object.
        child.save();
    }

    private boolean isCheckFieldsPass() {
        String fildName = "";
        String message = "";
        // Children are checked in storage order, and for each child the fields are checked in the
        // order name, gender, birth date. The first gap stops the loop, so only one field is
        // reported. For example, with child 1 complete and child 2 lacking a gender, the message
        // names the gender field. An empty list passes.
        for (DBChild child : ChildrenStorage.getChildren()) {
            if (child.getFirstName() == null || child.getFirstName().isEmpty()) {
                fildName = getString(R.string.sign_up_child_first_name_field_text);
                break;
            } else if (child.getGender() == DBConstants.Gender.values.get(DBConstants.Gender.NONE)) {
                fildName = getString(R.string.sign_up_child_gender_hint_text);
                break;
            } else if (child.getDateOfBirthDate() == null) {
                fildName = getString(R.string.sign_up_child_date_of_birth_hint_text);
                break;
            }
        }

        if (!fildName.isEmpty()) {
            message = getString(R.string.sign_up_field_required_text, fildName);
        }

        boolean passed = true;
        if (!message.isEmpty()) {
            Snackbar.make(findViewById(R.id.coordinatorLayout), message, Snackbar.LENGTH_LONG).show();
            passed = false;
        }

        return passed;
    }

    protected void setCurrentUserData() {
        String token = TokenStorage.of(getApplicationContext()).getToken();
        if (token != null) {
            // The request gets its own copy of the stored children list.
            ArrayList<DBChild> children = new ArrayList<DBChild>(ChildrenStorage.getChildren());

            final SoccerToolService service = ApiFactory.getSoccerToolService(token);

            // The whole profile is resent along with the children: the email, names, notification
            // flag and zip code come from GeneralStorage, and the stored region key is resolved
            // through RegionStorage.
            Call<ResponseBody> call = service.setUserData(new UserDataBody(
                    mGeneralStorage.readString(GeneralStorage.Keys.EMAIL_ADDRESS),
                    mGeneralStorage.readString(GeneralStorage.Keys.FIRST_NAME),
                    mGeneralStorage.readString(GeneralStorage.Keys.LAST_NAME),
                    RegionStorage.getRegionByKey(mGeneralStorage.readString(GeneralStorage.Keys.REGION_KEY)),
                    mGeneralStorage.readBoolean(GeneralStorage.Keys.RECEIVE_NOTIFICATIONS),
                    mGeneralStorage.readString(GeneralStorage.Keys.ZIP_CODE),
                    children
            ));
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // On a 400 the first model-state error is shown. Other error codes are ignored
                    // without a message.
                    if(response.isSuccessful()) {
                        // Only a successful upload closes the screen; on any other outcome the
                        // user stays on the form.
                        finish();
                    } else if (response != null && response.code() == 400){
                        SignUpError signUpError = ErrorUtils.parseSignUpError(response);
                        if (signUpError != null && signUpError.getModelState() != null) {
                            String errorText = signUpError.getModelState().getFirstError();
                            if (errorText != null) {
                                Snackbar.make(findViewById(R.id.coordinatorLayout), errorText, Snackbar.LENGTH_LONG).show();
                            }
                        }
                    }
                }
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // A network failure keeps the screen open and shows the cannot-connect
                    // message.
                    Snackbar.make(findViewById(R.id.coordinatorLayout), R.string.label_cant_connect, Snackbar.LENGTH_LONG).show();
                }
            });
        } else {
            // With no token, an expired session goes to login. Otherwise a token refresh is
            // requested, after which atTokenUpdated calls this method again.
            if (DateUtil.isExpired(mGeneralStorage.readString(GeneralStorage.Keys.EXPIRES_AT))) {
                goToLogin();
            } else {
                updateToken();
            }
        }
    }
}
