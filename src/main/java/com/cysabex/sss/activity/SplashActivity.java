/*
 * Routes the app at launch. It starts a region fetch, then reads the stored logged-in flag and
 * opens HomeActivity if it is set; otherwise it clears cached children and news and opens
 * LogInActivity. It then finishes itself with no transition animation, so it never stays on the
 * back stack.
 */
package com.cysabex.sss.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.cysabex.sss.storage.ChildrenStorage;
import com.cysabex.sss.storage.GeneralStorage;
import com.cysabex.sss.storage.NewsStorage;
import com.cysabex.sss.storage.RegionStorage;

public final class SplashActivity extends AppCompatActivity implements Runnable {

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);

        RegionStorage.requestRegions();
        startActivity();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void run() {
        startActivity();
    }

    private void startActivity() {
        Intent intent;
        boolean isLogined = GeneralStorage.of(getApplicationContext()).readBoolean(GeneralStorage.Keys.IS_LOGINED);
        if (isLogined) {
            intent = new Intent(this, HomeActivity.class);
        } else {
            ChildrenStorage.reset();
            NewsStorage.reset();
            intent = new Intent(this, LogInActivity.class);
        }
        startActivity(intent);
        finish();
        overridePendingTransition(0, 0);
    }

}
