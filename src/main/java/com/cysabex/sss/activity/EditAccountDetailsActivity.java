/*
 * Edits the user's account profile: email, names, region, zip code and the notifications setting.
 * The fields are filled from general storage on every resume. The region spinner lists the names
 * from RegionStorage and switches the zip code label to its UK text for regions that RegionHelper
 * reports as UK. Saving first checks the fields, then sends them with a copy of the cached
 * children to setUserData. On success it writes the entered values back to general storage and
 * closes the screen. Token handling follows the same login-or-refresh path as the other screens,
 * with atTokenUpdated retrying the save.
 */
package com.cysabex.sss.activity;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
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
import com.cysabex.sss.util.DateUtil;
import com.cysabex.sss.util.EmailUtil;
import com.cysabex.sss.util.RegionHelper;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditAccountDetailsActivity extends BaseActivity {
    /**
     * Assigned in setUpUserData. setSelectedRegion depends on it being set first.
     */
    Spinner regionSpinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_account_details);

        setUpToolbar();

        setUpDrawers(this, DrawerId.RIGHT_DRAWER_ITEM_MY_ACCOUNT);

        setUpListeners();

        // The listener maps the selected display name back to its stored region and uses that
        // region's key to pick the UK or the standard zip code label.
        setUpSpinner(R.id.region, 0, RegionStorage.getRegionNames(), new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (RegionHelper.isUserRegionUK(RegionStorage.getRegionByName(parent.getItemAtPosition(position).toString()).getKey()))
                    ((TextView) findViewById(R.id.zip_code_label)).setText(R.string.account_details_uk_zip_code_text);
                else
                    ((TextView) findViewById(R.id.zip_code_label)).setText(R.string.account_details_zipcode_text);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the fields are reset to the stored values each time the screen
        // returns to the foreground.
        setUpUserData();
    }

    private void setUpListeners() {
        Button saveButton = (Button) findViewById(R.id.save_button);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
                if (isCheckFieldsPass()) {
                    setCurrentUserData();
                }
            }
        });
    }

    private void setUpToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle(null);

        TextView cancelButton = (TextView) findViewById(R.id.toolbar_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ImageView rightDrawerImageView = (ImageView) findViewById(R.id.toolbar_right);
        rightDrawerImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rightDrawer.openDrawer();
            }
        });
    }

    private void setUpUserData() {
        GeneralStorage generalStorage = GeneralStorage.of(getApplicationContext());

        ((EditText) findViewById(R.id.email)).setText(generalStorage.readString(GeneralStorage.Keys.EMAIL_ADDRESS));
        ((EditText) findViewById(R.id.first_name)).setText(generalStorage.readString(GeneralStorage.Keys.FIRST_NAME));
        ((EditText) findViewById(R.id.last_name)).setText(generalStorage.readString(GeneralStorage.Keys.LAST_NAME));

        // Only the UK label is set here. The spinner listener sets the label again whenever the
        // selection changes.
        if (RegionHelper.isUserRegionUK(mGeneralStorage.readString(GeneralStorage.Keys.REGION_KEY)))
            ((TextView) findViewById(R.id.zip_code_label)).setText(R.string.account_details_uk_zip_code_text);

        ((EditText) findViewById(R.id.zip_code)).setText(generalStorage.readString(GeneralStorage.Keys.ZIP_CODE));
        ((CheckBox) findViewById(R.id.checkBox)).setChecked(generalStorage.readBoolean(GeneralStorage.Keys.RECEIVE_NOTIFICATIONS));

        regionSpinner = (Spinner) findViewById(R.id.region);
        // The stored region is matched by its display name, so the selection depends on that name
        // appearing among the spinner items.
        setSelectedRegion(generalStorage.readString(GeneralStorage.Keys.REGION));
    }

    /**
     * Compares each item's text with the given name. The loop does not stop at a match, so the
     * last matching item is selected. If nothing matches, the current selection stays as it is.
     */
    private void setSelectedRegion(String region) {
        for (int i = 0; i < regionSpinner.getCount(); i++) {
            if (regionSpinner.getItemAtPosition(i).toString().equals(region))
                regionSpinner.setSelection(i);
        }
    }

    protected void setCurrentUserData() {
        String bearerToken;
        if ((bearerToken = TokenStorage.of(getApplicationContext()).getToken()) != null) {
            // The request carries a new ArrayList holding the cached children, so the profile and
            // the children are sent together in one call.
            ArrayList<DBChild> children = new ArrayList<>(ChildrenStorage.getChildren());

            SoccerToolService soccerToolService = ApiFactory.getSoccerToolService(bearerToken);

            // The region is sent as the RegionStorage entry found by the spinner's selected
            // display name.
            Call<ResponseBody> call = soccerToolService.setUserData(new UserDataBody(
                    ((EditText) findViewById(R.id.email)).getText().toString(),
                    ((EditText) findViewById(R.id.first_name)).getText().toString(),
                    ((EditText) findViewById(R.id.last_name)).getText().toString(),
                    RegionStorage.getRegionByName(((Spinner) findViewById(R.id.region)).getSelectedItem().toString()),
                    ((CheckBox) findViewById(R.id.checkBox)).isChecked(),
                    ((EditText) findViewById(R.id.zip_code)).getText().toString(),
                    children));

            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        // After success the same field values are read again from the views and
                        // stored, so other screens see them without fetching from the server.
                        mGeneralStorage.write(GeneralStorage.Keys.EMAIL_ADDRESS, ((EditText) findViewById(R.id.email)).getText().toString());
                        mGeneralStorage.write(GeneralStorage.Keys.FIRST_NAME, ((EditText) findViewById(R.id.first_name)).getText().toString());
                        mGeneralStorage.write(GeneralStorage.Keys.LAST_NAME, ((EditText) findViewById(R.id.last_name)).getText().toString());
                        // The stored region key comes from RegionHelper.getShortName applied to
                        // the selected display name, and the display name itself is stored as the
                        // region.
                        mGeneralStorage.write(GeneralStorage.Keys.REGION_KEY, RegionHelper.getShortName(((Spinner) findViewById(R.id.region)).getSelectedItem().toString()));
                        mGeneralStorage.write(GeneralStorage.Keys.REGION, ((Spinner) findViewById(R.id.region)).getSelectedItem().toString());
                        mGeneralStorage.write(GeneralStorage.Keys.ZIP_CODE, ((EditText) findViewById(R.id.zip_code)).getText().toString());
                        mGeneralStorage.write(GeneralStorage.Keys.RECEIVE_NOTIFICATIONS, ((CheckBox) findViewById(R.id.checkBox)).isChecked());

                        // Closes only after the local copy is updated.
                        finish();
                    } else {
                        // Only 400 responses are shown, and only the first model-state error;
                        // network failures show label_cant_connect.
                        if (response != null && response.code() == 400) {
                            SignUpError changeAccountError = ErrorUtils.parseSignUpError(response);

                            if (changeAccountError != null && changeAccountError.getModelState() != null) {
                                String errorText = changeAccountError.getModelState().getFirstError();
                                if (errorText != null)
                                    Snackbar.make(findViewById(R.id.coordinatorLayout), errorText, Snackbar.LENGTH_LONG).show();
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Snackbar.make(findViewById(R.id.coordinatorLayout), R.string.label_cant_connect, Snackbar.LENGTH_LONG).show();
                }
            });
        } else {
            // With no token stored, an expired session goes to login and any other case requests a
            // refresh. The save then runs again from atTokenUpdated.
            if (DateUtil.isExpired(mGeneralStorage.readString(GeneralStorage.Keys.EXPIRES_AT))) {
                goToLogin();
            } else {
                updateToken();
            }
        }
    }

    @Override
    protected void atTokenUpdated() {
        setCurrentUserData();
    }

    /**
     * Checks email, first name and last name in that order and reports the first empty one by its
     * hint text. The email format is checked only when none of them is empty. For example, with
     * the email and last name both empty, only the email is named. The zip code and region are not
     * checked here.
     */
    private boolean isCheckFieldsPass() {
        String emptyField = "";
        String errorMessage = "";

        if (((EditText) findViewById(R.id.email)).getText().toString().isEmpty()) {
            emptyField = getString(R.string.sign_up_email_hint_text);
        } else
        if (((EditText) findViewById(R.id.first_name)).getText().toString().isEmpty()) {
            emptyField = getString(R.string.sign_up_first_name_hint_text);
        } else
        if (((EditText) findViewById(R.id.last_name)).getText().toString().isEmpty()) {
            emptyField = getString(R.string.sign_up_last_name_hint_text);
        }

        if (!emptyField.isEmpty()) {
            errorMessage = getString(R.string.sign_up_field_required_text, emptyField);
        } else if (!EmailUtil.isValidEmailAddress(((EditText) findViewById(R.id.email)).getText().toString())) {
            errorMessage = getString(R.string.sign_up_email_not_valid_text);
        }

        if (!errorMessage.isEmpty()) {
            Snackbar.make(findViewById(R.id.coordinatorLayout), errorMessage, Snackbar.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

}
