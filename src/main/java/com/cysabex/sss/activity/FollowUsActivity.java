/*
 * Shows a screen of social-network icons. Each icon opens the profile address from its string
 * resource through an ACTION_VIEW intent. The toolbar offers cancel, which acts like back, and a
 * button that opens the right drawer.
 */
package com.cysabex.sss.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cysabex.sss.R;

public class FollowUsActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow_us);

        setUpToolbar();
        // The right drawer must be set up before the toolbar button that calls
        // rightDrawer.openDrawer is tapped.
        setUpRightDrawer(this);
        setUpListeners();
    }

    private void setUpToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(null);

        TextView cancelButton = (TextView)findViewById(R.id.toolbar_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel uses the default back behaviour, which closes this screen.
                onBackPressed();
            }
        });

        ImageView rightDrawerImageView = (ImageView)findViewById(R.id.toolbar_right);
        rightDrawerImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rightDrawer.openDrawer();
            }
        });
    }

    /**
     * The one button variable is reused for all five icons. Each listener is attached before the
     * next findViewById reassigns it, so every icon keeps its own listener.
     */
    private void setUpListeners() {
        ImageView button = (ImageView) findViewById(R.id.facebook_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The address is read from resources at click time. If no installed app can open
                // it, startActivity throws ActivityNotFoundException, and nothing here catches it.
                final String url = getString(R.string.follow_us_facebook_url);
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(browserIntent);
            }
        });
        button = (ImageView) findViewById(R.id.twitter_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String url = getString(R.string.follow_us_twitter_url);
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(browserIntent);
            }
        });
        button = (ImageView) findViewById(R.id.vimeo_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String url = getString(R.string.follow_us_vimeo_url);
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(browserIntent);
            }
        });
        button = (ImageView) findViewById(R.id.youtube_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String url = getString(R.string.follow_us_youtube_url);
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(browserIntent);
            }
        });
        // Instagram follows the same pattern as the four icons above: resource address,
        // ACTION_VIEW intent, startActivity.
        button = (ImageView) findViewById(R.id.instagram_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String url = getString(R.string.follow_us_instagram_url);
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(browserIntent);
            }
        });
    }
}
