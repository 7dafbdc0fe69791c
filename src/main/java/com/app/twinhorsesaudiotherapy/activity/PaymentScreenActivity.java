/*
 * Collects card details for the one recording passed in the intent and sends them to the buy
 * endpoint. The Pay button runs isValidField, then the network check, and only when both pass does
 * CallBuySubliminalApi post the user id, the recording's sub_id and the five trimmed fields. A
 * response code of 1 returns RESULT_OK to the caller and closes the screen. Any other code shows
 * the server's message and keeps the form open. HTTP errors and failures show a generic try-again
 * alert.
 */
package com.app.twinhorsesaudiotherapy.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.twinhorsesaudiotherapy.R;
import com.app.twinhorsesaudiotherapy.common.Logger;
import com.app.twinhorsesaudiotherapy.common.Preferences;
import com.app.twinhorsesaudiotherapy.common.Utils;
import com.app.twinhorsesaudiotherapy.model.AllDetailsObjectsModel;
import com.app.twinhorsesaudiotherapy.model.CommonModelClass;
import com.app.twinhorsesaudiotherapy.retrifitinterface.GetDataService;
import com.app.twinhorsesaudiotherapy.retrofitapi.RetrofitClientInstance;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PaymentScreenActivity extends BaseActivity {

    Activity activity = null;
    AllDetailsObjectsModel subliminalRecordingDetailsObjectsModel = null;
    EditText etCardHolderName, etCardNumber, etExpMonth, etExpYear, etCvv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.enter, R.anim.exit);
        setContentView(R.layout.activity_payment_screen);
        activity = PaymentScreenActivity.this;
        // The caller must supply this extra, because the title line below reads getName at once;
        // without it onCreate ends with a NullPointerException.
        subliminalRecordingDetailsObjectsModel = (AllDetailsObjectsModel) getIntent().getSerializableExtra("subliminalRecordingDetails");

        initToolbar();
        etCardHolderName = findViewById(R.id.etCardHolderName);
        etCardNumber = findViewById(R.id.etCardNumber);
        etExpMonth = findViewById(R.id.etExpMonth);
        etExpYear = findViewById(R.id.etExpYear);
        etCvv = findViewById(R.id.etCvv);
        ((TextView) findViewById(R.id.tvTitle)).setText(subliminalRecordingDetailsObjectsModel.getName());
        findViewById(R.id.btnPay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isValidField() && Utils.isNetworkAvailable(activity, true, false)) {
                    CallBuySubliminalApi();
                }
            }
        });
    }

    private void initToolbar() {
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ((TextView) findViewById(R.id.tvHeader)).setText(activity.getString(R.string.payment));
    }

    public boolean isValidField() {
        // fields and alerts are parallel arrays in the same order, and the first empty field wins:
        // with the holder name filled and the card number blank, i is 1, alert_card_number is
        // shown and the loop stops. Only emptiness is checked here.
        EditText[] fields = {etCardHolderName, etCardNumber, etExpMonth, etExpYear, etCvv};
        int[] alerts = {R.string.alert_card_holder_name, R.string.alert_card_number, R.string.alert_exp_month, R.string.alert_exp_year, R.string.alert_cvv};
        for (int i = 0; i < fields.length; i++) {
            if (Utils.isValidationEmpty(fields[i].getText().toString().trim())) {
                Utils.showAlert(activity, getString(R.string.app_name), getString(alerts[i]));
                return false;
            }
        }
        return true;
    }

    public void CallBuySubliminalApi() {
        showProgressDialog(activity);
        // USER_ID comes from Preferences; the card values follow in the same order as on the form:
        // holder, number, month, year, cvv.
        Call<CommonModelClass> call = RetrofitClientInstance.ApiClient(Preferences.getStringName("Login_Token")).create(GetDataService.class).
                apiBuySubliminal(Preferences.getStringName("USER_ID"), subliminalRecordingDetailsObjectsModel.getSub_id(),
                        etCardHolderName.getText().toString().trim(), etCardNumber.getText().toString().trim(),
                        etExpMonth.getText().toString().trim(), etExpYear.getText().toString().trim(), etCvv.getText().toString().trim());

        call.enqueue(new Callback<CommonModelClass>() {
            @Override
            public void onResponse(Call<CommonModelClass> call, Response<CommonModelClass> response) {
                hideProgressDialog();
                if (response.isSuccessful()) {
                    // 1 is the only code treated as a completed purchase.
                    if (response.body().getResponseCode() == 1) {
                        // The media player screen checks for RESULT_OK together with its request
                        // code 2140 before it unlocks playback.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        // Other codes leave the entered fields in place, so the user can correct
                        // them and pay again.
                        Utils.showAlert(activity, getString(R.string.app_name), response.body().getResponseMsg());
                    }
                } else {
                    // Non-2xx replies don't finish the screen; the caller gets no result until the
                    // user leaves.
                    Utils.showAlert(activity, getString(R.string.app_name), getString(R.string.please_try_again));
                }
            }

            @Override
            public void onFailure(Call<CommonModelClass> call, Throwable t) {
                Logger.e("17/07 ====> ", "Unable to submit post to API.");
                // The dialog is closed before the alert, as in onResponse.
                hideProgressDialog();
                Utils.showAlert(activity, getString(R.string.app_name), getString(R.string.please_try_again));
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Set after super so the reverse slide applies to this finish.
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }
}
