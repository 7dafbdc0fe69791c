/*
 * Shows a paged, searchable list of frequencies fetched from the server, fifty rows per request.
 * Every load goes through CallGetRifeFrequencyListApi, which sends the current page, the limit and
 * the trimmed search text. Its callback either replaces the list (page 1) or appends to it, then
 * setDataToList binds a new adapter and restores the scroll position. The search icon, the
 * keyboard search action and onResume with the static isUpdatedFromDetails flag each reset paging
 * through clearEndlessListener before calling the API. The scroll listener advances the page only
 * while total_records exceeds the rows already loaded. A shared loader from HomeNewActivity is
 * shown before each request and hidden on every outcome.
 */
package com.app.twinhorsesaudiotherapy.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.twinhorsesaudiotherapy.R;
import com.app.twinhorsesaudiotherapy.activity.HomeNewActivity;
import com.app.twinhorsesaudiotherapy.activity.RifeFrequenciesDetailsNew2Activity;
import com.app.twinhorsesaudiotherapy.adapter.RifeFrequenciesListAdapter;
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

public class BioresonanceFrequencyFragment extends Fragment {
    Activity activity = null;
    RecyclerView rvRifeFrequencies;
    TextView tvNoDataFound;
    private RifeFrequenciesListAdapter rifeFrequenciesListAdapter = null;
    /**
     * Server total from the latest successful response. onLoadMore compares it with the rows
     * already shown, so a value of 0 stops further paging.
     */
    int total_records = 0;
    /**
     * Page number sent with each request, starting at 1. Page 1 makes the response replace the
     * list; any higher page appends to it.
     */
    int page = 1;
    /**
     * Rows per request, sent as a string. With 50 and a server total of 120, pages 1, 2 and 3 load
     * 50, 50 and 20 rows.
     */
    String limitRecords = "50";
    ArrayList<AllDetailsObjectsModel> rifeFrequenciesArrayList = new ArrayList<>();
    private EndlessRecyclerViewScrollListener endlessRecyclerViewScrollListener= null;
    EditText etSearch;
    /**
     * Set by both search triggers, and cleared when the field is emptied or when onResume reloads.
     * The request always sends the field's current text, whatever this holds.
     */
    Boolean isSearch = false;
    View view = null;
    /**
     * Row index scrolled to after each rebind. It is 0 after a reset, or the last row of the
     * earlier pages once more are requested: 49 once 50 rows are loaded.
     */
    private int lastScrollPosition = 0;
    private ProgressDialog progressDialog;

    private String title;
    private int intentpage;

    /**
     * Static, so it outlives this instance. onResume reloads from page 1 only when it finds this
     * true, and clears it before the request.
     */
    public static boolean isUpdatedFromDetails = false;

    /**
     * Set true whenever a response adds rows; nothing in this class sets it back to false.
     */
    public static Boolean isSetData = false;

    //newInstance constructor for creating fragment with arguments
    public static BioresonanceFrequencyFragment newInstance(int page, String title) {
        BioresonanceFrequencyFragment fragmentFirst = new BioresonanceFrequencyFragment();
        Bundle args = new Bundle();
        // These two keys are the ones onCreate reads back.
        args.putInt("someInt", page);
        args.putString("someTitle", title);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the values stored by newInstance, so the fragment must be built through
        // newInstance for the arguments bundle to exist.
        intentpage = getArguments().getInt("someInt", 0);
        title = getArguments().getString("someTitle");


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_rife_frequencies, container, false);
        activity = getActivity();
        // Views and the scroll listener must exist before the first request, because the callback
        // and clearEndlessListener use them.
        initComponents(view);
        initClickListener();
        if (Utils.isNetworkAvailable (activity, true, false)) {
            Logger.debugOnLog("call_api","call....");
            CallGetRifeFrequencyListApi ();
        }
        return view;
    }

    /**
     * Resets the scroll listener's state, the page counter and the saved scroll position together,
     * so the next response is treated as page 1, replaces the list and shows it from the top.
     */
    private void clearEndlessListener(){
        endlessRecyclerViewScrollListener.resetState();
        page = 1;
        lastScrollPosition = 0;
    }

    private void initClickListener() {
        // The search icon and the keyboard search action below run the same steps. Each hides the
        // keyboard, resets paging so the results replace the list, then requests page 1.
        view.findViewById (R.id.ivSearch).setOnClickListener (new View.OnClickListener ( ) {
            @Override
            public void onClick(View v) {
                Utils.hideKeyBoard (activity.getCurrentFocus (), activity);
                isSearch = true;
                clearEndlessListener();
                if (Utils.isNetworkAvailable (activity, true, false)) {
                    CallGetRifeFrequencyListApi ();
                }
            }
        });


        etSearch.setOnEditorActionListener (new TextView.OnEditorActionListener ( ) {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Utils.hideKeyBoard (activity.getCurrentFocus (), activity);
                    isSearch = true;
                    clearEndlessListener();
                    if (Utils.isNetworkAvailable (activity, true, false)) {
                        CallGetRifeFrequencyListApi ();
                    }
                    // Returning true consumes the search action; any other action returns false so
                    // default handling still runs.
                    return true;
                }
                return false;
            }
        });
    }

    private void initComponents(View view) {
        rvRifeFrequencies = view.findViewById (R.id.rvRifeFrequencies);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager (activity);
        rvRifeFrequencies.setLayoutManager (linearLayoutManager);
        tvNoDataFound = view.findViewById (R.id.tvNoDataFound);
        tvNoDataFound.setVisibility (View.GONE);

        etSearch = view.findViewById (R.id.etSearch);
        etSearch.addTextChangedListener (new TextWatcher ( ) {
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            public void afterTextChanged(Editable s) {
                // Emptying the field only clears the flag and does not reload. The next request
                // still sends whatever text is then in the field.
                if (Utils.isValidationEmpty (s.toString ( ))) {
                    isSearch = false;
                }
            }
        });

        endlessRecyclerViewScrollListener = new EndlessRecyclerViewScrollListener (linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view2) {
                Logger.e ("30/01 totalItemsCount ---------> " , "" + totalItemsCount );
             // Another page is requested only while the server total exceeds the rows loaded. With
             // a total of 120, loading stops once totalItemsCount reaches 120.
             if(total_records > totalItemsCount){
                    BioresonanceFrequencyFragment.this.page++;
                    // Saves the last loaded row so the rebind in setDataToList returns to where
                    // the user was, not to the top.
                    lastScrollPosition=rifeFrequenciesArrayList.size() - 1;
                    if (Utils.isNetworkAvailable (activity, true, false)) {
                        CallGetRifeFrequencyListApi ();
                    }
                }
            }
        };
        rvRifeFrequencies.addOnScrollListener (endlessRecyclerViewScrollListener);
    }


    @Override
    public void onResume() {
        super.onResume();
        if (Utils.isNetworkAvailable (activity, true, false)) {
            // If the network check fails the flag stays set, so the reload is tried again on a
            // later resume.
            if (isUpdatedFromDetails) {
                isUpdatedFromDetails = false;
                isSearch = false;
                clearEndlessListener();
                CallGetRifeFrequencyListApi ();
            }
        }
    }

    public void CallGetRifeFrequencyListApi() {
        // Shows the shared loader; every branch of onResponse and onFailure hides it again.
        HomeNewActivity.showProgressDialog (activity); // show loader
        GetDataService apiService =
                RetrofitClientInstance.ApiClient (Preferences.getStringName ("Login_Token")).create (GetDataService.class);
        Log.e ("Token ",Preferences.getStringName ("USER_ID"));
        Call<CommonModelClass> call =
                apiService.apiGetRifeFrequency (Preferences.getStringName ("USER_ID"), "" + page, limitRecords,
                        etSearch.getText ().toString ().trim ()); // call api
        call.enqueue (new Callback<CommonModelClass> ( ) {  // enqueue api response

            @Override
            public void onResponse(Call<CommonModelClass> call, Response<CommonModelClass> response) {
                Logger.debugOnLog("BioresonanceFrequencyFragment","12");
                Logger.debugOnLog("call_api_response_" +
                        "Frequency/getRifeFrequency", new Gson().toJson(response.body()));
                HomeNewActivity.hideProgressDialog (); // close loader
                if (response.isSuccessful ( )) {
                    Logger.debugOnLog("BioresonanceFrequencyFragment","11");
                    if (response.body ( ).getResponseCode ( )== 1) {
                        Logger.debugOnLog("BioresonanceFrequencyFragment","10");
                        // This total is the bound onLoadMore checks before asking for another
                        // page. With no data or no numeric total it is 0, so no page follows.
                        total_records = response.body ().getData() == null ? 0 : Utils.getIntegerFromString(response.body ().getData().getTotal_all());
                        if (response.body ( ).getData ( ) != null &&
                                response.body ( ).getData ( ).getFrequency ( ) != null &&
                                response.body ( ).getData ( ).getFrequency ( ).size ( ) > 0) { // set data to list

                            // Page 1 clears the old rows, so a new search or reset replaces the
                            // earlier results instead of appending to them.
                            if(page == 1) {
                                rifeFrequenciesArrayList.clear ();
                                rvRifeFrequencies.setVisibility (View.VISIBLE);
                                tvNoDataFound.setVisibility (View.GONE);
                                Logger.debugOnLog("BioresonanceFrequencyFragment","9");
                            }
                            rifeFrequenciesArrayList.addAll (response.body ( ).getData ( ).getFrequency ( ));
                            if(page == 1) {
                                Logger.debugOnLog("BioresonanceFrequencyFragment","8");
                                setDataToList ( );
                            } else {
                                // For later pages the rows are added to the list even when no
                                // adapter exists yet; they are kept but not shown here.
                                if (rifeFrequenciesListAdapter != null) {
                                    Logger.debugOnLog("BioresonanceFrequencyFragment", "7: " + rifeFrequenciesArrayList.size());
                                    setDataToList ( );
                                } else {
                                    HomeNewActivity.hideProgressDialog ();
                                }
                            }
                            isSetData = true;
                            Logger.debugOnLog("BioresonanceFrequencyFragment","6");
                        } else { // no data found containt on list
                            HomeNewActivity.hideProgressDialog ();
                            // An empty page after the first leaves the rows already shown in
                            // place. Only an empty first page swaps in the no-data text.
                            if(page == 1) {
                                rvRifeFrequencies.setVisibility (View.GONE);
                                tvNoDataFound.setVisibility (View.VISIBLE);
                                Logger.debugOnLog("BioresonanceFrequencyFragment","5");
                            }
                            Logger.debugOnLog("BioresonanceFrequencyFragment","4");
                        }
                    } else {
                        HomeNewActivity.hideProgressDialog ();
                        Logger.debugOnLog("BioresonanceFrequencyFragment","3");
                        // A response code other than 1 shows the server's own message, as every
                        // alert here only while the fragment is attached: once the user has left,
                        // getString would throw.
                        if (isAdded ( )) {
                            Utils.showAlert (activity, getString (R.string.app_name)
                                    , response.body ( ).getResponseMsg ( )); // alert msg error occurred
                        }
                    }
                } else {
                    HomeNewActivity.hideProgressDialog ();
                    Logger.debugOnLog("BioresonanceFrequencyFragment","2");
                    // An unsuccessful HTTP status shows a generic retry message rather than any
                    // text from the body.
                    if (isAdded ( )) {
                        Utils.showAlert (activity, getString (R.string.app_name)
                                , getString (R.string.please_try_again)); // alert msg error occurred
                    }
                    Log.e ("Bioresonance ", "response sahi nhi aaya");
                }
            }

            @Override
            public void onFailure(Call<CommonModelClass> call, Throwable t) {
                Logger.debugOnLog("BioresonanceFrequencyFragment","1");
                Logger.e ("Bioresonance ", t.getMessage ());
                HomeNewActivity.hideProgressDialog ();
                // Transport failures end the same way: the loader is closed and a retry alert
                // appears if the fragment is still attached.
                if (isAdded ( )) {
                    Utils.showAlert (activity, getString (R.string.app_name)
                            , getString (R.string.please_try_again)); // alert msg error occurred
                }
            }
        });
    }

    private void setDataToList() {
        Logger.debugOnLog("lastScrollPosition", lastScrollPosition);
        // Either branch builds a new adapter over rifeFrequenciesArrayList and attaches it, so the
        // whole list is bound again after each page.
        if(rifeFrequenciesListAdapter != null && HomeNewActivity.viewPagerPosition == 0) {
            rifeFrequenciesListAdapter = new RifeFrequenciesListAdapter (activity, rifeFrequenciesArrayList); // set list to adapter
            rvRifeFrequencies.setAdapter (rifeFrequenciesListAdapter);
        } else {
            rifeFrequenciesListAdapter = new RifeFrequenciesListAdapter (activity, rifeFrequenciesArrayList); // set list to adapter
            rvRifeFrequencies.setAdapter (rifeFrequenciesListAdapter);
        }
        // Restores the saved position: 0 after a reset, or 49 when page 2 arrives behind 50 rows.
        rvRifeFrequencies.scrollToPosition(lastScrollPosition);
        rifeFrequenciesListAdapter.setClickListener (new RifeFrequenciesListAdapter.ClickListener ( ) {
            @Override
            public void onClickDetailsItem(int position, AllDetailsObjectsModel detailsData) {
                // Details open only for an item with at least one range entry; otherwise an alert
                // says no frequency list was found.
                if (detailsData != null && detailsData.getRange() != null && detailsData.getRange().size() > 0) {
                    startActivity (new Intent (activity, RifeFrequenciesDetailsNew2Activity.class)
                            .putExtra ("frequencyDetails", detailsData)
                            .putExtra ("type", "array")
                            .putExtra ("isSubscribe", "1")
                            .putExtra("from", "bioresonance"));
                } else {
                    Utils.showAlertWithoutTitle (activity, activity.getString (R.string.no_frequency_list_found));
                }
                // The loader is hidden after every item tap, whichever branch ran.
                HomeNewActivity.hideProgressDialog ();
            }
        });
    }
}
