/*
 * Shows the signed-in user's saved frequencies in a vertical list loaded from the server, and lets
 * each row open the detail screen or be removed. getSavedFrequencyApi loads the list on create. It
 * loads again on resume when BioresonanceFrequencyFragment's static isUpdatedFromDetails flag is
 * set, refilling savedModelArrayList and attaching a fresh adapter whose listener holds the row
 * actions. Removing a row calls CallUnSaveFrequencyApi, which on a success code drops that
 * position from the list the adapter shows and switches to the empty message once nothing is left.
 * Both calls read the login token and user id from Preferences and run inside the base progress
 * dialog.
 */
package com.app.twinhorsesaudiotherapy.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.twinhorsesaudiotherapy.R;
import com.app.twinhorsesaudiotherapy.adapter.SavedFrequencyListAdapter;
import com.app.twinhorsesaudiotherapy.common.Logger;
import com.app.twinhorsesaudiotherapy.common.Preferences;
import com.app.twinhorsesaudiotherapy.common.Utils;
import com.app.twinhorsesaudiotherapy.fragment.BioresonanceFrequencyFragment;
import com.app.twinhorsesaudiotherapy.model.AllDetailsObjectsModel;
import com.app.twinhorsesaudiotherapy.model.CommonModelClass;
import com.app.twinhorsesaudiotherapy.retrifitinterface.GetDataService;
import com.app.twinhorsesaudiotherapy.retrofitapi.RetrofitClientInstance;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SavedFrequencyActivity extends BaseActivity implements View.OnClickListener {
    Activity activity = null;
    RecyclerView rvSaved;
    SavedFrequencyListAdapter savedFrequencyListAdapter = null;
    TextView tvNoDataFound;
    /**
     * Backing list handed to the adapter; it is cleared and refilled on each load and shrunk in
     * place on each removal, so the positions reported by the adapter index into it.
     */
    ArrayList<AllDetailsObjectsModel> savedModelArrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Plays the entry animation; onBackPressed plays the reverse pair when leaving.
        overridePendingTransition(R.anim.enter, R.anim.exit);
        setContentView(R.layout.activity_saved_frequency);
        activity = this;

        initToolbar();
        initComponents();
        initClickListener();

        // The request is made only when Utils reports a connection; otherwise nothing is fetched
        // and the no-data text stays hidden.
        if (Utils.isNetworkAvailable(activity, true, false))
            getSavedFrequencyApi();
    }

    private void initToolbar() {
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        ((TextView) findViewById(R.id.tvHeader)).setText(activity.getString(R.string.app_name));
        // INVISIBLE keeps the save icon's space in the header, while GONE on the next line removes
        // the menu icon's space entirely.
        findViewById(R.id.ivSave).setVisibility(View.INVISIBLE);
        findViewById(R.id.ivMore).setVisibility(View.GONE);
    }

    private void initComponents() {
        rvSaved = findViewById(R.id.rvSaved);
        Utils.recyclerViewVerticalSet(activity, rvSaved);
        tvNoDataFound = findViewById(R.id.tvNoDataFound);
        tvNoDataFound.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The flag is static, so it is reset before reloading; without the reset every later
        // resume would fetch the list again.
        if (BioresonanceFrequencyFragment.isUpdatedFromDetails) {
            BioresonanceFrequencyFragment.isUpdatedFromDetails = false;
            if (Utils.isNetworkAvailable(activity, true, false))
                getSavedFrequencyApi();
        }
    }

    private void initClickListener() {
    }

    @Override
    public void onClick(View view) {
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }

    /*get saved frequencies API*/
    public void getSavedFrequencyApi() {
        // Every path through both callbacks below hides this dialog.
        showProgressDialog(activity);
        Call<CommonModelClass> call = RetrofitClientInstance.
                ApiClient(Preferences.getStringName("Login_Token")).
                create(GetDataService.class).
                apiGetSavedFrequency(Preferences.getStringName("USER_ID"));

        call.enqueue(new Callback<CommonModelClass>() {
            @Override
            public void onResponse(Call<CommonModelClass> call, Response<CommonModelClass> response) {
                hideProgressDialog();
                if (response.isSuccessful()) {
                    // A successful HTTP status is not enough: the body's response code must also
                    // be 1, otherwise the server's own message is shown as an alert.
                    if (response.body().getResponseCode() == 1) {
                        if (response.body().getSaved() != null && response.body().getSaved().size() > 0) {
                            rvSaved.setVisibility(View.VISIBLE);
                            tvNoDataFound.setVisibility(View.GONE);

                            // Clearing first keeps a reload triggered from onResume from appending
                            // duplicates to the rows already shown.
                            savedModelArrayList.clear();
                            savedModelArrayList.addAll(response.body().getSaved());

                            // A new adapter and listener are attached on every load, replacing
                            // whatever the previous load set up.
                            savedFrequencyListAdapter = new SavedFrequencyListAdapter(activity, savedModelArrayList);
                            rvSaved.setAdapter(savedFrequencyListAdapter);

                            savedFrequencyListAdapter.setClickListener(new SavedFrequencyListAdapter.ClickListener() {
                                @Override
                                public void onClickDetailsItem(int finalSelectPosition, AllDetailsObjectsModel selectCategoryModel) {
                                    // Chooses the extras for the detail screen. catId "1" with a
                                    // range of more than one entry opens as "array" with
                                    // isSubscribe "1". catId "1" with a null, empty or one-entry
                                    // range opens as "single" with isSubscribe "1". Any other
                                    // catId opens as "array" with isSubscribe "0". Every path
                                    // passes from "save".
                                    if (selectCategoryModel.getCatId().equalsIgnoreCase("1")) {
                                        if (selectCategoryModel.getRange() != null && selectCategoryModel.getRange().size() > 1) {
                                            if (selectCategoryModel.getCatId().equalsIgnoreCase("1"))
                                                startActivity(new Intent(activity, RifeFrequenciesDetailsNew2Activity.class).putExtra("frequencyDetails", selectCategoryModel).putExtra("type", "array").putExtra("isSubscribe", "1").putExtra("from", "save"));
                                            else
                                                startActivity(new Intent(activity, RifeFrequenciesDetailsNew2Activity.class).putExtra("frequencyDetails", selectCategoryModel).putExtra("type", "array").putExtra("isSubscribe", "0").putExtra("from", "save"));
                                        } else {
                                            if (selectCategoryModel.getCatId().equalsIgnoreCase("1"))
                                                startActivity(new Intent(activity, RifeFrequenciesDetailsNew2Activity.class).putExtra("frequencyDetails", selectCategoryModel).putExtra("type", "single").putExtra("isSubscribe", "1").putExtra("from", "save"));
                                            else
                                                startActivity(new Intent(activity, RifeFrequenciesDetailsNew2Activity.class).putExtra("frequencyDetails", selectCategoryModel).putExtra("type", "array").putExtra("isSubscribe", "0").putExtra("from", "save"));
                                        }
                                    } else {
                                        startActivity(new Intent(activity, RifeFrequenciesDetailsNew2Activity.class).putExtra("frequencyDetails", selectCategoryModel).putExtra("type", "array").putExtra("isSubscribe", "0").putExtra("from", "save"));
                                    }
                                }

                                @Override
                                public void onDeleteClickDetailsItem(int finalSelectPosition, AllDetailsObjectsModel selectCategoryModel) {
                                    // Removal is requested only with a connection, and the row
                                    // stays on screen until the server answers with a success
                                    // code.
                                    if (Utils.isNetworkAvailable(activity, true, false))
                                        CallUnSaveFrequencyApi(finalSelectPosition, selectCategoryModel);
                                }
                            });
                        } else {
                            // A null or empty saved list from a successful call hides the list and
                            // shows the no-data message instead.
                            rvSaved.setVisibility(View.GONE);
                            tvNoDataFound.setVisibility(View.VISIBLE);
                        }
                    } else {
                        Utils.showAlert(activity, getString(R.string.app_name), response.body().getResponseMsg());
                    }

                } else {
                    Utils.showAlert(activity, getString(R.string.app_name), getString(R.string.please_try_again));
                }
            }

            @Override
            public void onFailure(Call<CommonModelClass> call, Throwable t) {
                // Network or response-conversion failures end up here and show the generic retry
                // alert.
                Logger.e("17/07 ====> ", "Unable to submit post to API.");
                hideProgressDialog();
                Utils.showAlert(activity, getString(R.string.app_name), getString(R.string.please_try_again));
            }
        });
    }

    public void CallUnSaveFrequencyApi(int finalSelectPosition, AllDetailsObjectsModel selectCategoryModel) {
        showProgressDialog(activity);
        // Sends the user id and the row's three ids through apiSaveFrequency; this method treats a
        // response code of 1 as the item having left the saved list.
        Call<CommonModelClass> call = RetrofitClientInstance.
                ApiClient(Preferences.getStringName("Login_Token")).
                create(GetDataService.class).
                apiSaveFrequency(Preferences.getStringName("USER_ID"), selectCategoryModel.getFrId(), selectCategoryModel.getFreqId(), selectCategoryModel.getSeriesNo());
        call.enqueue(new Callback<CommonModelClass>() {
            @Override
            public void onResponse(Call<CommonModelClass> call, Response<CommonModelClass> response) {
                hideProgressDialog();
                if (response.isSuccessful()) {
                    if (response.body().getResponseCode() == 1) {
                        if (savedModelArrayList != null && savedModelArrayList.size() > 0) {
                            // Removes by the position captured when delete was tapped; for
                            // example, deleting the second of three rows removes index 1 and
                            // leaves two. The size check only guards against an empty list.
                            savedModelArrayList.remove(finalSelectPosition);
                        }

                        // Redraws the whole list after the removal rather than updating a single
                        // row.
                        if (savedFrequencyListAdapter != null)
                            savedFrequencyListAdapter.notifyDataSetChanged();
                        // Once the last row is gone, the list is hidden and the no-data text is
                        // shown, matching what an empty fresh load displays.
                        if (savedModelArrayList.isEmpty()) {
                            rvSaved.setVisibility(View.GONE);
                            tvNoDataFound.setVisibility(View.VISIBLE);
                        }
                    } else {
                        Utils.showAlert(activity, getString(R.string.app_name), response.body().getResponseMsg());
                    }
                } else {
                    Utils.showAlert(activity, getString(R.string.app_name), getString(R.string.please_try_again));
                }
            }

            @Override
            public void onFailure(Call<CommonModelClass> call, Throwable t) {
                // Same handling as the load call: hide the dialog and offer the retry alert,
                // leaving the row in place.
                Logger.e("17/07 ====> ", "Unable to submit post to API.");
                hideProgressDialog();
                Utils.showAlert(activity, getString(R.string.app_name), getString(R.string.please_try_again));
            }
        });
    }
}
