package com.cysabex.sss;

import android.app.Application;

import com.cysabex.sss.storage.SSSDatabase_Database;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowManager;

/**
 * Opens the database and sets up the image loader before any screen starts.
 */
public class SSSApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // The database is registered before any screen starts, since activities read regions and
        // contact details from it in their own onCreate.
        FlowManager.init(this, new SSSDatabase_Database(new DatabaseHolder()));

        // The image loader is a process-wide singleton; drop a configuration made by an earlier
        // Application so this one's context is used.
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (imageLoader.isInited()) {
            imageLoader.destroy();
        }
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
    }
}
