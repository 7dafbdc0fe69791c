/*
 * Tests the screen that plays a recording with its own MediaPlayer: a bought recording starts
 * playing, its seek bar and time labels follow the position, and its pause, play, rewind, forward
 * and stop buttons act on the player. An empty or unreachable audio address ends in an alert
 * instead. Leaving the screen releases a paused player, but with background play a playing one
 * keeps running. Player state is read through the static fields mp_new and mediaPlayer, which
 * outlive each screen. Almost every step idles the main looper, because clicks, labels and
 * refreshes run as posted work.
 */
package com.app.twinhorsesaudiotherapy;

import static com.app.twinhorsesaudiotherapy.SubliminalPlayerTest.assertIcon;
import static com.app.twinhorsesaudiotherapy.SubliminalPlayerTest.label;
import static com.app.twinhorsesaudiotherapy.SubliminalPlayerTest.openRecording;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;

import com.app.twinhorsesaudiotherapy.activity.BaseActivity;
import com.app.twinhorsesaudiotherapy.activity.URLMediaPlayerActivity;
import com.app.twinhorsesaudiotherapy.common.Preferences;
import com.app.twinhorsesaudiotherapy.model.AllDetailsObjectsModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;

/** URLMediaPlayerActivity, opened by explicit Intent, plays with its own MediaPlayer. */
public class InScreenPlayerTest extends AppTest {

    @Test
    public void boughtRecordingPlaysWithTheScreensOwnPlayerAndButtons() {
        signIn("media-inscreen");
        PaymentTest.buy(3);
        URLMediaPlayerActivity player = open(openRecording(3)).get();
        assertTrue(URLMediaPlayerActivity.mp_new.isPlaying());
        assertIcon(player, R.drawable.ic_action_pause);
        SeekBar seekBar = player.findViewById(R.id.seekBar);
        // Seek max is the duration in milliseconds: the three-second recording gives 3000, and the
        // total label shows it as hours, minutes and seconds, "00:00:03".
        assertEquals(3000, seekBar.getMax());
        assertEquals("00:00:03", label(player, R.id.totalTime));
        // Calls the listener directly with fromUser true, as a drag would; the 100 ms idle lets
        // the label refresh run, so 2000 ms reads "00:00:02".
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 2000, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("00:00:02", label(player, R.id.currentTime));

        click(player, R.string.pause);
        assertFalse(URLMediaPlayerActivity.mp_new.isPlaying());
        click(player, R.string.play);
        assertTrue(URLMediaPlayerActivity.mp_new.isPlaying());
        // From 2000 ms, rewind reaches 0 and forward reaches 3000, the two ends of the
        // three-second recording.
        click(player, R.string.rewind);
        assertEquals(0, URLMediaPlayerActivity.mp_new.getCurrentPosition());
        click(player, R.string.forward);
        assertEquals(3000, URLMediaPlayerActivity.mp_new.getCurrentPosition());
        // Stop both halts playback and returns the position to 0, and the idle then shows
        // "00:00:00".
        click(player, R.string.stop);
        assertEquals(0, URLMediaPlayerActivity.mp_new.getCurrentPosition());
        assertFalse(URLMediaPlayerActivity.mp_new.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("00:00:00", label(player, R.id.currentTime));
    }

    @Test
    public void emptyAudioAddressAlertsThenGoesBack() {
        // No sign-in or purchase is needed here; the empty audio string alone leads to the alert.
        AllDetailsObjectsModel item = new AllDetailsObjectsModel();
        item.setName("No file");
        item.setAudio("");
        URLMediaPlayerActivity player = open(new Intent().putExtra("subliminalRecordingDetails", item)).get();
        assertEquals(text(R.string.alert_please_try_again_file_not_found), alertMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isFinishing());
    }

    @Test
    public void unreachableAudioHidesTheProgressAndAlerts() {
        signIn("media-inscreen-unreachable");
        PaymentTest.buy(3);
        Intent extras = openRecording(3);
        String audio = ((AllDetailsObjectsModel) extras.getSerializableExtra("subliminalRecordingDetails")).getAudio();
        // The address answers nothing, so preparing never completes and the player reports an error.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), new ShadowMediaPlayer.MediaInfo(3000, -1));
        open(extras);
        assertTrue(BaseActivity.progressDialog.isShowing());
        shadowOf(URLMediaPlayerActivity.mediaPlayer).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        assertFalse(BaseActivity.progressDialog.isShowing());
        assertEquals(text(R.string.alert_please_try_again_file_not_found), alertMessage());
    }

    @Test
    public void leavingReleasesAPausedPlayerAndStopsRefreshing() {
        signIn("media-inscreen-leave");
        PaymentTest.buy(3);
        Intent extras = openRecording(3);
        ActivityController<URLMediaPlayerActivity> screen = open(extras);
        click(screen.get(), R.string.pause);
        // The reference is kept before destroy, because destroy leaves mediaPlayer null, and only
        // the shadow's END state shows that this paused player was released.
        MediaPlayer paused = URLMediaPlayerActivity.mp_new;
        screen.pause().stop().destroy();
        assertNull(URLMediaPlayerActivity.mediaPlayer);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(paused).getState());

        // With background play a playing recording outlives its screen, which stops refreshing.
        Preferences.setBoolenValue("isRunOnBackground", true);
        open(extras).pause().stop().destroy();
        // mp_new still plays after its screen is destroyed, so destroy did not release it under
        // background play.
        assertTrue(URLMediaPlayerActivity.mp_new.isPlaying());
        // Clearing the log first means only lines written in the next 100 ms count, and an empty
        // result under that tag shows the destroyed screen's periodic refresh has stopped.
        ShadowLog.reset();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(ShadowLog.getLogsForTag("26/05 mDuration -========> ").isEmpty());
        URLMediaPlayerActivity.clearorstopMpPlayer(null);
    }

    /** Opens the screen by explicit Intent with the extras the list gives the player. */
    static ActivityController<URLMediaPlayerActivity> open(Intent extras) {
        // setup() runs create, start and resume; the idle then runs whatever the screen posted
        // during them, so callers see its first state.
        ActivityController<URLMediaPlayerActivity> player = Robolectric.buildActivity(URLMediaPlayerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), URLMediaPlayerActivity.class).putExtras(extras)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return player;
    }

    /**
     * Finds views whose text contains the string, ignoring case, and clicks the first in tree
     * order; if none matches, get(0) throws IndexOutOfBoundsException.
     */
    static void click(URLMediaPlayerActivity player, int text) {
        ArrayList<View> found = new ArrayList<>();
        player.getWindow().getDecorView().findViewsWithText(found, text(text), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
