/*
 * Plays one audio recording at a time through a MediaPlayer held in static fields, so screens can
 * drive playback through the static methods without holding the service instance. onStartCommand
 * posts the foreground notification and passes the model to InitializeMediaPlayer; once the player
 * is prepared, a handler runnable polls duration and position and pushes them to the registered
 * ServiceCallbacks, and a CountDownTimer pauses playback when the chosen sleep time runs out.
 * mediaPlayer is the player being built, while mp_new points at the same object only after
 * preparation, so most controls check both before acting.
 */
package com.app.twinhorsesaudiotherapy.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.app.twinhorsesaudiotherapy.R;
import com.app.twinhorsesaudiotherapy.activity.HomeNewActivity;
import com.app.twinhorsesaudiotherapy.common.Logger;
import com.app.twinhorsesaudiotherapy.common.Preferences;
import com.app.twinhorsesaudiotherapy.common.Utils;
import com.app.twinhorsesaudiotherapy.model.AllDetailsObjectsModel;

import java.io.IOException;

public class ForegroundService extends Service {
    public static final String CHANNEL_ID = "ForegroundServiceChannel";
    public static AllDetailsObjectsModel subliminalRecordingDetailsObjectsModel;
    /**
     * mediaPlayer is assigned as soon as preparation starts; mp_new is set only in onPrepared and
     * cleared on release, so a non-null mp_new means the player can be started, paused and sought.
     */
    public static MediaPlayer mediaPlayer, mp_new;
    public static ServiceCallbacks serviceCallbacks;
    /**
     * Each InitializeMediaPlayer call multiplies this by 0.1, so 5 becomes 0.5 after the first
     * call and 0.05 after the second; the value is not reset between calls.
     */
    public static float volume = 5;
    public static int maxVolume = 8;
    /**
     * Both hold the last values read by the poll, in milliseconds; ResetMediaPlayer reuses
     * maxDuration to redraw the seek bar after a track ends.
     */
    public static int mCurrentPlayingTime, maxDuration;
    /**
     * isFirstTime is true when the prepared model has the same name and sub_id, ignoring case, as
     * the one prepared before it; fName and sub_id keep that previous identity and start empty.
     */
    public static boolean isFirstTime;
    public static String fName = "", sub_id = "";
    public IBinder binder = new LocalBinder();
    public static MyCountDownTimer myCountDownTimer = null;
    /**
     * Becomes true on the timer's first tick and false on finish or in clearorstopMpPlayer, so a
     * timer that has just started exists while this flag is still false.
     */
    public static boolean isRunningCT = false;

    /**
     * Prepares the model's audio asynchronously. Playback, the position poll and the sleep timer
     * start only once onPrepared runs. A player left from an earlier start, paused or still
     * preparing, is released first, so it cannot play alongside the new one.
     */
    public static synchronized void InitializeMediaPlayer(AllDetailsObjectsModel subliminalRecordingDetailsObjectsModel) {
        ForegroundService.subliminalRecordingDetailsObjectsModel = subliminalRecordingDetailsObjectsModel;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // mp_new pointed at the player just released, so it is cleared here; otherwise the
            // controls would call into a released player until onPrepared sets it again.
            mp_new = null;
        }
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(ForegroundService.subliminalRecordingDetailsObjectsModel.getAudio());
            mediaPlayer.prepareAsync();
            volume = volume * 0.1f;
            Logger.e("23/05 volume =-=-=-=-=-=-=-=-> ", "" + volume);
            Logger.e("23/05 volumeNew =-=-=-=-=-=-=-=-> ", "" + (float) (1.0 - Math.log(maxVolume - volume) / Math.log(maxVolume)));
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    // The prepared player becomes visible to the play, pause and seek methods only
                    // from this point on.
                    mp_new = mediaPlayer;
                    mp_new.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            Logger.e("18/07 onCompletion =-=-=-=-=-=-=-=-> ", "onCompletion");
                            // A finished track is rewound and shown as stopped rather than
                            // released, so a later play starts it again from zero with the same
                            // player.
                            ResetMediaPlayer();
                        }
                    });
                    Logger.e("23/05 log1 =-=-=-=-=-=-=-=-> ", "" + (float) (1.0 - Math.log(maxVolume - volume) / Math.log(maxVolume)));

                    if (serviceCallbacks != null)
                        serviceCallbacks.setPlayPauseIcon(true);
                    mp_new.start();
                    // Removing any pending run before calling run directly keeps a single poll
                    // loop; without it, each preparation would add another loop posting every 10
                    // ms.
                    mHandler.removeCallbacks(mRunnable);
                    mRunnable.run();
                    if (ForegroundService.subliminalRecordingDetailsObjectsModel.getName().equalsIgnoreCase(fName) &&
                            ForegroundService.subliminalRecordingDetailsObjectsModel.getSub_id().equalsIgnoreCase(sub_id)) {
                        isFirstTime = true;
                        Logger.e("19/07 Match =------> ", "" + isFirstTime);
                    } else {
                        isFirstTime = false;
                        Logger.e("19/07 not Match =------> ", "" + isFirstTime);
                        Logger.e("18/07 not match name and subid", fName + sub_id);
                        fName = ForegroundService.subliminalRecordingDetailsObjectsModel.getName();
                        sub_id = ForegroundService.subliminalRecordingDetailsObjectsModel.getSub_id();
                    }
                    // The sleep timer starts over on every preparation, whether the same recording
                    // or a new one was prepared.
                    startCountDownTimer();
                }
            });
        } catch (
                IOException e1) {
            // The audio cannot be opened: the unprepared player is released and the screen shows
            // that nothing plays.
            mediaPlayer.release();
            mediaPlayer = null;
            if (serviceCallbacks != null)
                serviceCallbacks.setPlayPauseIcon(false);
        }
    }

    /**
     * Toggles playback: a playing player is paused, a prepared paused player is resumed, and with
     * no prepared player the given model is prepared from scratch. Example: the first call with
     * nothing prepared goes to InitializeMediaPlayer, the next call while playing pauses, and the
     * one after that resumes.
     */
    public static synchronized void setPlayPauseSong(AllDetailsObjectsModel subliminalRecordingDetailsObjectsModel) {
        ForegroundService.subliminalRecordingDetailsObjectsModel = subliminalRecordingDetailsObjectsModel;
        Logger.e("16/07 setPlayingSong =------> ", "setPlayingSong");
        if (mediaPlayer != null && mp_new != null && mp_new.isPlaying()) {
            Logger.e("20/07 current playing =------> ", "true");
            mp_new.pause();
            if (serviceCallbacks != null)
                serviceCallbacks.setPlayPauseIcon(false);
            return;
        }
        Logger.e("20/07 current playing =------> ", "false");
        if (mediaPlayer != null && mp_new != null && !mp_new.isPlaying()) {
            // The timer is null after clearorstopMpPlayer ran at the end of a sleep period, so
            // resuming then begins a full new sleep period.
            if (myCountDownTimer == null && !isRunningCT) {
                startCountDownTimer();
            }
            mp_new.start();
            if (serviceCallbacks != null)
                serviceCallbacks.setPlayPauseIcon(true);
            return;
        }

        InitializeMediaPlayer(ForegroundService.subliminalRecordingDetailsObjectsModel);
    }

    public static synchronized void PauseMediaPlayer() {
        if (mediaPlayer != null && mp_new != null && mp_new.isPlaying()) {
            mp_new.pause();
            if (serviceCallbacks != null)
                serviceCallbacks.setPlayPauseIcon(false);
        }
    }

    /**
     * Pausing first sends the paused icon, then start sends the playing icon. If mp_new is still
     * null, including while a player is preparing, the stored model is prepared again, which
     * releases the player that was preparing.
     */
    public static synchronized void PlayMediaPlayer() {
        PauseMediaPlayer();
        if (mediaPlayer != null && mp_new != null) {
            Logger.e("20/07 PlayMediaPlayer True =-=-=-=-=-=-> ", "True");
            mp_new.start();
            if (serviceCallbacks != null)
                serviceCallbacks.setPlayPauseIcon(true);
        } else {
            Logger.e("16/07 PlayMediaPlayer false =-=-=-=-=-=-> ", "false");
            if (subliminalRecordingDetailsObjectsModel != null && !Utils.isValidationEmpty(subliminalRecordingDetailsObjectsModel.getAudio()))
                InitializeMediaPlayer(ForegroundService.subliminalRecordingDetailsObjectsModel);
        }
    }

    /**
     * Restarts the poll through a post, so the new position reaches the screen on the next handler
     * turn, then seeks to Progress milliseconds. The model argument is not read, and mp_new is
     * dereferenced without a check, so callers must only seek after preparation.
     */
    public static synchronized void setSeekBarNewTime(AllDetailsObjectsModel subliminalRecordingDetailsObjectsModel, int Progress) {
        Logger.e("16/07 setSeekBarNewTime =------> ", "setSeekBarNewTime");
        Logger.e("16/07 progressNew =------> ", "" + Progress);
        mHandler.removeCallbacks(mRunnable);
        mHandler.post(mRunnable);
        mp_new.seekTo(Progress);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that loads this class, and every
     * poll runs on that thread.
     */
    private static Handler mHandler = new Handler();
    // Polls the player and pushes duration/position to the callbacks
    private static Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (mp_new != null) {
                int mDuration = mp_new.getDuration();
                Logger.e("26/05 mDuration -========> ", "" + mDuration);
                maxDuration = mDuration;
                if (serviceCallbacks != null)
                    serviceCallbacks.setSeekBarMaxProgress(mDuration);
                int mCurrentPosition = mp_new.getCurrentPosition();
                Logger.e("26/05 mCurrentPosition -========> ", "" + mCurrentPosition);
                mCurrentPlayingTime = mCurrentPosition;
                if (serviceCallbacks != null)
                    serviceCallbacks.setSeekBarProgress(mCurrentPosition);
                if (serviceCallbacks != null)
                    serviceCallbacks.setTotalTimePlayTime(getTimeString(mDuration), getTimeString(mCurrentPosition));
            }
            // Re-posts itself every 10 ms even while mp_new is null, so once started the loop
            // keeps running; it only stops when removeCallbacks is called just before the loop is
            // started again.
            mHandler.postDelayed(this, 10);
        }
    };


    /**
     * Example: 3725000 ms gives 1 hour, 125000 ms left for 2 minutes, and 5000 ms left for 5
     * seconds, so the result is "01:02:05". Hours are not wrapped, so 100 hours or more print with
     * three digits.
     */
    public static String getTimeString(long millis) {
        StringBuffer buf = new StringBuffer();

        long hours = millis / (1000 * 60 * 60);
        long minutes = (millis % (1000 * 60 * 60)) / (1000 * 60);
        long seconds = ((millis % (1000 * 60 * 60)) % (1000 * 60)) / 1000;

        buf
                .append(String.format("%02d", hours))
                .append(":")
                .append(String.format("%02d", minutes))
                .append(":")
                .append(String.format("%02d", seconds));

        return buf.toString();
    }

    private static void startCountDownTimer() {
        // SelectTime is read as minutes, and zero or a negative value means 15 minutes (900000
        // ms). Example: 30 gives 30 * 60 * 1000 = 1800000 ms.
        long mTime = Preferences.getInteger("SelectTime") <= 0 ? (15 * 60 * 1000L) : ((Long.parseLong("" + Preferences.getInteger("SelectTime")) * 60 * 1000L));
        // Cancels only a timer that has ticked at least once, because isRunningCT is set on the
        // first tick.
        if (myCountDownTimer != null && isRunningCT) {
            myCountDownTimer.cancel();
            myCountDownTimer = null;
            isRunningCT = false;
        }
        // When isRunOnBackground is false, no timer is created, so playback runs with no sleep
        // limit.
        if (Preferences.getBoolenValue("isRunOnBackground")) {
            myCountDownTimer = new MyCountDownTimer(mTime, 1000L);
            myCountDownTimer.start();
        }
    }

    public static class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            Logger.e("16/07 MyCountDownTimer Start --------> ", "Start");
        }

        public void onTick(long millisUntilFinished) {
            int progress = (int) (millisUntilFinished / 1000);
            isRunningCT = true;
            Logger.e("16/07 MyCountDownTimer progress --------> ", "" + progress);
        }

        public void onFinish() {
            Logger.e("16/07 MyCountDownTimer onFinish --------> ", "onFinish");
            isRunningCT = false;
            // When the sleep period ends, playback is paused rather than released, so the user can
            // resume from the same point.
            clearorstopMpPlayer();
        }
    }

    /**
     * Acts only while the player is playing; a paused or still-preparing player is left as it is.
     */
    public static void ReleasePlayingMediaPlayer() {
        if (mediaPlayer != null && mp_new != null && mp_new.isPlaying()) {
            mp_new.pause();
            mp_new = null;
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Uses maxDuration from the last poll for the seek bar maximum; the poll keeps running and
     * goes on pushing the rewound position of 0.
     */
    public static void ResetMediaPlayer() {
        if (mediaPlayer != null && mp_new != null) {
            mp_new.pause();
            mp_new.seekTo(0);
            if (serviceCallbacks != null)
                serviceCallbacks.setPlayPauseIcon(false);

            if (serviceCallbacks != null) {
                serviceCallbacks.setSeekBarMaxProgress(maxDuration);
                serviceCallbacks.setSeekBarProgress(0);
                serviceCallbacks.setTotalTimePlayTime(getTimeString(maxDuration), getTimeString(0));
            }

        }
    }

    public static void clearorstopMpPlayer() {
        // Clearing the reference and flag first makes the next resume through setPlayPauseSong
        // start a fresh sleep timer.
        myCountDownTimer = null;
        isRunningCT = false;

        if (mediaPlayer != null && mp_new != null && mp_new.isPlaying()) {
            PauseMediaPlayer();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String input = intent.getStringExtra("inputExtra");
        // This model supplies both the notification text and the audio to prepare.
        subliminalRecordingDetailsObjectsModel = (AllDetailsObjectsModel) intent.getSerializableExtra("subliminalRecordingDetailsObjectsModel");
        createNotificationChannel();
        Intent notificationIntent = new Intent(this, HomeNewActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this,
                0, notificationIntent, 0);
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(subliminalRecordingDetailsObjectsModel.getName())
                .setSmallIcon(R.drawable.logo_notification)
                .setLargeIcon(Utils.getBitmapFromDrawable(getResources().getDrawable(R.drawable.logo_notification)))
                .setContentIntent(pendingIntent)
                .build();
        // The service is placed in the foreground with notification id 1 before preparation
        // starts, so it is in the foreground while the audio loads.
        startForeground(1, notification);
        InitializeMediaPlayer(subliminalRecordingDetailsObjectsModel);

        // The system will not recreate this service on its own after killing it, so playback only
        // starts again through a new start command.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The registered screen is told the service is stopping.
        if (serviceCallbacks != null)
            serviceCallbacks.stopServiceInterface();


    }

    @Override
    public void unbindService(ServiceConnection conn) {
        super.unbindService(conn);

    }

    private void createNotificationChannel() {
        // Notification channels exist only from Android O onward; creating a channel whose id
        // already exists is allowed, so this can run on every start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel serviceChannel = new NotificationChannel(
                    CHANNEL_ID,
                    "Foreground Service Channel",
                    NotificationManager.IMPORTANCE_DEFAULT
            );
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(serviceChannel);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public class LocalBinder extends Binder {
        public ForegroundService getService() {
            // Return this instance so clients can call public methods
            return ForegroundService.this;
        }
    }

    /**
     * The callbacks are kept in a static field, so the last caller to register receives every
     * update until it is replaced.
     */
    public void setCallbacks(ServiceCallbacks callbacks) {
        serviceCallbacks = callbacks;
    }

    /**
     * Called from the poll and the playback controls; the seek bar methods receive milliseconds,
     * and setTotalTimePlayTime receives strings formatted by getTimeString.
     */
    public interface ServiceCallbacks {
        void setPlayPauseIcon(Boolean isPlaying);

        void setSeekBarProgress(int progress);

        void setSeekBarMaxProgress(int progress);

        void setTotalTimePlayTime(String totaltime, String playtime);

        void stopServiceInterface();
    }


}
