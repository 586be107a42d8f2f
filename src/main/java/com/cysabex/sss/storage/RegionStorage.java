/*
 * Serves the region list from a static cache backed by the DBRegion table. When both are empty, it
 * starts an asynchronous Retrofit request that saves the downloaded regions and their contact
 * info. Lookups by name or key scan the cached list linearly and return the first match or null.
 * Contact info rows are saved under their region's key, which is how getContactInfoByKey finds
 * them.
 */
package com.cysabex.sss.storage;

import android.database.sqlite.SQLiteException;

import com.cysabex.sss.io.ApiFactory;
import com.cysabex.sss.io.SoccerToolService;
import com.cysabex.sss.storage.model.DBContactInfo;
import com.cysabex.sss.storage.model.DBContactInfo_Table;
import com.cysabex.sss.storage.model.DBRegion;
import com.raizlabs.android.dbflow.sql.language.Select;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class RegionStorage {
    private static List<DBRegion> sDBRegion;

    private RegionStorage() {
    }

    /**
     * Loads all regions once and caches them; unlike the other storages there is no reset, so the
     * cache lasts for the process once it holds regions.
     */
    public static List<DBRegion> getRegions() {
        // Reloads when the list is empty as well as when it is null, so regions saved by an
        // earlier network request are picked up on the next call.
        if (sDBRegion == null || sDBRegion.isEmpty()) {
            sDBRegion = new Select().
                    from(DBRegion.class).
                    queryList();
        }
        // Nothing records a request in flight, so each call made while no regions are stored sends
        // another one.
        if (sDBRegion == null || sDBRegion.isEmpty()) {
            // Any network result is only saved to the database, so this call still returns the
            // empty list; a later call reads the saved regions.
            requestRegions();
        }
        return sDBRegion;
    }

    public static List<String> getRegionNames() {
        List<String> regions = new ArrayList<>();
        // Goes through getRegions, so the first call may start a request and return an empty list.
        for (DBRegion region : getRegions()) {
            regions.add(region.getName());
        }
        return regions;
    }

    public static DBRegion getRegionByName(String name) {
        for (DBRegion region : getRegions()) {
            if (region.getName().equals(name)) {
                return region;
            }
        }
        return null;
    }

    public static DBRegion getRegionByKey(String key) {
        for (DBRegion region : getRegions()) {
            if (region.getKey().equals(key)) {
                return region;
            }
        }
        return null;
    }

    public static DBContactInfo getContactInfoByKey(String key) {
        DBContactInfo contactInfo = null;
        try {
            contactInfo = new Select()
                    .from(DBContactInfo.class)
                    .where(DBContactInfo_Table.key.is(key))
                    .querySingle();
        } catch (SQLiteException ex) {
            ex.printStackTrace();
        }
        return contactInfo;
    }

    public static void requestRegions() {
        SoccerToolService service = ApiFactory.getSoccerToolService();
        Call<List<DBRegion>> call = service.getRegions();
        call.enqueue(new Callback<List<DBRegion>>() {
            @Override
            public void onResponse(Call<List<DBRegion>> call, Response<List<DBRegion>> response) {
                if (response.isSuccessful()) {
                    // Only successful responses are handled; failures and error codes leave the
                    // database untouched.
                    for (DBRegion region : response.body()) {
                        region.save();
                        DBContactInfo contactInfo = region.getContactInfo();
                        if (contactInfo != null) {
                            // The contact info takes the region's key before it is saved, which
                            // links the two rows for lookups by key.
                            contactInfo.setKey(region.getKey());
                            contactInfo.save();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<List<DBRegion>> call, Throwable t) {
            }
        });
    }
}
