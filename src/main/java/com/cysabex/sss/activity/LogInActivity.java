package com.cysabex.sss.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.iid.InstanceID;
import com.cysabex.sss.Constants;
import com.cysabex.sss.R;
import com.cysabex.sss.io.ApiFactory;
import com.cysabex.sss.io.SoccerNewsService;
import com.cysabex.sss.io.SoccerToolService;
import com.cysabex.sss.io.model.AuthResponse;
import com.cysabex.sss.io.model.RegistrationResponse;
import com.cysabex.sss.io.model.SubscribeBody;
import com.cysabex.sss.io.model.UserDataResponse;
import com.cysabex.sss.io.model.errors.AccessError;
import com.cysabex.sss.io.model.errors.ErrorUtils;
import com.cysabex.sss.storage.ChildrenStorage;
import com.cysabex.sss.storage.GeneralStorage;
import com.cysabex.sss.storage.TokenStorage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class LogInActivity extends BaseActivity implements View.OnClickListener {
    private final static int SIGN_UP_ACTIVITY_REQUEST_CODE = 31337;

    Button logInButton;
    View mProgressView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_in);

        logInButton = (Button) findViewById(R.id.log_in_button);
        logInButton.setOnClickListener(this);

        TextView forgotPassword = (TextView) findViewById(R.id.button_password_forgot);
        forgotPassword.setOnClickListener(this);
        TextView dontHaveAccount = (TextView) findViewById(R.id.button_dont_have_account);
        dontHaveAccount.setOnClickListener(this);


        TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    logInButton.performClick();
                    return true;
                }
                return false;
            }
        };

        EditText password = (EditText) findViewById(R.id.password);
        password.setOnEditorActionListener(onEditorActionListener);

        mProgressView = findViewById(R.id.login_progress);

    }


    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.log_in_button:
                hideKeyboard();
                showProgress(true);
                getAccessToken();
                break;
            case R.id.button_password_forgot:
                Intent intent = new Intent(this, ForgotPasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.button_dont_have_account:
                ChildrenStorage.reset(); // empty children storage
                Intent intentSignUp = new Intent(this, SignUpActivity.class);
                startActivityForResult(intentSignUp, SIGN_UP_ACTIVITY_REQUEST_CODE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == SIGN_UP_ACTIVITY_REQUEST_CODE && resultCode == RESULT_OK) {
            if (data != null) {
                EditText login = (EditText) findViewById(R.id.email);
                login.setText(data.getStringExtra(Constants.LOGIN_EXTRA));
                EditText password = (EditText) findViewById(R.id.password);
                password.setText(data.getStringExtra(Constants.PASSWORD_EXTRA));
                logInButton.performClick();
            }
        }
    }

    private void getAccessToken() {
        SoccerToolService service = ApiFactory.getSoccerToolService();

        Map<String, String> parameters = new HashMap<>();
        parameters.put("Client_Id", "SSS");
        parameters.put("grant_type", "password");
        parameters.put("username", ((EditText) findViewById(R.id.email)).getText().toString());
        parameters.put("password", ((EditText) findViewById(R.id.password)).getText().toString());
        parameters.put("device_id", Settings.Secure.getString(getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID));

        Call<AuthResponse> call = service.getAccessToken(parameters);
        call.enqueue(new Callback<AuthResponse>() {
            @Override
            public void onResponse(Call<AuthResponse> call, Response<AuthResponse> response) {
                if (response.isSuccessful()) {
                    mGeneralStorage.write(GeneralStorage.Keys.IS_LOGINED, true);
                    mGeneralStorage.write(GeneralStorage.Keys.REFRESH_TOKEN, response.body().getRefreshToken());
                    mGeneralStorage.write(GeneralStorage.Keys.EXPIRES_AT, response.body().getExpiresAt());

                    TokenStorage tokenStorage = TokenStorage.of(getApplicationContext());
                    tokenStorage.setExpiresDate(response.body().getExpiresIn());
                    tokenStorage.setToken(response.body().getToken());
                    tokenStorage.setTokenType(response.body().getTokenType());

                    subscribeNews();
                    getCurrentUserData();

                } else {
                    if(response != null && 400 == response.code()) {
                        AccessError error = ErrorUtils.parseAccessError(response);

                        Snackbar.make(findViewById(R.id.coordinatorLayout),
                                error.getError_description(), Snackbar.LENGTH_LONG).show();
                    }
                    showProgress(false);
                }
            }

            @Override
            public void onFailure(Call<AuthResponse> call, Throwable t) {
                Snackbar.make(findViewById(R.id.coordinatorLayout),
                        R.string.label_cant_log_in, Snackbar.LENGTH_LONG).show();
                showProgress(false);
            }
        });
    }

    private void getCurrentUserData() {
        SoccerToolService service = ApiFactory.getSoccerToolService(
                TokenStorage.of(getApplicationContext()).getToken());
        Call<UserDataResponse> call = service.getUserData();
        call.enqueue(new Callback<UserDataResponse>() {
            @Override
            public void onResponse(Call<UserDataResponse> call, Response<UserDataResponse> response) {
                if (response.isSuccessful()) {
                    // All OK -> save user data to storage
                    mGeneralStorage.write(GeneralStorage.Keys.EMAIL_ADDRESS, response.body().getEmailAddress());
                    mGeneralStorage.write(GeneralStorage.Keys.FIRST_NAME, response.body().getFirstName());
                    mGeneralStorage.write(GeneralStorage.Keys.LAST_NAME, response.body().getLastName());
                    mGeneralStorage.write(GeneralStorage.Keys.REGION_KEY, response.body().getRegion().getKey());
                    mGeneralStorage.write(GeneralStorage.Keys.REGION, response.body().getRegion().getName());
                    mGeneralStorage.write(GeneralStorage.Keys.ZIP_CODE, response.body().getZipCode());
                    mGeneralStorage.write(GeneralStorage.Keys.RECEIVE_NOTIFICATIONS, response.body().isSendNotifications());

                    ChildrenStorage.saveChildren(response.body().getChilds());

                    Intent intent = new Intent(LogInActivity.this, HomeActivity.class);
                    startActivity(intent);
                    finish();
                }
                showProgress(false);
            }

            @Override
            public void onFailure(Call<UserDataResponse> call, Throwable t) {
                showProgress(false);
            }
        });
    }

    private void subscribeNews() {
        final Context context = this;
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                SoccerNewsService service = ApiFactory.getSoccerNewsService(
                        TokenStorage.of(getApplicationContext()).getToken());
                ArrayList<String> tags = new ArrayList<>();
                tags.add("sssNews");
                InstanceID instanceID = InstanceID.getInstance(context);
                String token = "";
                try {
                    token = instanceID.getToken("YOUR_GCM_SENDER_ID", "GCM", null);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }

                Call<RegistrationResponse> call = service.subscribePushId(new SubscribeBody("gcm", token, tags));
                call.enqueue(new Callback<RegistrationResponse>() {
                    @Override
                    public void onResponse(Call<RegistrationResponse> call, Response<RegistrationResponse> response) {
                        if (response.isSuccessful()) {
                            GeneralStorage.of(getApplicationContext())
                                    .write(GeneralStorage.Keys.GCM_REG_CODE, response.body().getRegistrationId());
                        }
                    }

                    @Override
                    public void onFailure(Call<RegistrationResponse> call, Throwable t) {

                    }
                });
            }
        });

    }

    private void showProgress(final boolean show) {
        int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

        logInButton.setVisibility(show ? View.GONE : View.VISIBLE);
        logInButton.animate().setDuration(shortAnimTime).alpha(
                show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                logInButton.setVisibility(show ? View.GONE : View.VISIBLE);
            }
        });

        mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
        mProgressView.animate().setDuration(shortAnimTime).alpha(
                show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });
    }

}
