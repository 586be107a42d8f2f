/*
 * Base screen shared by the app's activities: on create it loads three Lato typefaces and the
 * general storage, and while resumed it keeps the News badge in the left drawer in step with the
 * stored unread count. It builds the left and right navigation drawers, where a click stores a
 * pending Intent in a shared field and a slide callback starts it once the drawer is nearly
 * closed. Token refresh is serialized through a flag in TokenStorage. A successful refresh stores
 * new token data and calls the atTokenUpdated hook, and a refused one sends the user to Log in.
 * Spinner helpers wire a hint label, adapter and keyboard hiding onto layout views.
 */
package com.cysabex.sss.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.cysabex.sss.R;
import com.cysabex.sss.io.ApiFactory;
import com.cysabex.sss.io.SoccerNewsService;
import com.cysabex.sss.io.SoccerToolService;
import com.cysabex.sss.io.model.AuthResponse;
import com.cysabex.sss.storage.GeneralStorage;
import com.cysabex.sss.storage.TokenStorage;
import com.cysabex.sss.util.DateUtil;
import com.cysabex.sss.util.FontUtil;
import com.cysabex.sss.view.SSSpinnerAdapter;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.holder.BadgeStyle;
import com.mikepenz.materialdrawer.holder.StringHolder;
import com.mikepenz.materialdrawer.model.SecondaryDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Subclasses call setUpDrawers or setUpRightDrawer after their content view exists. Preference
 * changes are listened to only between onResume and onPause.
 */
public abstract class BaseActivity extends AppCompatActivity implements
        SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Stays null until setUpDrawers runs, which is why onBackPressed, setNewsCount and the toggles
     * check it first.
     */
    protected Drawer leftDrawer;
    /**
     * Built by either setUpDrawers or setUpRightDrawer, whichever the subclass calls.
     */
    protected Drawer rightDrawer;
    protected GeneralStorage mGeneralStorage;
    protected Typeface typefaceRegular;
    protected Typeface typefaceMedium;
    protected Typeface typefaceBlack;
    /**
     * Identifier of this screen's own drawer item, so clicking it starts nothing. It defaults to
     * 0, which matches no DrawerId value, so every item navigates unless setUpDrawers(activity,
     * id) set it.
     */
    protected int currentDrawerItemId;

    /**
     * Pending navigation chosen by a drawer click, started and cleared by a slide callback; null
     * means nothing is pending. A second click before the drawer closes replaces the first choice.
     */
    private Intent mIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before onResume, which registers this activity as a listener on the same
        // storage.
        mGeneralStorage = GeneralStorage.of(getApplicationContext());

        // Every drawer item uses typefaceBlack; the other two are left for subclasses.
        typefaceRegular = FontUtil.getTypeface(getAssets(), "fonts/Lato-Regular.ttf");
        typefaceMedium = FontUtil.getTypeface(getAssets(), "fonts/Lato-Bold.ttf");
        typefaceBlack = FontUtil.getTypeface(getAssets(), "fonts/Lato-Black.ttf");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so badge updates reach only the screen in front.
        mGeneralStorage.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mGeneralStorage.unregisterOnSharedPreferenceChangeListener(this);
        // Passing 0 and 0 turns off the transition animation when this screen is left.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the unread news count is handled. The new value is read back from mGeneralStorage
        // rather than from the passed preferences.
        if (key.equals(GeneralStorage.Keys.UNREAD_NEWS_COUNT)) {
            int newsCount = mGeneralStorage.readInt(GeneralStorage.Keys.UNREAD_NEWS_COUNT);
            setNewsCount(newsCount);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first, the left one before the right, and the activity
        // handles Back only when both are closed.
        if (leftDrawer != null && leftDrawer.isDrawerOpen()) {
            leftDrawer.closeDrawer();
        } else if (rightDrawer != null && rightDrawer.isDrawerOpen()) {
            rightDrawer.closeDrawer();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent keyEvent) {
        return super.dispatchKeyEvent(keyEvent);
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Right drawer items use the 1000 range and left items the 2000 range, so no two items share
     * an identifier when compared with currentDrawerItemId.
     */
    protected static final class DrawerId {
        public static final int LEFT_DRAWER_ITEM_HOME = 2000;
        public static final int LEFT_DRAWER_ITEM_NEWS = 2001;
        public static final int LEFT_DRAWER_ITEM_CONTACT = 2002;
        public static final int LEFT_DRAWER_ITEM_FOLLOW_US = 2003;
        public static final int LEFT_DRAWER_ITEM_SSS = 2004;
        public static final int RIGHT_DRAWER_ITEM_MY_ACCOUNT = 1000;
        public static final int RIGHT_DRAWER_ITEM_MY_CHILDREN = 1001;
        public static final int RIGHT_DRAWER_ITEM_LOG_OUT = 1002;

        private DrawerId() {
            //Prevent from initialization
        }
    }

    protected void hideKeyboard() {
        // Only a focused view gives a window token to dismiss the keyboard from; with nothing
        // focused, the call does nothing.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    protected void goToLogin() {
        // The login flag is cleared before Log in starts, and finish removes this screen from the
        // back stack.
        mGeneralStorage.write(GeneralStorage.Keys.IS_LOGINED, false);
        Intent intent = new Intent(this, LogInActivity.class);
        startActivity(intent);
        finish();
    }

    protected void updateToken() {
        // While another refresh holds the flag, this method re-posts itself every 500 ms on the
        // current thread's looper until the flag clears, then runs its own refresh.
        if (TokenStorage.of(getApplicationContext()).isUpdatedNow()) {
            // Another refresh is in progress; retry shortly
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    BaseActivity.this.updateToken();
                }
            }, 500);
        } else {
            // The flag is set before the request and cleared in both callbacks, so a refresh that
            // ends either way releases any waiting callers.
            TokenStorage.of(getApplicationContext()).setUpdateNow(true);
            SoccerToolService service = ApiFactory.getSoccerToolService();
            Map<String, String> parameters = new HashMap<>();
            // Form fields for a refresh_token grant: the client id, the stored refresh token and
            // this device's ANDROID_ID.
            parameters.put("Client_Id", "SSS");
            parameters.put("grant_type", "refresh_token");
            parameters.put("refresh_token", mGeneralStorage.readString(GeneralStorage.Keys.REFRESH_TOKEN));
            parameters.put("device_id", Settings.Secure.getString(getApplicationContext()
                    .getContentResolver(), Settings.Secure.ANDROID_ID));

            Call<AuthResponse> call = service.getAccessToken(parameters);
            call.enqueue(new Callback<AuthResponse>() {
                @Override
                public void onResponse(Call<AuthResponse> call, Response<AuthResponse> response) {
                    TokenStorage.of(getApplicationContext()).setUpdateNow(false);
                    // On success the expiry, token and type go to TokenStorage, and the new
                    // refresh token and expiry time go to general storage, before the
                    // atTokenUpdated hook runs. Any non-success status, such as a rejected refresh
                    // token, goes to Log in.
                    if (response.isSuccessful()) {
                        TokenStorage tokenStorage = TokenStorage.of(getApplicationContext());
                        tokenStorage.setExpiresDate(response.body().getExpiresIn());
                        tokenStorage.setToken(response.body().getToken());
                        tokenStorage.setTokenType(response.body().getTokenType());
                        mGeneralStorage.write(GeneralStorage.Keys.REFRESH_TOKEN, response.body().getRefreshToken());
                        mGeneralStorage.write(GeneralStorage.Keys.EXPIRES_AT, response.body().getExpiresAt());

                        atTokenUpdated();
                    } else {
                        goToLogin();
                    }
                }

                @Override
                public void onFailure(Call<AuthResponse> call, Throwable t) {
                    // A network failure only releases the flag: there is no retry, no logout, and
                    // atTokenUpdated does not run.
                    TokenStorage.of(getApplicationContext()).setUpdateNow(false);
                }
            });
        }
    }

    /**
     * With a token, this sends an unsubscribe for the stored GCM registration code and ignores the
     * outcome. Without one, it either sends the user to Log in or refreshes the token, and a
     * successful refresh calls atTokenUpdated, which by default comes back here.
     */
    private void unSubscribeNews() {

        String token = TokenStorage.of(getApplicationContext()).getToken();
        if (token != null) {

            SoccerNewsService service = ApiFactory.getSoccerNewsService(token);
            Call<ResponseBody> call = service.unsubscribe(mGeneralStorage.readString(GeneralStorage.Keys.GCM_REG_CODE));

            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful()) {

                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {

                }
            });
        } else if (DateUtil.isExpired(mGeneralStorage.readString(GeneralStorage.Keys.EXPIRES_AT))) {
            // There is no token and the stored expiry has passed, so the session cannot be renewed
            // here.
            goToLogin();
        } else {
            // There is no token but the session is still valid, so the token is refreshed first
            // and the base atTokenUpdated repeats the unsubscribe.
            updateToken();
        }
    }

    /**
     * Hook that runs after each successful refresh. A subclass that overrides it replaces this
     * retry of the unsubscribe unless it calls super.
     */
    protected void atTokenUpdated() {
        unSubscribeNews();
    }

    /**
     * A positive count becomes the badge text, so 3 shows as "3"; zero or a negative count removes
     * the badge. Nothing happens before leftDrawer is built.
     */
    protected void setNewsCount(int newsCount) {
        if (leftDrawer != null) {
            if (newsCount > 0) {
                leftDrawer.updateBadge(DrawerId.LEFT_DRAWER_ITEM_NEWS, new StringHolder("" + newsCount));
            } else {
                leftDrawer.updateBadge(DrawerId.LEFT_DRAWER_ITEM_NEWS, null);
            }
        }
    }

    /**
     * Builds only the right drawer, for screens without the left one, together with its own slide
     * listener. The first item has an empty name and cannot be selected, so it acts as a spacer.
     * withSelectedItem(-1) keeps every item unhighlighted at the start.
     */
    protected void setUpRightDrawer(Activity activity) {
        rightDrawer = new DrawerBuilder()
                .withActivity(activity)
                .addDrawerItems(
                        new SecondaryDrawerItem().withName("").withSelectable(false),
                        new SecondaryDrawerItem().withName(R.string.right_drawer_my_account)
                                .withIdentifier(DrawerId.RIGHT_DRAWER_ITEM_MY_ACCOUNT)
                                .withTypeface(typefaceBlack),
                        new SecondaryDrawerItem().withName(R.string.right_driver_my_children)
                                .withIdentifier(DrawerId.RIGHT_DRAWER_ITEM_MY_CHILDREN)
                                .withTypeface(typefaceBlack),
                        new SecondaryDrawerItem().withName(R.string.right_drawer_log_out)
                                .withIdentifier(DrawerId.RIGHT_DRAWER_ITEM_LOG_OUT)
                                .withTypeface(typefaceBlack)
                )
                .withSliderBackgroundDrawableRes(R.drawable.bg_drawer)
                .withDisplayBelowStatusBar(false)
                .withDrawerGravity(Gravity.END)
                .withSelectedItem(-1)
                .withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
                    @Override
                    public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                        // A click on this screen's own item is ignored. Returning false leaves the
                        // event unconsumed, so the library's default handling still runs.
                        if (currentDrawerItemId != drawerItem.getIdentifier()) {
                            switch ((int) drawerItem.getIdentifier()) {
                                case DrawerId.RIGHT_DRAWER_ITEM_MY_CHILDREN:
                                    mIntent = new Intent(BaseActivity.this, ChildrenActivity.class);
                                    break;
                                case DrawerId.RIGHT_DRAWER_ITEM_MY_ACCOUNT:
                                    mIntent = new Intent(BaseActivity.this, ShowAccountDetailsActivity.class);
                                    break;
                                case DrawerId.RIGHT_DRAWER_ITEM_LOG_OUT:
                                    unSubscribeNews();
                                    // unSubscribeNews opens Log in itself once the session expired
                                    if (!isFinishing()) {
                                        goToLogin();
                                    }
                                    break;
                            }
                        }
                        return false;
                    }
                })
                .withOnDrawerListener(new Drawer.OnDrawerListener() {
                    @Override
                    public void onDrawerOpened(View drawerView) {
                        hideKeyboard();
                    }

                    @Override
                    public void onDrawerClosed(View drawerView) {

                    }

                    @Override
                    public void onDrawerSlide(View drawerView, float slideOffset) {
                        // Start the chosen screen once the drawer has almost closed
                        if (mIntent != null && slideOffset < 0.1) {
                            startActivity(mIntent);
                            mIntent = null;
                        }
                    }
                })
                .build();
    }

    /**
     * Records this screen's own item before the drawers are built, so clicking that item does
     * nothing.
     */
    protected void setUpDrawers(Activity activity, int drawerId) {
        currentDrawerItemId = drawerId;
        setUpDrawers(activity);
    }

    /**
     * Builds the left drawer, seeds its News badge from storage, then builds the right drawer and
     * appends it to the left one. Later badge changes arrive through onSharedPreferenceChanged.
     */
    protected void setUpDrawers(Activity activity) {
        leftDrawer = new DrawerBuilder()
                .withActivity(activity)
                .withDisplayBelowStatusBar(false)
                .addDrawerItems(
                        new SecondaryDrawerItem().withName("").withSelectable(false),
                        new SecondaryDrawerItem().withName(R.string.left_drawer_home)
                                .withIdentifier(DrawerId.LEFT_DRAWER_ITEM_HOME)
                                .withTypeface(typefaceBlack),
                        new SecondaryDrawerItem().withName(R.string.left_drawer_news)
                                .withIdentifier(DrawerId.LEFT_DRAWER_ITEM_NEWS)
                                .withTypeface(typefaceBlack)
                                .withBadgeStyle(new BadgeStyle().withBadgeBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.bg_badge, null))),
                        new SecondaryDrawerItem().withName(R.string.left_drawer_contact)
                                .withIdentifier(DrawerId.LEFT_DRAWER_ITEM_CONTACT)
                                .withTypeface(typefaceBlack),
                        new SecondaryDrawerItem().withName(R.string.left_drawer_follow_us)
                                .withIdentifier(DrawerId.LEFT_DRAWER_ITEM_FOLLOW_US)
                                .withTypeface(typefaceBlack),
                        new SecondaryDrawerItem().withName(R.string.left_drawer_supper_soccer_stars)
                                .withIdentifier(DrawerId.LEFT_DRAWER_ITEM_SSS)
                                .withTypeface(typefaceBlack)
                )
                .withSelectedItem(-1)
                .withSliderBackgroundDrawableRes(R.drawable.bg_drawer)
                .withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
                    @Override
                    public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                        // Closing at once starts the slide events, and those launch the pending
                        // Intent once the drawer is almost shut.
                        leftDrawer.closeDrawer();
                        if (currentDrawerItemId != drawerItem.getIdentifier()) {
                            switch ((int) drawerItem.getIdentifier()) {
                                case DrawerId.LEFT_DRAWER_ITEM_HOME:
                                    mIntent = new Intent(BaseActivity.this, HomeActivity.class);
                                    break;
                                case DrawerId.LEFT_DRAWER_ITEM_NEWS:
                                    mIntent = new Intent(BaseActivity.this, NewsListActivity.class);
                                    break;
                                case DrawerId.LEFT_DRAWER_ITEM_CONTACT:
                                    mIntent = new Intent(BaseActivity.this, ContactUsActivity.class);
                                    break;
                                case DrawerId.LEFT_DRAWER_ITEM_FOLLOW_US:
                                    mIntent = new Intent(BaseActivity.this, FollowUsActivity.class);
                                    break;
                                case DrawerId.LEFT_DRAWER_ITEM_SSS:
                                    // The stored region key becomes the subdomain, and ACTION_VIEW
                                    // hands the address to whatever app handles it.
                                    String url = "http://" + mGeneralStorage.readString(GeneralStorage.Keys.REGION_KEY) + ".clubsite.example";
                                    mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                    break;
                            }
                        }
                        return false;
                    }
                })
                .withOnDrawerListener(new Drawer.OnDrawerListener() {
                    @Override
                    public void onDrawerOpened(View drawerView) {
                        hideKeyboard();
                    }

                    @Override
                    public void onDrawerClosed(View drawerView) {

                    }

                    @Override
                    public void onDrawerSlide(View drawerView, float slideOffset) {
                        // Start the chosen screen once the drawer has almost closed
                        if (mIntent != null && slideOffset < 0.1) {
                            startActivity(mIntent);
                            mIntent = null;
                        }
                    }
                })
                .build();

        // The badge is seeded from storage here because the change listener reports only later
        // writes.
        setNewsCount(mGeneralStorage.readInt(GeneralStorage.Keys.UNREAD_NEWS_COUNT));

        // This right drawer has no drawer listener of its own and is attached to the left drawer
        // through append rather than built separately.
        rightDrawer = new DrawerBuilder()
                .withActivity(activity)
                .addDrawerItems(
                        new SecondaryDrawerItem().withName("").withSelectable(false),
                        new SecondaryDrawerItem().withName(R.string.right_drawer_my_account)
                                .withIdentifier(DrawerId.RIGHT_DRAWER_ITEM_MY_ACCOUNT)
                                .withTypeface(typefaceBlack),
                        new SecondaryDrawerItem().withName(R.string.right_driver_my_children)
                                .withIdentifier(DrawerId.RIGHT_DRAWER_ITEM_MY_CHILDREN)
                                .withTypeface(typefaceBlack),
                        new SecondaryDrawerItem().withName(R.string.right_drawer_log_out)
                                .withIdentifier(DrawerId.RIGHT_DRAWER_ITEM_LOG_OUT)
                                .withTypeface(typefaceBlack)
                )
                .withSliderBackgroundDrawableRes(R.drawable.bg_drawer)
                .withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
                    @Override
                    public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                        // Closing the drawer first lets the slide callback start the pending
                        // Intent.
                        rightDrawer.closeDrawer();
                        if (currentDrawerItemId != drawerItem.getIdentifier()) {
                            switch ((int) drawerItem.getIdentifier()) {
                                case DrawerId.RIGHT_DRAWER_ITEM_MY_CHILDREN:
                                    mIntent = new Intent(BaseActivity.this, ChildrenActivity.class);
                                    break;
                                case DrawerId.RIGHT_DRAWER_ITEM_MY_ACCOUNT:
                                    mIntent = new Intent(BaseActivity.this, ShowAccountDetailsActivity.class);
                                    break;
                                case DrawerId.RIGHT_DRAWER_ITEM_LOG_OUT:
                                    // This logout path writes the flag and starts Log in directly
                                    // instead of going through goToLogin.
                                    mGeneralStorage.write(GeneralStorage.Keys.IS_LOGINED, false);
                                    unSubscribeNews();
                                    // unSubscribeNews opens Log in itself once the session expired
                                    if (!isFinishing()) {
                                        startActivity(new Intent(BaseActivity.this, LogInActivity.class));
                                        finish();
                                    }
                                    break;
                            }
                        }
                        return false;
                    }
                })
                .withDisplayBelowStatusBar(false)
                .withDrawerGravity(Gravity.END)
                .withSelectedItem(-1)
                .append(leftDrawer);
    }

    /**
     * Opening the left drawer also closes the right one, so both must exist; setUpDrawers builds
     * the two together.
     */
    protected void toggleLeftDrawer() {
        if (leftDrawer != null) {
            if (leftDrawer.isDrawerOpen()) {
                leftDrawer.closeDrawer();
            } else {
                leftDrawer.openDrawer();
                rightDrawer.closeDrawer();
            }
        }
    }

    /**
     * Opening the right drawer also closes the left one, so this expects both drawers to be built.
     */
    protected void toggleRightDrawer() {
        if (rightDrawer != null) {
            if (rightDrawer.isDrawerOpen()) {
                rightDrawer.closeDrawer();
            } else {
                rightDrawer.openDrawer();
                leftDrawer.closeDrawer();
            }
        }
    }

    /**
     * Shows a hint TextView in place of the spinner until it is tapped, then fills the spinner
     * from a string-array resource.
     */
    protected void setUpSpinner(int spinner_id, int hint_id, int array_id){
        final Spinner spinner = (Spinner) findViewById(spinner_id);
        final TextView spinner_hint = (TextView) findViewById(hint_id);
        spinner_hint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dropdown opens first, and then the hint is hidden and the spinner is shown
                // in its place.
                spinner.performClick();
                v.setVisibility(View.GONE);
                spinner.setVisibility(View.VISIBLE);
                hideKeyboard();
            }
        });

        SSSpinnerAdapter arrayAdapter = new SSSpinnerAdapter(this,
                R.layout.spinner_textview, Arrays.asList(getResources().getStringArray(array_id)));
        arrayAdapter.setDropDownViewResource(R.layout.spinner_drop_textview);
        spinner.setAdapter(arrayAdapter);

        // The keyboard is hidden when the finger lifts. Returning false lets the spinner still
        // open its dropdown.
        spinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    hideKeyboard();
                }
                return false;
            }
        });
    }

    /**
     * Same setup with a list of strings. A hint_id of 0 means there is no hint view, and a null
     * listener leaves the spinner without a selection listener.
     */
    protected void setUpSpinner(int spinner_id, int hint_id, List<String> data, AdapterView.OnItemSelectedListener onItemSelectedListener){
        final Spinner spinner = (Spinner) findViewById(spinner_id);

        if (hint_id != 0) {
            TextView spinner_hint = (TextView) findViewById(hint_id);
            spinner_hint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    spinner.performClick();
                    v.setVisibility(View.GONE);
                    spinner.setVisibility(View.VISIBLE);
                    hideKeyboard();
                }
            });
        }

        SSSpinnerAdapter arrayAdapter = new SSSpinnerAdapter(this,
                R.layout.spinner_textview, data);
        arrayAdapter.setDropDownViewResource(R.layout.spinner_drop_textview);
        spinner.setAdapter(arrayAdapter);

        spinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    hideKeyboard();
                }
                return false;
            }
        });

        if (onItemSelectedListener != null) {
            spinner.setOnItemSelectedListener(onItemSelectedListener);
        }
    }

    /**
     * Same as the version with a listener, with no selection listener.
     */
    protected void setUpSpinner(int spinner_id, int hint_id, List<String> data){
        setUpSpinner(spinner_id, hint_id, data, null);
    }
}
