/*
 * Runs the settings screen: a volume slider, a run-in-background switch, links to other screens
 * and account deletion. onCreate must set `activity` before initToolbar, initComponents and
 * initClickListener run, because their listeners and title lookup use it. The slider's range comes
 * from the device's music stream maximum, and its position is saved under the "Volume" preference.
 * The background switch is saved under "isRunOnBackground", and turning it off stops every playing
 * frequency and subliminal sound. Deleting the account asks for confirmation, sends the delete
 * request, and on success clears stored data and restarts at the splash screen with a fresh task.
 */
package com.app.twinhorsesaudiotherapy.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.SwitchCompat;

import com.app.twinhorsesaudiotherapy.R;
import com.app.twinhorsesaudiotherapy.common.Logger;
import com.app.twinhorsesaudiotherapy.common.Preferences;
import com.app.twinhorsesaudiotherapy.common.Utils;
import com.app.twinhorsesaudiotherapy.model.CommonModelClass;
import com.app.twinhorsesaudiotherapy.retrifitinterface.GetDataService;
import com.app.twinhorsesaudiotherapy.retrofitapi.RetrofitClientInstance;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {

    Activity activity = null;

    IndicatorSeekBar sbVolume;
    TextView tvVolume;
    SwitchCompat scBackground;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.enter, R.anim.exit);
        setContentView(R.layout.activity_settings);
        // Must come before the init calls: initToolbar calls activity.getString at once, so a null
        // here would crash.
        activity = this;

        initToolbar();
        initComponents();
        initClickListener();
    }

    private void initClickListener() {

        findViewById(R.id.llInActivityTimer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(activity, InActivityTimerActivity.class));

            }
        });


        findViewById(R.id.llChangeLanguage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(activity, SelectLanguageActivity.class));
            }
        });

        findViewById(R.id.tvDeleteMyAccount).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is shown first and its callbacks are registered through Utils right
                // after; only Yes starts the removal request, and No does nothing.
                Utils.AlertYesNoWithCustomListenerDialog(activity, getString(R.string.alert_remove_account));
                Utils.setAlertYesNoEventListener(new Utils.AlertYesNoEventListener() {
                    @Override
                    public void onYesClick() {
                        CallRemoveAccountApi();
                    }

                    @Override
                    public void onNoClick() {

                    }
                });
            }
        });

    }

    @Override
    public void onClick(View view) {

    }


    private void initToolbar() {
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        ((TextView) findViewById(R.id.tvHeader)).setText(activity.getString(R.string.settings));
        // INVISIBLE hides the save icon but keeps its layout space, so the header title stays
        // where it is.
        findViewById(R.id.ivSave).setVisibility(View.INVISIBLE);


        findViewById(R.id.ivMore).setVisibility(View.VISIBLE);
        findViewById(R.id.ivMore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPopupMenu();
            }
        });
    }

    private void openPopupMenu() {
        // The menu is anchored to the overflow icon, so it opens beside that icon.
        PopupMenu Popup = new PopupMenu(activity, findViewById(R.id.ivMore));
        Popup.getMenuInflater().inflate(R.menu.mymenu, Popup.getMenu());
        Popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {

                if (item.getItemId() == R.id.savedList) {
                    startActivity(new Intent(activity, SavedFrequencyActivity.class));

                } else if (item.getItemId() == R.id.subliminals) {
                    // Passes the string "1" under "is_my" to the recordings screen.
                    startActivity(new Intent(activity, SubLiminalRecordingsActivity.class).putExtra("is_my","1"));
                }

                // Returns true for every item, including ones that match neither branch, so each
                // tap counts as handled.
                return true;

            }

        });

        Popup.show();

    }


    private void initComponents() {
        scBackground = findViewById(R.id.scBackground);
        sbVolume = findViewById(R.id.sbVolume);

        // The music stream's maximum index sets the slider's range, so the stored "Volume" uses
        // the same scale; a device reporting 15 gives a range of 0 to 15.
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int maxVol = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);


        Logger.e("22/05 AA_S getStreamMaxVolume", maxVol + " -- ");

        // getStreamMinVolume exists only from API 28, so it is called behind this check; the value
        // is only logged and does not affect the slider.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            int minVol = audioManager.getStreamMinVolume(AudioManager.STREAM_MUSIC);
            Logger.e("22/05 AA_S getStreamMinVolume", minVol + " -- ");
        }

        sbVolume.setMax(maxVol);


        // The saved value is restored only if it is present and greater than zero; otherwise 5 is
        // written back and used. For example, a stored 0 becomes 5 in both the preference and the
        // slider.
        if (!Utils.isValidationEmptyWithZero(String.valueOf(Preferences.getInteger("Volume"))) && Preferences.getInteger("Volume") > 0) {
            sbVolume.setProgress(Preferences.getInteger("Volume"));
        } else {
            Preferences.setInteger("Volume", 5);  // default volume.
            sbVolume.setProgress(5);  //start position
        }

        tvVolume = findViewById(R.id.tvVolume);
        // Set after the restore step above, so the label shows the restored or default value.
        tvVolume.setText(sbVolume.getProgress() + "");


        // The switch is set before its listener is attached, so showing the saved state cannot
        // trigger the stop logic below.
        scBackground.setChecked(Preferences.getBoolenValue("isRunOnBackground"));

        scBackground.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                Preferences.setBoolenValue("isRunOnBackground", isChecked);

                // The preference is saved first; any exception from stopping playback or services
                // is caught, so the switch state is kept even if a stop fails.
                if (!isChecked) {
                    try {
                        Utils.stopFrequencyAudio(activity);
                        Utils.stopSubliminalAudio(activity);
                        Utils.stopSubliminalService(activity);
                        Utils.stopFrequencyService(activity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });


        // The label follows the thumb while dragging, but the preference is written only on
        // release, so "Volume" keeps its old value until then.
        sbVolume.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                tvVolume.setText(seekParams.progress + "");
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                Preferences.setInteger("Volume", seekBar.getProgress());
            }
        });


    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the reverse transition after the screen closes, matching the entry animation set
        // in onCreate.
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);

    }


    /**
     * Shows a progress dialog, builds the API client with the stored login token, and asks the
     * server to delete the stored USER_ID. The call runs asynchronously, and every result path
     * hides the dialog again.
     */
    public void CallRemoveAccountApi() {

        showProgressDialog(activity);

        GetDataService apiInterface = RetrofitClientInstance.ApiClient(Preferences.getStringName("Login_Token")).create(GetDataService.class);

        Call<CommonModelClass> call = apiInterface.apiDeleteAccount(Preferences.getStringName("USER_ID"));

        call.enqueue(new Callback<CommonModelClass>() {
            @Override
            public void onResponse(Call<CommonModelClass> call, Response<CommonModelClass> response) {

                hideProgressDialog();

                if (response.isSuccessful()) {

                    // Response code 1 means the account is gone; any other code shows the server's
                    // own message.
                    if (response.body().getResponseCode() == 1) {

                        Utils.clearPreferenceLogout();

                        // NEW_TASK with CLEAR_TASK empties the whole back stack, so Back cannot
                        // reach screens of the deleted account after the stored data is cleared.
                        startActivity(new Intent(activity, SplashActivity.class)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK));
                        finish();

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
                // A network or parsing failure shows the same generic retry message as a non-2xx
                // HTTP response.
                Utils.showAlert(activity, getString(R.string.app_name), getString(R.string.please_try_again));

            }
        });

    }





}
