/*
 * Keeps a static cache of DBNews rows, loaded once from the table newest first by descending
 * newsId. saveNewses replaces and sorts the cache, then rewrites the table on a background thread
 * that holds the class lock, the same lock removeNews and removeAllNews take. addNews appends to
 * the cache only and saves no row. getNewsById always queries the table directly.
 */
package com.cysabex.sss.storage;

import com.cysabex.sss.storage.model.DBNews;
import com.cysabex.sss.storage.model.DBNews_Table;
import com.raizlabs.android.dbflow.sql.language.Select;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class NewsStorage {

    private static List<DBNews> sDBNewses;

    private NewsStorage() {
    }

    public static List<DBNews> getNews() {
        if (sDBNewses == null) {
            sDBNewses = new Select()
                    .from(DBNews.class)
                    .orderBy(DBNews_Table.newsId, false)
                    .queryList();
        }
        return sDBNewses;
    }

    /**
     * A null argument changes nothing and returns the current cache, which may be null.
     */
    public static List<DBNews> saveNewses(ArrayList<DBNews> newsDataResponseArrayList) {
        if (newsDataResponseArrayList != null) {
            if (sDBNewses == null) {
                sDBNewses = new ArrayList<>();
            } else {
                sDBNewses.clear();
            }
            for (DBNews newsDataResponse : newsDataResponseArrayList) {
                sDBNewses.add(newsDataResponse);
            }
            // Sorted so the cache matches the order getNews loads from the table; for example ids
            // 3, 7, 5 become 7, 5, 3.
            Collections.sort(sDBNewses, new Comparator<DBNews>() {
                @Override
                public int compare(DBNews lhs, DBNews rhs) {
                    // The arguments are compared in reverse order, which makes the sort
                    // descending.
                    return Double.compare(rhs.newsId, lhs.newsId);
                }
            });
            // replace the stored rows with the new list in the background
            final List<DBNews> newses = new ArrayList<>(sDBNewses);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Deletes every stored row, then saves a copy of the sorted cache, so the table
                    // mirrors the new list; one save runs at a time.
                    synchronized (NewsStorage.class) {
                        removeAllNews();
                        for (DBNews news : newses) {
                            news.save();
                        }
                    }
                }
            }).start();
        }
        return sDBNewses;
    }

    /**
     * Holds the class lock, so a removal waits for any background rewrite in progress.
     */
    public static synchronized void removeNews(DBNews news) {
        if (sDBNewses != null && news != null) {
            sDBNewses.remove(news);
            news.delete();
        }
    }

    public static synchronized void removeAllNews() {
        List<DBNews> newsDataList = new Select()
                .from(DBNews.class).queryList();
        for (DBNews news : newsDataList) {
            news.delete();
        }
    }

    /**
     * Deletes rows on the calling thread, then drops the cache so the next getNews rereads the
     * table.
     */
    public static void reset() {
        removeAllNews();
        sDBNewses = null;
    }

    public static void addNews(DBNews news) {
        if (getNews() == null) {
            sDBNewses = new ArrayList<>();
        }
        sDBNewses.add(news);
    }

    public static DBNews getNewsById(String newsId) {
        // Integer.parseInt throws NumberFormatException for a null or non-numeric id, so callers
        // must pass digits.
        return new Select()
                .from(DBNews.class)
                .where(DBNews_Table.newsId.is(Integer.parseInt(newsId)))
                .querySingle();
    }
}
