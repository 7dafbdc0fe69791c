/*
 * Streams one audio recording from the URL in the launching intent, gates playback on whether the
 * item is bought, and offers download or sharing of the file to local storage. The player, seek
 * bar, play/pause icon and sleep timer sit in static fields, so playback can outlive the screen
 * when the "isRunOnBackground" preference is on. Depending on
 * Utils.isValidationEmptyWithZero(currentPlaying), onCreate either starts new playback or only
 * rebinds the seek bar to the existing player. New playback goes either through the terms dialog
 * and payment screen, whose result starts audio, or straight to SetAudioandPlay, whose prepared
 * callback starts audio, the refresh runnable and the countdown. onPause and onDestroy release the
 * player unless background play is on and the player is still playing.
 */
package com.app.twinhorsesaudiotherapy.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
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
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.FileProvider;

import com.app.twinhorsesaudiotherapy.R;
import com.app.twinhorsesaudiotherapy.common.Logger;
import com.app.twinhorsesaudiotherapy.common.Preferences;
import com.app.twinhorsesaudiotherapy.common.Utils;
import com.app.twinhorsesaudiotherapy.fragment.SubLiminalRecordingsFragment;
import com.app.twinhorsesaudiotherapy.model.AllDetailsObjectsModel;
import com.app.twinhorsesaudiotherapy.retrofitapi.RetrofitClientInstance;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

public class URLMediaPlayerActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static so a later instance can take it over; onCreate and onPrepared reassign it from
     * findViewById, so the refresh runnable writes to the current screen's bar.
     */
    @SuppressLint("StaticFieldLeak")
    public static SeekBar seekBar;
    @SuppressLint("StaticFieldLeak")
    public static ImageView ivPlayPause;
    /**
     * Set true by MyCountDownTimer.onTick and false on cancel or finish; every cancel path checks
     * it before touching the timer.
     */
    public static boolean isRunningCT = false;
    /**
     * Static so a new instance, or clearCountDown from any screen, can cancel the sleep timer
     * started by an earlier one.
     */
    public static MyCountDownTimer myCountDownTimer;
    /**
     * Created in SetAudioandPlay; the play, pause, stop, seek and toggle handlers all act on this
     * reference.
     */
    public static MediaPlayer mediaPlayer;
    /**
     * Holds the same player as mediaPlayer, but only from onPrepared on; while it is null the
     * refresh runnable and the seek listener do nothing.
     */
    public static MediaPlayer mp_new = null;
    Activity activity = null;
    AllDetailsObjectsModel subliminalRecordingDetailsObjectsModel = null;
    /**
     * Replaced in getIntentData by the "currentPlaying" extra, which is null when the extra is
     * absent.
     */
    String currentPlaying = "0";
    TextView tvTitle, tvDescription;
    /**
     * Stored volume level; SetAudioandPlay scales it by 0.1 before the log curve, and maxVolume 8
     * is the curve's upper bound.
     */
    float volume = 5;
    int maxVolume = 8;

    /**
     * Created during activity construction on the main thread, so the refresh runnable posts back
     * to and runs on the UI thread.
     */
    private Handler mHandler = new Handler();
    // Refreshes the seek bar and time labels every 10 ms while a player exists
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (mp_new != null) {
                int mDuration = mp_new.getDuration();
                Logger.e("26/05 mDuration -========> ", "" + mDuration);
                // The max is reset on every tick from the live duration, so the bar is correct
                // once the player knows the length.
                seekBar.setMax(mDuration);
                ((TextView) findViewById(R.id.totalTime)).setText(
                        getTimeString(mDuration)
                );
                int mCurrentPosition = mp_new.getCurrentPosition();
                Logger.e("26/05 mCurrentPosition -========> ", "" + mCurrentPosition);
                seekBar.setProgress(mCurrentPosition);
                ((TextView) findViewById(R.id.currentTime)).setText(
                        getTimeString(mCurrentPosition)
                );
                // A fresh listener replaces the previous one on each 10 ms tick; only the newest
                // one is active.
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        Logger.e("26/05 onProgressChanged =-=-=-=-=-=-=-=-=-=-=-=-=-=-> ", "" + progress);
                        // The fromUser check keeps the runnable's own setProgress calls from
                        // feeding back into seekTo; only drags by the user move playback.
                        if (mp_new != null && fromUser) {
                            mp_new.seekTo(progress);
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });
            }

            // Reschedules itself every 10 ms regardless of mp_new, until onDestroy removes it.
            mHandler.postDelayed(this, 10);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.enter, R.anim.exit);
        setContentView(R.layout.activity_media_player);
        activity = this;
        // A missing or non-positive stored volume falls back to 5, and that default is written
        // back so later reads agree.
        if (Utils.isValidationEmptyWithZero(String.valueOf(Preferences.getInteger("Volume"))) || Preferences.getInteger("Volume") <= 0) {
            Preferences.setInteger("Volume", 5);
            volume = 5;
        } else {
            volume = Preferences.getInteger("Volume");
        }
        // getIntentData must run first because initToolbar and initComponents read the model it
        // loads.
        getIntentData();
        initToolbar();
        initComponents();
        initClickListener();
        // New-playback branch: any frequency audio is stopped and, if a sleep timer is ticking,
        // that timer and its player are released before the new recording starts.
        if (Utils.isValidationEmptyWithZero(currentPlaying)) {
            Utils.stopFrequencyAudio(activity);
            if (myCountDownTimer != null && isRunningCT) {
                clearCountDown();
                clearorstopMpPlayer(activity);
            }
            if (subliminalRecordingDetailsObjectsModel != null && !Utils.isValidationEmpty(subliminalRecordingDetailsObjectsModel.getAudio())) {
                // An item that fails the purchase check keeps its controls hidden and shows the
                // terms dialog; playback then starts from onActivityResult after payment.
                if (Utils.isValidationEmptyWithZero(subliminalRecordingDetailsObjectsModel.getIs_buy())) {
                    findViewById(R.id.controls_bar).setVisibility(View.GONE);
                    OpenTermsAndConditionDialog(subliminalRecordingDetailsObjectsModel);
                } else {
                    findViewById(R.id.controls_bar).setVisibility(View.VISIBLE);
                    SetAudioandPlay();
                }
            } else {
                Utils.AlertOkWithCustomListenerDialog(activity, getString(R.string.alert_please_try_again_file_not_found));
                Utils.setAlertOkEventListener(new Utils.AlertOkEventListener() {
                    @Override
                    public void onOkClick() {
                        onBackPressed();
                    }
                });
            }
        } else {
            // Reattach branch: no new player is made; the bar is bound to this screen and the
            // refresh loop restarts only if the shared player is playing.
            seekBar = findViewById(R.id.seekBar);
            if (mp_new != null) {
                if (mp_new.isPlaying()) {
                    mRunnable.run();
                }
            }
        }
    }

    /**
     * Called from onCreate for bought items and from onActivityResult after a successful payment;
     * builds a new player on the recording URL.
     */
    private void SetAudioandPlay() {
        mediaPlayer = new MediaPlayer();
        try {
            showProgressDialog(activity);
            mediaPlayer.setDataSource(subliminalRecordingDetailsObjectsModel.getAudio());
            // prepareAsync returns at once; the progress dialog opened above is closed by
            // onPrepared or onError.
            mediaPlayer.prepareAsync();
            // Scales the stored level into the curve's range, for example 5 becomes 0.5.
            volume = volume * 0.1f;
            Logger.e("23/05 volume =-=-=-=-=-=-=-=-> ", "" + volume);
            // Logarithmic volume curve
            float volumeNew = (float) (1 - (Math.log(maxVolume - volume) / Math.log(maxVolume)));
            Logger.e("23/05 volumeNew =-=-=-=-=-=-=-=-> ", "" + volumeNew);
            mediaPlayer.setVolume(volumeNew, volumeNew);
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    hideProgressDialog();
                    Utils.showAlertWithoutTitle(activity, getString(R.string.alert_please_try_again_file_not_found));
                    // Returning true marks the error as handled, so MediaPlayer does not go on to
                    // call an OnCompletionListener.
                    return true;
                }
            });
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(final MediaPlayer mp) {
                    // Publishing the prepared player here is what enables the refresh runnable and
                    // the seek listener.
                    mp_new = mp;
                    float log1 = (float) (1 - (Math.log(maxVolume - volume) / Math.log(maxVolume)));
                    Logger.e("23/05 log1 =-=-=-=-=-=-=-=-> ", "" + log1);
                    mp_new.setVolume(log1, log1);
                    ivPlayPause.setImageDrawable(
                            activity.getResources().getDrawable(R.drawable.ic_action_pause));
                    mp_new.start();
                    seekBar = findViewById(R.id.seekBar);
                    // Called directly so the bar and labels update at once; the runnable then
                    // reposts itself every 10 ms.
                    mRunnable.run();
                    hideProgressDialog();
                    // The sleep timer is started only after playback has begun.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            startCountDownTimer();
                        }
                    });
                }
            });
        } catch (IOException e) {
            hideProgressDialog();
            Utils.showAlertWithoutTitle(activity, getString(R.string.alert_please_try_again_file_not_found));
        }
    }

    /**
     * Converts the "SelectTime" preference, in minutes, to milliseconds: 30 gives 1,800,000 ms,
     * and a value of zero or less gives the 15-minute default of 900,000 ms.
     */
    private void startCountDownTimer() {
        long milis = 0;
        if (Preferences.getInteger("SelectTime") <= 0) {
            milis = 15 * 60 * 1000;
        } else {
            milis = Long.parseLong("" + Preferences.getInteger("SelectTime")) * 60000;
        }

        // An earlier timer is cancelled only if it has ticked, as isRunningCT requires.
        if (myCountDownTimer != null && isRunningCT) {
            myCountDownTimer.cancel();
            myCountDownTimer = null;
            isRunningCT = false;
        }

        // The timer exists only with background play on; without it, onPause and onDestroy do the
        // stopping instead.
        if (Preferences.getBoolenValue("isRunOnBackground")) {
            myCountDownTimer = new MyCountDownTimer(milis, 1000);
            myCountDownTimer.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the 10 ms refresh chain, which would otherwise keep posting and writing to this
        // destroyed screen's views.
        mHandler.removeCallbacks(mRunnable);
        // Without background play the audio always stops here; with it, only a player that is
        // paused or not playing is released, so running playback continues on the static player.
        if (!Preferences.getBoolenValue("isRunOnBackground")) {
            clearorstopMpPlayer(activity);
            clearCountDown();
        } else {
            if (mp_new != null && !mp_new.isPlaying()) {
                clearorstopMpPlayer(activity);
                clearCountDown();
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Same rule as onDestroy, so leaving the screen with background play off stops the audio
        // and the timer.
        if (!Preferences.getBoolenValue("isRunOnBackground")) {
            clearorstopMpPlayer(activity);
            clearCountDown();
        } else {
            if (mp_new != null && !mp_new.isPlaying()) {
                clearorstopMpPlayer(activity);
                clearCountDown();
            }
        }

    }

    /**
     * Cancels the sleep timer only if it has ticked; a timer created but not yet ticked is left
     * running.
     */
    public void clearCountDown() {
        if (myCountDownTimer != null && isRunningCT) {
            myCountDownTimer.cancel();
            myCountDownTimer = null;
            isRunningCT = false;
        }
    }

    /**
     * Releases the player whether it is playing, paused or still preparing. mediaPlayer and mp_new
     * are the same object after preparation, so this pauses, resets and releases one player.
     */
    public static void clearorstopMpPlayer(Activity activity) {
        // Guarded on mediaPlayer rather than mp_new, so a player still preparing, with mp_new
        // null, is reset and released as well.
        if (mediaPlayer != null) {
            if (mp_new != null && mp_new.isPlaying()) {
                mp_new.pause();
            }
            mp_new = null;
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * The model is also saved through Preferences.setCurrentPlayingObject, which makes it readable
     * outside this screen.
     */
    private void getIntentData() {
        subliminalRecordingDetailsObjectsModel = (AllDetailsObjectsModel) getIntent().getSerializableExtra("subliminalRecordingDetails");
        currentPlaying = getIntent().getStringExtra("currentPlaying");
        Preferences.setCurrentPlayingObject(subliminalRecordingDetailsObjectsModel);
    }

    /**
     * The icon starts as play; onPrepared and onClick switch it as playback state changes.
     */
    private void initComponents() {
        ivPlayPause = findViewById(R.id.ivPlayPause);
        ivPlayPause.setImageDrawable(
                activity.getResources().getDrawable(R.drawable.ic_action_play));
        ivPlayPause.setOnClickListener(this);

        Utils.cancelAllPushNotification(activity);

        tvTitle = findViewById(R.id.tvTitle);
        tvDescription = findViewById(R.id.tvDescription);
        if (subliminalRecordingDetailsObjectsModel != null) {
            tvTitle.setText(subliminalRecordingDetailsObjectsModel.getName());
            tvDescription.setText(subliminalRecordingDetailsObjectsModel.getDescription());
        }
    }

    /**
     * The header shows the app name and is replaced with the recording name when a model was
     * passed.
     */
    private void initToolbar() {
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        TextView tvTitle = findViewById(R.id.tvHeader);
        tvTitle.setText(activity.getString(R.string.app_name));
        if (subliminalRecordingDetailsObjectsModel != null) {
            tvTitle.setText(subliminalRecordingDetailsObjectsModel.getName());
        }
        findViewById(R.id.ivSave).setVisibility(View.INVISIBLE);
        findViewById(R.id.ivMore).setVisibility(View.VISIBLE);
        findViewById(R.id.ivMore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPopupMenu();
            }
        });
    }

    /**
     * Menu choices open the saved-frequency list or the subliminal recordings list with "is_my"
     * set to "1".
     */
    private void openPopupMenu() {
        PopupMenu popup = new PopupMenu(activity, findViewById(R.id.ivMore));
        //inflating menu from xml resource
        popup.getMenuInflater().inflate(R.menu.mymenu, popup.getMenu());
        //adding click listener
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
        //displaying the popup
        popup.show();
    }

    /**
     * Passes "download" or "share" through the permission check to DownloadandShareAudio.
     */
    private void openPopupMenuShareandDownload() {
        PopupMenu popup = new PopupMenu(activity, findViewById(R.id.ivMore));
        //inflating menu from xml resource
        popup.getMenuInflater().inflate(R.menu.share_download_audio, popup.getMenu());
        //adding click listener
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.download) {
                    checkStoragePermission("download");
                } else if (item.getItemId() == R.id.share) {
                    checkStoragePermission("share");
                }
                return true;
            }
        });
        //displaying the popup
        popup.show();
    }


    /**
     * Asks for both storage permissions; the action runs only if every one is granted, and a
     * rationale request just continues without showing an explanation.
     */
    private void checkStoragePermission(final String strSelectType) {
        Dexter.withActivity(activity)
                .withPermissions(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            DownloadandShareAudio(strSelectType);
                        } else {
                            Utils.showAlertWithoutTitle(
                                    activity, getString(R.string.alert_storage_permission)
                            );
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                }).onSameThread().check();
    }

    /**
     * Builds the path as directory/name_subId.mp3, for example name "Calm" and sub_id "12" give
     * ".../Calm_12.mp3"; DownloadAudioFile writes to the same formula, so an existing file is
     * reused instead of downloaded again.
     */
    private void DownloadandShareAudio(String strSelectType) {
        if (!Utils.isValidationEmpty(Utils.createDirectory(activity))) {
            String filepath = Utils.createDirectory(activity) + "/" + subliminalRecordingDetailsObjectsModel.getName() + "_" + subliminalRecordingDetailsObjectsModel.getSub_id() + ".mp3";
            File file = new File(filepath);
            if (file.exists()) {
                if (strSelectType.equalsIgnoreCase("share")) {
                    shareAudioFile(file);
                } else {
                    Utils.showAlertWithoutTitle(activity, getString(R.string.file_already_download_successfully) + filepath);
                }

            } else {
                // A download starts only when the network is available; otherwise nothing further
                // happens here.
                if (Utils.isNetworkAvailable(activity, true, false)) {
                    new DownloadAudioFile(strSelectType).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }

            }
        } else {
            Utils.showAlertWithoutTitle(activity, getString(R.string.alert_directory_not_exist));
        }
    }

    private void shareAudioFile(File file) {
        if (file != null && file.exists()) {
            // The authority packageName + ".provider" must match a FileProvider declared in the
            // manifest, or getUriForFile throws.
            Uri fileUri = FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".provider", file);
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("audio/*");
            share.putExtra(Intent.EXTRA_STREAM, fileUri);
            startActivity(Intent.createChooser(share, "Share Sound File"));
        } else {
            Utils.showAlertWithoutTitle(activity, activity.getString(R.string.file_not_found));
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home item closes the screen, then the call still passes to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Acts directly on mediaPlayer, so it expects a player to have been created.
     */
    public void play(View view) {
        mediaPlayer.start();
    }

    public void pause(View view) {
        mediaPlayer.pause();
    }

    /**
     * Seeks to the start and pauses instead of calling stop, so the player stays prepared and play
     * can resume it.
     */
    public void stop(View view) {
        mediaPlayer.seekTo(0);
        mediaPlayer.pause();
    }

    /**
     * Moves forward 5 s, capped at the duration: at 58,000 ms of 60,000, 63,000 is too far, so it
     * seeks to 60,000.
     */
    public void seekForward(View view) {
        int currentPosition = URLMediaPlayerActivity.mediaPlayer.getCurrentPosition();
        int duration = URLMediaPlayerActivity.mediaPlayer.getDuration();

        int fastForwardTime = 5000;
        int newPosition = currentPosition + fastForwardTime;

        if (newPosition <= duration) {
            URLMediaPlayerActivity.mediaPlayer.seekTo(newPosition);
        } else {
            URLMediaPlayerActivity.mediaPlayer.seekTo(URLMediaPlayerActivity.mediaPlayer.getDuration());
        }
    }

    /**
     * Moves back 5 s, floored at zero: at 3,000 ms the target of -2,000 becomes 0.
     */
    public void seekBackward(View view) {
        int currentPosition = mediaPlayer.getCurrentPosition();
        int rewindTime = 5000;
        int newPosition = currentPosition - rewindTime;

        if (newPosition >= 0) {
            mediaPlayer.seekTo(newPosition);
        } else {
            mediaPlayer.seekTo(0);
        }
    }

    /**
     * Plays the reverse slide animation after closing, mirroring the enter animation set in
     * onCreate.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }

    /**
     * Splits milliseconds into zero-padded hours, minutes and seconds: 3,725,000 ms is 1 h,
     * remainder 125,000 gives 2 min, remainder 5,000 gives 5 s, so "01:02:05".
     */
    private String getTimeString(long millis) {
        StringBuffer buf = new StringBuffer();

        long hours = millis / (1000 * 60 * 60);
        long minutes = (millis % (1000 * 60 * 60)) / (1000 * 60);
        long seconds = (((millis % (1000 * 60 * 60)) % (1000 * 60)) / 1000);

        buf
                .append(String.format("%02d", hours))
                .append(":")
                .append(String.format("%02d", minutes))
                .append(":")
                .append(String.format("%02d", seconds));

        return buf.toString();
    }

    private void initClickListener() {

    }

    /**
     * An item that fails the purchase check reopens the terms dialog; otherwise the button toggles
     * the player and swaps the icon to match.
     */
    @Override
    public void onClick(View v) {
        if (v == ivPlayPause) {
            if (Utils.isValidationEmptyWithZero(subliminalRecordingDetailsObjectsModel.getIs_buy())) {
                OpenTermsAndConditionDialog(subliminalRecordingDetailsObjectsModel);
            } else {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    ivPlayPause.setImageDrawable(
                            activity.getResources().getDrawable(R.drawable.ic_action_play));
                    // Pausing also cancels all push notifications for the app.
                    Utils.cancelAllPushNotification(activity);
                } else {
                    if (mediaPlayer != null) {
                        mediaPlayer.start();
                        ivPlayPause.setImageDrawable(
                                activity.getResources().getDrawable(R.drawable.ic_action_pause));
                    }
                }
            }
        }
    }

    /**
     * Full-screen dialog with the disclaimer page, a terms link and an agree checkbox; Done works
     * only when the box is checked and opens the payment screen with request code 2140, which
     * onActivityResult matches.
     */
    private void OpenTermsAndConditionDialog(final AllDetailsObjectsModel allDetailsObjectsModel) {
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
            public void onClick(View view) {
                startActivity(new Intent(activity, WebViewActivity.class).putExtra("type", "terms_conditions"));
            }
        });

        // From API 24 the flags overload of Html.fromHtml is used; older versions take the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tvPrivacyPolicy.setText(Html.fromHtml(activity.getString(R.string.agree_to_terms_of_use), Html.FROM_HTML_MODE_COMPACT | Html.FROM_HTML_MODE_LEGACY));
        } else {
            tvPrivacyPolicy.setText(Html.fromHtml(activity.getString(R.string.agree_to_terms_of_use)));
        }
        // The web page and its progress dialog appear only when online; myWebClient.onPageFinished
        // closes that dialog.
        if (Utils.isNetworkAvailable(activity, true, false)) {
            showProgressDialog(activity);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
            webView.getSettings().setDomStorageEnabled(true);
            // File and file-URL access are turned off, while JavaScript and DOM storage stay on
            // for the page.
            webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
            webView.getSettings().setAllowFileAccessFromFileURLs(false);
            webView.getSettings().setAllowFileAccess(false);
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
                } else {
                    finalDialog.dismiss();
                    activity.startActivityForResult(new Intent(activity, PaymentScreenActivity.class).putExtra("subliminalRecordingDetails", allDetailsObjectsModel), 2140);
                }
            }
        });
        finalDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful payment marks the item as bought locally, tells the list fragment to
        // refresh, shows the controls and starts playback.
        if (resultCode == RESULT_OK && requestCode == 2140) {
            SubLiminalRecordingsFragment.isUpdatedSubliminal = true;
            subliminalRecordingDetailsObjectsModel.setIs_buy("1");
            findViewById(R.id.controls_bar).setVisibility(View.VISIBLE);
            SetAudioandPlay();
        }
    }

    /**
     * Sleep timer that ticks once a second and releases the shared player when time runs out.
     */
    public class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            Logger.e("31/01 MyCountDownTimer Start --------> ", "Start");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // isRunningCT turns true only once ticks arrive. The cancel guards in clearCountDown
            // and startCountDownTimer require it, so a timer that has not ticked yet is not
            // cancelled by them.
            isRunningCT = true;
            int secondsFinish = (int) (millisUntilFinished / 1000);
            Logger.e("31/01 MyCountDownTimer progress --------> ", "" + secondsFinish);
        }

        @Override
        public void onFinish() {
            Logger.e("31/01 MyCountDownTimer onFinish --------> ", "onFinish");
            isRunningCT = false;
            clearorstopMpPlayer(activity);

        }
    }

    /**
     * Copies the recording to local storage on a pool thread; the result string is the saved path,
     * or empty on any exception, which onPostExecute reads as failure.
     */
    private class DownloadAudioFile extends AsyncTask<String, Integer, String> {
        String strSelectType;

        public DownloadAudioFile(String strSelectType) {
            this.strSelectType = strSelectType;
        }

        @Override
        protected String doInBackground(String... f_url) {
            int count;
            try {
                URL url = new URL(subliminalRecordingDetailsObjectsModel.getAudio());
                URLConnection conexion = url.openConnection();
                conexion.connect();
                int lenghtOfFile = conexion.getContentLength();
                InputStream input = new BufferedInputStream(url.openStream());
                OutputStream output = new FileOutputStream(Utils.createDirectory(activity) + "/" + subliminalRecordingDetailsObjectsModel.getName() + "_" + subliminalRecordingDetailsObjectsModel.getSub_id() + ".mp3");
                byte data[] = new byte[1024];
                long total = 0;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // Percent done from bytes read so far: 512,000 of 1,024,000 bytes publishes
                    // 50.
                    publishProgress((int) (total * 100 / lenghtOfFile));
                    output.write(data, 0, count);
                }
                output.flush();
                output.close();
                input.close();
                // Returns the same path that was written, so onPostExecute can share or report
                // that file.
                return Utils.createDirectory(activity) + "/" + subliminalRecordingDetailsObjectsModel.getName() + "_" + subliminalRecordingDetailsObjectsModel.getSub_id() + ".mp3";
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            showProgressDialog(activity);
        }

        @Override
        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);
            hideProgressDialog();
            if (!Utils.isValidationEmpty(file_url)) {
                if (strSelectType.equalsIgnoreCase("share")) {
                    shareAudioFile(new File(file_url));
                } else {
                    Utils.showAlertWithoutTitle(activity, getString(R.string.file_download_successfully) + file_url);
                }
            } else {
                Utils.showAlertWithoutTitle(activity, getString(R.string.failed_to_file_download));
            }

        }


    }

    /**
     * Keeps every link inside the dialog's WebView by loading it there and returning true, and
     * closes the progress dialog once a page finishes.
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
}
