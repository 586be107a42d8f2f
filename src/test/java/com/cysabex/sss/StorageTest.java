/*
 * Exercises ChildrenStorage, NewsStorage and RegionStorage through their static API against the
 * database. Each storage keeps a static cached list; dropCache clears it by reflection, so
 * storedNames and storedNewsIds read what the database holds rather than what the cache kept. The
 * tests save, update or remove rows, then check that cached and fresh reads agree on contents and
 * order. Saves land later, so each test waits for a known row before reading.
 */
package com.cysabex.sss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cysabex.sss.storage.ChildrenStorage;
import com.cysabex.sss.storage.NewsStorage;
import com.cysabex.sss.storage.RegionStorage;
import com.cysabex.sss.storage.model.DBChild;
import com.cysabex.sss.storage.model.DBContactInfo;
import com.cysabex.sss.storage.model.DBNews;
import com.cysabex.sss.storage.model.DBRegion;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The storages on the DBFlow replacement, as the app uses them. */
public class StorageTest extends AppTestBase {

    /** Drops a storage's cached list, so its next read comes from the database. */
    private static void dropCache(Class<?> storage, String field) {
        // The name must match the storage's private static field exactly.
        ReflectionHelpers.setStaticField(storage, field, null);
    }

    private static List<String> storedNames() {
        dropCache(ChildrenStorage.class, "sChildDataBodies");
        List<String> names = new ArrayList<>();
        for (DBChild child : ChildrenStorage.getChildren()) {
            // Joining first and last name shows both the order and an in-place change of last
            // name.
            names.add(child.getFirstName() + " " + child.getLastName());
        }
        return names;
    }

    private static List<Integer> newsIds(List<DBNews> newses) {
        List<Integer> ids = new ArrayList<>();
        for (DBNews news : newses) {
            ids.add(news.newsId);
        }
        return ids;
    }

    private static List<Integer> storedNewsIds() {
        dropCache(NewsStorage.class, "sDBNewses");
        return newsIds(NewsStorage.getNews());
    }

    private static DBNews news(int id) {
        // An unread item with no links, title and body derived from the id.
        return new DBNews(id, "News " + id, null, "Body " + id, null, null, false);
    }

    @Test
    public void childrenAreStoredOrderedByFirstNameUpdatedInPlaceAndRemoved() {
        // Given out of name order, to show the storage sorts them; the save lands later, hence the
        // wait for Ben.
        ChildrenStorage.saveChildren(new ArrayList<>(Arrays.asList(
                child("Cleo", "2012-01-02T00:00:00", 2), child("Amy", "2015-03-04T00:00:00", 1),
                child("Ben", "2014-05-06T00:00:00", 1))));
        await(() -> ChildrenStorage.getChildByName("Ben") != null);
        // Read back ordered by first name.
        assertEquals(Arrays.asList("Amy Smith", "Ben Smith", "Cleo Smith"), storedNames());
        assertEquals("2012-01-02T00:00:00", ChildrenStorage.getChildByName("Cleo").getBirthDate());

        DBChild amy = ChildrenStorage.getChildByName("Amy");
        amy.setLastName("Jones");
        // save() on a fetched child updates its row in place; the name order is unchanged.
        amy.save();
        assertEquals(Arrays.asList("Amy Jones", "Ben Smith", "Cleo Smith"), storedNames());

        // Index 1 is Ben in name order.
        ChildrenStorage.removeChild(ChildrenStorage.getChildren().get(1));
        assertNull(ChildrenStorage.getChildByName("Ben"));
        assertEquals(2, ChildrenStorage.getChildren().size());
        assertEquals(Arrays.asList("Amy Jones", "Cleo Smith"), storedNames());
    }

    @Test
    public void newsAreReadNewestFirstMarkedReadInPlaceAndReplacedBySaveNewses() {
        // saveNewses returns the list highest id first: input 1, 3, 2 comes back as 3, 2, 1.
        assertEquals(Arrays.asList(3, 2, 1),
                newsIds(NewsStorage.saveNewses(new ArrayList<>(Arrays.asList(news(1), news(3), news(2))))));
        // The rows land after the call returns, so item 1 is awaited.
        await(() -> NewsStorage.getNewsById("1") != null);
        assertEquals(Arrays.asList(3, 2, 1), storedNewsIds());
        assertEquals("News 2", NewsStorage.getNewsById("2").title);

        DBNews read = NewsStorage.getNewsById("2");
        read.isRead = true;
        // Marking an item read in place keeps the order.
        read.save();
        assertTrue(NewsStorage.getNewsById("2").isRead);
        assertEquals(Arrays.asList(3, 2, 1), storedNewsIds());

        // A second save replaces the whole set: items 1 to 3 go and only 5 and 4 remain.
        NewsStorage.saveNewses(new ArrayList<>(Arrays.asList(news(5), news(4))));
        await(() -> NewsStorage.getNewsById("3") == null && NewsStorage.getNewsById("4") != null);
        assertEquals(Arrays.asList(5, 4), storedNewsIds());

        // Index 0 is the newest, item 5.
        NewsStorage.removeNews(NewsStorage.getNews().get(0));
        assertNull(NewsStorage.getNewsById("5"));
        assertEquals(Arrays.asList(4), storedNewsIds());
    }

    @Test
    public void regionsAreFoundByKeyAndNameWithTheirContactsAndKeepOneRowPerKey() {
        // Regions come from the server; Chicago's contact info is awaited as the sign all are
        // stored.
        RegionStorage.requestRegions();
        await(() -> RegionStorage.getContactInfoByKey("chicago") != null);
        assertEquals("London", RegionStorage.getRegionByKey("london").getName());
        assertEquals("chicago", RegionStorage.getRegionByName("Chicago").getKey());
        // A key not stored gives null for both the region and its contact info.
        assertNull(RegionStorage.getRegionByKey("paris"));
        DBContactInfo london = RegionStorage.getContactInfoByKey("london");
        assertEquals("14 Kings Road, London SW3 4RP", london.getAddress());
        assertEquals("+44 20 7946 0321", london.getPhone());
        assertEquals("london@clubsite.example", london.getEmail());
        assertNull(RegionStorage.getContactInfoByKey("paris"));

        // Saving a new region with an existing key replaces that row: three regions remain, London
        // now named "Greater London", and the contact's new phone is kept too.
        DBRegion again = new DBRegion();
        again.setKey("london");
        again.setName("Greater London");
        again.save();
        london.setPhone("+44 20 7946 0999");
        london.save();
        dropCache(RegionStorage.class, "sDBRegion");
        assertEquals(3, RegionStorage.getRegions().size());
        assertEquals("Greater London", RegionStorage.getRegionByKey("london").getName());
        assertEquals("+44 20 7946 0999", RegionStorage.getContactInfoByKey("london").getPhone());
    }
}
