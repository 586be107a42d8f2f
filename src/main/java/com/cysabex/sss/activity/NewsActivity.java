package com.cysabex.sss.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cysabex.sss.R;
import com.cysabex.sss.io.ApiFactory;
import com.cysabex.sss.io.SoccerNewsService;
import com.cysabex.sss.io.model.MarkAsReadBody;
import com.cysabex.sss.storage.GeneralStorage;
import com.cysabex.sss.storage.NewsStorage;
import com.cysabex.sss.storage.TokenStorage;
import com.cysabex.sss.storage.model.DBNews;
import com.cysabex.sss.util.DateUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewsActivity extends BaseActivity implements View.OnClickListener, Callback<DBNews> {
    private String messageId;
    private DBNews news;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);

        setUpToolbar();
        setUpRightDrawer(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setUpMessage();
    }

    private void setUpToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(null);
        TextView toolbarTitle = (TextView)findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getString(R.string.news_list_title_text));

        TextView butBack = (TextView) findViewById(R.id.toolbar_cancel);
        butBack.setText(R.string.news_list_back_button_text);
        butBack.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_back, 0, 0, 0);
        butBack.setOnClickListener(this);

        ImageView rightDrawerImageView = (ImageView) findViewById(R.id.toolbar_right);
        rightDrawerImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rightDrawer.openDrawer();
            }
        });

        findViewById(R.id.toolbar_left).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_cancel:
                onBackPressed();
                break;
            case R.id.news_url_button: {
                String url = (String)v.getTag();
                if (!url.startsWith("http://") && !url.startsWith("https://"))
                    url = "http://" + url;
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(browserIntent);
                break;
            }
        }
    }

    private void setUpMessage() {
        // get message ID from intent, than get message from DB
        messageId = getIntent().getStringExtra("news_id");
        news = NewsStorage.getNewsById(messageId);
        if(news == null) {
            getMessage();
        } else {
            setUpNewsData(news);
        }
    }

    private void setUpNewsData(DBNews news) {
        ((TextView)findViewById(R.id.news_title)).setText(news.title);
        ((TextView)findViewById(R.id.news_body)).setText(news.description);
        ImageView newsImage = (ImageView)findViewById(R.id.news_image);

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(newsImage.getDrawable())
                .showImageForEmptyUri(newsImage.getDrawable())
                .showImageOnFail(newsImage.getDrawable())
                .build();
        ImageLoader.getInstance().displayImage(news.imageUrl, newsImage, options);

        Button urlButton = (Button)findViewById(R.id.news_url_button);
        if (news.buttonText != null && news.url != null) {
            urlButton.setVisibility(View.VISIBLE);

            urlButton.setText(news.buttonText);
            urlButton.setTag(news.url);
            urlButton.setOnClickListener(this);
        }
        if(!news.isRead) {
            setMessageReaded();
        }

    }

    @Override
    protected void atTokenUpdated() {
        if(news == null) {
            getMessage();
        } else {
            setMessageReaded();
        }
    }

    protected void setMessageReaded() {
        String token = TokenStorage.of(getApplicationContext()).getToken();
        if (token != null) {
            SoccerNewsService service = ApiFactory.getSoccerNewsService(token);
            Call<ResponseBody> call = service.marksMessageRead(new MarkAsReadBody(messageId));
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful()
                            && news != null) {
                        news.isRead = true;
                        news.save();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {

                }
            });
        } else {
            if(DateUtil.isExpired(mGeneralStorage.readString(GeneralStorage.Keys.EXPIRES_AT))) {
                goToLogin();
            } else {
                updateToken();
            }
        }

    }

    protected void getMessage() {
        String token = TokenStorage.of(getApplicationContext()).getToken();
        if (token != null) {
            SoccerNewsService service = ApiFactory.getSoccerNewsService(token);
            Call<DBNews> call = service.getMessage(messageId);
            call.enqueue(this);
        } else {
            if(DateUtil.isExpired(mGeneralStorage.readString(GeneralStorage.Keys.EXPIRES_AT))) {
                goToLogin();
            } else {
                updateToken();
            }
        }
    }

    @Override
    public void onResponse(Call<DBNews> call, Response<DBNews> response) {
        if (response.isSuccessful()) {
            news = response.body();
            setUpNewsData(news);
        }
    }

    @Override
    public void onFailure(Call<DBNews> call, Throwable t) {

    }
}
