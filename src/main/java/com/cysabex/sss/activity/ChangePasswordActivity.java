/*
 * Lets the signed-in user set a new password by entering it twice. The save button, or the
 * keyboard's Done action on the confirm field, checks the two fields locally and then sends both
 * values to the server's updatePassword call using the stored bearer token. A successful response
 * closes the screen, and errors appear in a Snackbar. If no token is stored, the user is sent to
 * login when the stored expiry has passed; otherwise a token refresh is requested, and
 * atTokenUpdated runs the request again.
 */
package com.cysabex.sss.activity;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cysabex.sss.R;
import com.cysabex.sss.io.ApiFactory;
import com.cysabex.sss.io.SoccerToolService;
import com.cysabex.sss.io.model.ChangePasswordBody;
import com.cysabex.sss.io.model.errors.ErrorUtils;
import com.cysabex.sss.io.model.errors.SignUpError;
import com.cysabex.sss.storage.GeneralStorage;
import com.cysabex.sss.storage.TokenStorage;
import com.cysabex.sss.util.DateUtil;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangePasswordActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_change_password);

        setUpToolbar();

        setUpDrawers(this, DrawerId.RIGHT_DRAWER_ITEM_MY_ACCOUNT);

        setUpListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void setUpListeners() {
        Button saveButton = (Button) findViewById(R.id.save_button);
        // Hides the keyboard before checking the fields, so that a failure Snackbar is not covered
        // by it.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
                if (isCheckFieldsPass()) {
                    setUserPassword();
                }
            }
        });

        // The field is found as an EditText but held as a TextView, which is enough for attaching
        // an editor-action listener.
        TextView passwordConfirm = (EditText) findViewById(R.id.password_confirm);
        passwordConfirm.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the Done action is taken over. It goes through performClick so that the
                // same validation and request path runs as for a tap on the button. Other actions
                // return false and keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    saveButton.performClick();
                    handled = true;
                }
                return handled;
            }
        });
    }

    private void setUpToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Clears the action bar title.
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

    /**
     * Sends the new password, or starts token recovery when no token is stored. The request is
     * asynchronous, so its callbacks run later and touch the views only if the activity is still
     * showing them.
     */
    protected void setUserPassword() {
        String bearerToken;
        if ((bearerToken = TokenStorage.of(getApplicationContext()).getToken()) != null) {
            SoccerToolService soccerToolService = ApiFactory.getSoccerToolService(bearerToken);

            // Both the password and its confirmation are read from the fields at send time and
            // sent together in the request body.
            Call<ResponseBody> call = soccerToolService.updatePassword(new ChangePasswordBody(
                    ((EditText) findViewById(R.id.password)).getText().toString(),
                    ((EditText) findViewById(R.id.password_confirm)).getText().toString()));

            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        // On any 2xx response the activity closes without writing anything to
                        // local storage.
                        finish();
                    } else {
                        // Only a 400 response is parsed for a message, and only the new-password
                        // error is shown; other failures leave the screen as it is with no
                        // feedback. Network errors show label_cant_connect.
                        if (response != null && response.code() == 400) {
                            // The error body is parsed with the same helper and model as sign-up
                            // errors.
                            SignUpError changePasswordError = ErrorUtils.parseSignUpError(response);

                            if (changePasswordError != null && changePasswordError.getModelState() != null) {
                                String errorText = changePasswordError.getModelState().getNewPasswordErrorString();
                                if (errorText != null) {
                                    Snackbar.make(findViewById(R.id.coordinatorLayout), errorText, Snackbar.LENGTH_LONG).show();
                                }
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
            // The stored expiry string decides the route. A past expiry needs a fresh login, and
            // any other value gets a refresh attempt.
            if (DateUtil.isExpired(GeneralStorage.of(getApplicationContext()).readString(GeneralStorage.Keys.EXPIRES_AT))) {
                goToLogin();
            } else {
                updateToken();
            }
        }
    }

    /**
     * Runs after updateToken succeeds and retries the password change with the new token.
     */
    @Override
    protected void atTokenUpdated() {
        setUserPassword();
    }

    /**
     * Returns true only when the password has at least three characters and matches the
     * confirmation. For example, "ab" fails the length check, and "abc" with "abd" fails the
     * match. Only the first failing rule is reported. An empty message means that every rule
     * passed.
     */
    private boolean isCheckFieldsPass() {
        String errorMessage = "";
        if (((EditText) findViewById(R.id.password)).getText().toString().length() < 3) {
            errorMessage = getString(R.string.change_password_must_be_long_text);
        } else
        if (!((EditText) findViewById(R.id.password)).getText().toString().equals(
                ((EditText) findViewById(R.id.password_confirm)).getText().toString())) {
            errorMessage = getString(R.string.change_password_not_the_same_text);
        }

        if (!errorMessage.isEmpty()) {
            Snackbar.make(findViewById(R.id.coordinatorLayout), errorMessage, Snackbar.LENGTH_LONG).show();
            return false;
        }

        return true;
    }
}
