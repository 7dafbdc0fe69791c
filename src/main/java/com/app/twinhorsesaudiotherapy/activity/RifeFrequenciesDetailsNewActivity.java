/*
 * Plays a pair of continuous sine tones for a chosen frequency entry and lets the user save that
 * entry, pick another one from a numbered grid, and unlock playback through a subscription
 * purchase. Setup runs in a fixed order in onCreate: it reads the intent, builds the views,
 * selects the entry, then stops any tones or timer left from an earlier screen. Each tone is made
 * by its own background thread, which fills a buffer of 16-bit samples and writes it to its own
 * AudioTrack until a volatile flag is cleared. The stop helpers clear that flag and join the
 * thread. The flags, threads, tracks, play/pause icon and countdown timer are static, so static
 * helpers can stop playback without an instance and a new screen can stop what an old one started.
 * Save and purchase requests go out asynchronously through Retrofit, and their callbacks update
 * the save icon and the stored purchase flag.
 */
package com.app.twinhorsesaudiotherapy.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.PurchaseInfo;
import com.anjlab.android.iab.v3.SkuDetails;
import com.app.twinhorsesaudiotherapy.R;
import com.app.twinhorsesaudiotherapy.adapter.RifeFrequenciesNumberListAdapter;
import com.app.twinhorsesaudiotherapy.common.Constants;
import com.app.twinhorsesaudiotherapy.common.Logger;
import com.app.twinhorsesaudiotherapy.common.Preferences;
import com.app.twinhorsesaudiotherapy.common.Utils;
import com.app.twinhorsesaudiotherapy.fragment.BioresonanceFrequencyFragment;
import com.app.twinhorsesaudiotherapy.model.AllDetailsObjectsModel;
import com.app.twinhorsesaudiotherapy.model.CommonModelClass;
import com.app.twinhorsesaudiotherapy.retrifitinterface.GetDataService;
import com.app.twinhorsesaudiotherapy.retrofitapi.RetrofitClientInstance;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen that owns both tone generators; it is its own click listener so onClick can route the
 * play/pause icon.
 */
public class RifeFrequenciesDetailsNewActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Holds this screen so anonymous listeners, threads and the countdown timer can reach
     * resources and views.
     */
    Activity activity = null;

    RecyclerView rvRifeNumberFrequencies;
    TextView tvFrequencyName;
    RelativeLayout rlPausePlay;
    /**
     * Static so the static stop helpers can reset the icon; it points at the view of the screen
     * whose initComponents ran last, and stays null until then.
     */
    public static ImageView ivPlayPause;
    ImageView ivSave;

    RifeFrequenciesNumberListAdapter rifeFrequenciesNumberListAdapter = null;
    /**
     * Used both as the AudioTrack rate and as the divisor of the per-sample phase step, so the two
     * must stay equal for the tone to sound at FrequencyMain1 or FrequencyMain2.
     */
    private final int sampleRate = 44100; // Hz

    /**
     * Loop condition of thread t; the UI thread writes it and the audio thread reads it, and
     * volatile makes the cleared value visible to the running loop.
     */
    public static volatile boolean isRunning = false;
    /**
     * Same role as isRunning but for thread t1 and the second tone.
     */
    public static volatile boolean isRunning1 = false;
    /**
     * Worker that generates the first tone; StopPlay1 joins it and sets it back to null.
     */
    public static Thread t = null;
    public static Thread t1 = null;

    /**
     * Created inside the tone threads; the thread stops and releases its own track once its loop
     * ends.
     */
    public static AudioTrack audioTrack1 = null;
    public static AudioTrack audioTrack2 = null;

    /**
     * Replaced by each call to checkSubscribed or purchaseAppBilling; the callbacks read this
     * field, so they act on the most recently created processor.
     */
    private BillingProcessor mBillingProcessor;

    /**
     * Entry received from the intent; in "array" mode its range list holds the numbered
     * sub-entries shown in the grid.
     */
    AllDetailsObjectsModel frequencyDetailsObjectsModel = null;

    /**
     * Filled from intent extras in getIntentData, so a missing extra leaves the value null and not
     * the default shown here.
     */
    String type = "", from = "", isSubscribe = "", currentPlaying = "0";
    /**
     * Tone frequencies in Hz; each thread reads its value again at the start of every buffer, and
     * setNumberFrequency overwrites both from the selected entry.
     */
    double FrequencyMain1 = 384;    // 384
    double FrequencyMain2 = 440;    // 440

    /**
     * Replaced in onCreate by the stored Volume preference times 0.1, so a stored 5 gives 0.5.
     */
    float volume = 5;

    /**
     * Base of the logarithmic volume curve in the tone threads; maxVolume - volume must stay above
     * zero for the logarithm to be defined.
     */
    int maxVolume = 8;

    /**
     * Static so onCreate of a later screen can cancel a timer started by an earlier one.
     */
    public static MyCountDownTimer myCountDownTimer;
    /**
     * Becomes true only on the first tick, so a timer cancelled before any tick still reads false
     * here.
     */
    public static boolean isRunningCT = false;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.enter, R.anim.exit);
        setContentView(R.layout.activity_rife_frequencies_details);
        activity = this;

        // Gives SelectTime a default of 5 when the stored value is empty or zero;
        // startCountDownTimer multiplies it by 60000, so 5 becomes 300000 ms.
        if (Utils.isValidationEmptyWithZero("" + Preferences.getInteger("SelectTime"))) {
            Preferences.setInteger("SelectTime", 5);
        }

        // Converts the stored level to a fraction, for example 7 becomes 0.7f; an empty, zero or
        // negative value is reset to 5 and gives 0.5f.
        if (!Utils.isValidationEmptyWithZero("" + Preferences.getInteger("Volume")) && Preferences.getInteger("Volume") > 0) {
            volume = Preferences.getInteger("Volume") * 0.1f;
            Logger.e("21/05 2222222222 volume -======> ", "" + volume);
        } else {
            Preferences.setInteger("Volume", 5);
            volume = 5 * 0.1f;
            Logger.e("21/05 volume -======> ", "" + volume);
        }

        // getIntentData must run before initToolbar, which reads from, and initComponents must run
        // before the selection and stop calls below because they write to tvFrequencyName,
        // rvRifeNumberFrequencies and ivPlayPause.
        getIntentData();
        initToolbar();
        initComponents();
        initClickListener();

        // Stops the separate subliminal audio so it does not play over these tones.
        Utils.stopSubliminalAudio(activity);

        if (frequencyDetailsObjectsModel != null && !Utils.isValidationEmpty(type)){
            // Opened from the saved list with an array entry: seriesNo is 1-based, so a series "3"
            // selects range index 2; parseInt throws if seriesNo is not numeric.
            if (!Utils.isValidationEmpty(from) && from.equalsIgnoreCase("save") && type.equalsIgnoreCase("array")){

                setFrequencyNumber(Integer.parseInt(frequencyDetailsObjectsModel.getSeriesNo()) - 1);
                if (frequencyDetailsObjectsModel != null && frequencyDetailsObjectsModel.getRange() != null && frequencyDetailsObjectsModel.getRange().size() > 1) {
                    tvFrequencyName.setText(frequencyDetailsObjectsModel.getFrequencyName() + " " + frequencyDetailsObjectsModel.getSeriesNo());
                } else {
                    tvFrequencyName.setText(frequencyDetailsObjectsModel.getFrequencyName());
                }

            } else if (type.equalsIgnoreCase("array")){

                // A currentPlaying value that is empty or zero starts at the first sub-entry;
                // otherwise playback resumes at the index that setNumberFrequency stored last.
                if (Utils.isValidationEmptyWithZero(currentPlaying)) {
                    setFrequencyNumber(0);
                } else {
                    setFrequencyNumber(Preferences.getInteger("CurrentPlayingArrayFrequencyPosition"));
                }

            } else if (type.equalsIgnoreCase("single")){

                if (frequencyDetailsObjectsModel != null) {
                    // A single entry is marked saved here, before setSaved below, so the save icon
                    // always starts in the saved state for this type.
                    frequencyDetailsObjectsModel.setIsSaved("1");
                    FrequencyMain1 = Double.parseDouble(frequencyDetailsObjectsModel.getFreqValue());
                    FrequencyMain2 = Double.parseDouble(frequencyDetailsObjectsModel.getFreqValue1());

                    if (frequencyDetailsObjectsModel != null && frequencyDetailsObjectsModel.getRange() != null && frequencyDetailsObjectsModel.getRange().size() > 1) {
                        tvFrequencyName.setText(frequencyDetailsObjectsModel.getFrequencyName() + " " + frequencyDetailsObjectsModel.getSeriesNo());
                    } else {
                        tvFrequencyName.setText(frequencyDetailsObjectsModel.getFrequencyName());
                    }
                }
                // For single entries setSaved reads the whole model, and the 0 passed as the
                // position plays no part in the result.
                setSaved(0, frequencyDetailsObjectsModel);
            }
        }

        // Cancels a countdown left running by an earlier screen so it cannot fire
        // clearAudioPlayerBoth in the middle of new playback.
        if (myCountDownTimer != null && isRunningCT) {
            myCountDownTimer.cancel();
            myCountDownTimer = null;
            isRunningCT = false;
        }

        // Stops tones still playing from an earlier screen through the static threads and tracks,
        // and resets the icon to play.
        clearAudioPlayer1(activity);
        clearAudioPlayer2(activity);

        // The billing check runs only when the intent marks this content as needing a
        // subscription, the network is up and no local purchase flag has been stored yet.
        if (!Utils.isValidationEmptyWithZero(isSubscribe) && Utils.isNetworkAvailable(activity, true, false)) {
            if (Utils.isValidationEmptyWithZero(Preferences.getStringName("IS_Purchase"))) {
                checkSubscribed();
            }
        }
    }

    /**
     * Creates a billing processor and waits for its initialization; then it logs the listing
     * details, and if the account already holds the subscription it stores IS_Purchase as "1" and
     * reports it to the server.
     */
    private void checkSubscribed(){

        mBillingProcessor=new BillingProcessor(activity, Constants.subscriptionLicenceKey,  Constants.SubscriptionMerchantId,new BillingProcessor.IBillingHandler() {
            @Override
            public void onProductPurchased(String productId, PurchaseInfo details) {
                Logger.e("SPLASH_product_id-->", productId+" -- "+details);
            }

            @Override
            public void onPurchaseHistoryRestored() {
                Logger.e("SPLASH_SUB","onPurchaseHistoryRestored");
            }

            @Override
            public void onBillingError(int errorCode, Throwable error) {
                Logger.e("SPLASH_SUB","onBillingError: "+ errorCode+" -- "+error);
            }

            @Override
            public void onBillingInitialized() {
                Logger.e("SPLASH_INIT","onBillingInitialized");

                // The listing details are only logged; nothing in this screen reads them.
                mBillingProcessor.getSubscriptionListingDetailsAsync("1", new BillingProcessor.ISkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(List<SkuDetails> products) {
                        if (products!= null && !products.isEmpty()){
                            SkuDetails productDetails = products.get(0);
                            Logger.e("29/07 skuskuskuskuskusku", ""+productDetails);
                            if (productDetails != null) {
                                Logger.e("========", "========");
                                Logger.e("sku-splash","productId-->"+productDetails.productId );

                                Logger.e("sku-splash","title-->"+productDetails.title );
                                Logger.e("sku-splash","description-->"+productDetails.description );
                                Logger.e("sku-splash","isSubscription-->"+productDetails.isSubscription );
                                Logger.e("sku-splash","currency-->"+productDetails.currency );
                                Logger.e("sku-splash","priceValue-->"+productDetails.priceValue );
                                Logger.e("sku-splash","priceText-->"+productDetails.priceText );
                                Logger.e("sku-splash","subscriptionPeriod-->"+productDetails.subscriptionPeriod );
                                Logger.e("sku-splash","subscriptionFreeTrialPeriod-->"+productDetails.subscriptionFreeTrialPeriod );
                                Logger.e("sku-splash","haveTrialPeriod-->"+productDetails.haveTrialPeriod );
                                Logger.e("sku-splash","introductoryPriceValue-->"+productDetails.introductoryPriceValue );
                                Logger.e("sku-splash","introductoryPricePeriod-->"+productDetails.introductoryPricePeriod );
                                Logger.e("sku-splash","haveIntroductoryPeriod-->"+productDetails.haveIntroductoryPeriod );
                                Logger.e("sku-splash","introductoryPriceCycles-->"+productDetails.introductoryPriceCycles );
                            }
                        }
                    }

                    @Override
                    public void onSkuDetailsError(String error) {
                    }
                });

                // Product id "1" is the same one that purchaseAppBilling subscribes to.
                PurchaseInfo purchaseInfo =mBillingProcessor.getPurchaseInfo("1");
                if (purchaseInfo != null){
                    Logger.e("Transaction", "details:->"+purchaseInfo.purchaseData.purchaseToken );
                }
                //purchase
                if (mBillingProcessor.isSubscribed("1")){
                    //purchased
                    Preferences.setStringName("IS_Purchase", "1");
                    // IS_Purchase is already stored above whatever the network state, so playback
                    // unlocks offline; the server is told only when a connection exists.
                    if (Utils.isNetworkAvailable(activity,true,false)){
                        PurchaseSubscriptionApi(true);
                    }
                }

            }
        });
    }

    /**
     * With isCheck false the processor starts the subscribe flow once billing is ready, and a
     * completed purchase is reported to the server; with isCheck true both callbacks only log.
     */
    private void purchaseAppBilling(Boolean isCheck){

        mBillingProcessor= new BillingProcessor(activity, Constants.subscriptionLicenceKey, Constants.SubscriptionMerchantId,new BillingProcessor.IBillingHandler() {
            @Override
            public void onProductPurchased(String productId, PurchaseInfo details) {
                Logger.e("26/03", productId+" -- "+details);
                if (!isCheck) {
                    if (Utils.isNetworkAvailable(activity, true, false)) {
                        PurchaseSubscriptionApi(isCheck);
                    }
                }
            }

            @Override
            public void onPurchaseHistoryRestored() {}

            @Override
            public void onBillingError(int errorCode, Throwable error) {
                Logger.e("26/03","onBillingError: "+ errorCode+" -- "+error);
            }

            @Override
            public void onBillingInitialized() {
                Logger.e("26/03","onBillingInitialized");
                if (!isCheck){
                    // Subscribing has to wait for onBillingInitialized, because the processor
                    // cannot start a purchase before it is ready.
                    mBillingProcessor.subscribe(activity, "1");
                }
            }
        });
    }

    /**
     * Sends the user id, the product id "1" and the current date to the subscription endpoint;
     * only a responseCode of 1 stores IS_Purchase as "1", and any other code shows the server's
     * message.
     */
    public void PurchaseSubscriptionApi(Boolean isCheck) {
        showProgressDialog(activity);

        Call<CommonModelClass> call = RetrofitClientInstance.ApiClient(Preferences.getStringName("Login_Token")).create(GetDataService.class).apiSubscription(
                Preferences.getStringName("USER_ID"),
                "1",
                Utils.CurrentDateTime_yyyy_MM_dd());

        call.enqueue(new Callback<CommonModelClass>() {
            @Override
            public void onResponse(Call<CommonModelClass> call, Response<CommonModelClass> response) {
                // The progress dialog is hidden first on every response path, and also in
                // onFailure, so a failed request never leaves it on screen.
                hideProgressDialog();

                if (response.isSuccessful()) {
                    if (response.body().getResponseCode() == 1) {
                        Preferences.setStringName("IS_Purchase", "1");
                    } else {
                        Utils.showAlert(activity, getString(R.string.app_name), response.body().getResponseMsg());
                    }
                }
                else {
                    Utils.showAlert(activity, getString(R.string.app_name), getString(R.string.please_try_again));
                }

            }
            @Override
            public void onFailure(Call<CommonModelClass> call, Throwable t) {
                Logger.e("17/07 ====> ", "Unable to submit post to API.");
                hideProgressDialog();
            }
        });
    }

    /**
     * Static helper that stops the first tone and resets the icon; ivPlayPause must already be set
     * by initComponents.
     */
    public static void clearAudioPlayer1(Activity activity){
        StopPlay1(activity);
        ivPlayPause.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_play));
    }

    /**
     * Cancels the timer only after it has ticked, because isRunningCT is set in onTick.
     */
    public void clearCountDown(){
        if (myCountDownTimer != null && isRunningCT) {
            myCountDownTimer.cancel();
            myCountDownTimer = null;
            isRunningCT = false;
        }
    }

    /**
     * Static counterpart of clearAudioPlayer1 for the second tone thread and audioTrack2.
     */
    public static void clearAudioPlayer2(Activity activity){

        StopPlay2(activity);
        ivPlayPause.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_play));
    }

    /**
     * Shows the numbered grid only when the range list has more than one entry, builds a new
     * adapter over that list, and selects currentPos, which must be a valid index; an empty or
     * null range leaves the screen unchanged.
     */
    private void setFrequencyNumber(int currentPos) {

        if (frequencyDetailsObjectsModel.getRange() != null && frequencyDetailsObjectsModel.getRange().size() > 0) {

            if (frequencyDetailsObjectsModel.getRange().size() > 1) {
                rvRifeNumberFrequencies.setVisibility(View.VISIBLE);
            } else {
                rvRifeNumberFrequencies.setVisibility(View.GONE);
            }

            // Marked before the adapter is built so the first drawn grid already shows the
            // selection; setNumberFrequency below repeats this after clearing all flags.
            frequencyDetailsObjectsModel.getRange().get(currentPos).setSelected(true);

            rifeFrequenciesNumberListAdapter = new RifeFrequenciesNumberListAdapter(activity, frequencyDetailsObjectsModel.getRange());
            rvRifeNumberFrequencies.setAdapter(rifeFrequenciesNumberListAdapter);
            setNumberFrequency(currentPos, frequencyDetailsObjectsModel.getRange().get(currentPos));

            // A tap on a grid cell goes through the same path as the first selection, so it also
            // stops playback and reloads both frequencies.
            rifeFrequenciesNumberListAdapter.setClickListener(new RifeFrequenciesNumberListAdapter.ClickListener() {
                @Override
                public void onClickDetailsItem(int selectPos, AllDetailsObjectsModel responseObj) {
                    setNumberFrequency(selectPos, responseObj);
                }
            });
        }
    }

    /**
     * Stores the index for a later resume, keeps exactly one entry selected, loads both tone
     * frequencies from the chosen entry and stops playback, so the user has to press play again to
     * hear the new pair.
     */
    private void setNumberFrequency(int selectPosition, AllDetailsObjectsModel responseObj) {

        Preferences.setInteger("CurrentPlayingArrayFrequencyPosition", selectPosition);

        for (int i = 0; i < frequencyDetailsObjectsModel.getRange().size(); i++) {
            frequencyDetailsObjectsModel.getRange().get(i).setSelected(false);
        }
        frequencyDetailsObjectsModel.getRange().get(selectPosition).setSelected(true);
        if (rifeFrequenciesNumberListAdapter != null) {
            rifeFrequenciesNumberListAdapter.notifyDataSetChanged();
        }

        // parseDouble throws if an entry's frequency text is not numeric; both values come from
        // the tapped entry, not from the parent model.
        FrequencyMain1 = Double.parseDouble(responseObj.getFreqValue());
        FrequencyMain2 = Double.parseDouble(responseObj.getFreqValue1());

        clearAudioPlayer1(activity);
        clearAudioPlayer2(activity);

        if (frequencyDetailsObjectsModel.getRange() != null && frequencyDetailsObjectsModel.getRange().size() > 1) {

            if (!Utils.isValidationEmpty(from) && from.equalsIgnoreCase("save")){
                // The label number is 1-based, so index 2 shows as "Name 3"; saved-list entries
                // use getFrequencyName and the others use getName.
                tvFrequencyName.setText(frequencyDetailsObjectsModel.getFrequencyName() + " " + String.valueOf(selectPosition + 1));
            } else {
                tvFrequencyName.setText(frequencyDetailsObjectsModel.getName() + " " + String.valueOf(selectPosition + 1));
            }

        } else {
            if (!Utils.isValidationEmpty(from) && from.equalsIgnoreCase("save")){
                tvFrequencyName.setText(frequencyDetailsObjectsModel.getFrequencyName());
            } else {
                tvFrequencyName.setText(frequencyDetailsObjectsModel.getName());
            }
        }
        setSaved(selectPosition, responseObj);
    }

    /**
     * Shows the saved icon only when getIsSaved equals "1", ignoring case; any other value,
     * including "0", shows the unsaved icon, and a null value throws.
     */
    private void setSaved(int selectPosition, AllDetailsObjectsModel responseObj) {
        if (responseObj.getIsSaved().equalsIgnoreCase("1")) {
            ivSave.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_save));
        } else {
            ivSave.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_unsave));
        }
    }

    /**
     * Reads the entry and its mode strings from the intent and also stores them in Preferences as
     * the current playing item.
     */
    private void getIntentData() {
        frequencyDetailsObjectsModel = new AllDetailsObjectsModel();
        // The object created on the line above is replaced here, so a missing extra leaves the
        // model null and the null checks in onCreate skip selection.
        frequencyDetailsObjectsModel = (AllDetailsObjectsModel) getIntent().getSerializableExtra("frequencyDetails");
        from = getIntent().getStringExtra("from");
        type = getIntent().getStringExtra("type");
        isSubscribe = getIntent().getStringExtra("isSubscribe");
        currentPlaying = getIntent().getStringExtra("currentPlaying");

        Preferences.setCurrentPlayingObject(frequencyDetailsObjectsModel);
        Preferences.setStringName("CurrentPlayingFrom", from);
        Preferences.setStringName("CurrentPlayingType", type);
        Preferences.setStringName("CurrentPlayingIsSubscribe", isSubscribe);
    }

    /**
     * Wires the back arrow, sets the header from the from extra, and hooks up the save and more
     * icons.
     */
    private void initToolbar() {
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        TextView tvHeader = findViewById(R.id.tvHeader);
        tvHeader.setText(activity.getString(R.string.app_name));

        if (!Utils.isValidationEmpty(from)) {
            if (from.equalsIgnoreCase("brainwave")) {
                tvHeader.setText(activity.getString(R.string.brainwave_entertainment));
            } else if (from.equalsIgnoreCase("bioresonance")) {
                tvHeader.setText(activity.getString(R.string.rife_frequencies));
            } else if (from.equalsIgnoreCase("save")) {
                tvHeader.setText(activity.getString(R.string.app_name));
            } else {
                tvHeader.setText(activity.getString(R.string.app_name));
            }
        }

        ivSave = findViewById(R.id.ivSave);
        ivSave.setVisibility(View.VISIBLE);
        findViewById(R.id.ivMore).setVisibility(View.GONE);

        // Array entries save whichever grid cell is selected; single entries save the whole model,
        // and the position 0 passed here is replaced by seriesNo inside CallSaveFrequencyApi.
        findViewById(R.id.ivSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (frequencyDetailsObjectsModel != null && !Utils.isValidationEmpty(type)){
                    if (type.equalsIgnoreCase("array")) {
                        getSaveFrequencyDetails();
                    } else if (type.equalsIgnoreCase("single")) {
                        if (Utils.isNetworkAvailable(activity, true, false)) {
                            CallSaveFrequencyApi(frequencyDetailsObjectsModel.getFrId(), frequencyDetailsObjectsModel.getFreqId(), 0);
                        }
                    }
                }
            }
        });

        findViewById(R.id.ivMore).setVisibility(View.VISIBLE);
        findViewById(R.id.ivMore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPopupMenu();
            }
        });
    }

    /**
     * Anchors a menu to the more icon with links to the saved list and to the user's own
     * subliminal recordings.
     */
    private void openPopupMenu(){
        PopupMenu popup = new PopupMenu(activity, findViewById(R.id.ivMore));
        popup.getMenuInflater().inflate(R.menu.mymenu, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                if (item.getItemId() == R.id.savedList) {
                    startActivity(new Intent(activity, SavedFrequencyActivity.class));
                } else if (item.getItemId() == R.id.subliminals) {
                    startActivity(new Intent(activity, SubLiminalRecordingsActivity.class).putExtra("is_my", "1"));
                }
                return true;
            }
        });
        popup.show();
    }

    /**
     * Saves the first selected range entry and then stops the loop, so at most one request goes
     * out; if no entry is selected nothing is sent.
     */
    private void getSaveFrequencyDetails() {

        for (int i = 0; i < frequencyDetailsObjectsModel.getRange().size(); i++) {
            if (frequencyDetailsObjectsModel.getRange().get(i).isSelected()) {
                if (Utils.isNetworkAvailable(activity, true, false)) {
                    CallSaveFrequencyApi(frequencyDetailsObjectsModel.getRange().get(i).getFrId(), frequencyDetailsObjectsModel.getRange().get(i).getFreqId(), i);
                }
                break;
            }
        }
    }

    private void initComponents() {

        rvRifeNumberFrequencies = findViewById(R.id.rvRifeNumberFrequencies);
        // Lays the numbered entries out in a grid of 5 columns.
        Utils.recyclerViewGridSet(activity, rvRifeNumberFrequencies, 5);

        tvFrequencyName = findViewById(R.id.tvFrequencyName);
        rlPausePlay = findViewById(R.id.rlPausePlay);
        ivPlayPause = findViewById(R.id.ivPausePlay);

        // Click handling goes to this screen's onClick, which compares the view against
        // ivPlayPause.
        ivPlayPause.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }

    private void initClickListener() {

    }

    /**
     * Free content (isSubscribe empty or zero) always toggles playback; paid content toggles only
     * after IS_Purchase is set, otherwise the terms dialog opens first.
     */
    @Override
    public void onClick(View v) {
        if (v == ivPlayPause) {
            if (Utils.isValidationEmptyWithZero(isSubscribe)) {
                onButtonPlayPauseClick();
            } else if (Utils.isValidationEmptyWithZero(Preferences.getStringName("IS_Purchase"))) {
                OpenTermsAndConditionDialog();
            } else {
                onButtonPlayPauseClick();
            }
        }
    }

    /**
     * Full-screen dialog that shows the disclaimer page and requires the terms checkbox to be
     * ticked before Done starts the subscription purchase.
     */
    private void OpenTermsAndConditionDialog() {
        final Dialog finalDialog = new Dialog(activity, R.style.DialogThemePopup);
        finalDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        finalDialog.setContentView(R.layout.dialog_popup_tc);
        finalDialog.getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        finalDialog.getWindow().getAttributes().windowAnimations = R.style.DialogPopupAnimationNew;
        finalDialog.setTitle("");

        WebView webView1 = finalDialog.findViewById(R.id.webView1);

        CheckBox cbPrivacyPolicy = finalDialog.findViewById(R.id.cbPrivacyPolicy);

        TextView tvPrivacyPolicy = finalDialog.findViewById(R.id.tvPrivacyPolicy);

        finalDialog.findViewById(R.id.llPrivacyPolicy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity, WebViewActivity.class).putExtra("type", "terms_conditions"));

            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tvPrivacyPolicy.setText(Html.fromHtml(activity.getString(R.string.agree_to_terms_of_use), Html.FROM_HTML_MODE_COMPACT));
        } else {
            tvPrivacyPolicy.setText(Html.fromHtml(activity.getString(R.string.agree_to_terms_of_use)));
        }

        // The progress dialog is shown only when the page is actually loaded, and
        // myWebClient.onPageFinished hides it; without a network neither happens.
        if (Utils.isNetworkAvailable(activity, true, false)) {

            showProgressDialog(activity);
            webView1.getSettings().setJavaScriptEnabled(true);
            webView1.getSettings().setPluginState(WebSettings.PluginState.ON);
            webView1.getSettings().setDomStorageEnabled(true);
            webView1.getSettings().setAllowUniversalAccessFromFileURLs(true);
            webView1.getSettings().setLoadWithOverviewMode(true);
            webView1.getSettings().setUseWideViewPort(true);
            webView1.getSettings().setAllowContentAccess(true);

            webView1.setWebViewClient(new myWebClient());

            webView1.loadUrl(RetrofitClientInstance.BASE_DISCLAIMER);
        }

        Button btnCancel = finalDialog.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finalDialog.dismiss();
            }
        });

        Button btnDone = finalDialog.findViewById(R.id.btnDone);
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Done does nothing beyond an alert until the box is ticked; with no network the
                // dialog stays open and no purchase starts.
                if (!cbPrivacyPolicy.isChecked()) {
                    Utils.showAlert(activity, getString(R.string.app_name), getString(R.string.alert_select_terms_condition));
                } else {
                    if (Utils.isNetworkAvailable(activity, true, false)) {
                        finalDialog.dismiss();
                        purchaseAppBilling(false);
                    }
                }
            }
        });
        finalDialog.show();
    }

    /**
     * Sets isRunning before the thread starts, so a stop call made right after this one already
     * sees a running tone and joins the new thread.
     */
    private void playFirstFrequency() {
        isRunning = true;

        if (t != null) {
            t.interrupt();
        }

        t = new Thread() {
            @Override
            public void run() {
                //Set the priority of this thread
                this.setPriority(Thread.MAX_PRIORITY);

                //Set buffer size
                int bufferSize = AudioTrack.getMinBufferSize(sampleRate,
                        AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT);

                // The track is created on the worker thread, so audioTrack1 stays null until the
                // thread has run this far.
                audioTrack1 = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, AudioFormat.CHANNEL_OUT_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);

                //Define buffer
                short[] buffer = new short[bufferSize];

                Logger.e("18/05 volume =-=-=-=-=-=-=-> " , ""+volume);
                // Maps the linear level onto a log curve: with volume 0.5 it gives 1 -
                // ln(7.5)/ln(8), about 1 - 2.015/2.079 = 0.031.
                float newVolume = (float) (1 - (Math.log(maxVolume - volume) / Math.log(maxVolume)));
                audioTrack1.setStereoVolume(newVolume, newVolume);

                //Start playback
                audioTrack1.play();

                Logger.e("21/05 getStreamType -======> ", "" + audioTrack1.getStreamType());

                // The icon change and timer start must run on the UI thread; only the first tone
                // starts the countdown, so a second tone playing alone does not start it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ivPlayPause.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_pause));
                        startCountDownTimer();
                    }
                });

                //Phase of the sine wave, kept across buffers
                double phase = 0d;

                // Each pass makes one buffer at the current FrequencyMain1 and then blocks in
                // write until the track accepts it, which sets the pace of the loop.
                while (isRunning) {
                    double fr = FrequencyMain1;
                    Logger.e("07/02 fr = FrequencyMain1 ---------> ", "" + fr);

                    //Loop for samples
                    for (int i = 0; i < bufferSize; i++) {
                        //Calculate and scale sample (only one because it's mono)
                        buffer[i] = (short) (10000 * Math.sin(phase));

                        // The phase carries over between buffers so the wave has no jump at buffer
                        // edges; at 384 Hz each sample adds 2π × 384 / 44100, about 0.0547
                        // radians.
                        phase += 2 * Math.PI * fr / sampleRate;
                    }

                    //Write sample to audio track buffer
                    audioTrack1.write(buffer, 0, bufferSize);

                }

                //Stop audio track
                audioTrack1.stop();

                //Release audio track
                audioTrack1.release();
            }
        };

        // The thread stops and releases audioTrack1 itself once isRunning is cleared and its last
        // write returns.
        t.start();
    }

    /**
     * Runs for SelectTime minutes, for example 5 × 60000 = 300000 ms, or for the 900000 ms (15
     * minute) default when the setting is zero or less; a timer starts only when isRunOnBackground
     * is on.
     */
    private void startCountDownTimer() {
        long timer = 900000;
        if (Preferences.getInteger("SelectTime") > 0) {
           timer =  Long.parseLong("" + Preferences.getInteger("SelectTime")) * 60000;
        }

        if (myCountDownTimer != null && isRunningCT) {
            myCountDownTimer.cancel();
            myCountDownTimer = null;
            isRunningCT = false;
        }

        if (Preferences.getBoolenValue("isRunOnBackground")) {
            myCountDownTimer = new MyCountDownTimer(timer, 1000);
            myCountDownTimer.start();
        }
    }

    /**
     * Ticks once per second, and when the time is up it stops both tones through the static
     * helper.
     */
    public class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long startTime, long interval) {
            super(startTime, interval);
            Logger.e("31/01 MyCountDownTimer Start --------> ", "Start");
        }

        @Override
        public void onFinish() {
            Logger.e("31/01 MyCountDownTimer onFinish --------> ", "onFinish");
            isRunningCT = false;
            clearAudioPlayerBoth(activity);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The tick sets the running flag, which the cancel paths check; the seconds left are
            // only logged.
            isRunningCT = true;
            long progress = millisUntilFinished / 1000;
            Logger.e("31/01 MyCountDownTimer progress --------> ", ""+ progress );
        }
    }

    /**
     * Mirror of playFirstFrequency for FrequencyMain2, t1 and audioTrack2; it changes the icon but
     * does not start the countdown.
     */
    private void playSecondFrequency() {
        isRunning1 = true;

        if (t1 != null) {
            t1.interrupt();
        }
        t1 = new Thread() {
            @Override
            public void run() {
                //Set the priority of this thread
                this.setPriority(Thread.MAX_PRIORITY);

                //Set buffer size
                int bufferSize = AudioTrack.getMinBufferSize(sampleRate,
                        AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT);

                audioTrack2 = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, AudioFormat.CHANNEL_OUT_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);

                //Define buffer
                short[] buffer = new short[bufferSize];

                Logger.e("18/05 volume =-=-=-=-=-=-=-> " , ""+volume);
                float newVolume = (float) (1 - (Math.log(maxVolume - volume) / Math.log(maxVolume)));
                audioTrack2.setStereoVolume(newVolume, newVolume);

                //Start playback
                audioTrack2.play();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ivPlayPause.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_pause));
                    }
                });

                //Phase of the sine wave, kept across buffers
                double phase = 0d;

                // Same buffer loop as the first tone, governed by isRunning1 and reading
                // FrequencyMain2 on each pass.
                while (isRunning1) {
                    double fr = FrequencyMain2;
                    Logger.e("07/02 fr = FrequencyMain2 ---------> ", "" + fr);

                    //Loop for samples
                    for (int i = 0; i < bufferSize; i++) {
                        //Calculate and scale sample (only one because it's mono)
                        buffer[i] = (short) (10000 * Math.sin(phase));

                        // Phase step for the second tone; at 440 Hz it is 2π × 440 / 44100, about
                        // 0.0627 radians per sample.
                        phase += 2 * Math.PI * fr / sampleRate;
                    }

                    //Write sample to audio track buffer
                    audioTrack2.write(buffer, 0, bufferSize);
                }

                //Stop audio track
                audioTrack2.stop();

                //Release audio track
                audioTrack2.release();
            }
        };

        t1.start();
    }

    /**
     * Clears the flag and joins the thread, so the caller blocks until the current buffer write
     * finishes and the thread has stopped and released its track; when no tone is running only the
     * notifications are cancelled.
     */
    public static void StopPlay1(Activity activity) {

        // Runs on every call, even when no tone is playing.
        Utils.cancelAllPushNotification(activity);

        if (isRunning) {

            isRunning = false;
            try {
                t.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            t = null;
            // The pause and release here run only if the track still reports playing after the
            // join; the icon reset sits on the same branch.
            if (audioTrack1 != null && audioTrack1.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                audioTrack1.pause();
                audioTrack1.release();
                audioTrack1 = null;
                ivPlayPause.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_play));
            }
        }
    }

    /**
     * Counterpart of StopPlay1 for isRunning1, t1 and audioTrack2, with the same join-then-release
     * order.
     */
    public static void StopPlay2(Activity activity) {

        Utils.cancelAllPushNotification(activity);

        if (isRunning1) {

            isRunning1 = false;
            try {
                t1.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            t1 = null;
            if (audioTrack2 != null && audioTrack2.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                audioTrack2.pause();
                audioTrack2.release();
                audioTrack2 = null;
                ivPlayPause.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_play));
            }
        }
    }

    /**
     * With background play off, leaving the screen stops both tones and the timer; with it on,
     * cleanup happens only when the first track is already paused or stopped, so playing tones
     * continue.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (!Preferences.getBoolenValue("isRunOnBackground")) {
            clearAudioPlayer1(activity);
            clearAudioPlayer2(activity);
            clearCountDown();
        } else {
            if (audioTrack1 != null && (audioTrack1.getPlayState() == AudioTrack.PLAYSTATE_PAUSED || audioTrack1.getPlayState() == AudioTrack.PLAYSTATE_STOPPED)) {
                clearAudioPlayer1(activity);
                clearAudioPlayer2(activity);
                clearCountDown();
            }
        }
    }

    /**
     * Same rule as onDestroy, so with background play off the tones stop as soon as the screen
     * loses focus.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (!Preferences.getBoolenValue("isRunOnBackground")) {
            clearAudioPlayer1(activity);
            clearAudioPlayer2(activity);
            clearCountDown();
        } else {
            if (audioTrack1 != null && (audioTrack1.getPlayState() == AudioTrack.PLAYSTATE_PAUSED || audioTrack1.getPlayState() == AudioTrack.PLAYSTATE_STOPPED)) {
                clearAudioPlayer1(activity);
                clearAudioPlayer2(activity);
                clearCountDown();
            }
        }
    }

    /**
     * Converts the position into the series number the server expects: an array index of 2 is sent
     * as "3" while index 2 is kept for the local toggle, and single entries send their seriesNo;
     * an empty type sends the position unchanged.
     */
    public void CallSaveFrequencyApi(String id, String fid, int selectPosition) {

        // position in the range list, only used for "array" frequencies
        int listPosition = 0;
        if (!Utils.isValidationEmpty(type)) {
            if (type.equalsIgnoreCase("array")) {
                listPosition = selectPosition;
                selectPosition = selectPosition + 1;
            } else {
                selectPosition = Integer.parseInt(frequencyDetailsObjectsModel.getSeriesNo());
            }
        }
        showProgressDialog(activity);

        Call<CommonModelClass> call = RetrofitClientInstance.ApiClient(Preferences.getStringName("Login_Token")).create(GetDataService.class).apiSaveFrequency(
                Preferences.getStringName("USER_ID"),
                id,
                fid,
                "" + selectPosition);
        // Copied into an effectively final local so the anonymous callback can capture it.
        int finalSelectPosition1 = listPosition;
        call.enqueue(new Callback<CommonModelClass>() {
            @Override
            public void onResponse(Call<CommonModelClass> call, Response<CommonModelClass> response) {
                hideProgressDialog();

                if (response.isSuccessful()) {
                    // The local saved state is flipped only after the server confirms, and the new
                    // state is taken from the old local value, not from the response body.
                    if (response.body().getResponseCode() == 1) {

                        if (!Utils.isValidationEmpty(type)) {
                            if (type.equalsIgnoreCase("array")) {

                                if (frequencyDetailsObjectsModel.getRange().get(finalSelectPosition1).getIsSaved().equalsIgnoreCase("1")) {
                                    frequencyDetailsObjectsModel.getRange().get(finalSelectPosition1).setIsSaved("0");
                                    ivSave.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_unsave));
                                } else {
                                    frequencyDetailsObjectsModel.getRange().get(finalSelectPosition1).setIsSaved("1");
                                    ivSave.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_save));
                                }

                                if (rifeFrequenciesNumberListAdapter != null) {
                                    rifeFrequenciesNumberListAdapter.notifyDataSetChanged();
                                }

                            } else {

                                if (frequencyDetailsObjectsModel.getIsSaved().equalsIgnoreCase("1")) {
                                    frequencyDetailsObjectsModel.setIsSaved("0");
                                    ivSave.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_unsave));
                                } else {
                                    frequencyDetailsObjectsModel.setIsSaved("1");
                                    ivSave.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_save));
                                }

                                if (rifeFrequenciesNumberListAdapter != null) {
                                    rifeFrequenciesNumberListAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                        // Static flag on the list fragment telling it that a save state changed on
                        // this screen.
                        BioresonanceFrequencyFragment.isUpdatedFromDetails = true;
                    } else {
                        Utils.showAlert(activity, getString(R.string.app_name), response.body().getResponseMsg());
                    }
                } else {
                    Utils.showAlert(activity, getString(R.string.app_name), getString(R.string.please_try_again));
                }

            }

            @Override
            public void onFailure(Call<CommonModelClass> call, Throwable t) {
                Logger.e("17/07 ====> ", "Unable to submit post to API.");
                hideProgressDialog();
                Utils.showAlert(activity, getString(R.string.app_name), getString(R.string.please_try_again));
            }
        });
    }

    /**
     * Stops both tones; the null check lets the timer call this even when initComponents has not
     * set the icon.
     */
    public static void clearAudioPlayerBoth(Activity activity) {
        StopPlay1(activity);
        StopPlay2(activity);
        if (ivPlayPause != null) {
            ivPlayPause.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_play));
        }
    }

    /**
     * Clears both flags and joins both threads without touching the tracks, which each thread
     * releases itself once it leaves its loop.
     */
    public void clearBothAudioThread() {
        isRunning = false;
        isRunning1 = false;
        try {
            t.join();
            t1.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        t = null;
        t1 = null;
    }

    /**
     * Acts as a toggle: if either tone runs, both are stopped; otherwise each tone whose frequency
     * passes Utils.isInValidFrequency, tested as text such as "384.0", is started, with a stop
     * first to reset any leftover state.
     */
    private void onButtonPlayPauseClick() {
        if (isRunning || isRunning1){
            clearAudioPlayer1(activity);
            if (isRunning1){
                clearAudioPlayer2(activity);
            }

        }else {
            if (!Utils.isInValidFrequency(""+FrequencyMain1)) {
                clearAudioPlayer1(activity);
                playFirstFrequency();
            }

            if (!Utils.isInValidFrequency(""+FrequencyMain2)) {
                clearAudioPlayer2(activity);
                playSecondFrequency();
            }
        }
    }

    /**
     * Keeps every link inside the dialog's WebView and hides the progress dialog once a page
     * finishes loading.
     */
    public class myWebClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true after loading the URL here means no other app is opened for the link.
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
