/*
 * Shows a paged list of subliminal recordings fetched from the server, 50 rows per request,
 * filtered by the "is_my" extra, which defaults to "0". An endless-scroll listener asks for the
 * next page while the server's total exceeds the rows already loaded; page 1 replaces the list and
 * adapter, and later pages append to them. Tapping a row records its position and model and opens
 * URLMediaPlayerNewActivity with request code 2100. Both a successful result for request code 2140
 * and the static isUpdatedSubliminal flag checked in onResume mark that selected row as bought.
 * The terms dialog gates the start of PaymentScreenActivity with request code 2140.
 */
package com.app.twinhorsesaudiotherapy.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.twinhorsesaudiotherapy.R;
import com.app.twinhorsesaudiotherapy.adapter.SubLiminalRecordingsListAdapter;
import com.app.twinhorsesaudiotherapy.common.Logger;
import com.app.twinhorsesaudiotherapy.common.Preferences;
import com.app.twinhorsesaudiotherapy.common.Utils;
import com.app.twinhorsesaudiotherapy.fragment.SubLiminalRecordingsFragment;
import com.app.twinhorsesaudiotherapy.model.AllDetailsObjectsModel;
import com.app.twinhorsesaudiotherapy.model.CommonModelClass;
import com.app.twinhorsesaudiotherapy.retrifitinterface.GetDataService;
import com.app.twinhorsesaudiotherapy.retrofitapi.RetrofitClientInstance;
import com.app.twinhorsesaudiotherapy.view.EndlessRecyclerViewScrollListener;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SubLiminalRecordingsActivity extends BaseActivity implements View.OnClickListener {
    Activity activity = null;
    RecyclerView rvSubliminalRecordings;
    SubLiminalRecordingsListAdapter subLiminalRecordingsListAdapter = null;
    private EndlessRecyclerViewScrollListener endlessRecyclerViewScrollListener;
    AllDetailsObjectsModel subliminalrecordingslistModel = null;
    /**
     * Static, so its value is shared by every instance of this activity. It is rewritten on each
     * row tap.
     */
    public static int lastPosition = 0;

    TextView tvNoDataFound;
    /**
     * Server-reported total count; onLoadMore compares it with the number of rows already loaded.
     */
    int total_records = 0;
    /**
     * One-based page counter sent with each request. clearEndlessListener resets it to 1.
     */
    int page = 1;
    String limitRecords = "50";
    ArrayList<AllDetailsObjectsModel> subliminalrecordingsArrayList = new ArrayList<>();
    /**
     * "0" unless the starting intent carries a non-empty "is_my"; the popup menu opens this screen
     * with "1".
     */
    String is_my = "0";

    /**
     * Both selection fields are set by the row click listener and read by onResume and
     * onActivityResult, so those updates expect a row to have been tapped first.
     */
    int selectPosition = 0;
    AllDetailsObjectsModel selectallDetailsObjectsModel = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        overridePendingTransition(R.anim.enter, R.anim.exit);
        setContentView(R.layout.activity_subliminal_recordings);
        activity = SubLiminalRecordingsActivity.this;

        getIntentData();

        initToolbar();
        initComponents();
        initClickListener();

        if (Utils.isNetworkAvailable(activity, true, false)) {
            clearEndlessListener();
            CallGetSubliminalRecordingListApi();
        }
    }

    private void getIntentData() {

        // A missing extra gives null, which the emptiness check below replaces with "0".
        is_my = getIntent().getStringExtra("is_my");
        if(Utils.isValidationEmpty(is_my)){
            is_my = "0";
        }
    }

    private void initToolbar() {
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        TextView tvHeader = findViewById(R.id.tvHeader);
        tvHeader.setText(activity.getString(R.string.subliminal_recordings));
        findViewById(R.id.ivSave).setVisibility(View.INVISIBLE);

        // Utils.isValidationEmptyWithZero decides from is_my whether the overflow icon appears.
        // The menu it opens can launch this same screen with is_my "1".
        if (Utils.isValidationEmptyWithZero(is_my)) {
            findViewById(R.id.ivMore).setVisibility(View.VISIBLE);
            findViewById(R.id.ivMore).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPopupMenu();
                }
            });
        } else {
            findViewById(R.id.ivMore).setVisibility(View.GONE);
        }
    }

    private void openPopupMenu() {
        PopupMenu popup = new PopupMenu(activity, findViewById(R.id.ivMore));
        //inflating menu from xml resource
        popup.getMenuInflater().inflate(R.menu.mymenu, popup.getMenu());
        //adding click listener
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (menuItem.getItemId() == R.id.savedList) {
                    startActivity(new Intent(activity, SavedFrequencyActivity.class));
                } else if (menuItem.getItemId() == R.id.subliminals) {
                    startActivity(new Intent(activity, SubLiminalRecordingsActivity.class).putExtra("is_my", "1"));
                }
                // Returning true consumes the click for every item, including ones that match
                // neither id.
                return true;
            }
        });

        popup.show();
    }

    private void initComponents() {
        rvSubliminalRecordings = findViewById(R.id.rvSubliminalRecordings);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        rvSubliminalRecordings.setLayoutManager(layoutManager);
        rvSubliminalRecordings.setItemAnimator(new DefaultItemAnimator());

        tvNoDataFound = findViewById(R.id.tvNoDataFound);
        tvNoDataFound.setVisibility(View.GONE);

        // The listener's own page argument is ignored and the activity's page field is advanced
        // instead. For example, with total_records 120: after 50 rows page becomes 2, after 100
        // rows it becomes 3, and at 120 no further request is made.
        endlessRecyclerViewScrollListener = new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // Triggered only when new data needs to be appended to the list
                Logger.e("30/01 totalItemsCount ---------> ", "" + totalItemsCount);
                if (total_records > totalItemsCount) {
                    SubLiminalRecordingsActivity.this.page = SubLiminalRecordingsActivity.this.page + 1;
                    if (Utils.isNetworkAvailable(activity, true, false)) {
                        CallGetSubliminalRecordingListApi();
                    }
                }
            }
        };
        rvSubliminalRecordings.addOnScrollListener(endlessRecyclerViewScrollListener);
    }

    /**
     * resetState lets the scroll listener fire again from the top, and page 1 makes the next
     * response replace the list instead of appending to it.
     */
    private void clearEndlessListener() {
        endlessRecyclerViewScrollListener.resetState();
        page = 1;
    }

    private void initClickListener() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag lives in SubLiminalRecordingsFragment and is cleared before use, so each time
        // it is set it applies once. The row at selectPosition and the selected model are both
        // marked bought.
        if (SubLiminalRecordingsFragment.isUpdatedSubliminal) {
            SubLiminalRecordingsFragment.isUpdatedSubliminal = false;

            subliminalrecordingsArrayList.get(selectPosition).setIs_buy("1");
            selectallDetailsObjectsModel.setIs_buy("1");
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2140 is the request code used when PaymentScreenActivity is started from the terms
        // dialog. A RESULT_OK marks the selected recording bought and opens the player with
        // request code 2100.
        if (resultCode == RESULT_OK && requestCode == 2140) {
            subliminalrecordingsArrayList.get(selectPosition).setIs_buy("1");
            selectallDetailsObjectsModel.setIs_buy("1");

            activity.startActivityForResult(new Intent(activity, URLMediaPlayerNewActivity.class)
                    .putExtra("subliminalRecordingDetails", selectallDetailsObjectsModel), 2100);

        }
    }

    public void CallGetSubliminalRecordingListApi() {
        // The progress dialog shown here is hidden at the start of both onResponse and onFailure.
        showProgressDialog(activity);
        GetDataService service = RetrofitClientInstance.ApiClient(Preferences.getStringName("Login_Token")).create(GetDataService.class);
        // Sends the stored user ID, the page as a string, the 50-row limit, an empty string, is_my
        // and the locale currency code, in that order.
        Call<CommonModelClass> call = service.apiGetSubliminalRecording(Preferences.getStringName("USER_ID"), page + "", limitRecords, "", is_my, Utils.getCurrencyCodeInfoForLocale(activity));
        call.enqueue(new Callback<CommonModelClass>() {
            @Override
            public void onResponse(@NonNull Call<CommonModelClass> call, @NonNull Response<CommonModelClass> response) {
                hideProgressDialog();
                if (response.isSuccessful()) {
                    if (response.body().getResponseCode() == 1) {
                        // Refreshed on every successful page, since it decides whether onLoadMore
                        // requests more. With no data or no numeric total it is 0.
                        total_records = response.body().getData() == null ? 0 : Utils.getIntegerFromString(response.body().getData().getTotal_all());

                        if (response.body().getData() != null && response.body().getData().getFrequency() != null && response.body().getData().getFrequency().size() > 0) {
                            // Page 1 clears earlier rows and restores the list view. Page 2 and
                            // later keep the existing rows, append to them, and only notify the
                            // adapter.
                            if (page == 1) {
                                subliminalrecordingsArrayList.clear();

                                rvSubliminalRecordings.setVisibility(View.VISIBLE);
                                tvNoDataFound.setVisibility(View.GONE);
                            }
                            subliminalrecordingsArrayList.addAll(response.body().getData().getFrequency());
                            if (page == 1) {
                                // The adapter and its click listener are created only for page 1.
                                // Later pages rely on this adapter holding the same list object
                                // that was extended above.
                                subLiminalRecordingsListAdapter = new SubLiminalRecordingsListAdapter(activity, subliminalrecordingsArrayList);
                                rvSubliminalRecordings.setAdapter(subLiminalRecordingsListAdapter);
                                subLiminalRecordingsListAdapter.setClickListener(new SubLiminalRecordingsListAdapter.ClickListener() {
                                    @Override
                                    public void onClickDetailsItem(int selectPosition, AllDetailsObjectsModel allDetailsObjectsModel) {
                                        SubLiminalRecordingsActivity.this.selectPosition = selectPosition;
                                        lastPosition = selectPosition;
                                        selectallDetailsObjectsModel = new AllDetailsObjectsModel();
                                        selectallDetailsObjectsModel = allDetailsObjectsModel;

                                        if (Utils.isValidationEmptyWithZero(allDetailsObjectsModel.getIs_buy())) {
                                            activity.startActivityForResult(new Intent(activity, URLMediaPlayerNewActivity.class)
                                                    .putExtra("subliminalRecordingDetails", allDetailsObjectsModel), 2100);
                                        } else {
                                            startActivityForResult(new Intent(activity, URLMediaPlayerNewActivity.class)
                                                    .putExtra("subliminalRecordingDetails", allDetailsObjectsModel), 2100);

                                        }
                                    }
                                });
                            } else {
                                subLiminalRecordingsListAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // An empty page 1 swaps the list for the no-data text. An empty later
                            // page leaves the loaded rows untouched.
                            if (page == 1) {
                                rvSubliminalRecordings.setVisibility(View.GONE);
                                tvNoDataFound.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        // Any response code other than 1 shows the server's own message.
                        Utils.showAlert(activity, getString(R.string.app_name), response.body().getResponseMsg());
                    }
                } else {
                    Utils.showAlert(activity, getString(R.string.app_name), getString(R.string.please_try_again));
                }
            }

            @Override
            public void onFailure(@NonNull Call<CommonModelClass> call, @NonNull Throwable t) {
                Logger.e("17/07 ====> ", "Unable to submit post to API.");
                hideProgressDialog();
                Utils.showAlert(activity, getString(R.string.app_name), getString(R.string.please_try_again));
            }
        });
    }

    /**
     * Builds a full-screen dialog that loads the disclaimer page when the device is online. Done
     * requires the checkbox to be ticked, then starts PaymentScreenActivity with request code
     * 2140, and onActivityResult handles that result.
     */
    private void OpenTermsAndConditionDialog(AllDetailsObjectsModel allDetailsObjectsModel) {
        // custom dialog
        final Dialog finalDialog = new Dialog(activity, R.style.DialogThemePopup);
        finalDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        finalDialog.setContentView(R.layout.dialog_popup_tc);
        finalDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        finalDialog.getWindow().getAttributes().windowAnimations = R.style.DialogPopupAnimationNew;
        finalDialog.setTitle("");

        WebView webView = finalDialog.findViewById(R.id.webView1);
        final CheckBox cbPrivacyPolicy = finalDialog.findViewById(R.id.cbPrivacyPolicy);
        final TextView tvPrivacyPolicy = finalDialog.findViewById(R.id.tvPrivacyPolicy);

        View llPrivacyPolicy = finalDialog.findViewById(R.id.llPrivacyPolicy);
        llPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity, WebViewActivity.class).putExtra("type", "terms_conditions"));
            }
        });

        // The flagged Html.fromHtml overload exists only from API 24 (Android N); older devices
        // use the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tvPrivacyPolicy.setText(Html.fromHtml(activity.getString(R.string.agree_to_terms_of_use), Html.FROM_HTML_MODE_COMPACT));
        } else {
            tvPrivacyPolicy.setText(Html.fromHtml(activity.getString(R.string.agree_to_terms_of_use)));
        }

        // Offline, the WebView loads nothing and no progress dialog is shown, but the buttons
        // still work.
        if (Utils.isNetworkAvailable(activity, true, false)) {
            showProgressDialog(activity);

            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setAllowUniversalAccessFromFileURLs(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setAllowContentAccess(true);
            webView.setWebViewClient(new myWebClient());
            webView.loadUrl(RetrofitClientInstance.BASE_DISCLAIMER);
        }

        Button btnCancel = finalDialog.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finalDialog.dismiss();
            }
        });

        Button btnDone = finalDialog.findViewById(R.id.btnDone);
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returning early keeps the dialog open until the box is ticked.
                if (!cbPrivacyPolicy.isChecked()) {
                    Utils.showAlert(activity, getString(R.string.app_name), getString(R.string.alert_select_terms_condition));
                    return;
                }

                finalDialog.dismiss();
                activity.startActivityForResult(new Intent(activity, PaymentScreenActivity.class)
                        .putExtra("subliminalRecordingDetails", allDetailsObjectsModel), 2140);
            }
        });
        finalDialog.show();
    }

    /**
     * Keeps every link inside the dialog's WebView and hides the progress dialog shown before
     * loadUrl once a page finishes loading.
     */
    public class myWebClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true keeps navigation inside this WebView instead
            // of handing the link to another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            hideProgressDialog();
        }
    }
}
