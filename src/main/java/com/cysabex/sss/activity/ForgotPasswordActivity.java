/*
 * Lets a user ask for a password reset by e-mail. The send button and the keyboard's Done action
 * both lead to sendEmail, which posts the typed address through Retrofit's asynchronous enqueue.
 * Each reply arrives on the callback and is reported in a Snackbar in the coordinator layout. A
 * success closes the screen once that message is dismissed, and a refused request shows the parsed
 * error message. A network failure shows a can't-connect notice and leaves the screen open for
 * another try.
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
import android.widget.TextView;

import com.cysabex.sss.R;
import com.cysabex.sss.io.ApiFactory;
import com.cysabex.sss.io.SoccerToolService;
import com.cysabex.sss.io.model.errors.ErrorUtils;
import com.cysabex.sss.io.model.errors.SignUpError;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends the entered e-mail to the back end, which mails the account's owner; the back end checks
 * the e-mail and its message is shown when it refuses it.
 */
public class ForgotPasswordActivity extends BaseActivity {
    /**
     * Kept as a field so the editor action listener can trigger the same click path as a tap.
     */
    private Button sendButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        setUpToolbar();
        setUpListeners();
    }

    private void setUpToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(null);
        ((TextView) findViewById(R.id.toolbar_title)).setText(R.string.forgot_password_title_text);

        // Cancel in the toolbar behaves like the back key.
        TextView cancelButton = (TextView) findViewById(R.id.toolbar_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void setUpListeners() {
        sendButton = (Button) findViewById(R.id.send_button);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden before sending, whether the click came from a tap or from
                // the Done action.
                hideKeyboard();
                sendEmail();
            }
        });

        ((EditText) findViewById(R.id.email)).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action is consumed; returning false for any other action lets the
                // system handle it.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // performClick runs the same listener as a tap, so keyboard hiding and sending
                    // happen the same way.
                    sendButton.performClick();
                    return true;
                }
                return false;
            }
        });
    }

    private void sendEmail() {
        // Built without a token, so the request carries no Authorization header.
        SoccerToolService service = ApiFactory.getSoccerToolService();
        // The text is sent as typed, untrimmed, in the form field Email.
        Call<ResponseBody> call = service.forgotPassword(((EditText) findViewById(R.id.email)).getText().toString());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // isSuccessful is true for any 2xx status.
                if (response.isSuccessful()) {
                    // The screen closes once the Snackbar has been shown.
                    Snackbar.make(findViewById(R.id.coordinatorLayout), R.string.forgot_password_sent_text, Snackbar.LENGTH_LONG).setCallback(new Snackbar.Callback() {
                        @Override
                        public void onDismissed(Snackbar snackbar, int event) {
                            super.onDismissed(snackbar, event);
                            finish();
                        }
                    }).show();
                } else {
                    // parseSignUpError gives null when the error body is missing or unreadable;
                    // then, or when it has no Message, nothing is shown and the screen stays as it
                    // is.
                    SignUpError error = ErrorUtils.parseSignUpError(response);
                    if (error != null && error.getMessage() != null) {
                        Snackbar.make(findViewById(R.id.coordinatorLayout), error.getMessage(), Snackbar.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // onFailure means no HTTP response came back at all, e.g. no network; the screen
                // stays open.
                Snackbar.make(findViewById(R.id.coordinatorLayout), R.string.label_cant_connect, Snackbar.LENGTH_LONG).show();
            }
        });
    }
}
