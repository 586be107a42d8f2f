/*
 * Displays the signed-in user's account details from GeneralStorage and refreshes them from
 * SoccerToolService. onCreate wires the toolbar and click handlers and starts a single fetch;
 * onResume re-renders from storage, so values changed on the edit screens show on return. A
 * successful response overwrites the stored profile fields and children, then re-renders. Without
 * a token, an expired EXPIRES_AT leads to login and otherwise to updateToken, after which
 * atTokenUpdated reruns the fetch.
 */
package com.cysabex.sss.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cysabex.sss.R;
import com.cysabex.sss.io.ApiFactory;
import com.cysabex.sss.io.SoccerToolService;
import com.cysabex.sss.io.model.UserDataResponse;
import com.cysabex.sss.storage.ChildrenStorage;
import com.cysabex.sss.storage.GeneralStorage;
import com.cysabex.sss.storage.TokenStorage;
import com.cysabex.sss.util.DateUtil;
import com.cysabex.sss.util.RegionHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ShowAccountDetailsActivity extends BaseActivity {
    private ImageView leftDrawerImageView;
    private ImageView rightDrawerImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_account_details);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The drawers are set up with the My Account entry as this screen's item.
        setUpDrawers(this, DrawerId.RIGHT_DRAWER_ITEM_MY_ACCOUNT);

        setUpListeners();

        getCurrentUserData();
    }

    @Override
    protected void onResume() {
        super.onResume();

        setUpUserData();
    }

    private void setUpListeners() {
        leftDrawerImageView = (ImageView) findViewById(R.id.toolbar_left);
        leftDrawerImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleLeftDrawer();
            }
        });

        rightDrawerImageView = (ImageView) findViewById(R.id.toolbar_right);
        rightDrawerImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleRightDrawer();
            }
        });

        // The name label doubles as the entry point for editing account details.
        TextView nameLabel = (TextView) findViewById(R.id.name_label);
        nameLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent editAccountDetailsActivityIntent = new Intent(ShowAccountDetailsActivity.this, EditAccountDetailsActivity.class);
                startActivity(editAccountDetailsActivityIntent);
            }
        });

        Button changePasswordButton = (Button) findViewById(R.id.change_password_button);
        changePasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent changePasswordActivityIntent = new Intent(ShowAccountDetailsActivity.this, ChangePasswordActivity.class);
                startActivity(changePasswordActivityIntent);
            }
        });
    }

    private void setUpUserData() {
        TextView name = (TextView) findViewById(R.id.name_label);
        // First and last name are joined with one space in between.
        name.setText(mGeneralStorage.readString(GeneralStorage.Keys.FIRST_NAME) + " " + mGeneralStorage.readString(GeneralStorage.Keys.LAST_NAME));

        TextView email = (TextView) findViewById(R.id.email);
        email.setText(mGeneralStorage.readString(GeneralStorage.Keys.EMAIL_ADDRESS));

        TextView region = (TextView) findViewById(R.id.region);
        region.setText(mGeneralStorage.readString(GeneralStorage.Keys.REGION));

        // REGION_KEY, not the displayed region name, decides whether the label uses the UK
        // postcode wording or the zip code wording.
        if(RegionHelper.isUserRegionUK(mGeneralStorage.readString(GeneralStorage.Keys.REGION_KEY)))
            ((TextView) findViewById(R.id.zip_code_label)).setText(R.string.account_details_uk_zip_code_text);
        else
            ((TextView) findViewById(R.id.zip_code_label)).setText(R.string.account_details_zipcode_text);

        TextView zipCode = (TextView) findViewById(R.id.zip_code);
        zipCode.setText(mGeneralStorage.readString(GeneralStorage.Keys.ZIP_CODE));

        TextView sendNotificationsLabel = (TextView) findViewById(R.id.checkBox);
        // The stored boolean only selects which label text to show; this screen does not edit it.
        sendNotificationsLabel.setText(mGeneralStorage.readBoolean(GeneralStorage.Keys.RECEIVE_NOTIFICATIONS) ?
                                        R.string.account_details_receive_notifications_text : R.string.account_details_dont_receive_notifications_text);
    }

    @Override
    protected void atTokenUpdated() {
        getCurrentUserData();
    }

    protected void getCurrentUserData() {
        String token = TokenStorage.of(getApplicationContext()).getToken();
        if(token != null) {
            SoccerToolService soccerToolService = ApiFactory.getSoccerToolService(token);
            Call<UserDataResponse> call = soccerToolService.getUserData();
            call.enqueue(new Callback<UserDataResponse>() {
                @Override
                public void onResponse(Call<UserDataResponse> call, Response<UserDataResponse> response) {
                    if(response.isSuccessful()) {
                        // Each profile field is written to GeneralStorage before re-rendering,
                        // because setUpUserData reads only from storage and never from the
                        // response.
                        mGeneralStorage.write(GeneralStorage.Keys.EMAIL_ADDRESS, response.body().getEmailAddress());
                        mGeneralStorage.write(GeneralStorage.Keys.FIRST_NAME, response.body().getFirstName());
                        mGeneralStorage.write(GeneralStorage.Keys.LAST_NAME, response.body().getLastName());
                        mGeneralStorage.write(GeneralStorage.Keys.REGION_KEY, response.body().getRegion().getKey());
                        mGeneralStorage.write(GeneralStorage.Keys.REGION, response.body().getRegion().getName());
                        mGeneralStorage.write(GeneralStorage.Keys.ZIP_CODE, response.body().getZipCode());
                        mGeneralStorage.write(GeneralStorage.Keys.RECEIVE_NOTIFICATIONS, response.body().isSendNotifications());

                        // The children in the response are handed to ChildrenStorage along with
                        // the profile.
                        ChildrenStorage.saveChildren(response.body().getChilds());

                        // The screen is re-rendered from the values just stored.
                        setUpUserData();
                    }
                }

                @Override
                public void onFailure(Call<UserDataResponse> call, Throwable t) {

                }
            });
        } else {
            // A missing token is handled by the expiry check: a past EXPIRES_AT sends the user to
            // login, and otherwise a token update is requested, which atTokenUpdated follows with
            // a new fetch.
            if(DateUtil.isExpired(mGeneralStorage.readString(GeneralStorage.Keys.EXPIRES_AT))) {
                goToLogin();
            } else {
                updateToken();
            }
        }
    }
}
