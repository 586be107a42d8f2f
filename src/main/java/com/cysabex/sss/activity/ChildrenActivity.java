/*
 * Shows the user's children in a list and lets the user add or edit them. On creation it fetches
 * the user's data from the server, stores the profile fields in general storage and the children
 * in ChildrenStorage, and then rebuilds the list. Each resume rebuilds the list from
 * ChildrenStorage, so the cached children appear before the fetch completes and after returning
 * from the editor. Adding a child appends an empty DBChild to the storage, and adding or tapping a
 * name opens EditChildActivity with the child's list index under the extra "children".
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cysabex.sss.R;
import com.cysabex.sss.io.ApiFactory;
import com.cysabex.sss.io.SoccerToolService;
import com.cysabex.sss.io.model.UserDataResponse;
import com.cysabex.sss.storage.ChildrenStorage;
import com.cysabex.sss.storage.GeneralStorage;
import com.cysabex.sss.storage.TokenStorage;
import com.cysabex.sss.storage.model.DBChild;
import com.cysabex.sss.storage.model.DBConstants;
import com.cysabex.sss.util.DateUtil;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChildrenActivity extends BaseActivity {
    /**
     * Set again, with a fresh adapter, on each call to setUpUserData.
     */
    private RecyclerView mRecyclerView;
    private ImageView leftDrawerImageView;
    private ImageView rightDrawerImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_children);

        setUpToolbar();
        setUpListeners();
        // The fetch is started only once, in onCreate. Later resumes show only what
        // ChildrenStorage holds.
        getCurrentUserData();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Rebuilds the list from ChildrenStorage on every resume, so changes made in
        // EditChildActivity appear on return.
        setUpUserData(ChildrenStorage.getChildren());
    }

    @Override
    protected void atTokenUpdated() {
        // Runs after a token refresh and fetches the user data again with the new token.
        getCurrentUserData();
    }

    protected void setUpToolbar() {
        // This screen has no cancel action, so the toolbar's cancel view is hidden and its title
        // view gets the screen title.
        findViewById(R.id.toolbar_cancel).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.toolbar_title)).setText(getString(R.string.children_title_text));
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        setUpDrawers(this, DrawerId.RIGHT_DRAWER_ITEM_MY_CHILDREN);

        setUpListeners();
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

        Button addChildButton = (Button) findViewById(R.id.add_child);
        addChildButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The blank child is added to the storage before the editor opens, so the editor
                // can find it by index.
                ChildrenStorage.addChild(new DBChild());

                Intent intent = new Intent(ChildrenActivity.this, EditChildActivity.class);
                // The extra holds the new child's index in ChildrenStorage, not a list. With two
                // children stored, the new child is at index 2.
                intent.putExtra("children", ChildrenStorage.getChildren().size() - 1);
                startActivity(intent);
            }
        });
    }

    protected void getCurrentUserData() {
        String bearerToken;
        if ((bearerToken = TokenStorage.of(getApplicationContext()).getToken()) != null) {
            SoccerToolService soccerToolService = ApiFactory.getSoccerToolService(bearerToken);

            Call<UserDataResponse> call = soccerToolService.getUserData();

            call.enqueue(new Callback<UserDataResponse>() {
                @Override
                public void onResponse(Call<UserDataResponse> call, Response<UserDataResponse> response) {
                    if (response.isSuccessful()) {
                        // Copies the profile fields from the response into general storage, where
                        // the account details screen reads them.
                        mGeneralStorage.write(GeneralStorage.Keys.EMAIL_ADDRESS, response.body().getEmailAddress());
                        mGeneralStorage.write(GeneralStorage.Keys.FIRST_NAME, response.body().getFirstName());
                        mGeneralStorage.write(GeneralStorage.Keys.LAST_NAME, response.body().getLastName());
                        mGeneralStorage.write(GeneralStorage.Keys.REGION_KEY, response.body().getRegion().getKey());
                        mGeneralStorage.write(GeneralStorage.Keys.REGION, response.body().getRegion().getName());
                        mGeneralStorage.write(GeneralStorage.Keys.ZIP_CODE, response.body().getZipCode());
                        mGeneralStorage.write(GeneralStorage.Keys.RECEIVE_NOTIFICATIONS, response.body().isSendNotifications());

                        // Replaces the stored children with the server's list and shows the list
                        // that saveChildren returns.
                        List<DBChild> children = ChildrenStorage.saveChildren(response.body().getChilds());

                        setUpUserData(children);
                    }
                }

                // A network failure is ignored, and the list keeps showing the cached children.
                @Override
                public void onFailure(Call<UserDataResponse> call, Throwable t) {

                }
            });
        } else {
            // Same token recovery as the other screens: an expired stored expiry goes to login,
            // and any other value triggers updateToken.
            if (DateUtil.isExpired(mGeneralStorage.readString(GeneralStorage.Keys.EXPIRES_AT))) {
                goToLogin();
            } else {
                updateToken();
            }
        }
    }

    /**
     * Creates a new layout manager and adapter on each call. The adapter keeps the list that is
     * passed in, so each rebuild shows that list as it stands.
     */
    private void setUpUserData(List<DBChild> children) {
        mRecyclerView = (RecyclerView) findViewById(R.id.rv);

        LinearLayoutManager llm = new LinearLayoutManager(getApplicationContext());
        mRecyclerView.setLayoutManager(llm);

        RVAdapter adapter = new RVAdapter(children);
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * Binds each DBChild to a row showing its first name, short-format birth date, and gender
     * label.
     */
    private class RVAdapter extends RecyclerView.Adapter<RVAdapter.PersonViewHolder> {

        public class PersonViewHolder extends RecyclerView.ViewHolder {
            LinearLayout childLayout;
            TextView name;
            TextView dateOfBirth;
            TextView gender;

            PersonViewHolder(View itemView) {
                super(itemView);
                childLayout = (LinearLayout) itemView.findViewById(R.id.child_layout);
                name = (TextView) itemView.findViewById(R.id.name_label);
                dateOfBirth = (TextView) itemView.findViewById(R.id.child_date_of_birth);
                gender = (TextView) itemView.findViewById(R.id.gender);
            }
        }

        /**
         * The list shown by the adapter. Row count and positions come straight from it.
         */
        List<DBChild> children;

        RVAdapter(List<DBChild> children){
            this.children = children;
        }

        @Override
        public int getItemCount() {
            return children.size();
        }

        @Override
        public PersonViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Inflated with attachToRoot false, because the RecyclerView attaches each row itself.
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_child, viewGroup, false);
            PersonViewHolder pvh = new PersonViewHolder(v);
            return pvh;
        }

        @Override
        public void onBindViewHolder(PersonViewHolder personViewHolder, final int position) {
            personViewHolder.name.setText(children.get(position).getFirstName());
            personViewHolder.dateOfBirth.setText(DateUtil.dateToShortString(children.get(position).getDateOfBirthDate()));

            // The gender label is set only when the gender is not the "None" value, and the stored
            // gender is used as an index into R.array.gender. A row with "None" is cleared, since
            // views are recycled.
            if (children.get(position).getGender() != DBConstants.Gender.values.get(DBConstants.Gender.NONE).intValue()) {
                // For example, a stored gender of 1 shows the entry at index 1 of R.array.gender.
                personViewHolder.gender.setText(getResources().getTextArray(R.array.gender)[children.get(position).getGender()]);
            } else {
                personViewHolder.gender.setText("");
            }

            // Only the name view opens the editor. The position captured at bind time is passed as
            // the child's index in ChildrenStorage.
            personViewHolder.name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ChildrenActivity.this, EditChildActivity.class);
                    intent.putExtra("children", position);
                    startActivity(intent);
                }
            });
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }
    }
}
