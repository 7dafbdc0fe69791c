/*
 * Plays up to two continuous sine tones as an Android foreground service, each on its own worker
 * thread with its own AudioTrack, and stops them when an optional sleep timer runs out.
 * onStartCommand reads two frequencies and a display name from the start intent, posts the
 * notification the foreground service needs, and passes the values to InitializeMediaPlayer, which
 * starts a worker for each frequency that Utils.isInValidFrequency does not reject. Each worker
 * writes samples while its volatile flag is set, then stops and releases its track. StopPlay1 and
 * StopPlay2 clear the flag and join the thread. Playback state, threads and callbacks are static,
 * so callers can play, pause or stop without holding a bound instance.
 */
package com.app.twinhorsesaudiotherapy.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Binder;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.core.app.NotificationCompat;

import com.app.twinhorsesaudiotherapy.R;
import com.app.twinhorsesaudiotherapy.activity.HomeNewActivity;
import com.app.twinhorsesaudiotherapy.common.Logger;
import com.app.twinhorsesaudiotherapy.common.Preferences;
import com.app.twinhorsesaudiotherapy.common.Utils;
import com.app.twinhorsesaudiotherapy.model.AllDetailsObjectsModel;

public class FrequencyForegroundService extends Service {

    AllDetailsObjectsModel frequencyDetailsObjectsModel = null;

    /**
     * The current tone frequencies in Hz. Each worker reads its field again before every buffer,
     * so assigning a new value retunes a tone that is already playing.
     */
    public static double FrequencyMain1 = 384;
    public static double FrequencyMain2 = 440;
    public static String FrequencyName = "";

    /**
     * Copies of the name and frequencies taken by the workers when a tone starts, recording what
     * was last put into play.
     */
    public static String storePlayFrequencyName = "";
    public static double storePlayFrequencyMain1 = 384;
    public static double storePlayFrequencyMain2 = 440;
    /**
     * Returned from onBind so a bound client can reach this instance and register callbacks
     * through setCallbacks.
     */
    public IBinder binder = new LocalBinder();

    public static final String CHANNEL_ID = "ForegroundServiceFrequencyChannel";

    String type = "";
    String from = "";
    String isSubscribe = "";
    String currentPlaying = "0";

    public static MyCountDownTimer myCountDownTimer;
    public static boolean isRunningCT = false;

    /**
     * Lets a client bound in the same process get the running service object directly.
     */
    public class LocalBinder extends Binder {
        public FrequencyForegroundService getService() {
            return FrequencyForegroundService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A missing frequency extra reads as 0, and that value still goes through the validity
        // check in InitializeMediaPlayer.
        String input = intent.getStringExtra("inputExtra");
        FrequencyMain1 = intent.getDoubleExtra("FrequencyMain1", 0);
        FrequencyMain2 = intent.getDoubleExtra("FrequencyMain2", 0);
        FrequencyName = intent.getStringExtra("FrequencyName");
        createNotificationChannel();
        Intent notificationIntent = new Intent(this, HomeNewActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this,
                0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
        Notification notification =
                new NotificationCompat.Builder(this, CHANNEL_ID)
                        .setContentTitle(getString(R.string.app_name))
                        .setContentText(FrequencyName)
                        .setSmallIcon(R.drawable.logo_notification)
                        .setLargeIcon(Utils.getBitmapFromDrawable(getResources().getDrawable(R.drawable.logo_notification)))
                        .setContentIntent(pendingIntent)
                        .build();
        // Notification id 1 is reused on every start, so a later start command replaces the same
        // notification.
        startForeground(1, notification);


        InitializeMediaPlayer(FrequencyName, FrequencyMain1, FrequencyMain2);
        // If the system kills the service, it is not recreated, and playback stays stopped until
        // the next explicit start.
        return START_NOT_STICKY;
    }

    /**
     * volume runs from 0 to maxVolume - 1. The workers turn it into a gain of 1 - ln(8 - volume) /
     * ln(8): volume 0 gives 0, the default 5 gives 1 - ln3/ln8 ≈ 0.47, and 7 gives 1.
     */
    public static int maxVolume = 8;
    public static float volume = 5;
    public static Thread t = null;
    public static Thread t1 = null;
    public static int sampleRate = 44100;
    public static volatile AudioTrack audioTrack1;
    public static volatile AudioTrack audioTrack2;
    /**
     * Volatile, so a worker that is looping sees the false written by the stop methods from
     * another thread.
     */
    public static volatile boolean isRunning = false;
    public static volatile boolean isRunning1 = false;

    /**
     * Static and synchronized, so calls from the service and from other callers that start both
     * tones run one at a time. Each frequency is checked on its own, so one tone can start while
     * the other is skipped.
     */
    public synchronized static void InitializeMediaPlayer(String frequencyNameNew, double frequencyMain1, double frequencyMain2) {
        FrequencyMain1 = frequencyMain1;
        FrequencyMain2 = frequencyMain2;
        FrequencyName = frequencyNameNew;

        Logger.debugOnLog("check_frequency_1", frequencyMain1);
        // The double is turned into its string form (384.0 for 384) because the validity check
        // takes text.
        if (!Utils.isInValidFrequency("" + FrequencyMain1)) {
            playFirstFrequency();
            Logger.debugOnLog("check_frequency_1", "play");
        } else {
            Logger.debugOnLog("check_frequency_1", "pause");
        }

        Logger.debugOnLog("check_frequency_2", frequencyMain2);
        if (!Utils.isInValidFrequency("" + FrequencyMain2)) {
            playSecondFrequency();
            Logger.debugOnLog("check_frequency_2", "play");
        } else {
            Logger.debugOnLog("check_frequency_2", "pause");
        }
    }

    /**
     * isRunning is set before the thread starts. The loop ends only when the flag is cleared, as
     * StopPlay1 does. A first tone still playing is stopped first, so its thread ends and releases
     * its own track before the new thread takes the shared flag and field.
     */
    public static void playFirstFrequency() {
        StopPlay1();
        isRunning = true;
        if (t != null) {
            t.interrupt();
        }
        t = new Thread() {
            public void run() {
                setPriority(Thread.MAX_PRIORITY);
                double frequency;

                final int minSize =
                        AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT);
                audioTrack1 = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate,
                        AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, minSize,
                        AudioTrack.MODE_STREAM);
                short[] buffer = new short[minSize];
                Logger.e("18/05 volume =-=-=-=-=-=-=-> ", "" + volume);
                // Map the volume level onto a logarithmic gain
                float log1 = (float) (1 - Math.log(maxVolume - volume) / Math.log(maxVolume));
                audioTrack1.setStereoVolume(log1, log1);
                audioTrack1.play();

                storePlayFrequencyName = FrequencyName;
                storePlayFrequencyMain1 = FrequencyMain1;
                Logger.e("21/05 getStreamType -======> ", "" + audioTrack1.getStreamType());

                // Reports playing once the track has started, from the worker thread.
                if (serviceCallbacks != null) {
                    serviceCallbacks.setPlayPauseIcon(true);
                }

                // The worker thread has no Looper, so the timer restart is posted to the main
                // looper. The CountDownTimer is then built and ticks on the main thread, one
                // second after playback begins.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    public void run() {
                        Logger.e("23/07 handlerhandlerhandlerhandlerhandler =-=-=-=-=-> ", "run 1000");
                        startCountDownTimer();
                    }
                }, 1000);

                // The phase carries over from one buffer to the next and across frequency changes,
                // so the wave has no jumps at buffer edges. At 384 Hz and 44100 Hz each sample
                // adds 2π·384/44100 ≈ 0.0547 rad.
                double angle = 0;
                while (isRunning) {
                    frequency = FrequencyMain1;
                    Logger.e("07/02 fr = FrequencyMain1 ---------> ", frequency + "");
                    for (int i = 0; i < minSize; i++) {
                        // An amplitude of 10000 stays well inside the 16-bit range of ±32767, so
                        // samples never clip.
                        buffer[i] = (short) (10000 * Math.sin(angle));
                        angle += 2 * Math.PI * frequency / sampleRate;
                    }
                    // In stream mode the write blocks until the track accepts the data, which
                    // paces the loop to the playback rate instead of spinning.
                    audioTrack1.write(buffer, 0, minSize);
                }
                // The worker stops and releases its own track after the loop ends, so StopPlay1
                // only has to clear the flag and wait.
                audioTrack1.stop();
                audioTrack1.release();
            }
        };
        t.start();
    }

    /**
     * Does the same work as playFirstFrequency for the second tone, using isRunning1, t1 and
     * audioTrack2. It does not schedule the sleep timer, so only the first tone restarts it.
     */
    public static void playSecondFrequency() {
        StopPlay2();
        isRunning1 = true;
        if (t1 != null) {
            t1.interrupt();
        }
        t1 = new Thread() {
            public void run() {
                setPriority(Thread.MAX_PRIORITY);
                double fr1;

                final int minSize1 =
                        AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT);
                audioTrack2 = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate,
                        AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, minSize1, AudioTrack.MODE_STREAM);
                short[] buffer1 = new short[minSize1];

                Logger.e("18/05 volume =-=-=-=-=-=-=-> ", "" + volume);
                float log = (float) (1 - Math.log(maxVolume - volume) / Math.log(maxVolume));

                audioTrack2.setStereoVolume(log, log);
                audioTrack2.play();

                // Only the second frequency is recorded here. The stored name comes from the first
                // worker.
                storePlayFrequencyMain2 = FrequencyMain2;

                if (serviceCallbacks != null) {
                    serviceCallbacks.setPlayPauseIcon(true);
                }
                double angle1 = 0;
                // The loop is left only when StopPlay2 clears isRunning1.
                while (isRunning1) {
                    fr1 = FrequencyMain2;
                    Logger.e("07/02 fr = FrequencyMain2 ---------> ", fr1 + "");
                    for (int i = 0; i < minSize1; i++) {
                        buffer1[i] = (short) (10000 * Math.sin(angle1));
                        angle1 += 2 * Math.PI * fr1 / sampleRate;
                    }
                    audioTrack2.write(buffer1, 0, minSize1);
                }
                audioTrack2.stop();
                audioTrack2.release();
            }
        };
        t1.start();
    }

    /**
     * Does nothing unless a first tone is marked running. It blocks the caller until the worker
     * thread has finished, so a new worker never overlaps the old one.
     */
    public static void StopPlay1() {

        if (isRunning) {
            isRunning = false;
            // A write on a paused track blocks until the track plays again, so a paused track is
            // stopped here: that ends the worker's write and lets it leave its loop.
            if (audioTrack1 != null && audioTrack1.getPlayState() == AudioTrack.PLAYSTATE_PAUSED) {
                audioTrack1.stop();
            }

            try {
                // Waits for the worker to leave its loop and release its track before the shared
                // fields are cleared.
                t.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            t = null;

            if (audioTrack1 != null) {
                if (audioTrack1.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                    audioTrack1.pause();
                    audioTrack1.release();
                }
                // The field is cleared whatever the play state was, so a later pause or resume
                // finds no first track.
                audioTrack1 = null;
                if (serviceCallbacks != null) {
                    serviceCallbacks.setPlayPauseIcon(false);
                }
            }
        }
    }

    /**
     * Does for the second tone what StopPlay1 does for the first, and blocks the same way until t1
     * has finished.
     */
    public static void StopPlay2() {

        if (isRunning1) {
            isRunning1 = false;
            // As with the first track, a paused track would keep the worker's write waiting, so it
            // is stopped to let the loop end.
            if (audioTrack2 != null && audioTrack2.getPlayState() == AudioTrack.PLAYSTATE_PAUSED) {
                audioTrack2.stop();
            }

            try {
                t1.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            t1 = null;

            if (audioTrack2 != null) {
                if (audioTrack2.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                    audioTrack2.pause();
                    audioTrack2.release();
                }
                audioTrack2 = null;
                if (serviceCallbacks != null) {
                    serviceCallbacks.setPlayPauseIcon(false);
                }
            }
        }
    }


    /**
     * Toggles each running tone on its own. A playing track is paused and any other existing track
     * is resumed, so if the two tones are in different states the call swaps them.
     */
    public synchronized static void PlayPauseFrequency() {
        if (FrequencyForegroundService.isRunning) {
            if (FrequencyForegroundService.audioTrack1 != null && FrequencyForegroundService.audioTrack1.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                FrequencyForegroundService.audioTrack1.pause();
                if (serviceCallbacks != null) {
                    serviceCallbacks.setPlayPauseIcon(false);
                }
            } else if (FrequencyForegroundService.audioTrack1 != null) {
                FrequencyForegroundService.audioTrack1.play();

                // Both branches post the same restart, so on every resume of the first tone the
                // sleep timer starts again at its full length after one second.
                if (myCountDownTimer != null && isRunningCT) {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            Logger.e("23/07 handlerhandlerhandlerhandlerhandler =-=-=-=-=-> ", "run 1000");
                            startCountDownTimer();
                        }
                    }, 1000);
                } else {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            Logger.e("23/07 handlerhandlerhandlerhandlerhandler =-=-=-=-=-> ", "run 1000");
                            startCountDownTimer();
                        }
                    }, 1000);
                }

                if (serviceCallbacks != null) {
                    serviceCallbacks.setPlayPauseIcon(true);
                }
            }
        }
        if (FrequencyForegroundService.isRunning1) {
            if (FrequencyForegroundService.audioTrack2 != null && FrequencyForegroundService.audioTrack2.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                FrequencyForegroundService.audioTrack2.pause();
                if (serviceCallbacks != null) {
                    serviceCallbacks.setPlayPauseIcon(false);
                }
            } else if (FrequencyForegroundService.audioTrack2 != null) {
                FrequencyForegroundService.audioTrack2.play();
                if (serviceCallbacks != null) {
                    serviceCallbacks.setPlayPauseIcon(true);
                }
            }
        }
    }

    /**
     * The length comes from the stored SelectTime minutes. A value of 0 or below means 15 minutes,
     * or 900000 ms, and 30 gives 1800000 ms. A new timer is made only when isRunOnBackground is
     * set.
     */
    public static void startCountDownTimer() {
        long length;
        if (Preferences.getInteger("SelectTime") <= 0) {
            length = 15 * 60000;
        } else
            length = Long.parseLong(Preferences.getInteger("SelectTime") + "") * 60000;
        // A running timer is cancelled first so that two timers never count down at once.
        // isRunningCT is only true after the first tick.
        if (myCountDownTimer != null && isRunningCT) {
            myCountDownTimer.cancel();
            myCountDownTimer = null;
            isRunningCT = false;
        }
        if (Preferences.getBoolenValue("isRunOnBackground")) {
            myCountDownTimer = new MyCountDownTimer(length, 1000);
            myCountDownTimer.start();
        }
    }

    /**
     * Stops the first tone, then the second. Each call blocks until its worker thread ends.
     */
    public static void clearAudioPlayerBoth() {
        StopPlay1();
        StopPlay2();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both worker threads are joined and the sleep timer is cancelled before the callback, so
        // playback has stopped when stopServiceInterface runs.
        clearAudioPlayerBoth();
        // The timer is cancelled even if it has not ticked yet, which the check in
        // startCountDownTimer would not do.
        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
            myCountDownTimer = null;
        }
        isRunningCT = false;
        if (serviceCallbacks != null) {
            serviceCallbacks.stopServiceInterface();
        }
    }

    @Override
    public void unbindService(ServiceConnection conn) {
        super.unbindService(conn);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private void createNotificationChannel() {
        // Notification channels exist only from API 26 onward. On older versions the notification
        // is posted without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel serviceChannel = new NotificationChannel(
                    CHANNEL_ID, "Foreground Service Channel",
                    NotificationManager.IMPORTANCE_DEFAULT
            );
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(serviceChannel);
        }
    }

    /**
     * setPlayPauseIcon(true) reports playing, and false reports paused or stopped. It is also
     * called from the worker threads, so implementations may run off the main thread.
     */
    public interface ServiceCallbacks {
        void setPlayPauseIcon(Boolean isPlaying);

        void stopServiceInterface();
    }

    /**
     * Static, so only one listener is kept across every instance. The last setCallbacks call wins,
     * and it stays in place until it is replaced.
     */
    public static ServiceCallbacks serviceCallbacks;

    public void setCallbacks(ServiceCallbacks callbacks) {
        serviceCallbacks = callbacks;
    }

    /**
     * Pausing here fully stops both tones and releases their tracks, unlike PlayPauseFrequency,
     * which keeps the tracks for a later resume.
     */
    public static void PauseMediaPlayer() {
        clearAudioPlayerBoth();
    }

    /**
     * The sleep timer: ticks once a second and stops all playback when it finishes.
     */
    public static class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long startTime, long interval) {
            super(startTime, interval);
            Logger.e("23/07 MyCountDownTimer Start --------> ", "Start");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Marks the timer as running on each tick, which is how startCountDownTimer knows it
            // has a live timer to cancel.
            isRunningCT = true;
            int progressNew = (int) (millisUntilFinished / 1000);
            Logger.e("23/07 MyCountDownTimer progress --------> ", "" + progressNew);
        }

        @Override
        public void onFinish() {
            Logger.e("23/07 MyCountDownTimer onFinish --------> ", "onFinish");
            isRunningCT = false;
            if (serviceCallbacks != null) {
                serviceCallbacks.setPlayPauseIcon(false);
            }
            // This runs on the main thread, so the stop methods join the worker threads from there
            // and block it until both tones have ended.
            clearAudioPlayerBoth();
        }
    }
}
