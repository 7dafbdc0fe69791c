/*
 * Signs a user in against the backend, routes them onward and offers to resend the account
 * confirmation link. onCreate reads the optional "resend" extra, which decides whether the resend
 * link starts visible, then wires the buttons. Sign in runs isValidField, then a network check,
 * then CallLoginApi. A code-1 reply stores the user object and tokens in Preferences and replaces
 * the task with the language picker or the home screen. A code-2 reply saves the typed email under
 * "EMAIL", which CallResendConfirmationLinkApi later sends. Both API calls show a progress dialog
 * that each callback hides.
 */
package com.app.twinhorsesaudiotherapy.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.app.twinhorsesaudiotherapy.R;
import com.app.twinhorsesaudiotherapy.common.Constants;
import com.app.twinhorsesaudiotherapy.common.Logger;
import com.app.twinhorsesaudiotherapy.common.Preferences;
import com.app.twinhorsesaudiotherapy.common.Utils;
import com.app.twinhorsesaudiotherapy.model.CommonModelClass;
import com.app.twinhorsesaudiotherapy.retrifitinterface.GetDataService;
import com.app.twinhorsesaudiotherapy.retrofitapi.RetrofitClientInstance;
import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    Activity activity = null;
    EditText etEmail, etPassword;
    /**
     * Replaced by the "resend" intent extra in getIntentData, and null when that extra is absent.
     */
    String resend = "";
    ImageView ivEyePassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.enter, R.anim.exit);
        setContentView(R.layout.activity_login);
        activity = LoginActivity.this;

        Utils.getCurrencyCodeInfoForLocale(this);

        getIntentData();
        initToolbar();
        initComponents();
        initClickListener();
    }

    private void getIntentData() {
        resend = getIntent().getStringExtra("resend");
    }

    private void initClickListener() {
        findViewById(R.id.ivEyePassword).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowHidePass();
            }
        });
        findViewById(R.id.tvForgotPassword).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity, ForgotPasswordActivity.class));
            }
        });
        findViewById(R.id.tvResendConfirmationLink).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The resend link sends whatever email is stored under "EMAIL", not the current
                // field text.
                if (Utils.isNetworkAvailable(activity, true, false)) {
                    CallResendConfirmationLinkApi();
                }
            }
        });
        findViewById(R.id.btnNewAccount).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity, SignUpActivity.class));
            }
        });
        findViewById(R.id.tvNewAccount).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards to the button, so the text link and the button share one handler.
                findViewById(R.id.btnNewAccount).performClick();
            }
        });
        findViewById(R.id.btnSignIn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation runs before the network check, so empty or malformed input raises an
                // alert without touching the network.
                if (isValidField()) {
                    if (Utils.isNetworkAvailable(activity, true, false)) {
                        CallLoginApi();
                    }
                }
            }
        });
    }

    public void ShowHidePass() {
        // Toggles by comparing the field's current transformation with the shared
        // PasswordTransformationMethod instance. The eye icon swaps along with it, and the cursor
        // is moved back to the end of the text after each swap.
        if (etPassword.getTransformationMethod().equals(PasswordTransformationMethod.getInstance())) {
            ivEyePassword.setImageResource(R.drawable.ic_eye_hide);
            etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            etPassword.setSelection(etPassword.length());
        } else {
            ivEyePassword.setImageResource(R.drawable.ic_eye);
            etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            etPassword.setSelection(etPassword.length());
        }
    }

    /**
     * Checks, in order, that the email is present, that its format is valid and that the password
     * is present. It stops at the first failure with that check's alert and compares trimmed text
     * only.
     */
    public boolean isValidField() {
        if (Utils.isValidationEmpty(etEmail.getText().toString().trim())) {
            Utils.showAlert(activity, getString(R.string.app_name), getString(R.string.alert_email_address));
            return false;
        } else if (!Utils.isValidEmailBOOLEAN(etEmail.getText().toString().trim())) {
            Utils.showAlert(activity, getString(R.string.app_name), getString(R.string.alert_valid_email_address));
            return false;
        } else if (Utils.isValidationEmpty(etPassword.getText().toString().trim())) {
            Utils.showAlert(activity, getString(R.string.app_name), getString(R.string.alert_password));
            return false;
        }
        return true;
    }

    private void initComponents() {
        etEmail = findViewById(R.id.etEmail);
        etPassword = findViewById(R.id.etPassword);
        ivEyePassword = findViewById(R.id.ivEyePassword);
        findViewById(R.id.tvResendConfirmationLink).setVisibility(View.GONE);
        // The link shows only when the "resend" extra from the opening Intent is non-empty
        // according to Utils.isValidationEmpty.
        if (Utils.isValidationEmpty(resend)) {
            findViewById(R.id.tvResendConfirmationLink).setVisibility(View.GONE);
        } else {
            findViewById(R.id.tvResendConfirmationLink).setVisibility(View.VISIBLE);
        }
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

    @Override
    public void onClick(View v) {
    }

    public void CallLoginApi() {
        showProgressDialog(activity);
        // The client is built with whatever "Login_Token" is stored at the time. The password is
        // passed through Constants.getMD5 before sending, along with the stored "Device_Token" and
        // the locale's currency code.
        Call<CommonModelClass> call = RetrofitClientInstance.ApiClient(Preferences.getStringName("Login_Token")).create(GetDataService.class).
                apiLogin(etEmail.getText().toString().trim(), Constants.getMD5(etPassword.getText().toString().trim()),
                        Constants.device_type, Preferences.getStringName("Device_Token"), Utils.getCurrencyCodeInfoForLocale(activity));

        call.enqueue(new Callback<CommonModelClass>() {
            @Override
            public void onResponse(Call<CommonModelClass> call, Response<CommonModelClass> response) {

                Logger.debugOnLog("call_api_response_login", new Gson().toJson(response.body()));
                hideProgressDialog();
                if (response.isSuccessful()) {
                    // Any HTTP-success reply hides the resend link first; only code 2 below shows
                    // it again.
                    findViewById(R.id.tvResendConfirmationLink).setVisibility(View.GONE);
                    if (response.body().getResponseCode() == 1) {
                        Logger.debugOnLog("user_id", response.body().getData().getUserId());
                        // Saves the whole user object, which MyAccountActivity reads back, plus
                        // the id, token and purchase flag as separate strings.
                        Preferences.setUserObject(response.body().getData());

                        Preferences.setStringName("USER_ID", response.body().getData().getUserId());
                        Preferences.setStringName("Login_Token", response.body().getData().getToken());
                        Preferences.setStringName("IS_Purchase", response.body().getData().getIs_purchage());

                        // With no saved language the user goes to the picker first. NEW_TASK plus
                        // CLEAR_TASK empty the back stack so Back cannot return to this screen,
                        // and finish ends it.
                        if (Utils.isValidationEmpty(Preferences.getStringName("SELECT_LANGUAGE"))) {
                            startActivity(new Intent(activity, SelectLanguageActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK));
                            finish();
                        } else {
                            startActivity(new Intent(activity, HomeNewActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK));
                            finish();
                        }

                    } else if (response.body().getResponseCode() == 2) {
                        // Code 2 keeps the typed email under "EMAIL" for
                        // CallResendConfirmationLinkApi and reveals the resend link alongside the
                        // server's message.
                        Preferences.setStringName("EMAIL", etEmail.getText().toString().trim());
                        findViewById(R.id.tvResendConfirmationLink).setVisibility(View.VISIBLE);
                        Utils.showAlert(activity, getString(R.string.app_name), response.body().getResponseMsg());
                    } else {
                        Utils.showAlert(activity, getString(R.string.app_name), response.body().getResponseMsg());
                    }
                } else {
                    // A non-2xx HTTP status shows a generic retry message instead of any server
                    // text.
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

    public void CallResendConfirmationLinkApi() {
        showProgressDialog(activity);
        // Sends only the stored "EMAIL", so it depends on that key having been saved by an earlier
        // code-2 login reply.
        Call<CommonModelClass> call = RetrofitClientInstance.ApiClient(Preferences.getStringName("Login_Token")).create(GetDataService.class).
                apiResendConfirm(Preferences.getStringName("EMAIL"));

        call.enqueue(new Callback<CommonModelClass>() {
            @Override
            public void onResponse(Call<CommonModelClass> call, Response<CommonModelClass> response) {
                hideProgressDialog();
                if (response.isSuccessful()) {
                    // Code 1 and other codes both show the server's message; only the HTTP status
                    // changes what the user sees.
                    if (response.body().getResponseCode() == 1) {
                        Utils.showAlert(activity, getString(R.string.app_name), response.body().getResponseMsg());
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

    private void initToolbar() {
    }

}
