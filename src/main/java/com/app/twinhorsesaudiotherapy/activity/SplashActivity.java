/*
 * Starts the app by making sure a language is set, then, after a fixed delay, deciding whether
 * this device still has to register with the server. If no stored user exists, or the stored user
 * has an empty ID, callApi sends the device's ANDROID_ID to the add-device endpoint. On success it
 * stores the returned user object, user ID, login token and purchase flag in Preferences before
 * moving on. openNextProcess is the single exit and is reached either straight from the delayed
 * check or after a successful registration. openDialogAddDevice offers the same registration with
 * an optional name and email, ending in the same callApi.
 */
package com.app.twinhorsesaudiotherapy.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.app.twinhorsesaudiotherapy.R;
import com.app.twinhorsesaudiotherapy.common.Constants;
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

public class SplashActivity extends BaseActivity {
    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        overridePendingTransition(R.anim.enter,R.anim.exit);
        setContentView(R.layout.activity_splash);
        activity = SplashActivity.this;

        Utils.getCurrencyCodeInfoForLocale(activity);
        // On first launch no short name is stored, so English is written to both language keys.
        // Because "SELECT_LANGUAGE" is filled here, openNextProcess then picks HomeNewActivity
        // rather than SelectLanguageActivity.
        if (Utils.isValidationEmpty(Preferences.getStringName("SELECT_LANGUAGE_Short_Name"))) {
            Preferences.setStringName("SELECT_LANGUAGE_Short_Name", Constants.en);
            Preferences.setStringName("SELECT_LANGUAGE", "English");
        } else {
            // When a language was chosen before, it is applied to this launch instead of being
            // overwritten.
            Utils.setLanguage(activity);
        }

        //Handler
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // new Handler() binds to the looper of onCreate's thread, so this body runs there
                // after Constants.SPLASH_TIME_OUT milliseconds. ANDROID_ID is the device key sent
                // to the add-device call.
                String androidId = android.provider.Settings.Secure.getString(getContentResolver(),
                        android.provider.Settings.Secure.ANDROID_ID);

                // Registration runs both when no user object is stored and when it has an empty
                // user ID. Only a stored non-empty ID skips the network call. The dialog argument
                // is null because no dialog is shown on this path.
                AllDetailsObjectsModel allDetailsObjectsModel = Preferences.getUserObject();
                if (allDetailsObjectsModel != null) {
                    if(Utils.isValidationEmpty(allDetailsObjectsModel.getUserId())){
                        callApi(null,androidId,"","","");
                    }else{
                        openNextProcess();
                    }
                } else {
                    callApi(null,androidId,"","","");
                }
            }
        }, Constants.SPLASH_TIME_OUT);

    }

    private void openDialogAddDevice(String android_device_id) {
        final Dialog dialog = new Dialog(activity, R.style.MyDialogStyle);
        if (dialog.getWindow() != null)
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With both cancel routes off, the dialog can only be left through Submit or Skip, and
        // each of them calls the API.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_add_device);
        dialog.setTitle("");

        ImageView ivClose = dialog.findViewById(R.id.ivClose);
        ivClose.setVisibility(View.GONE);

        TextView tvHeader = dialog.findViewById(R.id.tvHeader);
        tvHeader.setText(activity.getResources().getString(R.string.app_name));

        final EditText etFName = dialog.findViewById(R.id.etFName);
        final EditText etLName = dialog.findViewById(R.id.etLName);
        final EditText etEmail = dialog.findViewById(R.id.etEmail);


        Button btnSubmit = dialog.findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String strFName = etFName.getText().toString().trim();
                String strLName = etLName.getText().toString().trim();
                String strEmail = etEmail.getText().toString().trim();

                // An empty email passes, so "" is sent as is, while a non-empty value must pass
                // Utils.isValidEmailBOOLEAN. For example, "abc" shows the alert and keeps the
                // dialog open.
                if (Utils.isValidationEmpty(strEmail) || Utils.isValidEmailBOOLEAN(strEmail)) {
                    Utils.hideKeyBoard(etFName, activity);
                    callApi(dialog, android_device_id, strFName, strLName, strEmail);
                } else {
                    Utils.showAlert(activity, getString(R.string.app_name), getString(R.string.alert_valid_email_address));
                }
            }
        });

        Button btnSkip = dialog.findViewById(R.id.btnSkip);
        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Utils.hideKeyBoard(etFName, activity);
                callApi(dialog, android_device_id, "", "", "");
            }
        });

        dialog.show();
    }

    /**
     * Everything happens inside the network check: when Utils.isNetworkAvailable returns false,
     * this method does nothing further and no next screen is opened from here. Empty name and
     * email strings are sent for the silent splash path and for Skip.
     */
    private void callApi(final Dialog dialog, String android_device_id, String strFName, String strLName, String strEmail) {
        if (Utils.isNetworkAvailable(activity, true, true)) {
            GetDataService service = RetrofitClientInstance.ApiClient(Preferences.getStringName("Login_Token")).create(GetDataService.class);
            Call<CommonModelClass> call = service.apiAddDeviceId(android_device_id, strFName, strLName, strEmail);
            call.enqueue(new Callback<CommonModelClass>() {

                @Override
                public void onResponse(@NonNull Call<CommonModelClass> call, @NonNull Response<CommonModelClass> response) {

                    // the body carries the login token, so only the HTTP status is logged
                    Logger.debugOnLog("call_api_response_add_device", "" + response.code());
                    hideProgressDialog();
                    if (response.isSuccessful()) {
                        CommonModelClass addDeviceIdResModel = response.body();
                        if (addDeviceIdResModel != null) {
                            // A response code of 1 marks success. Any other code shows the
                            // server's message and leaves the user on this screen.
                            if (addDeviceIdResModel.getResponseCode() == 1) {

                                // The dialog is null on the splash path, so it is only dismissed
                                // when the request came from openDialogAddDevice.
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                // All four values are saved before openNextProcess so the next
                                // screen can read them. The stored user ID is what makes the next
                                // launch skip registration.
                                Preferences.setUserObject(response.body().getData());
                                Preferences.setStringName("USER_ID", response.body().getData().getUserId());
                                Preferences.setStringName("Login_Token", response.body().getData().getToken());
                                Preferences.setStringName("IS_Purchase", response.body().getData().getIs_purchage());

                                openNextProcess();
                            } else {
                                Utils.showAlertWithoutTitle(activity, addDeviceIdResModel.getResponseMsg());
                            }
                        } else {
                            Utils.showAlertWithoutTitle(activity, activity.getResources().getString(R.string.msg_response_null));
                        }
                    } else {
                        Utils.showAlertWithoutTitle(activity, activity.getResources().getString(R.string.msg_response_failed));
                    }
                }

                @Override
                public void onFailure(@NonNull Call<CommonModelClass> call, @NonNull Throwable t) {
                    // A failed call only logs and alerts. The user stays on the splash screen with
                    // no retry from this code.
                    Logger.debugOnLog("api_error", t.getMessage());
                    Logger.e("api_error", t.getMessage());
                    hideProgressDialog();
                    Utils.showAlertWithoutTitle(activity, activity.getResources().getString(R.string.msg_time_out));
                    t.printStackTrace();
                }
            });
        }
    }

    /**
     * The target depends only on whether "SELECT_LANGUAGE" is empty. NEW_TASK together with
     * CLEAR_TASK, plus finish(), removes the splash from the back stack, so Back cannot return to
     * it.
     */
    private void openNextProcess() {
        Class Myclass = null;
        if (Utils.isValidationEmpty(Preferences.getStringName("SELECT_LANGUAGE"))) {
            Myclass = SelectLanguageActivity.class;
        } else {
            Myclass = HomeNewActivity.class;
        }
        startActivity(new Intent(SplashActivity.this, Myclass).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();
    }
}
