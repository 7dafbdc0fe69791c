/*
 * Tests the settings screen and the two pickers it opens, each reached the way a user would reach
 * it. drawer registers a device through home and clicks a drawer row by its visible text, and
 * settings goes one step further, to SettingsActivity. Preferences are the shared state: volume,
 * background play, the inactivity time and the language are read back from them after each tap.
 * Freshly built pickers then show that the stored choice is the one marked. marked finds rows by
 * the drawable resource a given view shows.
 */
package com.app.twinhorsesaudiotherapy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.app.twinhorsesaudiotherapy.activity.HomeNewActivity;
import com.app.twinhorsesaudiotherapy.activity.InActivityTimerActivity;
import com.app.twinhorsesaudiotherapy.activity.SelectLanguageActivity;
import com.app.twinhorsesaudiotherapy.activity.SettingsActivity;
import com.app.twinhorsesaudiotherapy.activity.SplashActivity;
import com.app.twinhorsesaudiotherapy.common.Preferences;
import com.app.twinhorsesaudiotherapy.service.ForegroundService;
import com.app.twinhorsesaudiotherapy.service.FrequencyForegroundService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A 2000dp-tall screen lets all rows of the 8- and 12-row lists be laid out at once, which
 * getChildAt-based checks rely on.
 */
@Config(qualifiers = "h2000dp")
public class SettingsTest extends AppTest {

    /** Registers the device through SplashActivity and opens the drawer row named title on home. */
    static HomeNewActivity drawer(String device, int title) {
        HomeNewActivity home = home(device);
        // The drawer must be opened before its list row is clicked. The row is matched by the
        // string resource's text, so renaming the string still finds it.
        home.findViewById(R.id.ivMenu).performClick();
        shadowOf((ListView) home.findViewById(R.id.lvMenu)).clickFirstItemContainingText(text(title));
        return home;
    }

    static SettingsActivity settings(String device) {
        // Opens the Settings row of the drawer and returns the SettingsActivity it starts.
        return next(drawer(device, R.string.settings), SettingsActivity.class);
    }

    /** The positions of the rows whose view viewId shows the drawable res. */
    static List<Integer> marked(RecyclerView list, int viewId, int res) {
        // getChildAt counts attached children, which match adapter positions only while the list
        // sits at its top with every row attached.
        List<Integer> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(viewId);
            // An ImageView is compared by its drawable and any other view by its background. The
            // resource id comes from Robolectric's record of how that drawable was created.
            int shown = shadowOf(v instanceof ImageView ? ((ImageView) v).getDrawable() : v.getBackground()).getCreatedFromResId();
            if (shown == res) {
                rows.add(i);
            }
        }
        return rows;
    }

    @Test
    public void volumeBackgroundAndDeleteAccount() {
        SettingsActivity settings = settings("settings-device");
        String userId = Preferences.getStringName("USER_ID");
        SeekBar volume = settings.findViewById(R.id.sbVolume);
        // The listener is taken from the shadow, so the test can play the start and end of a drag
        // around setProgress.
        SeekBar.OnSeekBarChangeListener drag = shadowOf(volume).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(volume);
        volume.setProgress(8);
        // During the drag the label follows the new value at once, while the stored Volume keeps
        // its previous 5.
        assertEquals("8", ((TextView) settings.findViewById(R.id.tvVolume)).getText().toString());
        assertEquals(5, Preferences.getInteger("Volume"));
        drag.onStopTrackingTouch(volume);
        // Volume is written only when tracking stops, here 8.
        assertEquals(8, Preferences.getInteger("Volume"));

        // The host reports both players' services as running, as a phone would while they play.
        List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
        // One RunningServiceInfo is built for each player service, both named for this app.
        for (Class<?> c : new Class<?>[]{ForegroundService.class, FrequencyForegroundService.class}) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(settings, c);
            running.add(info);
        }
        // With both services listed as running, switching background off is expected to stop each
        // of them.
        shadowOf(settings.getSystemService(ActivityManager.class)).setServices(running);
        SwitchCompat background = settings.findViewById(R.id.scBackground);
        // Switching on stores the flag and stops nothing.
        background.performClick();
        assertTrue(Preferences.getBoolenValue("isRunOnBackground"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService());
        // Switching off clears the flag and stops ForegroundService and then
        // FrequencyForegroundService. Each getNextStoppedService call consumes one stop, in that
        // order.
        background.performClick();
        assertFalse(Preferences.getBoolenValue("isRunOnBackground"));
        assertEquals(ForegroundService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        assertEquals(FrequencyForegroundService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());

        // The first delete attempt is cancelled: the negative button keeps the stored user id and
        // the server's record.
        settings.findViewById(R.id.tvDeleteMyAccount).performClick();
        assertEquals(text(R.string.alert_remove_account), alertMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idles so that the dismissal has run before isShowing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(userId, Preferences.getStringName("USER_ID"));
        assertNotNull(server.user(userId));

        // The second attempt confirms. The activity finishes once the server has deleted the user,
        // the stored user id becomes empty, the stored user object becomes null, and
        // SplashActivity opens.
        settings.findViewById(R.id.tvDeleteMyAccount).performClick();
        alertMessage();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(settings::isFinishing);
        assertNull(server.user(userId));
        assertEquals("", Preferences.getStringName("USER_ID"));
        assertNull(Preferences.getUserObject());
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * The timer list offers 8 choices, with index 0 marked and SelectTime at 10 by default.
     * Tapping index 5 stores 60, a row the list titles "1 hr".
     */
    @Test
    public void inactivityTimerMarksAndStoresTheChoice() {
        SettingsActivity settings = settings("timer-device");
        settings.findViewById(R.id.llInActivityTimer).performClick();
        InActivityTimerActivity timer = next(settings, InActivityTimerActivity.class);
        RecyclerView list = timer.findViewById(R.id.rvInActivityTimer);
        assertEquals(8, list.getChildCount());
        assertEquals(List.of(0), marked(list, R.id.ivSelectUnSelect, R.drawable.ic_radio_selected));
        assertEquals(10, Preferences.getInteger("SelectTime"));
        list.getChildAt(5).findViewById(R.id.llMain).performClick();
        assertEquals(60, Preferences.getInteger("SelectTime"));

        // A new instance is built so the mark must come from the stored SelectTime and not from
        // the tapped screen's state.
        list = Robolectric.buildActivity(InActivityTimerActivity.class).setup().get().findViewById(R.id.rvInActivityTimer);
        assertEquals("1 hr", ((TextView) list.getChildAt(5).findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(List.of(5), marked(list, R.id.ivSelectUnSelect, R.drawable.ic_radio_selected));
    }

    /**
     * Picking a language stores it, applies it to the app and the screen, restarts home in a
     * cleared task, and sends the choice to the server.
     */
    @Test
    public void languagePickStoresAppliesAndReachesTheServer() {
        SettingsActivity settings = settings("language-device");
        settings.findViewById(R.id.llChangeLanguage).performClick();
        SelectLanguageActivity select = next(settings, SelectLanguageActivity.class);
        RecyclerView list = select.findViewById(R.id.rvLanguage);
        assertEquals(12, list.getChildCount());
        // The current language row shows the app-colour background on its title; by default that
        // is row 0.
        assertEquals(List.of(0), marked(list, R.id.tvTitle, R.drawable.btn_bg_app_color_10_radius));
        // Row 4 is German: its display name and the short code "de" are stored, the default Locale
        // and the screen's configuration switch to de, and the picker finishes.
        list.getChildAt(4).findViewById(R.id.llMain).performClick();
        assertEquals("German   Deutsch", Preferences.getStringName("SELECT_LANGUAGE"));
        assertEquals("de", Preferences.getStringName("SELECT_LANGUAGE_Short_Name"));
        assertEquals("de", Locale.getDefault().getLanguage());
        assertEquals("de", select.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertTrue(select.isFinishing());
        Intent home = shadowOf(select).peekNextStartedActivity();
        // Home is started as a new task with the old one cleared, so nothing from before the
        // change stays on the back stack.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
        next(select, HomeNewActivity.class);
        // Home reports the language asynchronously, so the test polls until the server has
        // received "de".
        waitUntil(() -> "de".equals(server.lastLanguage()));

        // A fresh picker marks row 4, read back from the stored language.
        list = Robolectric.buildActivity(SelectLanguageActivity.class).setup().get().findViewById(R.id.rvLanguage);
        assertEquals(List.of(4), marked(list, R.id.tvTitle, R.drawable.btn_bg_app_color_10_radius));
    }
}
