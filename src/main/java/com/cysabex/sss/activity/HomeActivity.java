package com.cysabex.sss.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cysabex.sss.R;
import com.cysabex.sss.io.ApiFactory;
import com.cysabex.sss.io.SoccerNewsService;
import com.cysabex.sss.io.model.UnreadMessageCountResponse;
import com.cysabex.sss.storage.GeneralStorage;
import com.cysabex.sss.storage.TokenStorage;
import com.cysabex.sss.util.DateUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeActivity extends BaseActivity {
    private ImageView leftDrawerImageView;
    private ImageView rightDrawerImageView;
    private FrameLayout newsButton;
    private TextView newsCountText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        newsButton = (FrameLayout) findViewById(R.id.news_button);
        newsCountText = (TextView) findViewById(R.id.unread_news_count);

        setUpDrawers(this, DrawerId.LEFT_DRAWER_ITEM_HOME);
        setUpListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getUnreadMessageCount();
    }

    @Override
    protected void setNewsCount(int newsCount) {
        super.setNewsCount(newsCount);
        if (newsCount != 0) {
            newsButton.setBackgroundResource(R.mipmap.ic_new_news);
            newsCountText.setText("" + newsCount);
        } else {
            newsButton.setBackgroundResource(R.mipmap.ic_news);
            newsCountText.setText("");
        }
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

        final String region = GeneralStorage.of(getApplicationContext()).readString(GeneralStorage.Keys.REGION_KEY);

        FrameLayout findClassesButton = (FrameLayout) findViewById(R.id.search_classes_button);
        findClassesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, FindClassActivity.class);
                startActivity(intent);
            }
        });

        FrameLayout enrollCampsButton = (FrameLayout) findViewById(R.id.enroll_in_camps_button);
        enrollCampsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "http://" + region + ".kidsleague.example/"
                        + "upcoming-camps/";
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(browserIntent);
            }
        });

        FrameLayout bookYourBirthdyButton = (FrameLayout) findViewById(R.id.book_your_birthday_button);
        bookYourBirthdyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "http://" + region + ".kidsleague.example/"
                        + "birthdays/birthday-party-request/";
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(browserIntent);
            }
        });

        FrameLayout requestGroupButton = (FrameLayout) findViewById(R.id.request_a_private_group_button);
        requestGroupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "http://" + region + ".kidsleague.example/"
                        + "private-groups/private-group-request/";
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(browserIntent);
            }
        });

        newsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, NewsListActivity.class);
                startActivity(intent);
            }
        });
    }

    private void setUpDrawerIcons() {
        if (null != leftDrawer && null != leftDrawerImageView) {
            if (leftDrawer.isDrawerOpen()) {
                leftDrawerImageView.setImageResource(R.drawable.close);
            } else {
                leftDrawerImageView.setImageResource(R.drawable.ic_hamburger);
            }
        }

        if (null != rightDrawer && null != rightDrawerImageView) {
            if (rightDrawer.isDrawerOpen()) {
                rightDrawerImageView.setImageResource(R.drawable.close);
            } else {
                rightDrawerImageView.setImageResource(R.drawable.ic_settings);
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (leftDrawer.isDrawerOpen()) {
            leftDrawer.closeDrawer();
        } else if (rightDrawer.isDrawerOpen()) {
            rightDrawer.closeDrawer();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void atTokenUpdated() {
        getUnreadMessageCount();
    }

    protected void getUnreadMessageCount() {
        String token = TokenStorage.of(getApplicationContext()).getToken();
        if (token != null) {
            SoccerNewsService service = ApiFactory.getSoccerNewsService(token);
            Call<UnreadMessageCountResponse> call = service.getUnreadMessageCount();
            call.enqueue(new Callback<UnreadMessageCountResponse>() {
                @Override
                public void onResponse(Call<UnreadMessageCountResponse> call, Response<UnreadMessageCountResponse> response) {
                    if (response.isSuccessful() && response.body().getCount() != null) {
                        int count = Integer.parseInt(response.body().getCount());
                        // save count to storage
                        GeneralStorage.of(getApplicationContext()).write(GeneralStorage.Keys.UNREAD_NEWS_COUNT, count);
                    }
                }

                @Override
                public void onFailure(Call<UnreadMessageCountResponse> call, Throwable t) {

                }
            });
        } else {
            if (DateUtil.isExpired(mGeneralStorage.readString(GeneralStorage.Keys.EXPIRES_AT))) {
                goToLogin();
            } else {
                updateToken();
            }
        }
    }

}
