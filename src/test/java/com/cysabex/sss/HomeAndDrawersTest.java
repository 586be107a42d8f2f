/*
 * Tests the Home screen, both navigation drawers, Follow us and Contact us against this test's
 * server. Drawer items are chosen through the drawers read by reflection, and each check reads the
 * intent that Robolectric recorded. Web links are checked as VIEW intents by their URL. The
 * unread-news count and the push subscription are read from GeneralStorage and from the server's
 * own map.
 */
package com.cysabex.sss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.GravityCompat;

import com.cysabex.sss.activity.ChildrenActivity;
import com.cysabex.sss.activity.ContactUsActivity;
import com.cysabex.sss.activity.FindClassActivity;
import com.cysabex.sss.activity.FollowUsActivity;
import com.cysabex.sss.activity.HomeActivity;
import com.cysabex.sss.activity.LogInActivity;
import com.cysabex.sss.activity.NewsListActivity;
import com.cysabex.sss.activity.ShowAccountDetailsActivity;
import com.cysabex.sss.io.ApiFactory;
import com.cysabex.sss.storage.GeneralStorage;
import com.cysabex.sss.storage.RegionStorage;
import com.cysabex.sss.storage.TokenStorage;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.holder.StringHolder;
import com.mikepenz.materialdrawer.model.SecondaryDrawerItem;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/** Home, the drawers, Follow us and Contact us. */
public class HomeAndDrawersTest extends AppTestBase {
    /**
     * In these tests, left-drawer item ids start at 2000 and right-drawer ids start at 1000.
     */
    private static final int HOME = 2000;
    private static final int NEWS = 2001;
    private static final int CONTACT = 2002;
    private static final int FOLLOW_US = 2003;
    private static final int CLUB_SITE = 2004;
    private static final int MY_ACCOUNT = 1000;
    private static final int MY_CHILDREN = 1001;
    private static final int LOG_OUT = 1002;

    /**
     * This is the app's settings store; the tests write the unread count here and read the push
     * code and the logged-in flag from it.
     */
    private final GeneralStorage storage = GeneralStorage.of(RuntimeEnvironment.getApplication());

    /** Clicks a drawer item and lets the drawer close, as a user's tap does; gives what it started. */
    private static Intent pick(Activity activity, boolean left, int id) {
        Drawer drawer = ReflectionHelpers.getField(activity, left ? "leftDrawer" : "rightDrawer");
        int gravity = left ? GravityCompat.START : GravityCompat.END;
        // Opening and closing without animation lets the whole tap finish synchronously.
        drawer.getDrawerLayout().openDrawer(gravity, false);
        drawer.setSelection(id, true);
        drawer.getDrawerLayout().closeDrawer(gravity, false);
        // Returns null when the item started nothing, as when Home is chosen from Home.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    private static String click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Every link checked here must open as a VIEW intent; only its URL is returned.
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    private static StringHolder newsBadge(Activity activity) {
        Drawer drawer = ReflectionHelpers.getField(activity, "leftDrawer");
        // getBadge returns null when the item has no badge, which is the case when there is no
        // unread news.
        return ((SecondaryDrawerItem) drawer.getDrawerItem(NEWS)).getBadge();
    }

    @Test
    public void homeShowsTheServersUnreadCountOnTheNewsButtonAndTheDrawerBadge() throws Exception {
        HomeActivity home = logIn();
        // Waits for the unread count of 4 from the server before checking the icon and the badge.
        await(() -> text(home, R.id.unread_news_count).equals("4"));
        assertEquals(R.mipmap.ic_new_news,
                shadowOf(home.findViewById(R.id.news_button).getBackground()).getCreatedFromResId());
        assertEquals("4", newsBadge(home).getText().toString());

        // Writing 0 to storage updates the label, icon and badge right away, since the next lines
        // check them with no idle.
        storage.write("unread_news_count", 0);
        // A count of zero shows an empty label, not "0".
        assertEquals("", text(home, R.id.unread_news_count));
        assertEquals(R.mipmap.ic_news,
                shadowOf(home.findViewById(R.id.news_button).getBackground()).getCreatedFromResId());
        assertNull(newsBadge(home));
    }

    @Test
    public void homeButtonsOpenFindClassNewsAndTheRegionsWebPages() throws Exception {
        HomeActivity home = logIn();
        home.findViewById(R.id.search_classes_button).performClick();
        assertEquals(FindClassActivity.class.getName(), screen(shadowOf(home).getNextStartedActivity()));
        home.findViewById(R.id.news_button).performClick();
        assertEquals(NewsListActivity.class.getName(), screen(shadowOf(home).getNextStartedActivity()));
        // These page addresses belong to the London region of the registered user.
        assertEquals("http://london.kidsleague.example/upcoming-camps/",
                click(home, R.id.enroll_in_camps_button));
        assertEquals("http://london.kidsleague.example/birthdays/birthday-party-request/",
                click(home, R.id.book_your_birthday_button));
        assertEquals("http://london.kidsleague.example/private-groups/private-group-request/",
                click(home, R.id.request_a_private_group_button));
    }

    @Test
    public void drawerItemsOpenTheirScreensAndTheClubSite() throws Exception {
        HomeActivity home = logIn();
        assertEquals(NewsListActivity.class.getName(), screen(pick(home, true, NEWS)));
        assertEquals(FollowUsActivity.class.getName(), screen(pick(home, true, FOLLOW_US)));
        Intent site = pick(home, true, CLUB_SITE);
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://london.clubsite.example", site.getDataString());
        // Choosing Home while already on Home starts nothing, so pick returns null.
        assertNull("Home from Home stays put", pick(home, true, HOME));
        assertEquals(ShowAccountDetailsActivity.class.getName(), screen(pick(home, false, MY_ACCOUNT)));
        assertEquals(ChildrenActivity.class.getName(), screen(pick(home, false, MY_CHILDREN)));

        ContactUsActivity contact = start(ContactUsActivity.class);
        // From any other screen, Home opens HomeActivity.
        assertEquals(HomeActivity.class.getName(), screen(pick(contact, true, HOME)));
    }

    @Test
    public void logOutGoesToLogInAndUnsubscribesThePushRegistration() throws Exception {
        HomeActivity home = logIn();
        // The push registration code is saved only after the app registers, so the test waits for
        // it.
        await(() -> !storage.readString("gcm_reg_code").isEmpty());
        String id = storage.readString("gcm_reg_code");
        // This is the server's map of subscriptions, read by reflection so the test can see when
        // the code is removed.
        Map<String, ?> subscriptions = ReflectionHelpers.getField(server, "subscriptions");

        assertEquals(LogInActivity.class.getName(), screen(pick(home, false, LOG_OUT)));
        // Log in must be started exactly once; a second intent here would show a duplicate start.
        assertNull("Log in is started once", shadowOf(home).getNextStartedActivity());
        assertFalse(storage.readBoolean("is_logined"));
        assertTrue(home.isFinishing());
        await(() -> {
            // The test locks on the server object while it reads the map.
            synchronized (server) {
                return !subscriptions.containsKey(id);
            }
        });
        String token = TokenStorage.of(RuntimeEnvironment.getApplication()).getToken();
        // A second unsubscribe for the same code returning 404 shows the server no longer knows
        // it.
        assertEquals(404, ApiFactory.getSoccerNewsService(token).unsubscribe(id).execute().code());
    }

    @Test
    public void followUsButtonsOpenTheSocialPages() {
        FollowUsActivity follow = start(FollowUsActivity.class);
        // Each pair lists a button id and the string resource holding the URL that the button must
        // open.
        int[][] links = {
                {R.id.facebook_button, R.string.follow_us_facebook_url},
                {R.id.twitter_button, R.string.follow_us_twitter_url},
                {R.id.vimeo_button, R.string.follow_us_vimeo_url},
                {R.id.youtube_button, R.string.follow_us_youtube_url},
                {R.id.instagram_button, R.string.follow_us_instagram_url}};
        for (int[] link : links) {
            assertEquals(follow.getString(link[1]), click(follow, link[0]));
        }
    }

    @Test
    public void contactUsFromTheDrawerShowsTheRegionsDetailsFromTheServer() throws Exception {
        HomeActivity home = logIn();
        // Regions are requested again and awaited, so Contact us finds London's details when it
        // starts.
        RegionStorage.requestRegions();
        await(() -> RegionStorage.getContactInfoByKey("london") != null);
        Intent intent = pick(home, true, CONTACT);
        assertEquals(ContactUsActivity.class.getName(), screen(intent));
        ContactUsActivity contact = start(ContactUsActivity.class, intent);
        // These address, phone and e-mail values come from the server's London region.
        assertEquals("14 Kings Road, London SW3 4RP", text(contact, R.id.contact_address));
        assertEquals("+44 20 7946 0321", text(contact, R.id.contact_phone));
        assertEquals("london@clubsite.example", text(contact, R.id.contact_email));
    }
}
