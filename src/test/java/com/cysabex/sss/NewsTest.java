/*
 * Drives the news screens end to end under Robolectric against the base class's server. The path
 * is log in, open the news list from home, tap the frame above the list or a row, then show the
 * single item. openListFromHome and awaitNewsId each tap a view and read back the intent that tap
 * started. newsIntent builds the same intent directly, so a test can open any id without the list.
 * The tests pin the list's order, its unread balls, the server list replacing the cache, marking
 * read, home's unread count and how links open.
 */
package com.cysabex.sss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cysabex.sss.activity.HomeActivity;
import com.cysabex.sss.activity.NewsActivity;
import com.cysabex.sss.activity.NewsListActivity;
import com.cysabex.sss.io.ApiFactory;
import com.cysabex.sss.io.model.MarkAsReadBody;
import com.cysabex.sss.storage.NewsStorage;
import com.cysabex.sss.storage.TokenStorage;
import com.cysabex.sss.storage.model.DBNews;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** News list and news item. */
public class NewsTest extends AppTestBase {

    /**
     * Uses the "news_id" String extra, the same key awaitNewsId reads from the list's intent, so
     * ids from either path are interchangeable.
     */
    private static Intent newsIntent(String id) {
        return new Intent(RuntimeEnvironment.getApplication(), NewsActivity.class).putExtra("news_id", id);
    }

    /**
     * findViewHolderForAdapterPosition gives null for a position not laid out yet, so callers
     * first wait for the rows' child count.
     */
    private static View row(NewsListActivity list, int index) {
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.news_list);
        return rows.findViewHolderForAdapterPosition(index).itemView;
    }

    /**
     * parent is the frame above the list or one row's view; VISIBLE there means the item is shown
     * as unread.
     */
    private static int ball(View parent) {
        return parent.findViewById(R.id.unread_news_ball).getVisibility();
    }

    /**
     * Checks the started intent targets NewsListActivity, then starts the list with that very
     * intent so any extras home set reach it.
     */
    private static NewsListActivity openListFromHome(HomeActivity home) {
        home.findViewById(R.id.news_button).performClick();
        Intent intent = awaitStarted(home);
        assertEquals(NewsListActivity.class.getName(), intent.getComponent().getClassName());
        return start(NewsListActivity.class, intent);
    }

    /**
     * The class check fails the test if the tap started anything but NewsActivity; the result is
     * the id the list asked it to show.
     */
    private static String awaitNewsId(NewsListActivity list, View tapped) {
        tapped.performClick();
        Intent intent = awaitStarted(list);
        assertEquals(NewsActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("news_id");
    }

    @Test
    public void newsListShowsCachedNewsThenTheServersListNewestFirst() throws Exception {
        HomeActivity home = logIn();
        // A read item with id 9 is stored before the list opens, so the list's first draw can come
        // only from the cache.
        new DBNews(9, "Cached item", null, "Old", null, null, true).save();
        String token = TokenStorage.of(home).getToken();
        // Item 2 is marked read on the server with the logged-in token; that is why row 1 later
        // shows no ball.
        ApiFactory.getSoccerNewsService(token).marksMessageRead(new MarkAsReadBody("2")).execute();

        home.findViewById(R.id.news_button).performClick();
        // Built by hand, stopping before visible(), so the state right after resume can be checked
        // first.
        ActivityController<NewsListActivity> controller =
                Robolectric.buildActivity(NewsListActivity.class, awaitStarted(home)).create().start().resume();
        NewsListActivity list = controller.get();
        // The frame shows the cached item, and since it was stored read, no ball.
        assertEquals("Cached item", text(list, R.id.news_title));
        assertEquals(View.GONE, ball(list.findViewById(R.id.news_frame)));

        controller.visible();
        // The server's four items replace the cache: the newest, "Coach of the year", takes the
        // frame and the three older ones fill the rows, newest first.
        await(() -> text(list, R.id.news_title).equals("Coach of the year"));
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.news_list);
        await(() -> rows.getChildCount() == 3);
        assertEquals(View.VISIBLE, ball(list.findViewById(R.id.news_frame)));
        assertEquals("New indoor pitch", ((TextView) row(list, 0).findViewById(R.id.news_title)).getText());
        assertEquals("Spring term sign-up is open",
                ((TextView) row(list, 2).findViewById(R.id.news_title)).getText());
        assertEquals(View.VISIBLE, ball(row(list, 0)));
        assertEquals(View.GONE, ball(row(list, 1)));
        assertEquals(View.GONE, list.findViewById(R.id.empty_news_layout).getVisibility());

        // Item 1 appearing shows the server's list reached storage; item 9, absent from that list,
        // is gone.
        await(() -> NewsStorage.getNewsById("1") != null);
        assertNull(NewsStorage.getNewsById("9"));

        // The frame opens item 4 and row 0 opens item 3, so the rows start one below the frame's
        // item.
        assertEquals("4", awaitNewsId(list, list.findViewById(R.id.news_frame)));
        assertEquals("3", awaitNewsId(list, row(list, 0).findViewById(R.id.news_lauout)));
    }

    @Test
    public void newsListShowsTheEmptyLayoutWhenNoNewsAndNoServer() throws Exception {
        HomeActivity home = logIn();
        server.stop();
        NewsListActivity list = openListFromHome(home);
        assertEquals(View.VISIBLE, list.findViewById(R.id.empty_news_layout).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.news_frame).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.news_list).getVisibility());
    }

    @Test
    public void newsItemShowsTheItemOpensItsLinkAndIsMarkedRead() throws Exception {
        HomeActivity home = logIn();
        NewsListActivity list = openListFromHome(home);
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.news_list);
        // Both conditions must hold, so the rows are drawn and storage holds the list before row
        // 1, item 2, is tapped.
        await(() -> rows.getChildCount() == 3 && NewsStorage.getNewsById("1") != null);
        String id = awaitNewsId(list, row(list, 1).findViewById(R.id.news_lauout));

        NewsActivity news = start(NewsActivity.class, newsIntent(id));
        assertEquals("Summer camps announced", text(news, R.id.news_title));
        assertEquals("Five days of games, drills and friendly matches for ages 3 to 12, with a medal for every player.",
                text(news, R.id.news_body));
        ImageView picture = (ImageView) news.findViewById(R.id.news_image);
        Bitmap placeholder = BitmapFactory.decodeResource(news.getResources(), R.drawable.news_image_placeholder);
        // The view starts with the placeholder; sameAs compares pixels, so the wait ends only once
        // a different picture is loaded.
        await(() -> !((BitmapDrawable) picture.getDrawable()).getBitmap().sameAs(placeholder));
        // Showing the item is expected to mark it read in storage.
        await(() -> NewsStorage.getNewsById("2").isRead);

        TextView link = (TextView) news.findViewById(R.id.news_url_button);
        assertEquals("See the camps", link.getText().toString());
        link.performClick();
        Intent browser = awaitStarted(news);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://newyork.clubsite.example/camps", browser.getDataString());

        HomeActivity again = start(HomeActivity.class);
        // Four items start unread; after this one is read, home shows 3.
        await(() -> text(again, R.id.unread_news_count).equals("3"));
    }

    @Test
    public void newsItemNotStoredIsFetchedAndALinkWithoutSchemeGetsHttp() throws Exception {
        logIn();
        // This test never opens the list, so item 4 is not stored and its title can appear only
        // after a fetch.
        NewsActivity fetched = start(NewsActivity.class, newsIntent("4"));
        await(() -> text(fetched, R.id.news_title).equals("Coach of the year"));
        // Item 4 has no link, so the link button is hidden.
        assertEquals(View.GONE, fetched.findViewById(R.id.news_url_button).getVisibility());
        HomeActivity again = start(HomeActivity.class);
        // Opening the fetched item also counts as reading it: four unread drop to three.
        await(() -> text(again, R.id.unread_news_count).equals("3"));

        new DBNews(7, "Shop", "Visit the shop", "Kits", null, "shop.clubsite.example", true).save();
        NewsActivity stored = start(NewsActivity.class, newsIntent("7"));
        stored.findViewById(R.id.news_url_button).performClick();
        assertEquals("http://shop.clubsite.example", awaitStarted(stored).getDataString());
    }
}
