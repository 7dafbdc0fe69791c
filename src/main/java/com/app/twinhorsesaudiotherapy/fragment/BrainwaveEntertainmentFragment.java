/*
 * Shows a paged, searchable list of brainwave frequency records fetched from a remote API, and
 * opens a details screen when an item is tapped. onCreateView builds the views and listeners, then
 * fetches page 1. The scroll listener fetches later pages, and the search button or keyboard
 * search action resets paging and fetches again with the search text. onResume reloads from page 1
 * when the static flag isUpdatedFromDetails is set. All these paths share page, total_records,
 * lastScrollPosition and the backing list, which a page-1 response with data replaces and later
 * pages extend.
 */
package com.app.twinhorsesaudiotherapy.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.twinhorsesaudiotherapy.R;
import com.app.twinhorsesaudiotherapy.activity.HomeNewActivity;
import com.app.twinhorsesaudiotherapy.activity.RifeFrequenciesDetailsNew2Activity;
import com.app.twinhorsesaudiotherapy.adapter.BrainwaveEntertainementListAdapter;
import com.app.twinhorsesaudiotherapy.common.Logger;
import com.app.twinhorsesaudiotherapy.common.Preferences;
import com.app.twinhorsesaudiotherapy.common.Utils;
import com.app.twinhorsesaudiotherapy.model.AllDetailsObjectsModel;
import com.app.twinhorsesaudiotherapy.model.CommonModelClass;
import com.app.twinhorsesaudiotherapy.retrifitinterface.GetDataService;
import com.app.twinhorsesaudiotherapy.retrofitapi.RetrofitClientInstance;
import com.app.twinhorsesaudiotherapy.view.EndlessRecyclerViewScrollListener;
import com.google.gson.Gson;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BrainwaveEntertainmentFragment extends Fragment implements View.OnClickListener {

    Activity activity=null;
    String title;
    private int intentpage;
    View view=null;

    RecyclerView rvBrainwaveEntertainment;
    TextView tvNoDataFound;
    EditText etSearch;
    /**
     * total_records holds the server's total for the current query and decides whether more pages
     * exist; page is 1-based and is sent to the API as text.
     */
    int total_records = 0,page = 1;
    /**
     * Page size sent with every request; with 50 per page and a total of 120, pages 1, 2 and 3 are
     * fetched.
     */
    String limitRecords = "50";
    BrainwaveEntertainementListAdapter brainwaveEntertainementListAdapter=null;
    ArrayList<AllDetailsObjectsModel> brainwaveFrequenciesArrayList = new ArrayList<>();
    Boolean isSearch = false;

    /**
     * Index scrolled to after the adapter is rebuilt; 0 on page 1, or the last item seen before a
     * later page was appended.
     */
    private int lastScrollPosition = 0;
    private EndlessRecyclerViewScrollListener endlessRecyclerViewScrollListener;
    /**
     * Static, so it is shared by every instance of this fragment; when true at onResume, the list
     * is reloaded from page 1 and the flag is cleared.
     */
    public static boolean isUpdatedFromDetails = false;

    /**
     * The argument keys "someInt" and "someTitle" must match the ones onCreate reads back.
     */
    public static BrainwaveEntertainmentFragment newInstance(int page, String title) {
        BrainwaveEntertainmentFragment fragmentFirst = new BrainwaveEntertainmentFragment();
        Bundle args = new Bundle();
        args.putInt("someInt", page);
        args.putString("someTitle", title);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is dereferenced directly, so the fragment must be created through
        // newInstance or with equivalent arguments.
        intentpage = getArguments().getInt("someInt", 0);
        title = getArguments().getString("someTitle");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_brainwave_entertainment, container, false);

        activity=getActivity();
        // The create path already fetches page 1, so clearing the flag here keeps the onResume
        // that follows from starting a second identical load.
        isUpdatedFromDetails = false;

        getIntentData();
        initToolbar();
        initComponents();
        initClickListener();

        if (Utils.isNetworkAvailable(activity, true, false)) {
            CallGetBrainwaveFrequencyListApi();
        }
        return view;
    }

    @Override
    public void onClick(View v) {

    }

    private void getIntentData() {

    }

    private void initToolbar() {

    }

    private void setArrayList() {


    }

    private void initComponents() {

        rvBrainwaveEntertainment = view.findViewById(R.id.rvBrainwaveEntertainment);

        // The same layout manager is handed to the scroll listener, which uses it to track how
        // many items are loaded.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity);
        rvBrainwaveEntertainment.setLayoutManager(mLayoutManager);
        rvBrainwaveEntertainment.setItemAnimator(new DefaultItemAnimator());

        tvNoDataFound = view.findViewById(R.id.tvNoDataFound);
        tvNoDataFound.setVisibility(View.GONE);
        tvNoDataFound.setText(R.string.no_results_found);

        etSearch =  view.findViewById(R.id.etSearch);

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        // onLoadMore fires near the end of the list; another page is requested only while the
        // server total exceeds the loaded count.
        endlessRecyclerViewScrollListener = new EndlessRecyclerViewScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {

                Logger.e("30/01 totalItemsCount ---------> ", "" + totalItemsCount);

                // Example: total 120 with 100 items loaded gives page 3; once 120 are loaded, 120
                // > 120 fails and paging stops.
                if (total_records > totalItemsCount) {

                    BrainwaveEntertainmentFragment.this.page = BrainwaveEntertainmentFragment.this.page + 1;
                    // Taken before the next page is appended, so with 50 items loaded this is 49,
                    // the last row the user had reached.
                    lastScrollPosition = brainwaveFrequenciesArrayList.size() - 1;

                    if (Utils.isNetworkAvailable(activity, true, false)) {
                        CallGetBrainwaveFrequencyListApi();
                    }
                }
            }
        };
        rvBrainwaveEntertainment.addOnScrollListener(endlessRecyclerViewScrollListener);



    }




    private void initClickListener() {

        view.findViewById(R.id.ivSearch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.hideKeyBoard(activity.getCurrentFocus(),
                        activity);

                isSearch = true;
                // Paging must be reset before the call so the request asks for page 1 and the
                // response replaces the list instead of appending to it.
                clearEndlessListener();
                if (Utils.isNetworkAvailable(activity, true, false)) {
                    CallGetBrainwaveFrequencyListApi();
                }
            }
        });

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the keyboard's search action is consumed; any other action returns false so
                // the editor's default handling still runs.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    Utils.hideKeyBoard(activity.getCurrentFocus(),
                            activity);

                    isSearch = true;
                    clearEndlessListener();
                    if (Utils.isNetworkAvailable(activity, true, false)) {
                        CallGetBrainwaveFrequencyListApi();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Resetting the scroll listener and going back to page 1 makes the next response replace the
     * list rather than append to it, shown from the top.
     */
    private void clearEndlessListener() {
        endlessRecyclerViewScrollListener.resetState();
        page = 1;
        lastScrollPosition = 0;
    }



    @Override
    public void onResume() {
        super.onResume();
        if (Utils.isNetworkAvailable(activity, true,false)) {
            // A reload from details drops the search flag and restarts paging, but the request
            // still sends whatever text is in the search field.
            if(isUpdatedFromDetails){
                isUpdatedFromDetails  = false;
                isSearch = false;
                clearEndlessListener();

                CallGetBrainwaveFrequencyListApi();
            }
        }
    }

    public void CallGetBrainwaveFrequencyListApi() {

        // The progress dialog is shown before every request and hidden in both onResponse and
        // onFailure, so each call path closes it.
        HomeNewActivity.showProgressDialog(activity);

        // A service is built on every call with the stored login token, so a token that changes
        // between calls is picked up.
        GetDataService apiService = RetrofitClientInstance.ApiClient( Preferences.getStringName("Login_Token")).create(GetDataService.class);

        // Sends the user id, page number, page size and the trimmed search text; an empty field
        // sends an empty string.
        Call<CommonModelClass> call = apiService.apiGetBrainwaveFrequency(
                Preferences.getStringName("USER_ID"),
                "" + page,
                "" + limitRecords, etSearch.getText().toString().trim());

        call.enqueue(new Callback<CommonModelClass>() {
            @Override
            public void onResponse(Call<CommonModelClass> call, Response<CommonModelClass> response) {

                Logger.debugOnLog("call_api_response_getBrainwaveFrequency", new Gson().toJson(response.body()));

                HomeNewActivity.hideProgressDialog();
                if (response.isSuccessful()) {

                    // A response code of 1 is handled as success; any other code shows the
                    // server's message instead.
                    if (response.body().getResponseCode()==1) {

                        // The stored total is what onLoadMore compares against to decide whether
                        // more pages exist. With no data or no numeric total it is 0.
                        total_records = response.body().getData() == null ? 0 : Utils.getIntegerFromString(response.body().getData().getTotal_all());
                        if (response.body().getData() != null && response.body().getData().getFrequency() != null && response.body().getData().getFrequency().size() > 0) {
                           // Clearing only on page 1 is what lets later pages append; the views
                           // are also switched back from the no-results state.
                           if(page == 1){
                                brainwaveFrequenciesArrayList.clear();

                                rvBrainwaveEntertainment.setVisibility(View.VISIBLE);
                                tvNoDataFound.setVisibility(View.GONE);
                            }
                            brainwaveFrequenciesArrayList.addAll(response.body().getData().getFrequency());
                            // Later pages redraw the list only if an adapter has already been set,
                            // that is, after a page 1 with data has been shown.
                            if (page == 1) {
                                setDataToList();
                            } else {
                                if(brainwaveEntertainementListAdapter != null ) {
                                    setDataToList();
                                }
                            }
                        }else {
                            // An empty page 1 shows the no-results text but leaves the backing
                            // list untouched; an empty later page changes nothing.
                            if(page == 1){
                                rvBrainwaveEntertainment.setVisibility(View.GONE);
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
     * Rebuilds the adapter over the whole backing list on every call, restores the scroll position
     * and attaches the item click handler. Because the adapter is replaced each time, the click
     * listener has to be set again here or taps on the new adapter would do nothing.
     */
    private void setDataToList() {
        if(brainwaveEntertainementListAdapter != null && HomeNewActivity.viewPagerPosition == 1){
            this.brainwaveEntertainementListAdapter = new BrainwaveEntertainementListAdapter(activity, brainwaveFrequenciesArrayList);
            rvBrainwaveEntertainment.setAdapter(this.brainwaveEntertainementListAdapter);
        }else {
            this.brainwaveEntertainementListAdapter = new BrainwaveEntertainementListAdapter(activity, brainwaveFrequenciesArrayList);
            rvBrainwaveEntertainment.setAdapter(this.brainwaveEntertainementListAdapter);
        }
        // This keeps the user's place after a later page is appended. On page 1 it is 0, since
        // clearEndlessListener resets it, so the list starts at the top.
        rvBrainwaveEntertainment.scrollToPosition(lastScrollPosition);
        brainwaveEntertainementListAdapter.setClickListener(new BrainwaveEntertainementListAdapter.ClickListener() {
            @Override
            public void onClickDetailsItem(int position, AllDetailsObjectsModel model) {
                // The details screen receives the tapped model plus fixed extras for type,
                // subscription state and origin, all passed as strings.
                startActivity(new Intent(activity,RifeFrequenciesDetailsNew2Activity.class)
                        .putExtra("frequencyDetails",model)
                        .putExtra("type","array")
                        .putExtra("isSubscribe","0")
                        .putExtra("from","brainwave"));
            }
        });

        // Hides the dialog again after the list is redrawn; this duplicates the hide already done
        // in onResponse before the list is built.
        HomeNewActivity.hideProgressDialog();
    }
}
