/*
 * Fetches a paged list of subliminal recordings from a Retrofit service, shows it in a
 * RecyclerView, and opens a player screen when a row is tapped. onCreateView builds the list and
 * an endless-scroll listener, resets paging and requests page 1. Each later page is requested when
 * the listener reports the end of the list and the server total is larger than the rows already
 * loaded. Each successful response adds rows to one shared ArrayList and rebuilds the adapter over
 * it. The tapped row and its model are remembered, so onResume and onActivityResult can mark that
 * row bought after a purchase.
 */
package com.app.twinhorsesaudiotherapy.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.twinhorsesaudiotherapy.R;
import com.app.twinhorsesaudiotherapy.activity.HomeNewActivity;
import com.app.twinhorsesaudiotherapy.activity.PaymentScreenActivity;
import com.app.twinhorsesaudiotherapy.activity.URLMediaPlayerNewActivity;
import com.app.twinhorsesaudiotherapy.activity.WebViewActivity;
import com.app.twinhorsesaudiotherapy.adapter.SubLiminalRecordingsListAdapter;
import com.app.twinhorsesaudiotherapy.common.Logger;
import com.app.twinhorsesaudiotherapy.common.Preferences;
import com.app.twinhorsesaudiotherapy.common.Utils;
import com.app.twinhorsesaudiotherapy.model.AllDetailsObjectsModel;
import com.app.twinhorsesaudiotherapy.model.CommonModelClass;
import com.app.twinhorsesaudiotherapy.retrifitinterface.GetDataService;
import com.app.twinhorsesaudiotherapy.retrofitapi.RetrofitClientInstance;
import com.app.twinhorsesaudiotherapy.view.EndlessRecyclerViewScrollListener;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SubLiminalRecordingsFragment extends Fragment implements View.OnClickListener {

    Activity activity = null;
    SubLiminalRecordingsListAdapter subLiminalRecordingsListAdapter = null;
    AllDetailsObjectsModel subliminalrecordingslistModel = null;
    TextView tvNoDataFound;
    /**
     * Server total from the latest successful response, compared in onLoadMore against the rows
     * loaded so far; while it stays 0 no further page is requested.
     */
    int total_records = 0;
    /**
     * One-based page number, sent as a string; clearEndlessListener sets it to 1 and onLoadMore
     * raises it by one.
     */
    int page = 1;
    /**
     * Page size, sent as a string; with 50 per page, a total of 120 takes pages 1, 2 and 3.
     */
    String limitRecords = "50";
    /**
     * Backing list for every adapter built here: cleared when page 1 returns rows and appended to
     * on every page.
     */
    ArrayList<AllDetailsObjectsModel> subliminalrecordingsArrayList = new ArrayList<>();
    RecyclerView rvSubliminalRecordings;
    /**
     * Static, so it is shared by all instances; onResume reads it and clears it, so it acts at
     * most once per setting.
     */
    public static Boolean isUpdatedSubliminal = false;
    /**
     * Reset to false each time the view is created.
     */
    public static boolean isUpdatedFromDetails;
    String is_my = "0";
    View view = null;
    private int intentpage;
    private String title;
    /**
     * Row to scroll back to after the adapter is rebuilt: 0 after a reset, otherwise the last row
     * before the newest page.
     */
    private int lastScrollPosition = 0;
    /**
     * Static copy of the last tapped position.
     */
    public static int lastPosition = 0;

    /**
     * Set on each tap; onResume and onActivityResult index the list with it, so they need a tap to
     * have happened first.
     */
    int selectPosition = 0;
    /**
     * Null until a row is tapped; the purchase paths call setIs_buy on it.
     */
    AllDetailsObjectsModel selectallDetailsObjectsModel = null;

    /**
     * Stores the arguments under "someInt" and "someTitle", the keys onCreate reads back.
     */
    public static SubLiminalRecordingsFragment newInstance(int someInt, String someTitle) {
        SubLiminalRecordingsFragment subLiminalRecordingsFragment = new SubLiminalRecordingsFragment();
        Bundle args = new Bundle();
        args.putInt("someInt", someInt);
        args.putString("someTitle", someTitle);
        subLiminalRecordingsFragment.setArguments(args);
        return subLiminalRecordingsFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is non-null only when the fragment was built with newInstance or given
        // arguments some other way.
        intentpage = getArguments().getInt("someInt", 0);
        title = getArguments().getString("someTitle");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field because initComponents finds its views through it.
        view = inflater.inflate(R.layout.fragment_subliminal_recordings, container, false);
        activity = getActivity();
        isUpdatedFromDetails = false;


        // initComponents has to run before clearEndlessListener, since it creates the scroll
        // listener that clearEndlessListener resets.
        getIntentData();
        initToolbar();
        initComponents();
        initClickListener();
        // Without a network, no request is sent and both the list and the no-data text stay as
        // initComponents left them.
        if (Utils.isNetworkAvailable(activity, true, false)) {
            clearEndlessListener();
            CallGetSubliminalRecordingListApi();
        }
        return  view;
    }

    private void initToolbar() {
    }

    private void getIntentData() {
    }

    private void initComponents() {
        rvSubliminalRecordings = view.findViewById(R.id.rvSubliminalRecordings);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        rvSubliminalRecordings.setLayoutManager(layoutManager);
        rvSubliminalRecordings.setItemAnimator(new DefaultItemAnimator());
        tvNoDataFound = view.findViewById(R.id.tvNoDataFound);
        tvNoDataFound.setVisibility(View.GONE);

        //Pagination
        endlessRecyclerViewScrollListener = new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                Logger.e("30/01 totalItemsCount ---------> ", "" + totalItemsCount);
                if (total_records > totalItemsCount) {
                    SubLiminalRecordingsFragment.this.page = SubLiminalRecordingsFragment.this.page + 1;
                    // Saved before the request so setDataToList can return to this row; with 50
                    // rows loaded it is 49.
                    lastScrollPosition = subliminalrecordingsArrayList.size() - 1;
                    if (Utils.isNetworkAvailable(activity, true, false)) {
                        CallGetSubliminalRecordingListApi();
                    }
                }

            }
        };
        rvSubliminalRecordings.addOnScrollListener(endlessRecyclerViewScrollListener);
    }

    private EndlessRecyclerViewScrollListener endlessRecyclerViewScrollListener;

    /**
     * Clears the listener's own count and sets page to 1, so the next response replaces the list
     * instead of adding to it.
     */
    private void clearEndlessListener() {
        endlessRecyclerViewScrollListener.resetState();
        this.page = 1;
        lastScrollPosition = 0;
    }

    private void initClickListener() {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs only when the static flag is set, and it needs selectPosition and
        // selectallDetailsObjectsModel from an earlier tap.
        if (isUpdatedSubliminal) {
            isUpdatedSubliminal = false;
            subliminalrecordingsArrayList.get(selectPosition).setIs_buy("1");
            selectallDetailsObjectsModel.setIs_buy("1");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 2140 is the request code the terms dialog passes when it starts the payment screen. An
        // OK result marks the tapped row bought and opens the player with code 2100.
        if (resultCode == Activity.RESULT_OK && requestCode == 2140) {
            subliminalrecordingsArrayList.get(selectPosition).setIs_buy("1");
            selectallDetailsObjectsModel.setIs_buy("1");
            activity.startActivityForResult(new Intent(activity, URLMediaPlayerNewActivity.class).putExtra("subliminalRecordingDetails", selectallDetailsObjectsModel), 2100);
        }
    }

    /**
     * Shows a progress dialog, then sends the login token with the user id, page, page size, an
     * empty string, is_my and the currency code. Both callbacks hide the dialog again.
     */
    public void CallGetSubliminalRecordingListApi() {
        HomeNewActivity.showProgressDialog(activity);

        GetDataService service = RetrofitClientInstance.ApiClient(Preferences.getStringName("Login_Token")).create(GetDataService.class);
        Call<CommonModelClass> call = service.apiGetSubliminalRecording(Preferences.getStringName("USER_ID"), "" + page, limitRecords,  "", is_my, Utils.getCurrencyCodeInfoForLocale(activity));
        call.enqueue(new Callback<CommonModelClass>() {
            @Override
            public void onResponse(Call<CommonModelClass> call, Response<CommonModelClass> response) {
                HomeNewActivity.hideProgressDialog();
                if (response.isSuccessful()) {
                    // Only a response code of 1 counts as success. Any other code shows the
                    // server's message, and only while the fragment is attached.
                    if (response.body().getResponseCode().longValue() == 1L) {
                        // Refreshed on every response, since onLoadMore compares against it. With
                        // no data or no numeric total it is 0.
                        total_records = response.body().getData() == null ? 0 : Utils.getIntegerFromString(response.body().getData().getTotal_all());
                        // A success with no rows on page 1 shows the no-data text; on later pages
                        // it leaves the screen unchanged.
                        if (response.body().getData() != null && response.body().getData().getFrequency() != null && response.body().getData().getFrequency().size() > 0) {
                            if (page == 1) {
                                subliminalrecordingsArrayList.clear();
                                rvSubliminalRecordings.setVisibility(View.VISIBLE);
                                tvNoDataFound.setVisibility(View.GONE);
                            }
                            // Set the full list of items fetched from server
                            subliminalrecordingsArrayList.addAll(response.body().getData().getFrequency());

                            // Page 1 always builds an adapter; later pages rebuild it only when
                            // one already exists.
                            if (page == 1) {
                                setDataToList();
                            } else if (subLiminalRecordingsListAdapter != null) {
                                setDataToList();
                            }
                        } else {
                            if (page == 1) {
                                rvSubliminalRecordings.setVisibility(View.GONE);
                                tvNoDataFound.setVisibility(View.VISIBLE);
                            }
                        }
                    } else if (isAdded()) {
                        // Alerts show only while the fragment is attached: once the user has left,
                        // getString would throw.
                        Utils.showAlert(activity, getString(R.string.app_name), response.body().getResponseMsg());
                    }
                } else if (isAdded()) {
                    Utils.showAlert(activity, getString(R.string.app_name), getString(R.string.please_try_again));
                }
            }

            @Override
            public void onFailure(Call<CommonModelClass> call, Throwable t) {
                Logger.e("17/07 ====> ", "Unable to submit post to API.");
                HomeNewActivity.hideProgressDialog();
                if (isAdded()) {
                    Utils.showAlert(activity, getString(R.string.app_name), getString(R.string.please_try_again));
                }
            }
        });
    }

    /**
     * Either branch builds a new adapter over the shared list and attaches it. This replaces any
     * earlier adapter, so the click listener below is set again each time.
     */
    private void setDataToList() {
        if (subLiminalRecordingsListAdapter!=null && HomeNewActivity.viewPagerPosition ==2){
            SubLiminalRecordingsFragment.this.subLiminalRecordingsListAdapter = new SubLiminalRecordingsListAdapter(activity, subliminalrecordingsArrayList);
            rvSubliminalRecordings.setAdapter(subLiminalRecordingsListAdapter);
        }else {
            SubLiminalRecordingsFragment.this.subLiminalRecordingsListAdapter = new SubLiminalRecordingsListAdapter(activity, subliminalrecordingsArrayList);
            rvSubliminalRecordings.setAdapter(subLiminalRecordingsListAdapter);
        }
        // On page 1 lastScrollPosition is 0, so the list starts at the top. After a later page it
        // returns to the row that was last before loading.
        rvSubliminalRecordings.scrollToPosition(lastScrollPosition);
        subLiminalRecordingsListAdapter.setClickListener(new SubLiminalRecordingsListAdapter.ClickListener() {
            @Override
            public void onClickDetailsItem(int position, AllDetailsObjectsModel allDetailsObjectsModel) {
                // Saved for onResume and onActivityResult, which mark this row bought after a
                // purchase.
                selectPosition = position;
                lastPosition = position;
                selectallDetailsObjectsModel = new AllDetailsObjectsModel();
                selectallDetailsObjectsModel = allDetailsObjectsModel;
                // Whatever is_buy holds, the player screen opens with request code 2100 and the
                // tapped model as its extra.
                if (Utils.isValidationEmptyWithZero(allDetailsObjectsModel.getIs_buy())) {
                    startActivityForResult(new Intent(activity, URLMediaPlayerNewActivity.class).putExtra("subliminalRecordingDetails", allDetailsObjectsModel), 2100);
                } else {
                    startActivityForResult(new Intent(activity, URLMediaPlayerNewActivity.class).putExtra("subliminalRecordingDetails", allDetailsObjectsModel), 2100);
                }
            }
        });
    }

    /**
     * Shows a full-screen dialog with the disclaimer page in a WebView. The payment screen opens
     * only after the terms box is ticked.
     */
    private void OpenTermsAndConditionDialog(AllDetailsObjectsModel allDetailsObjectsModel) {

        final Dialog finalDialog = new Dialog(activity, R.style.DialogThemePopup);
        finalDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        finalDialog.setContentView(R.layout.dialog_popup_tc);
        // -1 is ViewGroup.LayoutParams.MATCH_PARENT in both directions, which makes the dialog
        // fill the window.
        finalDialog.getWindow().setLayout(-1, -1);
        finalDialog.getWindow().getAttributes().windowAnimations = R.style.DialogPopupAnimationNew;
        finalDialog.setTitle("");

        WebView webView = finalDialog.findViewById(R.id.webView1);
        CheckBox cbPrivacyPolicy = finalDialog.findViewById(R.id.cbPrivacyPolicy);
        TextView tvPrivacyPolicy = finalDialog.findViewById(R.id.tvPrivacyPolicy);
        View llPrivacyPolicy = finalDialog.findViewById(R.id.llPrivacyPolicy);
        llPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SubLiminalRecordingsFragment.this.startActivity(new Intent(activity, WebViewActivity.class).putExtra("type", "terms_conditions"));
            }
        });
        // The two-argument Html.fromHtml exists from API 24; older devices use the one-argument
        // form.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tvPrivacyPolicy.setText(Html.fromHtml(activity.getString(R.string.agree_to_terms_of_use), Html.FROM_HTML_MODE_COMPACT));
        } else {
            tvPrivacyPolicy.setText(Html.fromHtml(activity.getString(R.string.agree_to_terms_of_use)));
        }

        // The progress dialog shown here is hidden by myWebClient.onPageFinished. With no network,
        // no page loads and no progress dialog appears.
        if (Utils.isNetworkAvailable(activity, true, false)) {
            HomeNewActivity.showProgressDialog(activity);
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setPluginState(WebSettings.PluginState.ON);
            webSettings.setDomStorageEnabled(true);
            webSettings.setAllowUniversalAccessFromFileURLs(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setAllowContentAccess(true);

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

                // Until the checkbox is ticked, Done only shows an alert and leaves the dialog
                // open.
                if (!cbPrivacyPolicy.isChecked()) {
                    Utils.showAlert(activity, getString(R.string.app_name), getString(R.string.alert_select_terms_condition));
                } else {
                    if (finalDialog.isShowing()) {
                        finalDialog.dismiss();
                    }
                    // Passes the model given to this dialog and request code 2140, which
                    // onActivityResult checks for.
                    activity.startActivityForResult(new Intent(activity, PaymentScreenActivity.class).putExtra("subliminalRecordingDetails", allDetailsObjectsModel), 2140);
                }
            }
        });

        finalDialog.show();

    }

    /**
     * Loads every link inside the same WebView: shouldOverrideUrlLoading loads the URL itself and
     * returns true. It hides the progress dialog once a page finishes.
     */
    public class myWebClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            HomeNewActivity.hideProgressDialog();
        }
    }
}
