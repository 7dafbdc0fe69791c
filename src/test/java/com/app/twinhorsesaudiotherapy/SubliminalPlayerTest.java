/*
 * Tests URLMediaPlayerNewActivity playing through ForegroundService, whose static mp_new is the
 * MediaPlayer shared by the screen and the service. Robolectric runs no service by itself.
 * hostService therefore creates the service and registers its binder for bindService, and start
 * runs the start command the screen queued and lists the service as running. The order matters:
 * hostService before the screen is built, start after its setup. tapRecording, openRecording and
 * hostService are also used by PaymentTest; openRecording registers a 3000 ms duration for the
 * row's audio, so the seek bar and times have a length.
 */
package com.app.twinhorsesaudiotherapy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.twinhorsesaudiotherapy.activity.HomeNewActivity;
import com.app.twinhorsesaudiotherapy.activity.SubLiminalRecordingsActivity;
import com.app.twinhorsesaudiotherapy.activity.URLMediaPlayerNewActivity;
import com.app.twinhorsesaudiotherapy.common.Preferences;
import com.app.twinhorsesaudiotherapy.model.AllDetailsObjectsModel;
import com.app.twinhorsesaudiotherapy.service.ForegroundService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.List;

/** The subliminal player on ForegroundService; also the steps that the in-screen player and payment share. */
public class SubliminalPlayerTest extends AppTest {

    @Test
    public void boughtRecordingPlaysThroughTheServiceAndPlayingNowReopensIt() {
        signIn("media-player");
        // Buys row 0 first, so the player opens with its controls and no terms dialog.
        PaymentTest.buy(0);
        // Background play on, as the Settings switch stores it, so the recording outlives its screen.
        Preferences.setBoolenValue("isRunOnBackground", true);
        ServiceController<ForegroundService> service = hostService();
        // The screen is built after hostService, so its binder is already registered.
        ActivityController<URLMediaPlayerNewActivity> screen = Robolectric.buildActivity(URLMediaPlayerNewActivity.class, openRecording(0)).setup();
        URLMediaPlayerNewActivity player = screen.get();
        start(service);
        String name = ((AllDetailsObjectsModel) player.getIntent().getSerializableExtra("subliminalRecordingDetails")).getName();
        // The foreground notification's text is the recording's name, taken from the screen's
        // intent.
        assertEquals(name, shadowOf(service.get()).getLastForegroundNotification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertIcon(player, R.drawable.ic_action_pause);
        SeekBar seekBar = player.findViewById(R.id.seekBar);
        // The seek bar's maximum is the registered 3000 ms, and totalTime shows it as 00:00:03.
        assertEquals(3000, seekBar.getMax());
        assertEquals("00:00:03", label(player, R.id.totalTime));
        // A user drag to 1000 ms; after half a second of looper time the current-time label reads
        // 00:00:01.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 1000, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("00:00:01", label(player, R.id.currentTime));
        // Play/pause toggles both the icon and the shared mp_new.
        player.findViewById(R.id.ivPlayPause).performClick();
        assertIcon(player, R.drawable.ic_action_play);
        assertFalse(ForegroundService.mp_new.isPlaying());
        player.findViewById(R.id.ivPlayPause).performClick();
        assertIcon(player, R.drawable.ic_action_pause);

        // Kept so the test can show that the same MediaPlayer outlives the screen's destruction
        // while background play is on.
        MediaPlayer playing = ForegroundService.mp_new;
        screen.pause().stop().destroy();
        HomeNewActivity home = Robolectric.buildActivity(HomeNewActivity.class).setup().get();
        // Waits until every RecyclerView on home has an adapter, so no list call is still running
        // when the menu is used.
        waitUntil(() -> listsLoaded(home.getWindow().getDecorView()));
        ListView menu = home.findViewById(R.id.lvMenu);
        // Clicking menu row 1 reopens the player on what is playing, with currentPlaying "1" in
        // its intent.
        menu.performItemClick(menu.getAdapter().getView(1, null, menu), 1, 1);
        URLMediaPlayerNewActivity again = next(home, URLMediaPlayerNewActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("1", again.getIntent().getStringExtra("currentPlaying"));
        // The reopened screen uses the still-playing mp_new for its pause icon, title and 1 s
        // position.
        assertSame(playing, ForegroundService.mp_new);
        assertTrue(playing.isPlaying());
        assertIcon(again, R.drawable.ic_action_pause);
        assertEquals(name, label(again, R.id.tvTitle));
        assertEquals("00:00:01", label(again, R.id.currentTime));
    }

    @Test
    public void unboughtRecordingHidesTheControlsAndAsksForTheTerms() {
        // No purchase is made here, so row 1 is unbought for this user.
        signIn("media-unbought");
        URLMediaPlayerNewActivity player = next(tapRecording(1), URLMediaPlayerNewActivity.class);
        assertEquals(View.GONE, player.findViewById(R.id.controls_bar).getVisibility());
        Dialog terms = ShadowDialog.getLatestDialog();
        // Clicking Done without ticking the terms box shows the terms alert and leaves the dialog
        // open.
        terms.findViewById(R.id.btnDone).performClick();
        assertEquals(text(R.string.alert_select_terms_condition), alertMessage());
        assertTrue(terms.isShowing());
    }

    @Test
    public void leavingWithoutBackgroundPlayStopsTheService() {
        // Background play is never switched on in this test.
        signIn("media-leave");
        PaymentTest.buy(1);
        ServiceController<ForegroundService> service = hostService();
        ActivityController<URLMediaPlayerNewActivity> screen = Robolectric.buildActivity(URLMediaPlayerNewActivity.class, openRecording(1)).setup();
        start(service);
        assertTrue(ForegroundService.mp_new.isPlaying());
        // Pausing the screen pauses mp_new and stops ForegroundService.
        screen.pause();
        assertFalse(ForegroundService.mp_new.isPlaying());
        assertEquals(ForegroundService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void choosingAnotherRecordingReleasesThePausedOne() {
        // Both rows are bought, so either can be played.
        signIn("media-switch");
        PaymentTest.buy(0);
        PaymentTest.buy(1);
        ServiceController<ForegroundService> service = hostService();
        URLMediaPlayerNewActivity player = Robolectric.buildActivity(URLMediaPlayerNewActivity.class, openRecording(0)).setup().get();
        start(service);
        MediaPlayer first = ForegroundService.mp_new;
        // The first recording is paused before the second is opened.
        player.findViewById(R.id.ivPlayPause).performClick();
        Robolectric.buildActivity(URLMediaPlayerNewActivity.class, openRecording(1)).setup();
        // The service is already started, so the second start command is run directly, with
        // startId 2 after the first start's 1.
        service.get().onStartCommand(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService(), 0, 2);
        // Handling the new recording releases the paused player, which reaches END.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
    }

    /** Taps a row of the subliminal list; returns the list, which has started the player. */
    static SubLiminalRecordingsActivity tapRecording(int row) {
        // The list is built fresh on each call; its rows load asynchronously.
        SubLiminalRecordingsActivity list = Robolectric.buildActivity(SubLiminalRecordingsActivity.class).setup().get();
        RecyclerView rv = list.findViewById(R.id.rvSubliminalRecordings);
        // Waits until the adapter holds more than row items, then idles 100 ms so the rows are
        // laid out before a holder is looked up.
        waitUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > row);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        rv.findViewHolderForAdapterPosition(row).itemView.performClick();
        return list;
    }

    /** The Intent a tap on the row starts the player with. */
    static Intent openRecording(int row) {
        // The tap itself does not open the player; its started intent is captured and returned.
        Intent open = shadowOf(tapRecording(row)).getNextStartedActivity();
        String audio = ((AllDetailsObjectsModel) open.getSerializableExtra("subliminalRecordingDetails")).getAudio();
        // A phone reads the duration from the file: the stand-in's tone lasts 3 s.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), new ShadowMediaPlayer.MediaInfo(3000, 0));
        return open;
    }

    /** A phone's host creates the service and hands its binder to bindService. */
    static ServiceController<ForegroundService> hostService() {
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<ForegroundService> service = Robolectric.buildService(ForegroundService.class).create();
        // onBind(null) is called once here, and that one binder is handed to every later
        // bindService for this component.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ForegroundService.class), service.get().onBind(null));
        return service;
    }

    /** Runs the start the screen asked for, as the host would, and lists the service as running. */
    static void start(ServiceController<ForegroundService> service) {
        Application app = RuntimeEnvironment.getApplication();
        // The start intent is taken from the app's started-service queue, so the screen must
        // already have asked for it; startId 1 marks the first start.
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 1);
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, ForegroundService.class);
        // setServices replaces any earlier list, leaving only ForegroundService as running.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(List.of(info));
        // Idles so that callbacks posted by the start and the bind run before the test checks the
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether every list on the screen has its first page, so no call is left running. */
    static boolean listsLoaded(View view) {
        // Depth-first: a RecyclerView counts once it has an adapter, and its children are not
        // visited. Any other ViewGroup counts when all its children do, and a plain view counts at
        // once, so a screen with no lists passes immediately.
        if (view instanceof RecyclerView) {
            return ((RecyclerView) view).getAdapter() != null;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (!listsLoaded(((ViewGroup) view).getChildAt(i))) {
                return false;
            }
        }
        return true;
    }

    static void assertIcon(Activity player, int drawable) {
        // Compares the resource that the play/pause drawable was created from.
        assertEquals(drawable, shadowOf(((ImageView) player.findViewById(R.id.ivPlayPause)).getDrawable()).getCreatedFromResId());
    }

    static String label(Activity player, int id) {
        // Returns the text of the TextView with that id.
        return ((TextView) player.findViewById(id)).getText().toString();
    }
}
