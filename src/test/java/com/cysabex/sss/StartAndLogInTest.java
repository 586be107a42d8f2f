/*
 * Covers the path from app start to home. The splash fetches regions and picks log-in or home from
 * the stored "is_logined" flag. Log-in stores the profile, children, a bearer token and a push
 * registration code. Failures are checked by Snackbar text: the server's message, or a fixed label
 * when the server is stopped. The last two tests change stored token state after logging in, then
 * start home to see whether it refreshes the token or sends the user back to log in.
 */
package com.cysabex.sss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.cysabex.sss.activity.HomeActivity;
import com.cysabex.sss.activity.LogInActivity;
import com.cysabex.sss.activity.SplashActivity;
import com.cysabex.sss.storage.ChildrenStorage;
import com.cysabex.sss.storage.GeneralStorage;
import com.cysabex.sss.storage.RegionStorage;
import com.cysabex.sss.storage.TokenStorage;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Start, log in and token refresh. */
public class StartAndLogInTest extends AppTestBase {

    @Test
    public void startFetchesRegionsAndOpensLogInForANewUser() {
        SplashActivity splash = start(SplashActivity.class);
        // After starting log-in, the splash finishes itself.
        assertEquals(LogInActivity.class.getName(), awaitStarted(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // The regions fetch goes on after the splash has moved on, so its result is awaited.
        await(() -> RegionStorage.getContactInfoByKey("london") != null);
        assertEquals("London", RegionStorage.getRegionByKey("london").getName());
    }

    @Test
    public void startOpensHomeWhenLoggedIn() {
        // Only the flag is set, with no token, and that alone makes the splash open home.
        GeneralStorage.of(RuntimeEnvironment.getApplication()).write("is_logined", true);
        SplashActivity splash = start(SplashActivity.class);
        assertEquals(HomeActivity.class.getName(), awaitStarted(splash).getComponent().getClassName());
    }

    @Test
    public void logInStoresTheProfileChildrenAndPushRegistration() throws Exception {
        logIn();
        GeneralStorage storage = GeneralStorage.of(RuntimeEnvironment.getApplication());
        assertTrue(storage.readBoolean("is_logined"));
        // Region key, first name and children come from the logged-in profile.
        assertEquals("london", storage.readString("region_key"));
        assertEquals("Pat", storage.readString("first_name"));
        assertEquals("Amy", ChildrenStorage.getChildren().get(0).getFirstName());
        assertTrue(TokenStorage.of(RuntimeEnvironment.getApplication()).getToken().startsWith("bearer "));
        // The push registration code is stored later than the rest, so it is awaited.
        await(() -> !storage.readString("gcm_reg_code").isEmpty());
    }

    @Test
    public void wrongPasswordShowsTheServersError() throws Exception {
        registerUser();
        LogInActivity logIn = start(LogInActivity.class);
        type(logIn, R.id.email, EMAIL);
        type(logIn, R.id.password, "wrong-password");
        logIn.findViewById(R.id.log_in_button).performClick();
        assertEquals("The user name or password is incorrect.", awaitSnackbar(logIn));
        // A failed log-in starts no activity.
        assertNull(org.robolectric.Shadows.shadowOf(logIn).getNextStartedActivity());
    }

    @Test
    public void noConnectionShowsCantLogIn() {
        // With the server stopped, the fixed label is shown in place of a server message.
        server.stop();
        LogInActivity logIn = start(LogInActivity.class);
        type(logIn, R.id.email, EMAIL);
        type(logIn, R.id.password, PASSWORD);
        logIn.findViewById(R.id.log_in_button).performClick();
        assertEquals(logIn.getString(R.string.label_cant_log_in), awaitSnackbar(logIn));
    }

    @Test
    public void withNoLiveTokenTheAppRefreshesItAndRetries() throws Exception {
        logIn();
        TokenStorage tokens = TokenStorage.of(RuntimeEnvironment.getApplication());
        GeneralStorage storage = GeneralStorage.of(RuntimeEnvironment.getApplication());
        // Waiting for 4 ensures home's first fetch has landed before the token is changed.
        await(() -> storage.readInt("unread_news_count") == 4);
        String oldToken = tokens.getToken();
        // Expiry at zero makes getToken return null. The count is set to -1 so the next wait
        // passes only after a new fetch, which needs a refreshed token that must differ from the
        // old one.
        tokens.setExpiresDate(0);
        storage.write("unread_news_count", -1);
        start(HomeActivity.class);
        await(() -> storage.readInt("unread_news_count") == 4);
        assertTrue(tokens.getToken() != null && !tokens.getToken().equals(oldToken));
    }

    @Test
    public void withTheSessionExpiredTheAppGoesToLogIn() throws Exception {
        logIn();
        TokenStorage.of(RuntimeEnvironment.getApplication()).setExpiresDate(0);
        // The stored session date is also in the past, so home is expected to open log-in and
        // finish instead of refreshing.
        GeneralStorage.of(RuntimeEnvironment.getApplication()).write("expires_at", "2000-01-01T00:00:00Z");
        HomeActivity home = start(HomeActivity.class);
        Intent next = awaitStarted(home);
        assertEquals(LogInActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(home.isFinishing());
    }
}
