/*
 * Exercises both frequency detail screens. RifeFrequenciesDetailsNew2Activity plays through
 * FrequencyForegroundService, while RifeFrequenciesDetailsNewActivity plays on threads of its own.
 * open fetches a real list item from the server and starts a screen with the extras its list
 * passes. playOnService stands in for the system's create, bind and start of the service. tone
 * reads the last value each player thread logged. Players, purchase state and timers live in
 * static fields, so @After stops them and each test sets Preferences and playStore before opening
 * a screen.
 */
package com.app.twinhorsesaudiotherapy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioTrack;
import android.os.CountDownTimer;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.twinhorsesaudiotherapy.activity.BaseActivity;
import com.app.twinhorsesaudiotherapy.activity.RifeFrequenciesDetailsNew2Activity;
import com.app.twinhorsesaudiotherapy.activity.RifeFrequenciesDetailsNewActivity;
import com.app.twinhorsesaudiotherapy.common.Preferences;
import com.app.twinhorsesaudiotherapy.model.AllDetailsObjectsModel;
import com.app.twinhorsesaudiotherapy.retrifitinterface.GetDataService;
import com.app.twinhorsesaudiotherapy.retrofitapi.RetrofitClientInstance;
import com.app.twinhorsesaudiotherapy.service.FrequencyForegroundService;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.time.Duration;
import java.util.List;

/** The two frequency players, their number grid, purchase gate and sleep timer. */
public class FrequencyPlayerTest extends AppTest {

    /**
     * Drawable base names of the ten grid cells in position order. The picked cell uses the same
     * name plus _selected.
     */
    static final String[] NUMBERS = {"one", "two", "three", "four", "five", "six", "seven", "eight", "nine", "ten"};
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Static and replaced by each open, so a test can move the last opened screen through its
     * lifecycle.
     */
    static ActivityController<? extends Activity> screen;
    RifeFrequenciesDetailsNewActivity own;

    @After
    public void stopPlayers() {
        // Player state is static and outlives the test, so tones still playing would leak into the
        // next one.
        FrequencyForegroundService.clearAudioPlayerBoth();
        if (own != null) {
            RifeFrequenciesDetailsNewActivity.clearAudioPlayerBoth(own);
        }
    }

    @Test
    public void serviceScreenOwnedSubscriptionPicksPlaysPausesAndSaves() throws Exception {
        String userId = signIn("players-paid");
        // The user owns the subscription in the Play Store; opening the screen finds it and tells the server.
        playStore.own("1");
        RifeFrequenciesDetailsNew2Activity a = open(RifeFrequenciesDetailsNew2Activity.class, true, "Allergy");
        waitUntil(() -> "1".equals(Preferences.getStringName("IS_Purchase")) && "1".equals(server.user(userId).get("is_purchage")));
        // The label is the name plus the picked position plus one. Opening picks position 0, so it
        // reads 1, and clicking position 2 gives 3.
        assertEquals("Allergy 1", label(a, R.id.tvFrequencyName));
        cell(a, 2).performClick();
        assertEquals("Allergy 3", label(a, R.id.tvFrequencyName));
        assertEquals(id("three_selected"), image(cell(a, 2)));
        assertEquals(id("one"), image(cell(a, 0)));

        FrequencyForegroundService service = playOnService(a);
        waitUntil(() -> "616.0".equals(tone(1)) && "618.0".equals(tone(2)) && image(a.findViewById(R.id.ivPausePlay)) == R.drawable.ic_action_pause);
        assertEquals("Allergy", shadowOf(service).getLastForegroundNotification().extras.getString("android.text"));
        a.findViewById(R.id.ivPausePlay).performClick();
        waitUntil(() -> image(a.findViewById(R.id.ivPausePlay)) == R.drawable.ic_action_play);
        // Pausing must pause both tracks, not only the first.
        assertEquals(AudioTrack.PLAYSTATE_PAUSED, FrequencyForegroundService.audioTrack1.getPlayState());
        assertEquals(AudioTrack.PLAYSTATE_PAUSED, FrequencyForegroundService.audioTrack2.getPlayState());

        a.findViewById(R.id.ivSave).performClick();
        // The first click saves the pick on the server and shows ic_save. The second removes it
        // and shows ic_unsave.
        waitUntil(() -> server.saved(userId).contains("1|1003|3") && image(a.findViewById(R.id.ivSave)) == R.drawable.ic_save);
        a.findViewById(R.id.ivSave).performClick();
        waitUntil(() -> server.saved(userId).isEmpty() && image(a.findViewById(R.id.ivSave)) == R.drawable.ic_unsave);

        // Leaving the screen lets go of the service that play bound, and of its callbacks.
        screen.pause().stop().destroy();
        // Exactly one connection is released on destroy: the one play bound to the service.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        assertNotSame(a, FrequencyForegroundService.serviceCallbacks);
    }

    @Test
    public void serviceScreenUnpaidSubscribedItemOffersTermsAndDoesNotPlay() throws IOException {
        signIn("players-unpaid");
        RifeFrequenciesDetailsNew2Activity a = open(RifeFrequenciesDetailsNew2Activity.class, true, "Allergy");
        // Checked before any idling: the purchase check shows the progress dialog while it runs.
        assertTrue(BaseActivity.progressDialog.isShowing());
        waitUntil(() -> !BaseActivity.progressDialog.isShowing());
        assertEquals("0", Preferences.getStringName("IS_Purchase"));
        // Without a purchase the save control stays hidden.
        assertEquals(View.GONE, a.findViewById(R.id.ivSave).getVisibility());
        a.findViewById(R.id.ivPausePlay).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.cbPrivacyPolicy) != null);
        acceptTerms(ShadowDialog.getLatestDialog());
        // Cancelling the purchase leaves IS_Purchase at 0 and no tone playing.
        assertStillSilent();
        assertEquals("0", Preferences.getStringName("IS_Purchase"));
        assertEquals(R.drawable.ic_action_play, image(a.findViewById(R.id.ivPausePlay)));
    }

    @Test
    public void serviceStartedAgainWhilePlayingEndsTheOldTones() throws Exception {
        RifeFrequenciesDetailsNew2Activity a = open(RifeFrequenciesDetailsNew2Activity.class, false, "Alpha creativity");
        FrequencyForegroundService service = playOnService(a);
        waitUntil(() -> tone(1) != null && tone(2) != null);
        // The old threads and track are captured before the restart replaces the static
        // references.
        Thread first = FrequencyForegroundService.t, second = FrequencyForegroundService.t1;
        AudioTrack track = FrequencyForegroundService.audioTrack1;
        service.onStartCommand(new Intent(app, FrequencyForegroundService.class).putExtra("FrequencyName", "Alpha creativity")
                .putExtra("FrequencyMain1", 300.0).putExtra("FrequencyMain2", 308.0), 0, 2);
        first.join(1000);
        second.join(1000);
        assertFalse(first.isAlive() || second.isAlive());
        assertEquals(AudioTrack.STATE_UNINITIALIZED, track.getState());
    }

    @Test
    public void ownThreadsScreenPlaysStopsAndSaves() throws IOException {
        String userId = signIn("players-own");
        own = open(RifeFrequenciesDetailsNewActivity.class, false, "Alpha creativity");
        cell(own, 1).performClick();
        assertEquals("Alpha creativity 2", label(own, R.id.tvFrequencyName));
        own.findViewById(R.id.ivPausePlay).performClick();
        waitUntil(() -> "300.0".equals(tone(1)) && "308.0".equals(tone(2)));
        // This screen tracks its two threads with isRunning and isRunning1.
        assertTrue(RifeFrequenciesDetailsNewActivity.isRunning && RifeFrequenciesDetailsNewActivity.isRunning1);
        own.findViewById(R.id.ivPausePlay).performClick();
        // Checked without waiting, so stopping on this screen takes effect within the click.
        assertFalse(RifeFrequenciesDetailsNewActivity.isRunning || RifeFrequenciesDetailsNewActivity.isRunning1);
        // This screen's play icon is ic_play, while the service screen uses ic_action_play.
        assertEquals(R.drawable.ic_play, image(own.findViewById(R.id.ivPausePlay)));

        own.findViewById(R.id.ivSave).performClick();
        waitUntil(() -> server.saved(userId).contains("102|1343|2") && image(own.findViewById(R.id.ivSave)) == R.drawable.ic_save);
        own.findViewById(R.id.ivSave).performClick();
        waitUntil(() -> server.saved(userId).isEmpty() && image(own.findViewById(R.id.ivSave)) == R.drawable.ic_unsave);
    }

    @Test
    public void ownThreadsScreenOffersTermsUnpaidAndPlaysPaid() throws IOException {
        signIn("players-own-unpaid");
        own = open(RifeFrequenciesDetailsNewActivity.class, true, "Asthma");
        own.findViewById(R.id.ivPausePlay).performClick();
        // No wait is needed: this screen shows the terms dialog within the click when the user has
        // not paid.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.cbPrivacyPolicy) != null);
        acceptTerms(ShadowDialog.getLatestDialog());
        assertStillSilent();
        // A subscriber plays without the billing check.
        Preferences.setStringName("IS_Purchase", "1");
        own.findViewById(R.id.ivPausePlay).performClick();
        waitUntil(() -> "2533.0".equals(tone(1)));
    }

    @Test
    public void numberGridShowsEachNumberAndMarksThePickedOne() throws IOException {
        RifeFrequenciesDetailsNew2Activity a = open(RifeFrequenciesDetailsNew2Activity.class, true, "Anxiety");
        cell(a, 9).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 10; i++) {
            // Only position 9 shows its _selected drawable. Every other cell shows its plain one,
            // and the assertion message names the expected cell.
            assertEquals(NUMBERS[i], id(NUMBERS[i] + (i == 9 ? "_selected" : "")), image(cell(a, i)));
        }
        a = open(RifeFrequenciesDetailsNew2Activity.class, true, "Digestion");
        // A Digestion item shows no grid, and its label is the bare name with no number.
        assertEquals(View.GONE, a.findViewById(R.id.rvRifeNumberFrequencies).getVisibility());
        assertEquals("Digestion", label(a, R.id.tvFrequencyName));
    }

    @Test
    public void sleepTimersStopAfterSelectTimeMinutesOnlyWithBackgroundPlay() throws Exception {
        playStore.own("1");
        Preferences.setInteger("SelectTime", 10);
        Preferences.setBoolenValue("isRunOnBackground", true);
        RifeFrequenciesDetailsNew2Activity a = open(RifeFrequenciesDetailsNew2Activity.class, true, "Cold");
        waitUntil(() -> "1".equals(Preferences.getStringName("IS_Purchase")));
        playOnService(a);
        waitUntil(() -> "464.0".equals(tone(1)));
        // Ten minutes less one second is 599 s. The timer has not fired yet, so the tone still
        // plays.
        idleMinutes(10);
        assertTrue(FrequencyForegroundService.isRunning);
        // Two more seconds reach 601 s, past the 600 s of a ten-minute SelectTime, so both threads
        // have stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(FrequencyForegroundService.isRunning || FrequencyForegroundService.isRunning1);

        own = open(RifeFrequenciesDetailsNewActivity.class, true, "Cold");
        CountDownTimer before = RifeFrequenciesDetailsNewActivity.myCountDownTimer;
        own.findViewById(R.id.ivPausePlay).performClick();
        // Waits for the click to replace the static timer, so the idling below measures from this
        // play.
        waitUntil(() -> RifeFrequenciesDetailsNewActivity.myCountDownTimer != before);
        idleMinutes(10);
        assertTrue(RifeFrequenciesDetailsNewActivity.isRunning);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(RifeFrequenciesDetailsNewActivity.isRunning || RifeFrequenciesDetailsNewActivity.isRunning1);

        Preferences.setBoolenValue("isRunOnBackground", false);
        // Clears the earlier tone logs, so the wait below sees this play's tone and not the last
        // one.
        ShadowLog.reset();
        playOnService(a);
        waitUntil(() -> "464.0".equals(tone(1)));
        // With background play off, sixteen minutes pass and the tone still plays, so the sleep
        // timer applies only with isRunOnBackground.
        idleMinutes(16);
        assertTrue(FrequencyForegroundService.isRunning);
    }

    /** The first item of the Rife or Brainwave list answer for this search, as the list screens get it. */
    static AllDetailsObjectsModel item(boolean rife, String name) throws IOException {
        GetDataService api = RetrofitClientInstance.ApiClient(Preferences.getStringName("Login_Token")).create(GetDataService.class);
        String userId = Preferences.getStringName("USER_ID");
        // execute runs synchronously on the test thread. body is null on an HTTP error, and get(0)
        // throws when the search matches nothing.
        return (rife ? api.apiGetRifeFrequency(userId, "1", "50", name) : api.apiGetBrainwaveFrequency(userId, "1", "50", name))
                .execute().body().getData().getFrequency().get(0);
    }

    /** Opens the details screen with the list answer's item and the extras its list screen passes. */
    static <T extends Activity> T open(Class<T> screen, boolean rife, String name) throws IOException {
        // Rife items are opened as subscribed and from bioresonance, Brainwave items as not
        // subscribed and from brainwave.
        ActivityController<T> opened = Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("frequencyDetails", item(rife, name))
                .putExtra("type", "array").putExtra("isSubscribe", rife ? "1" : "0").putExtra("from", rife ? "bioresonance" : "brainwave")).setup();
        FrequencyPlayerTest.screen = opened;
        return opened.get();
    }

    /** The terms dialog: Done unticked alerts; ticked, the Play Store is asked to sell the subscription and the user cancels. */
    void acceptTerms(Dialog terms) {
        // Done with the box still unticked must show the terms alert. That alert is dismissed
        // before ticking.
        terms.findViewById(R.id.btnDone).performClick();
        assertEquals(text(R.string.alert_select_terms_condition), alertMessage());
        ShadowDialog.getLatestDialog().dismiss();
        ((CheckBox) terms.findViewById(R.id.cbPrivacyPolicy)).setChecked(true);
        terms.findViewById(R.id.btnDone).performClick();
        // Exactly one buy request must reach the Play Store, not one per click.
        waitUntil(() -> playStore.buyRequests() == 1);
    }

    void assertStillSilent() {
        // Five seconds give any delayed start a chance to run before silence is asserted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(FrequencyForegroundService.isRunning || RifeFrequenciesDetailsNewActivity.isRunning);
        // No Intent for FrequencyForegroundService may have been started.
        assertTrue(shadowOf(app).getAllStartedServices().stream().noneMatch(i -> i.getComponent().getClassName().equals(FrequencyForegroundService.class.getName())));
    }

    FrequencyForegroundService playOnService(Activity a) {
        // A phone creates the service, hands its binder to bindService and starts it; the test does that part.
        ServiceController<FrequencyForegroundService> c = Robolectric.buildService(FrequencyForegroundService.class).create();
        ComponentName name = new ComponentName(app, FrequencyForegroundService.class);
        // Hands the real service's binder to whoever binds by this component name.
        shadowOf(app).setComponentNameAndServiceForBindService(name, c.get().onBind(null));
        // The billing service's binding is recorded among the started services too.
        shadowOf(app).clearStartedServices();
        a.findViewById(R.id.ivPausePlay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Delivers the Intent the click started to the service, with start id 1.
        c.get().onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
        // The app asks the ActivityManager whether its service runs.
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = name;
        // Reports the service as running, since the app checks that through ActivityManager.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(List.of(info));
        return c.get();
    }

    /** The tone the player's first or second thread writes, as it logs it per buffer. */
    static String tone(int thread) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("07/02 fr = FrequencyMain" + thread + " ---------> ");
        // Returns the latest message for the player thread's log tag, or null before that thread
        // has logged anything.
        return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
    }

    static void idleMinutes(int minutes) {
        // One second short of the full span, so a timer of exactly that length has not fired yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(minutes).minusSeconds(1));
    }

    static ImageView cell(Activity a, int position) {
        // Idles first so the RecyclerView has laid out its rows. findViewHolderForAdapterPosition
        // returns null for a row that is not laid out.
        shadowOf(Looper.getMainLooper()).idle();
        return (ImageView) ((RecyclerView) a.findViewById(R.id.rvRifeNumberFrequencies)).findViewHolderForAdapterPosition(position).itemView;
    }

    static int image(View view) {
        // Gives the resource id the shown drawable was created from, so it can be compared with
        // R.drawable values.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    static int id(String drawable) {
        // getIdentifier returns 0 for an unknown name, which then matches no cell's image.
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(drawable, "drawable", RuntimeEnvironment.getApplication().getPackageName());
    }

    static String label(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
