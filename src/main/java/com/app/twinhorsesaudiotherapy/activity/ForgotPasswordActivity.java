/*
 * Screen that takes an email address, checks it on the device, then posts it to the
 * forgot-password endpoint and shows the reply in an alert. The submit button runs validation
 * first and the network check second, and only when both pass does CallForgotPasswordApi queue a
 * Retrofit call. A progress dialog opens before the call and closes in both callbacks. The screen
 * never closes itself: after any reply the user reads the alert and goes back, which plays the
 * reverse slide.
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
import com.app.twinhorsesaudiotherapy.model.CommonModelClass;
import com.app.twinhorsesaudiotherapy.retrifitinterface.GetDataService;
import com.app.twinhorsesaudiotherapy.retrofitapi.RetrofitClientInstance;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForgotPasswordActivity extends BaseActivity {

    Activity activity = null;
    EditText etEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The enter animation pairs with the trans_right animation played in onBackPressed.
        overridePendingTransition(R.anim.enter, R.anim.exit);
        setContentView(R.layout.activity_forgot_password);
        // Kept so the anonymous listeners and Retrofit callbacks can hand this screen to Utils for
        // alerts and dialogs.
        activity = ForgotPasswordActivity.this;

        initToolbar();
        etEmail = findViewById(R.id.etEmail);
        findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The && short-circuits, so an invalid email shows only its own alert and never
                // reaches the network check or the call.
                if (isValidField() && Utils.isNetworkAvailable(activity, true, false)) {
                    CallForgotPasswordApi();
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
        ((TextView) findViewById(R.id.tvHeader)).setText(activity.getString(R.string.forgot_password));
    }

    public boolean isValidField() {
        // The empty check comes first, so a blank field gets the enter-email alert rather than the
        // valid-email one.
        if (Utils.isValidationEmpty(etEmail.getText().toString().trim())) {
            Utils.showAlert(activity, getString(R.string.app_name), getString(R.string.alert_email_address));
            return false;
        } else if (!Utils.isValidEmailBOOLEAN(etEmail.getText().toString().trim())) {
            Utils.showAlert(activity, getString(R.string.app_name), getString(R.string.alert_valid_email_address));
            return false;
        }
        return true;
    }

    public void CallForgotPasswordApi() {
        showProgressDialog(activity);
        // The client is built with the stored Login_Token; Preferences returns "" when that key
        // was never set.
        Call<CommonModelClass> call = RetrofitClientInstance.ApiClient(Preferences.getStringName("Login_Token")).create(GetDataService.class).
                apiForgotPassword(etEmail.getText().toString().trim());

        call.enqueue(new Callback<CommonModelClass>() {
            @Override
            public void onResponse(Call<CommonModelClass> call, Response<CommonModelClass> response) {
                // Closed before either branch, so the dialog never stays over the alert.
                hideProgressDialog();
                if (response.isSuccessful()) {
                    // The server's message is shown whatever its response code, and the screen
                    // stays open.
                    Utils.showAlert(activity, getString(R.string.app_name), response.body().getResponseMsg());
                } else {
                    // Non-2xx replies get the generic try-again text instead of a server message.
                    Utils.showAlert(activity, getString(R.string.app_name), getString(R.string.please_try_again));
                }
            }

            @Override
            public void onFailure(Call<CommonModelClass> call, Throwable t) {
                Logger.e("17/07 ====> ", "Unable to submit post to API.");
                hideProgressDialog();
                // Transport or parse failures show the same generic alert as a non-2xx reply.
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
