/*
 * Keeps a process-wide cached list of DBChild rows and mirrors it into the DBFlow table.
 * getChildren loads the list once, sorted by first name ascending, and later calls return that
 * same list object until reset drops it. saveChildren replaces the cache at once and rewrites the
 * table on a background thread. removeChild and removeAllChild hold the class lock that this
 * thread also takes. addChild appends to the cache only and saves no row.
 */
package com.cysabex.sss.storage;

import com.cysabex.sss.storage.model.DBChild;
import com.cysabex.sss.storage.model.DBChild_Table;
import com.raizlabs.android.dbflow.sql.language.Select;

import java.util.ArrayList;
import java.util.List;

public final class ChildrenStorage {

    private static List<DBChild> sChildDataBodies;

    private ChildrenStorage() {
    }

    public static List<DBChild> getChildren() {
        if (sChildDataBodies == null) {
            sChildDataBodies = new Select()
                    .from(DBChild.class)
                    .orderBy(DBChild_Table.firstName, true)
                    .queryList();
        }
        return sChildDataBodies;
    }

    public static List<DBChild> saveChildren(ArrayList<DBChild> childDataBodyArrayList) {
        if (childDataBodyArrayList != null) {
            // The cache is cleared and refilled in place, so a list returned earlier by
            // getChildren now holds the new entries, in the argument's order rather than sorted by
            // first name.
            if (sChildDataBodies == null) {
                sChildDataBodies = new ArrayList<>();
            } else {
                sChildDataBodies.clear();
            }
            for (DBChild childDataBody : childDataBodyArrayList) {
                sChildDataBodies.add(childDataBody);
            }
            // replace the stored rows with the new list in the background
            final List<DBChild> children = new ArrayList<>(sChildDataBodies);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Deletes every stored row before saving, so the table ends up holding only
                    // the entries of the new list. Iterates a copy of the cache, and one save
                    // runs at a time, so later changes to the cache cannot interfere.
                    synchronized (ChildrenStorage.class) {
                        removeAllChild();
                        for (DBChild childDataBody : children) {
                            childDataBody.save();
                        }
                    }
                }
            }).start();
        }
        // Returns the cache, not the copy given to the thread; on a null argument the cache is
        // returned unchanged and may still be null.
        return sChildDataBodies;
    }

    /**
     * Takes the same class lock as the background save, so a removal waits for any rewrite in
     * progress.
     */
    public static synchronized void removeChild(DBChild child) {
        if (sChildDataBodies != null && child != null) {
            sChildDataBodies.remove(child);
            child.delete();
        }
    }

    public static synchronized void removeAllChild() {
        List<DBChild> childDataBodies = new Select()
                .from(DBChild.class).queryList();
        for (DBChild childDataBody : childDataBodies) {
            childDataBody.delete();
        }
    }

    public static void reset() {
        // Rows are deleted on the calling thread before the cache is dropped, so the next
        // getChildren reloads from the emptied table.
        removeAllChild();
        sChildDataBodies = null;
    }

    public static void addChild(DBChild child) {
        if (getChildren() == null) {
            sChildDataBodies = new ArrayList<>();
        }
        sChildDataBodies.add(child);
    }

    public static DBChild getChildByName(String name) {
        // Exact match on first name; querySingle gives one row, or null when none match.
        return new Select()
                .from(DBChild.class)
                .where(DBChild_Table.firstName.is(name))
                .querySingle();
    }

}
