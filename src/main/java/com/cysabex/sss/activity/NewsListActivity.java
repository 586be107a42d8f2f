/*
 * Shows a news list, with the first item in a header frame and the rest in a RecyclerView, or an
 * empty-state layout when there are no items. Each onResume first renders what NewsStorage.getNews
 * returns. It then asks SoccerNewsService for messages and, on a successful response, re-renders
 * from the list NewsStorage.saveNewses returns. Without a stored token it sends the user to login
 * if the stored expiry has passed, and otherwise calls updateToken; atTokenUpdated repeats the
 * fetch. Tapping the header or a row opens NewsActivity for that item's newsId.
 */
package com.cysabex.sss.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cysabex.sss.R;
import com.cysabex.sss.io.ApiFactory;
import com.cysabex.sss.io.SoccerNewsService;
import com.cysabex.sss.storage.GeneralStorage;
import com.cysabex.sss.storage.NewsStorage;
import com.cysabex.sss.storage.TokenStorage;
import com.cysabex.sss.storage.model.DBNews;
import com.cysabex.sss.util.DateUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewsListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * setUpNewsData toggles this together with headNewsLayout and mRecyclerView, so either the
     * empty state or the header plus list is visible, never both.
     */
    private LinearLayout emptyLayout;
    private FrameLayout headNewsLayout;

    private RecyclerView mRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_list);

        emptyLayout = (LinearLayout)findViewById(R.id.empty_news_layout);
        headNewsLayout = (FrameLayout)findViewById(R.id.news_frame);
        mRecyclerView = (RecyclerView) findViewById(R.id.news_list);

        setUpToolbar();
        setUpRightDrawer(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Cached news is rendered at once, so the screen is filled before the network request
        // below returns.
        setUpNewsData(NewsStorage.getNews());

        getMessageList();
    }

    private void setUpToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The action bar's own title is cleared so that only the custom toolbar_title TextView
        // shows a title.
        getSupportActionBar().setTitle(null);

        TextView toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getString(R.string.news_list_title_text));

        TextView backButton = (TextView) findViewById(R.id.toolbar_cancel);
        backButton.setText(R.string.news_list_back_button_text);
        backButton.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_back, 0, 0, 0);
        backButton.setOnClickListener(this);

        final ImageView rightDrawerImageView = (ImageView) findViewById(R.id.toolbar_right);
        rightDrawerImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rightDrawer.openDrawer();
            }
        });

        // Only the back button and the right drawer icon are used here, so the left toolbar icon
        // is hidden.
        findViewById(R.id.toolbar_left).setVisibility(View.GONE);
    }

    @Override
    protected void atTokenUpdated() {
        getMessageList();
    }

    protected void getMessageList() {
        // The token is read fresh from TokenStorage on every call rather than kept in a field.
        String token = TokenStorage.of(getApplicationContext()).getToken();
        if(token != null) {
            SoccerNewsService soccerNewsService = ApiFactory.getSoccerNewsService(token);
            Call<ArrayList<DBNews>> call = soccerNewsService.getMessages();
            call.enqueue(new Callback<ArrayList<DBNews>>() {
                @Override
                public void onResponse(Call<ArrayList<DBNews>> call, Response<ArrayList<DBNews>> response) {
                    if(response.isSuccessful()) {
                        // Retrofit on Android delivers this callback on the main thread, so the
                        // views can be updated directly with the saved list.
                        setUpNewsData(NewsStorage.saveNewses(response.body()));
                    }
                }

                @Override
                public void onFailure(Call<ArrayList<DBNews>> call, Throwable t) {

                }
            });
        } else {
            // With no token, the EXPIRES_AT value decides the path: if it has passed, the user
            // must log in again; otherwise a new token is requested, and the atTokenUpdated
            // override reruns this fetch when it is called.
            if(DateUtil.isExpired(mGeneralStorage.readString(GeneralStorage.Keys.EXPIRES_AT))) {
                goToLogin();
            } else {
                updateToken();
            }
        }
    }

    private void setUpNewsData(List<DBNews> dbNewsList) {
        // A null list and an empty list both lead to the empty state.
        if(dbNewsList != null && !dbNewsList.isEmpty()) {
            emptyLayout.setVisibility(View.GONE);
            headNewsLayout.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.VISIBLE);

            TextView headTitle = (TextView)findViewById(R.id.news_title);
            headTitle.setText(dbNewsList.get(0).title);

            ImageView headImage = (ImageView)findViewById(R.id.news_image);
            // The image view's current drawable is used as the placeholder for loading, empty URI
            // and failure, so the previous picture stays until the new one arrives; results are
            // cached in memory and on disk.
            DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                    .showImageOnLoading(headImage.getDrawable()).showImageForEmptyUri(headImage.getDrawable())
                    .showImageOnFail(headImage.getDrawable()).build();
            ImageLoader.getInstance().displayImage(dbNewsList.get(0).imageUrl, headImage, options);

            // The ball icon marks an unread item: it is hidden when isRead is true.
            ImageView headBall = (ImageView)findViewById(R.id.unread_news_ball);
            if(dbNewsList.get(0).isRead)
                headBall.setVisibility(View.GONE);
            else
                headBall.setVisibility(View.VISIBLE);

            FrameLayout headLayout = (FrameLayout)findViewById(R.id.news_frame);
            // The newsId is stored as the view's tag, and onClick reads it back to choose which
            // article to open.
            headLayout.setTag(dbNewsList.get(0).newsId);
            headLayout.setOnClickListener(this);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            headNewsLayout.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
        }

        // Nested scrolling is disabled, and a fresh layout manager and adapter are attached on
        // every call. This includes the empty case, where the adapter receives a null or empty
        // list and reports zero rows.
        mRecyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager llm = new LinearLayoutManager(getApplicationContext());
        mRecyclerView.setLayoutManager(llm);
        RVAdapter adapter = new RVAdapter(dbNewsList);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_cancel:
                onBackPressed();
                break;

            case R.id.news_frame:
            // Header taps and row taps share one handler because both views carry the newsId as
            // their tag.
            case R.id.news_lauout:
                Intent newsActivity = new Intent(this, NewsActivity.class);
                // String concatenation turns the tag into text for the "news_id" extra.
                newsActivity.putExtra("news_id", "" + v.getTag());
                startActivity(newsActivity);
                break;

            default:
                break;
        }
    }

    private class RVAdapter extends RecyclerView.Adapter<RVAdapter.NewsViewHolder> {

        /**
         * Holds the whole list, header item included; the adapter skips index 0.
         */
        List<DBNews> mDBNewses;

        RVAdapter(List<DBNews> newsList) {
            mDBNewses = newsList;
        }

        // The first news item is shown in the header, so the list holds the rest.
        @Override
        public int getItemCount() {
            if (mDBNewses == null || mDBNewses.isEmpty())
                return 0;
            return mDBNewses.size() - 1;
        }

        @Override
        public NewsViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_news, viewGroup, false);
            NewsViewHolder nvh = new NewsViewHolder(v);
            return nvh;
        }

        @Override
        public void onBindViewHolder(NewsViewHolder newsViewHolder, int i) {
            // Row positions are shifted by one past the header item. With 4 items, getItemCount
            // returns 3, and rows 0, 1 and 2 bind items 1, 2 and 3.
            DBNews currentNews = mDBNewses.get(i + 1);
            newsViewHolder.newsTitle.setText(currentNews.title);

            DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                    .showImageOnLoading(newsViewHolder.newsImage.getDrawable())
                    .showImageForEmptyUri(newsViewHolder.newsImage.getDrawable())
                    .showImageOnFail(newsViewHolder.newsImage.getDrawable()).build();
            ImageLoader.getInstance().displayImage(currentNews.imageUrl, newsViewHolder.newsImage, options);

            if(currentNews.isRead)
                newsViewHolder.ballImage.setVisibility(View.GONE);
            else
                newsViewHolder.ballImage.setVisibility(View.VISIBLE);

            // The tag and the activity as click listener are set on every bind, because recycled
            // holders carry the previous item's tag.
            newsViewHolder.newsLayout.setTag(currentNews.newsId);
            newsViewHolder.newsLayout.setOnClickListener(NewsListActivity.this);
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }

        /**
         * Looks up the row's views inside itemView once, so binding does not search the hierarchy
         * again.
         */
        public class NewsViewHolder extends RecyclerView.ViewHolder {
            LinearLayout newsLayout;
            TextView newsTitle;
            ImageView newsImage;
            ImageView ballImage;

            NewsViewHolder(View itemView) {
                super(itemView);
                newsLayout = (LinearLayout) itemView.findViewById(R.id.news_lauout);
                newsTitle = (TextView) itemView.findViewById(R.id.news_title);
                newsImage = (ImageView) itemView.findViewById(R.id.news_image);
                ballImage = (ImageView) itemView.findViewById(R.id.unread_news_ball);
            }
        }
    }
}
