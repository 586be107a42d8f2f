/*
 * Builds the contact screen in onCreate, in a fixed order. The toolbar replaces the action bar,
 * then the base class sets up the drawers with this screen's left-drawer item id. The two toolbar
 * icons are then wired to toggle those drawers, and last the contact fields are filled once from
 * the database. Nothing is refreshed while the screen stays open.
 */
package com.cysabex.sss.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cysabex.sss.R;
import com.cysabex.sss.storage.GeneralStorage;
import com.cysabex.sss.storage.RegionStorage;
import com.cysabex.sss.storage.model.DBContactInfo;

/**
 * Shows the address, phone and e-mail saved for the user's region, with the drawers of the other
 * drawer screens.
 */
public class ContactUsActivity extends BaseActivity {
    private ImageView leftDrawerImageView;
    private ImageView rightDrawerImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The action bar's own title is cleared so only the custom toolbar_title text shows.
        getSupportActionBar().setTitle(null);
        ((TextView) findViewById(R.id.toolbar_title)).setText(R.string.contact_us_title_text);

        // The drawers are set up before the toolbar icons get the listeners that toggle them.
        setUpDrawers(this, DrawerId.LEFT_DRAWER_ITEM_CONTACT);
        setUpListeners();
        setUpContactInfo();
    }

    private void setUpListeners() {
        leftDrawerImageView = (ImageView) findViewById(R.id.toolbar_left);
        leftDrawerImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleLeftDrawer();
            }
        });

        rightDrawerImageView = (ImageView) findViewById(R.id.toolbar_right);
        rightDrawerImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleRightDrawer();
            }
        });
    }

    /**
     * The contact details were saved with the regions under the region's key; without them the
     * fields stay empty.
     */
    private void setUpContactInfo() {
        // The key is whatever general storage holds for the region; the null check covers a key
        // that has no stored contact row.
        DBContactInfo contactInfo = RegionStorage.getContactInfoByKey(mGeneralStorage.readString(GeneralStorage.Keys.REGION_KEY));
        if (contactInfo != null) {
            ((TextView) findViewById(R.id.contact_address)).setText(contactInfo.getAddress());
            ((TextView) findViewById(R.id.contact_phone)).setText(contactInfo.getPhone());
            ((TextView) findViewById(R.id.contact_email)).setText(contactInfo.getEmail());
        }
    }
}
