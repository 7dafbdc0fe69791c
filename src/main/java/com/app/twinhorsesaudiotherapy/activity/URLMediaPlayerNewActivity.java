/*
 * Player screen for one recording; it drives playback through ForegroundService's static player
 * and receives UI updates through ServiceCallbacks. onCreate takes one of three paths. A
 * non-empty, non-zero currentPlaying extra only reattaches to the running service. An unbought
 * recording hides the controls and opens the terms dialog, which leads to PaymentScreenActivity. A
 * bought one starts the service. Binding registers this screen as the service's callback target,
 * and onDestroy clears that only if the target is still this screen before unbinding. Pausing or
 * closing the screen stops playback unless isRunOnBackground is set.
 */
package com.app.twinhorsesaudiotherapy.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import com.app.twinhorsesaudiotherapy.R;
import com.app.twinhorsesaudiotherapy.common.Preferences;
import com.app.twinhorsesaudiotherapy.common.Utils;
import com.app.twinhorsesaudiotherapy.fragment.SubLiminalRecordingsFragment;
import com.app.twinhorsesaudiotherapy.model.AllDetailsObjectsModel;
import com.app.twinhorsesaudiotherapy.retrofitapi.RetrofitClientInstance;
import com.app.twinhorsesaudiotherapy.service.ForegroundService;

public class URLMediaPlayerNewActivity extends BaseActivity implements View.OnClickListener,
        ForegroundService.ServiceCallbacks {

    Activity activity = null;
    ImageView ivPlayPause;
    SeekBar seekBar;
    AllDetailsObjectsModel subliminalRecordingDetailsObjectsModel = null;
    /**
     * Overwritten in onCreate by the intent's currentPlaying extra; onCreate reads a non-empty,
     * non-zero value as the signal to reattach.
     */
    String currentPlaying = "0";
    /**
     * Set only by serviceConnection; onDestroy unbinds only when it is true, since unbinding a
     * connection that was never bound throws IllegalArgumentException.
     */
    private boolean bound = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.enter, R.anim.exit);
        setContentView(R.layout.activity_media_player);
        activity = this;
        subliminalRecordingDetailsObjectsModel = (AllDetailsObjectsModel) getIntent().getSerializableExtra("subliminalRecordingDetails");
        currentPlaying = getIntent().getStringExtra("currentPlaying");

        initToolbar();
        initComponents();
        // The reattach test comes before the purchase test, so returning to a recording that is
        // already playing never reopens the terms dialog.
        if (!Utils.isValidationEmptyWithZero(currentPlaying)) {
            // Reattach to the running service without restarting it
            bindService(new Intent(this, ForegroundService.class), serviceConnection, 0);
        } else if (Utils.isValidationEmptyWithZero(subliminalRecordingDetailsObjectsModel.getIs_buy())) {
            // Controls stay hidden until a purchase succeeds; onActivityResult shows them again.
            findViewById(R.id.controls_bar).setVisibility(View.GONE);
            OpenTermsAndConditionDialog();
        } else {
            startPlayerService();
        }
    }

    private void initToolbar() {
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        ((TextView) findViewById(R.id.tvHeader)).setText(subliminalRecordingDetailsObjectsModel.getName());
    }

    private void initComponents() {
        ivPlayPause = findViewById(R.id.ivPlayPause);
        // The play icon is only the starting state; onServiceConnected and setPlayPauseIcon
        // replace it with the player's real state.
        ivPlayPause.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_action_play));
        ivPlayPause.setOnClickListener(this);
        seekBar = findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser filters out the setProgress calls the service makes on every tick,
                // which would otherwise seek the player to where it already is; the null check
                // skips seeks before any player exists.
                if (fromUser && ForegroundService.mp_new != null) {
                    ForegroundService.setSeekBarNewTime(subliminalRecordingDetailsObjectsModel, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        ((TextView) findViewById(R.id.tvTitle)).setText(subliminalRecordingDetailsObjectsModel.getName());
        ((TextView) findViewById(R.id.tvDescription)).setText(subliminalRecordingDetailsObjectsModel.getDescription());
    }

    private void startPlayerService() {
        // Order matters: the frequency service is stopped and any old player released before the
        // new recording is stored and the service bound and started.
        Utils.stopFrequencyService(activity);
        // Releases a recording still playing, so the new one does not play over it
        ForegroundService.ReleasePlayingMediaPlayer();
        Preferences.setCurrentPlayingObject(subliminalRecordingDetailsObjectsModel);
        Intent serviceIntent = new Intent(this, ForegroundService.class);
        serviceIntent.putExtra("subliminalRecordingDetailsObjectsModel", subliminalRecordingDetailsObjectsModel);
        // BIND_AUTO_CREATE creates the service for the binding; the start call below keeps it
        // running after this screen unbinds.
        bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        // From Android O a service started from the background must use startForegroundService and
        // then call startForeground promptly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(serviceIntent);
        } else {
            startService(serviceIntent);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == ivPlayPause) {
            // If the service is not running, for example after onPause stopped it, a tap starts
            // playback again from scratch.
            if (Utils.isForgroundServiceRunning(activity, ForegroundService.class)) {
                ForegroundService.setPlayPauseSong(subliminalRecordingDetailsObjectsModel);
            } else {
                startPlayerService();
            }
        }
    }

    public void play(View view) {
        ForegroundService.PlayMediaPlayer();
    }

    public void pause(View view) {
        ForegroundService.PauseMediaPlayer();
    }

    public void stop(View view) {
        ForegroundService.ResetMediaPlayer();
    }

    public void seekForward(View view) {
        // Steps 5000 forward, clamped to the duration: at position 58000 of 60000, min(63000,
        // 60000) seeks to 60000.
        if (ForegroundService.mp_new != null) {
            ForegroundService.setSeekBarNewTime(subliminalRecordingDetailsObjectsModel,
                    Math.min(ForegroundService.mp_new.getCurrentPosition() + 5000, ForegroundService.mp_new.getDuration()));
        }
    }

    public void seekBackward(View view) {
        if (ForegroundService.mp_new != null) {
            // Steps 5000 back, clamped at zero: at position 3000, max(-2000, 0) seeks to 0.
            ForegroundService.setSeekBarNewTime(subliminalRecordingDetailsObjectsModel,
                    Math.max(ForegroundService.mp_new.getCurrentPosition() - 5000, 0));
        }
    }

    private void OpenTermsAndConditionDialog() {
        // Full-screen dialog with a terms checkbox, a row that opens the terms page, and a web
        // view showing the disclaimer; only Done with the box ticked moves on to payment.
        final Dialog finalDialog = new Dialog(activity, R.style.DialogThemePopup);
        finalDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        finalDialog.setContentView(R.layout.dialog_popup_tc);
        finalDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        finalDialog.getWindow().getAttributes().windowAnimations = R.style.DialogPopupAnimationNew;

        final CheckBox cbPrivacyPolicy = finalDialog.findViewById(R.id.cbPrivacyPolicy);
        ((TextView) finalDialog.findViewById(R.id.tvPrivacyPolicy)).setText(HtmlCompat.fromHtml(getString(R.string.agree_to_terms_of_use), HtmlCompat.FROM_HTML_MODE_COMPACT));
        finalDialog.findViewById(R.id.llPrivacyPolicy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(activity, WebViewActivity.class).putExtra("type", "terms_conditions"));
            }
        });
        WebView webView = finalDialog.findViewById(R.id.webView1);
        // A plain WebViewClient keeps page navigation inside this web view rather than handing it
        // to an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(RetrofitClientInstance.BASE_DISCLAIMER);

        finalDialog.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel leaves the controls hidden and nothing playing; from here the user can
                // only go back.
                finalDialog.dismiss();
            }
        });
        finalDialog.findViewById(R.id.btnDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!cbPrivacyPolicy.isChecked()) {
                    Utils.showAlert(activity, getString(R.string.app_name), getString(R.string.alert_select_terms_condition));
                } else {
                    finalDialog.dismiss();
                    // 2140 must match the request code tested in onActivityResult.
                    startActivityForResult(new Intent(activity, PaymentScreenActivity.class).putExtra("subliminalRecordingDetails", subliminalRecordingDetailsObjectsModel), 2140);
                }
            }
        });
        finalDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful payment from this request unlocks playback; backing out of the payment
        // screen returns RESULT_CANCELED and changes nothing.
        if (resultCode == RESULT_OK && requestCode == 2140) {
            SubLiminalRecordingsFragment.isUpdatedSubliminal = true;
            // Set before startPlayerService, so the copy it stores in Preferences and later
            // restarts from onClick both carry the bought state.
            subliminalRecordingDetailsObjectsModel.setIs_buy("1");
            findViewById(R.id.controls_bar).setVisibility(View.VISIBLE);
            startPlayerService();
        }
    }

    //Callbacks from service
    @Override
    public void setPlayPauseIcon(Boolean isPlaying) {
        ivPlayPause.setImageDrawable(activity.getResources().getDrawable(isPlaying ? R.drawable.ic_action_pause : R.drawable.ic_action_play));
    }

    @Override
    public void setSeekBarProgress(int progress) {
        seekBar.setProgress(progress);
    }

    @Override
    public void setSeekBarMaxProgress(int progress) {
        seekBar.setMax(progress);
    }

    @Override
    public void setTotalTimePlayTime(String totaltime, String playtime) {
        ((TextView) findViewById(R.id.totalTime)).setText(totaltime);
        ((TextView) findViewById(R.id.currentTime)).setText(playtime);
    }

    @Override
    public void stopServiceInterface() {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // With the preference off, any pause stops playback, including one caused by opening
        // another screen from here.
        if (!Preferences.getBoolenValue("isRunOnBackground")) {
            Utils.stopSubliminalService(activity);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bound) {
            // Clears the static callback only if it still points here, so a newer player screen
            // that registered itself keeps receiving updates.
            if (ForegroundService.serviceCallbacks == this) {
                ForegroundService.serviceCallbacks = null;
            }
            // Unbinding does not stop the service on its own, because it was also started;
            // stopping is left to the isRunOnBackground check below.
            unbindService(serviceConnection);
        }
        if (!Preferences.getBoolenValue("isRunOnBackground")) {
            Utils.stopSubliminalService(activity);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // Registering here is what lets the service drive the icon, seek bar and time labels
            // of this screen.
            bound = true;
            ((ForegroundService.LocalBinder) service).getService().setCallbacks(URLMediaPlayerNewActivity.this);
            // Syncs the icon with the player, which may already be playing when this screen only
            // reattached.
            setPlayPauseIcon(ForegroundService.mp_new != null && ForegroundService.mp_new.isPlaying());
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Called only if the service's process dies unexpectedly, not on a normal unbind.
            bound = false;
        }
    };
}
