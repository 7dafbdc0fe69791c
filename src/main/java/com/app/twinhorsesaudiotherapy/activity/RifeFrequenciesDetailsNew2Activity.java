/*
 * Shows one frequency item passed in through the intent and plays it through
 * FrequencyForegroundService. The item is either a single pair of frequencies or an array of
 * numbered pairs in a grid. onCreate reads the intent extras, builds the toolbar and views, then
 * selects a pair into FrequencyMain1, FrequencyMain2 and frequencyName. Those three values are the
 * extras sent when onButtonPlayPauseClick starts and binds the service. For items flagged by
 * isSubscribe, play first passes through a BillingProcessor subscription check, a terms dialog and
 * a server report, with the result cached in the "IS_Purchase" preference. Saving or unsaving the
 * selected pair goes through a Retrofit call that flips its local isSaved flag on success.
 */
package com.app.twinhorsesaudiotherapy.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Html;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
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
import com.app.twinhorsesaudiotherapy.service.FrequencyForegroundService;
import com.google.gson.Gson;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements ServiceCallbacks so the service can drive the play/pause icon once serviceConnection
 * registers this activity with the bound service.
 */
public class RifeFrequenciesDetailsNew2Activity extends BaseActivity implements View.OnClickListener,
        FrequencyForegroundService.ServiceCallbacks {

    /**
     * Set to this at the start of onCreate and used as the Context everywhere, so it is null only
     * before onCreate runs.
     */
    Activity activity = null;
    TextView tvFrequencyName;
    ImageView ivSave;
    /**
     * Its icon is reset to play whenever playback is stopped here, and it is switched by
     * setPlayPauseIcon when the service reports its state.
     */
    public ImageView ivPlayPause;
    RelativeLayout rlPausePlay;
    RecyclerView rvRifeNumberFrequencies;
    /**
     * Built only by setFrequencyNumber, so it stays null for "single" items; that is why every
     * notifyDataSetChanged call is guarded.
     */
    RifeFrequenciesNumberListAdapter rifeFrequenciesNumberListAdapter = null;
    /**
     * Replaced by the serialized "frequencyDetails" extra in getIntentData and may be null if that
     * extra is absent, which onCreate checks before branching.
     */
    AllDetailsObjectsModel frequencyDetailsObjectsModel = null;
    /**
     * Reassigned by every checkSubscribed and purchaseAppBilling call, and the callbacks read the
     * field, so they always use the newest processor.
     */
    private BillingProcessor mBillingProcessor;
    /**
     * Overwritten from intent extras, so each can become null; the code tests them with
     * Utils.isValidationEmpty or isValidationEmptyWithZero before calling equalsIgnoreCase. A
     * non-empty, non-zero currentPlaying makes onCreate start playback at once.
     */
    String type = "", from = "", isSubscribe = "", currentPlaying = "0";
    /**
     * The pair sent to the service. These values stay in place only until a model's getFreqValue
     * and getFreqValue1 are parsed into them.
     */
    double FrequencyMain1 = 384, FrequencyMain2 = 440;
    /**
     * Derived in onCreate as 0.1 times the stored "Volume" preference; for example, a stored 5
     * gives 0.5.
     */
    float volume = 5.0f;
    int maxVolume = 8;

    /**
     * Filled in onServiceConnected, so it is only usable while bound is true.
     */
    private FrequencyForegroundService myService;

    /**
     * Sent to the service as "FrequencyName" and compared with
     * FrequencyForegroundService.storePlayFrequencyName to tell whether the running playback is
     * this item.
     */
    String frequencyName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Slide-in animation for entering; onBackPressed plays the matching exit animation.
        overridePendingTransition(R.anim.enter, R.anim.exit);
        setContentView(R.layout.activity_rife_frequencies_details);
        activity = this;
        // Stores a default of 5 for "SelectTime" when the stored value counts as empty or zero.
        if (Utils.isValidationEmptyWithZero(Preferences.getInteger("SelectTime") + "")) {
            Preferences.setInteger("SelectTime", 5);
        }
        // A stored volume below 1 is also replaced by 5, so volume here is never below 0.1; for
        // example, a stored 0 becomes 5, which gives 0.5.
        if (Utils.isValidationEmptyWithZero(String.valueOf(Preferences.getInteger("Volume"))) || Preferences.getInteger("Volume") < 1) {
            Preferences.setInteger("Volume", 5);
            volume = 0.1f * 5;
            Logger.e("21/05 volume -======> ", volume + "");
        } else {
            volume = 0.1f * Preferences.getInteger("Volume");
            Logger.e("21/05 2222222222 volume -======> ", volume + "");
        }

        // Order matters: getIntentData must fill from and type before initToolbar and
        // initComponents read them, and those two methods assign ivSave and ivPlayPause before the
        // branching below uses them.
        getIntentData();
        initToolbar();
        initComponents();
        initClickListener();
        Utils.stopSubliminalService(activity);

        // Chooses the starting pair: a saved array item starts at its series number, a fresh array
        // starts at entry 0, a resumed array starts at the stored position, and a single item uses
        // its own pair.
        if (frequencyDetailsObjectsModel != null && !Utils.isValidationEmpty(type)) {
            if (!Utils.isValidationEmpty(from) && from.equalsIgnoreCase("save") && type.equalsIgnoreCase("array")) {
                // The series number is 1-based and the grid index is 0-based; series "3" selects
                // index 2. Integer.parseInt throws if the series number is not numeric.
                setFrequencyNumber(Integer.parseInt(frequencyDetailsObjectsModel.getSeriesNo()) - 1);
                // Replaces the title that setNumberFrequency just wrote. The series number is
                // appended only when the range has more than one entry.
                if (frequencyDetailsObjectsModel != null && frequencyDetailsObjectsModel.getRange() != null && frequencyDetailsObjectsModel.getRange().size() > 1) {
                    frequencyName = frequencyDetailsObjectsModel.getFrequencyName();
                    tvFrequencyName.setText(frequencyDetailsObjectsModel.getFrequencyName() + " " + frequencyDetailsObjectsModel.getSeriesNo());
                } else {
                    frequencyName = frequencyDetailsObjectsModel.getFrequencyName();
                    tvFrequencyName.setText(frequencyDetailsObjectsModel.getFrequencyName());
                }
            } else if (type.equalsIgnoreCase("array")) {
                // An empty or zero currentPlaying means a fresh open, which starts at the first
                // entry. Otherwise the position that setNumberFrequency last saved is resumed.
                if (Utils.isValidationEmptyWithZero(currentPlaying)) {
                    setFrequencyNumber(0);
                } else {
                    // The stored index must still be within this item's range, or
                    // setFrequencyNumber's get call throws.
                    setFrequencyNumber(Preferences.getInteger("CurrentPlayingArrayFrequencyPosition"));
                }
            } else if (type.equalsIgnoreCase("single")) {
                if (frequencyDetailsObjectsModel != null) {
                    // A single item is marked saved locally before its pair is parsed.
                    // Double.parseDouble throws on a null or non-numeric value.
                    frequencyDetailsObjectsModel.setIsSaved("1");
                    FrequencyMain1 = Double.parseDouble(frequencyDetailsObjectsModel.getFreqValue());
                    FrequencyMain2 = Double.parseDouble(frequencyDetailsObjectsModel.getFreqValue1());

                    if (frequencyDetailsObjectsModel != null && frequencyDetailsObjectsModel.getRange() != null && frequencyDetailsObjectsModel.getRange().size() > 1) {
                        frequencyName = frequencyDetailsObjectsModel.getFrequencyName();
                        tvFrequencyName.setText(frequencyDetailsObjectsModel.getFrequencyName() + " " + frequencyDetailsObjectsModel.getSeriesNo());
                    } else {
                        frequencyName = frequencyDetailsObjectsModel.getFrequencyName();
                        tvFrequencyName.setText(frequencyDetailsObjectsModel.getFrequencyName());
                    }
                }
                // Only refreshes the save icon; since isSaved was just set to "1", it shows the
                // saved state.
                setSaved(0, frequencyDetailsObjectsModel);
            }
        }
        // A fresh open stops any playback already running and waits for the user to press play.
        if (Utils.isValidationEmptyWithZero(currentPlaying)) {
            // stop playing when called on another time
            FrequencyForegroundService.clearAudioPlayerBoth();
            Utils.stopFrequencyService(activity);
            ivPlayPause.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_action_play));

            // A subscription-gated item keeps save hidden until a purchase is known. A cached "1"
            // in IS_Purchase shows it at once; otherwise a billing check may show it.
            if (!Utils.isValidationEmptyWithZero(isSubscribe)) {
                ivSave.setVisibility(View.GONE);

                if (Utils.isNetworkAvailable(activity, true, false)) {
                    if (Utils.isValidationEmptyWithZero(Preferences.getStringName("IS_Purchase"))) { //0
                        checkSubscribed(false);
                    } else { //1
                        ivSave.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                ivSave.setVisibility(View.VISIBLE);

                // Both inner branches stop the service, so whether or not the running playback
                // matches this name and pair, it is stopped.
                if (Utils.isForgroundServiceRunning(activity, FrequencyForegroundService.class)) {
                    if (!FrequencyForegroundService.storePlayFrequencyName.equalsIgnoreCase(frequencyName) ||
                            FrequencyForegroundService.storePlayFrequencyMain1 != FrequencyMain1 ||
                            FrequencyForegroundService.storePlayFrequencyMain2 != FrequencyMain2) {
                        // stop playing when called on another time
                        FrequencyForegroundService.clearAudioPlayerBoth();
                        Utils.stopFrequencyService(activity);
                        ivPlayPause.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_action_play));
                    } else {
                        FrequencyForegroundService.clearAudioPlayerBoth();
                        Utils.stopFrequencyService(activity);
                        ivPlayPause.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_action_play));
                    }
                } else {
                    // stop playing when called on another time
                    FrequencyForegroundService.clearAudioPlayerBoth();
                    Utils.stopFrequencyService(activity);
                    ivPlayPause.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_action_play));
                }
            }
        } else {
            // When currentPlaying is set, the running service is stopped, then a synchronous click
            // sends the start through onClick so the subscription gating still applies.
            ivSave.setVisibility(View.VISIBLE);
            FrequencyForegroundService.clearAudioPlayerBoth();
            Utils.stopFrequencyService(activity);
            ivPlayPause.performClick();
        }

        // Gated items always get a fresh billing check, so IS_Purchase reflects Google's current
        // state rather than only the cached value.
        if (!Utils.isValidationEmptyWithZero(isSubscribe)) {
            checkSubscribed(false);
        }
    }

    /**
     * Shows progress, then creates a BillingProcessor. When it initializes, it logs the listing
     * for subscription "1", reads the cached purchase info, and loads owned purchases from Google.
     * If subscribed, it caches "1", shows save and reports the purchase date through
     * PurchaseSubscriptionApi, which starts playback when isNextProcess is true. If not
     * subscribed, it caches "0" and, when isNextProcess is true (the user pressed play), opens the
     * terms dialog.
     */
    private void checkSubscribed(boolean isNextProcess) {
        showProgressDialog(activity);
        mBillingProcessor = new BillingProcessor(activity,
                Constants.subscriptionLicenceKey,
                Constants.SubscriptionMerchantId, new BillingProcessor.IBillingHandler() {
            @Override
            public void onProductPurchased(String productId, PurchaseInfo details) {
                Logger.e("SPLASH_product_id-->", productId + " -- " + details);
            }

            @Override
            public void onPurchaseHistoryRestored() {
                Logger.e("SPLASH_SUB", "onPurchaseHistoryRestored");

                for (String sku : mBillingProcessor.listOwnedProducts())
                    Logger.e("29/07 for 1", "Owned Managed Product: " + sku);
                for (String sku : mBillingProcessor.listOwnedSubscriptions())
                    Logger.e("29/07 for 2", "Owned Subscription: " + sku);
            }

            @Override
            public void onBillingError(int errorCode, Throwable error) {
                Logger.e("SPLASH_SUB", "onBillingError: " + errorCode + " -- " + error);
            }

            @Override
            public void onBillingInitialized() {
                Logger.e("SPLASH_INIT", "onBillingInitialized");

                // Product ID.
                mBillingProcessor.getSubscriptionListingDetailsAsync("1", new BillingProcessor.ISkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(List<SkuDetails> products) {
                        //You will find the responded product in `products` list
                        if (products != null && !products.isEmpty()) {
                            SkuDetails sku = products.get(0);
                            Logger.e("29/07 skuskuskuskuskusku", sku + "");

                            if (sku != null) {
                                Logger.e("========", "========");
                                Logger.e("sku-splash", "productId-->" + sku.productId);
                                Logger.e("sku-splash", "title-->" + sku.title);
                                Logger.e("sku-splash", "description-->" + sku.description);
                                Logger.e("sku-splash", "isSubscription-->" + sku.isSubscription);
                                Logger.e("sku-splash", "currency-->" + sku.currency);
                                Logger.e("sku-splash", "priceValue-->" + sku.priceValue);
                                Logger.e("sku-splash", "priceText-->" + sku.priceText);
                                Logger.e("sku-splash", "subscriptionPeriod-->" + sku.subscriptionPeriod);
                                Logger.e("sku-splash", "subscriptionFreeTrialPeriod-->" + sku.subscriptionFreeTrialPeriod);
                                Logger.e("sku-splash", "haveTrialPeriod-->" + sku.haveTrialPeriod);
                                Logger.e("sku-splash", "introductoryPriceValue-->" + sku.introductoryPriceValue);
                                Logger.e("sku-splash", "introductoryPricePeriod-->" + sku.introductoryPricePeriod);
                                Logger.e("sku-splash", "haveIntroductoryPeriod-->" + sku.haveIntroductoryPeriod);
                                Logger.e("sku-splash", "introductoryPriceCycles-->" + sku.introductoryPriceCycles);
                            }
                        }
                    }

                    @Override
                    public void onSkuDetailsError(String error) {
                    }
                });

                // Read before the owned purchases reload, so it reflects the processor's cached
                // state at initialization.
                final PurchaseInfo details = mBillingProcessor.getSubscriptionPurchaseInfo("1");

                mBillingProcessor.loadOwnedPurchasesFromGoogleAsync(new BillingProcessor.IPurchasesResponseListener() {
                    @Override
                    public void onPurchasesSuccess() {
                        String payment_date = "";
                        if (mBillingProcessor.isSubscribed("1")) {
                            Preferences.setStringName("IS_Purchase", "1");
                            ivSave.setVisibility(View.VISIBLE);

                            try {
                                //Transaction details
                                if (details != null) {
                                    Logger.e("29/07 purchaseTime Transaction", "details:->" + details.purchaseData.purchaseTime);

                                    // The purchase time is turned into text by concatenation and
                                    // handed to the Utils converter. Any exception leaves
                                    // payment_date empty, and PurchaseSubscriptionApi then
                                    // substitutes the current date.
                                    String purchaseTime = details.purchaseData.purchaseTime + "";
                                    if (!Utils.isValidationEmpty(purchaseTime)) {
                                        payment_date = Utils.Convert_Subscription_Date_EEE_MMM_dd_HH_mm_ss_zzz_yyyy_To_dd_MM_yyyy(purchaseTime);
                                    } else {
                                        payment_date = purchaseTime;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Offline, the subscription is still cached as "1"; only the server
                            // report and any follow-on playback are skipped.
                            if (Utils.isNetworkAvailable(activity, true, false))
                                PurchaseSubscriptionApi(true, payment_date, isNextProcess);
                            else
                                hideProgressDialog();
                        } else { // not subscribe
                            // Both branches hide progress and cache "0"; the only difference is
                            // whether the terms dialog opens.
                            if (isNextProcess) {
                                hideProgressDialog();
                                Preferences.setStringName("IS_Purchase", "0");
                                OpenTermsAndConditionDialog();
                            } else {
                                hideProgressDialog();
                                Preferences.setStringName("IS_Purchase", "0");
                            }
                        }
                    }

                    @Override
                    public void onPurchasesError() {
                    }
                });
            }
        });
    }

    /**
     * Runs the purchase flow. When isCheck is false and the processor initializes, owned purchases
     * are loaded: an existing subscription starts playback directly, otherwise Google's subscribe
     * flow for "1" is launched. A completed purchase is reported through PurchaseSubscriptionApi
     * with isNextProcess false, so it caches the purchase but does not start playback by itself.
     */
    private void purchaseAppBilling(Boolean isCheck) {
        mBillingProcessor = new BillingProcessor(activity,
                Constants.subscriptionLicenceKey, Constants.SubscriptionMerchantId,
                new BillingProcessor.IBillingHandler() {
                    @Override
                    public void onProductPurchased(String productId, PurchaseInfo details) {
                        Logger.e("26/03", productId + " -- " + details);

                        // isCheck is a boxed Boolean and is unboxed here, so it must not be null;
                        // the shown caller always passes false.
                        if (!isCheck) {
                            // purchased
                            if (Utils.isNetworkAvailable(activity, true, false))
                                PurchaseSubscriptionApi(isCheck, "", false);
                        }
                    }

                    @Override
                    public void onBillingError(int errorCode, Throwable error) {
                        Logger.e("26/03", "onBillingError: " + errorCode + " -- " + error);
                    }

                    @Override
                    public void onBillingInitialized() {
                        Logger.e("26/03", "onBillingInitialized");

                        if (!isCheck) {
                            mBillingProcessor.loadOwnedPurchasesFromGoogleAsync(new BillingProcessor.IPurchasesResponseListener() {
                                @Override
                                public void onPurchasesSuccess() {
                                    if (mBillingProcessor.isSubscribed("1")) {
                                        onButtonPlayPauseClick();
                                    } else {
                                        mBillingProcessor.subscribe(activity, "1");
                                    }
                                }

                                @Override
                                public void onPurchasesError() {
                                }
                            });
                        }
                    }

                    @Override
                    public void onPurchaseHistoryRestored() {
                    }
                });
    }

    /**
     * Reports subscription "1" for the stored user with a purchase date, or today's date when none
     * is given. A response code of 1 caches the purchase, shows save and, if isNextProcess is set,
     * starts playback. Any other code either re-checks Google or shows the server message. An HTTP
     * failure shows a retry alert, and a transport failure only hides progress.
     */
    public void PurchaseSubscriptionApi(Boolean isCheck, String payment_date, boolean isNextProcess) {
        showProgressDialog(activity);

        GetDataService service = RetrofitClientInstance.ApiClient(Preferences.getStringName("Login_Token")).create(GetDataService.class);
        if (Utils.isValidationEmpty(payment_date)) {
            payment_date = Utils.CurrentDateTime_yyyy_MM_dd();
        }
        Call<CommonModelClass> call = service.apiSubscription(Preferences.getStringName("USER_ID"),
                "1", payment_date);

        call.enqueue(new Callback<CommonModelClass>() {
            @Override
            public void onResponse(Call<CommonModelClass> call, Response<CommonModelClass> response) {
                hideProgressDialog();

                if (response.isSuccessful()) {
                    // On a successful response the body is assumed to be present; a null body
                    // would throw here.
                    if (response.body().getResponseCode() == 1) {
                        Preferences.setStringName("IS_Purchase", "1");
                        ivSave.setVisibility(View.VISIBLE);

                        if (isCheck) {
                        }

                        if (isNextProcess)
                            onButtonPlayPauseClick();
                    } else {
                        // When this call came from checkSubscribed, IS_Purchase was already set to
                        // "1", so on a rejected report Google is asked again: play if subscribed,
                        // otherwise open the terms dialog.
                        if (isNextProcess && !Utils.isValidationEmptyWithZero(Preferences.getStringName("IS_Purchase"))) {
                            mBillingProcessor.loadOwnedPurchasesFromGoogleAsync(new BillingProcessor.IPurchasesResponseListener() {
                                @Override
                                public void onPurchasesSuccess() {
                                    if (mBillingProcessor.isSubscribed("1")) {
                                        onButtonPlayPauseClick();
                                    } else {
                                        OpenTermsAndConditionDialog();
                                    }
                                }

                                @Override
                                public void onPurchasesError() {
                                }
                            });
                        } else {
                            if (isNextProcess)
                                Utils.showAlert(activity, getString(R.string.app_name), response.body().getResponseMsg());
                        }
                    }
                } else {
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
     * Requires a non-empty range and an index inside it, or get throws. The grid is shown only
     * when there are at least two entries. The adapter is rebuilt around the same list, so its
     * selected flags are shared. Tapping a number stops playback and switches the pair; it does
     * not start playing again until play is pressed.
     */
    private void setFrequencyNumber(int selectValuePosition) {
        if (frequencyDetailsObjectsModel.getRange() != null && frequencyDetailsObjectsModel.getRange().size() > 0) {
            if (frequencyDetailsObjectsModel.getRange().size() > 1) {
                rvRifeNumberFrequencies.setVisibility(View.VISIBLE);
            } else {
                rvRifeNumberFrequencies.setVisibility(View.GONE);
            }
            Logger.debugOnLog("frequency_range", new Gson().toJson(frequencyDetailsObjectsModel.getRange()));

            // Marked before the adapter is attached so the first bind already shows the selection;
            // setNumberFrequency then enforces a single selection.
            frequencyDetailsObjectsModel.getRange().get(selectValuePosition).setSelected(true);
            rifeFrequenciesNumberListAdapter = new RifeFrequenciesNumberListAdapter(activity, frequencyDetailsObjectsModel.getRange());
            rvRifeNumberFrequencies.setAdapter(rifeFrequenciesNumberListAdapter);
            setNumberFrequency(selectValuePosition, frequencyDetailsObjectsModel.getRange().get(selectValuePosition));

            rifeFrequenciesNumberListAdapter.setClickListener(new RifeFrequenciesNumberListAdapter.ClickListener() {
                @Override
                public void onClickDetailsItem(int position, final AllDetailsObjectsModel allDetailsObjectsModel) {
                    // stop playing when called on another time
                    FrequencyForegroundService.clearAudioPlayerBoth();
                    Utils.stopFrequencyService(activity);
                    ivPlayPause.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_action_play));

                    setNumberFrequency(position, allDetailsObjectsModel);
                }
            });
        }
    }

    /**
     * Saves the index for later resume, keeps exactly one entry selected, and loads that entry's
     * pair. The title comes from getFrequencyName for saved items and getName otherwise. For
     * multi-entry ranges it gets a 1-based suffix; for example, index 2 gives "Name 3".
     */
    private void setNumberFrequency(int position, AllDetailsObjectsModel selectModel) {
        // save current selected position
        Preferences.setInteger("CurrentPlayingArrayFrequencyPosition", position);

        for (int i = 0; i < frequencyDetailsObjectsModel.getRange().size(); i++) {
            frequencyDetailsObjectsModel.getRange().get(i).setSelected(false);
        }
        frequencyDetailsObjectsModel.getRange().get(position).setSelected(true);

        if (rifeFrequenciesNumberListAdapter != null) {
            rifeFrequenciesNumberListAdapter.notifyDataSetChanged();
        }

        FrequencyMain1 = Double.parseDouble(selectModel.getFreqValue());
        FrequencyMain2 = Double.parseDouble(selectModel.getFreqValue1());

        if (frequencyDetailsObjectsModel.getRange() != null && frequencyDetailsObjectsModel.getRange().size() > 1) {
            if (!Utils.isValidationEmpty(from) && from.equalsIgnoreCase("save")) {
                frequencyName = frequencyDetailsObjectsModel.getFrequencyName();
                tvFrequencyName.setText(frequencyDetailsObjectsModel.getFrequencyName() + " " + String.valueOf(position + 1));
            } else {
                frequencyName = frequencyDetailsObjectsModel.getName();
                tvFrequencyName.setText(frequencyDetailsObjectsModel.getName() + " " + String.valueOf(position + 1));
            }
        } else {
            if (!Utils.isValidationEmpty(from) && from.equalsIgnoreCase("save")) {
                frequencyName = frequencyDetailsObjectsModel.getFrequencyName();
                tvFrequencyName.setText(frequencyDetailsObjectsModel.getFrequencyName());
            } else {
                frequencyName = frequencyDetailsObjectsModel.getName();
                tvFrequencyName.setText(frequencyDetailsObjectsModel.getName());
            }
        }

        setSaved(position, selectModel);
    }

    /**
     * The icon follows isSaved being "1"; getIsSaved must not be null. The position argument does
     * not affect the result.
     */
    private void setSaved(int position, AllDetailsObjectsModel selectModel) {
        if (selectModel.getIsSaved().equalsIgnoreCase("1")) {
            ivSave.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_save));
        } else {
            ivSave.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_unsave));
        }
    }

    /**
     * Reads the extras and stores the item and its from, type and isSubscribe flags in Preferences
     * as the current playing data. For saved items, the cached purchase flag is taken from the
     * model, so the model must be present when from is "save".
     */
    private void getIntentData() {
        frequencyDetailsObjectsModel = new AllDetailsObjectsModel();
        frequencyDetailsObjectsModel = (AllDetailsObjectsModel) getIntent().getSerializableExtra("frequencyDetails");
        from = getIntent().getStringExtra("from");
        type = getIntent().getStringExtra("type");
        isSubscribe = getIntent().getStringExtra("isSubscribe");
        currentPlaying = getIntent().getStringExtra("currentPlaying");

        // store current playing data
        Preferences.setCurrentPlayingObject(frequencyDetailsObjectsModel);
        Preferences.setStringName("CurrentPlayingFrom", from);
        Preferences.setStringName("CurrentPlayingType", type);
        Preferences.setStringName("CurrentPlayingIsSubscribe", isSubscribe);

        if (!Utils.isValidationEmpty(from) && from.equalsIgnoreCase("save")) {
            Preferences.setStringName("IS_Purchase", frequencyDetailsObjectsModel.getIs_purchage());
        }
    }

    /**
     * Sets the header from the from extra; any value other than the two named screens shows the
     * app name. The save button starts hidden until onCreate or billing reveals it. For arrays it
     * saves the selected grid entry; for single items it saves the item itself with index 0, and
     * CallSaveFrequencyApi then uses the series number.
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
        ivSave.setVisibility(View.GONE);
        findViewById(R.id.ivMore).setVisibility(View.GONE);

        findViewById(R.id.ivSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (frequencyDetailsObjectsModel != null && !Utils.isValidationEmpty(type)) {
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

        // The more button is hidden a few lines earlier but ends up visible here with its menu
        // attached.
        findViewById(R.id.ivMore).setVisibility(View.VISIBLE);
        findViewById(R.id.ivMore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPopupMenu();
            }
        });
    }

    /**
     * Builds the menu from R.menu.mymenu; both entries open another screen and leave this one on
     * the back stack.
     */
    private void openPopupMenu() {
        PopupMenu popup = new PopupMenu(activity, findViewById(R.id.ivMore)); //Declare Popup menu
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.mymenu, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (menuItem.getItemId() == R.id.savedList) {
                    startActivity(new Intent(activity, SavedFrequencyActivity.class));
                } else if (menuItem.getItemId() == R.id.subliminals) {
                    startActivity(new Intent(activity, SubLiminalRecordingsActivity.class).putExtra("is_my", "1"));
                }
                return true;
            }
        });
        popup.show();//showing popup menu
    }

    /**
     * Saves only the first selected entry; the loop breaks even when offline, so at most one
     * request is made, and nothing happens if no entry is selected.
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
        // Lays the frequency numbers out in a grid five columns wide.
        Utils.recyclerViewGridSet(activity, rvRifeNumberFrequencies, 5);
        tvFrequencyName = findViewById(R.id.tvFrequencyName);
        rlPausePlay = findViewById(R.id.rlPausePlay);
        ivPlayPause = findViewById(R.id.ivPausePlay);
        ivPlayPause.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_action_play));

        // Clears any pending notifications each time the screen is built; the play button and the
        // service's stop callback do the same.
        Utils.cancelAllPushNotification(activity);

        ivPlayPause.setOnClickListener(this);

        if (!Utils.isValidationEmpty(from) && !from.equalsIgnoreCase("brainwave") && !from.equalsIgnoreCase("bioresonance")) {
            if (from.equalsIgnoreCase("save")) {

            }
        }
    }

    private void initClickListener() {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // The exit animation is set after super so it applies to the finishing transition.
        super.onBackPressed();
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }

    /**
     * If the service is running and either of its players is active, it only toggles play or pause
     * through the service's static method, keeping the current pair. Otherwise playback starts
     * fresh. A gated item with no cached purchase goes through checkSubscribed(true), which ends
     * in playback or the terms dialog.
     */
    @Override
    public void onClick(View v) {
        if (v == ivPlayPause) {
            Utils.cancelAllPushNotification(activity);

            if (Utils.isForgroundServiceRunning(activity, FrequencyForegroundService.class)) {
                if (FrequencyForegroundService.isRunning || FrequencyForegroundService.isRunning1) {
                    FrequencyForegroundService.PlayPauseFrequency();
                } else {
                    // subscribe check
                    if (Utils.isValidationEmptyWithZero(isSubscribe)) {
                        onButtonPlayPauseClick();
                    } else {
                        if (Utils.isValidationEmptyWithZero(Preferences.getStringName("IS_Purchase"))) {
                            checkSubscribed(true);
                        } else {
                            onButtonPlayPauseClick();
                        }
                    }
                }
            } else {
                // subscribe check
                if (Utils.isValidationEmptyWithZero(isSubscribe)) {
                    onButtonPlayPauseClick();
                } else {
                    if (Utils.isValidationEmptyWithZero(Preferences.getStringName("IS_Purchase"))) {
                        checkSubscribed(true);
                    } else {
                        onButtonPlayPauseClick();
                    }
                }
            }
        }
    }

    /**
     * Opens a full-screen dialog. Its link opens WebViewActivity on the terms page, and the
     * agreement text is parsed as HTML using the API-level-appropriate overload. Online, a
     * progress dialog is shown and the disclaimer page loads into the WebView;
     * myWebClient.onPageFinished hides the progress. Done requires the checkbox and a network
     * connection, then dismisses the dialog and starts purchaseAppBilling(false).
     */
    private void OpenTermsAndConditionDialog() {
        final Dialog finalDialog = new Dialog(activity, R.style.DialogThemePopup);
        finalDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        finalDialog.setContentView(R.layout.dialog_popup_tc);
        finalDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        finalDialog.getWindow().getAttributes().windowAnimations = R.style.DialogPopupAnimationNew;
        finalDialog.setTitle("");

        WebView webView = finalDialog.findViewById(R.id.webView1);
        final CheckBox cbPrivacyPolicy = finalDialog.findViewById(R.id.cbPrivacyPolicy);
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

        if (Utils.isNetworkAvailable(activity, true, false)) {
            showProgressDialog(activity);
            webView.getSettings().setJavaScriptEnabled(true); // enable javascript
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
                if (!cbPrivacyPolicy.isChecked()) {
                    Utils.showAlert(activity, getString(R.string.app_name), getString(R.string.alert_select_terms_condition));
                    return;
                }
                if (Utils.isNetworkAvailable(activity, true, false)) {
                    finalDialog.dismiss();
                    purchaseAppBilling(false);
                }
            }
        });

        finalDialog.show();
    }

    //Callbacks from service
    @Override
    public void setPlayPauseIcon(final Boolean isPlaying) {
        // The service may call this from another thread, so views are updated on the UI thread;
        // the stopped state also clears notifications.
        RifeFrequenciesDetailsNew2Activity.this.runOnUiThread(new Runnable() {
            public void run() {
                if (isPlaying) {
                    ivPlayPause.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_action_pause));
                } else {
                    ivPlayPause.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_action_play));
                    Utils.cancelAllPushNotification(activity);
                }
            }
        });
    }

    @Override
    public void stopServiceInterface() {

    }

    /**
     * Callbacks are cleared only if this activity is the one registered, so another screen's
     * registration is not removed. Unbinding happens only while bound. Playback stops unless the
     * "isRunOnBackground" preference is true.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bound) {
            if (FrequencyForegroundService.serviceCallbacks == this) {
                myService.setCallbacks(null);
            }
            unbindService(serviceConnection);
            bound = false;
        }
        if (!Preferences.getBoolenValue("isRunOnBackground")) {
            Utils.stopFrequencyService(activity);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen stops playback unless running in the background is enabled, so a
        // return through onResume does not resume sound by itself.
        if (!Preferences.getBoolenValue("isRunOnBackground")) {
            Utils.stopFrequencyService(activity);
        }
    }

    /**
     * When connected, this stores the service, marks bound and registers this activity for
     * callbacks; a disconnect only clears bound.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            // cast the IBinder and get the service instance
            FrequencyForegroundService.LocalBinder binder = (FrequencyForegroundService.LocalBinder) service;
            myService = binder.getService();
            bound = true;

            myService.setCallbacks(RifeFrequenciesDetailsNew2Activity.this); // register

        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            bound = false;
        }
    };
    /**
     * Guards unbindService in onDestroy, since unbinding a connection that was never bound throws
     * IllegalArgumentException.
     */
    private boolean bound = false;

    /**
     * Keeps every navigated URL inside the WebView and hides the terms dialog's progress when a
     * page finishes loading.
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
            hideProgressDialog();
        }
    }

    /**
     * The number sent is the 1-based grid position for arrays (index 0 sends "1") or the parsed
     * series number otherwise. On a response code of 1, the matching isSaved flag is flipped
     * whatever it was, the icon follows it, and the static
     * BioresonanceFrequencyFragment.isUpdatedFromDetails flag is raised.
     */
    public void CallSaveFrequencyApi(final String frId, final String freqId, int selectPosition) {
        int c_No = selectPosition;
        if (!Utils.isValidationEmpty(type)) {
            if (type.equalsIgnoreCase("array")) {
                c_No = selectPosition + 1;
            } else {
                c_No = Integer.parseInt(frequencyDetailsObjectsModel.getSeriesNo());
            }
        }

        showProgressDialog(activity);

        RetrofitClientInstance.ApiClient(Preferences.getStringName("Login_Token")).create(GetDataService.class)
                .apiSaveFrequency(Preferences.getStringName("USER_ID"), frId, freqId, c_No + "")
                .enqueue(new Callback<CommonModelClass>() {
                    @Override
                    public void onResponse(Call<CommonModelClass> call, Response<CommonModelClass> response) {
                        hideProgressDialog();

                        if (response.isSuccessful()) {
                            if (response.body().getResponseCode() == 1) {
                                if (!Utils.isValidationEmpty(type)) {
                                    if (type.equalsIgnoreCase("array")) {
                                        // selectPosition is the index captured when the request
                                        // was made, so the entry that was selected at that time is
                                        // the one flipped.
                                        if (frequencyDetailsObjectsModel.getRange().get(selectPosition).getIsSaved().equalsIgnoreCase("1")) {
                                            frequencyDetailsObjectsModel.getRange().get(selectPosition).setIsSaved("0");
                                            ivSave.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_unsave));
                                        } else {
                                            frequencyDetailsObjectsModel.getRange().get(selectPosition).setIsSaved("1");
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
     * Always stops any earlier playback first, then binds with BIND_AUTO_CREATE so the callbacks
     * get registered, and starts the service with the current pair and name. Android O and later
     * require startForegroundService for this start.
     */
    private void onButtonPlayPauseClick() {
        // stop playing when called on another time
        FrequencyForegroundService.clearAudioPlayerBoth();
        Utils.stopFrequencyService(activity);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent serviceIntent = new Intent(this, FrequencyForegroundService.class);
            serviceIntent.putExtra("inputExtra", "Foreground Service Example in Android");
            serviceIntent.putExtra("FrequencyMain1", FrequencyMain1);
            serviceIntent.putExtra("FrequencyMain2", FrequencyMain2);
            serviceIntent.putExtra("FrequencyName", frequencyName);
            bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
            startForegroundService(serviceIntent);
        } else {
            Intent serviceIntent = new Intent(this, FrequencyForegroundService.class);
            serviceIntent.putExtra("inputExtra", "Foreground Service Example in Android");
            serviceIntent.putExtra("FrequencyMain1", FrequencyMain1);
            serviceIntent.putExtra("FrequencyMain2", FrequencyMain2);
            serviceIntent.putExtra("FrequencyName", frequencyName);
            bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
            startService(serviceIntent);
        }
    }
}
