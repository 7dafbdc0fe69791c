/*
 * Drives the home screen under Robolectric and checks its three tabs, the side drawer's rows with
 * the intents they start, and the overflow popup. The helpers drawer, pick and popup read the
 * drawer's ListView and the popup's ListView directly, so both tests depend on row order: Home,
 * then an optional Playing now row, then Settings, About, How to and Rating. The second test fakes
 * a running player service through the shadow ActivityManager, and the drawer only reflects it
 * after Home is paused and resumed.
 */
package com.app.twinhorsesaudiotherapy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.app.twinhorsesaudiotherapy.activity.HomeNewActivity;
import com.app.twinhorsesaudiotherapy.activity.RifeFrequenciesDetailsNew2Activity;
import com.app.twinhorsesaudiotherapy.activity.SavedFrequencyActivity;
import com.app.twinhorsesaudiotherapy.activity.SettingsActivity;
import com.app.twinhorsesaudiotherapy.activity.SubLiminalRecordingsActivity;
import com.app.twinhorsesaudiotherapy.activity.URLMediaPlayerNewActivity;
import com.app.twinhorsesaudiotherapy.service.ForegroundService;
import com.app.twinhorsesaudiotherapy.service.FrequencyForegroundService;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The home screen's tabs, drawer and popup menu. */
public class HomeTest extends AppTest {

    @Test
    public void homeShowsTabsDrawerAndPopup() {
        HomeNewActivity home = home("home-device");
        TabLayout tabs = home.findViewById(R.id.tabLayout);
        // Tab positions matter: ListsTest opens the Rife, Brainwave and Subliminal pages by
        // positions 0, 1 and 2.
        assertEquals(3, tabs.getTabCount());
        assertEquals(List.of(text(R.string.rife_frequencies), text(R.string.brainwave_entertainment), text(R.string.subliminal_recordings)),
                List.of(tabs.getTabAt(0).getText().toString(), tabs.getTabAt(1).getText().toString(), tabs.getTabAt(2).getText().toString()));
        // drawer() builds rows through the adapter, so the titles do not depend on the drawer
        // being laid out; the click only follows the user's path.
        home.findViewById(R.id.ivMenu).performClick();
        assertEquals(List.of(text(R.string.home), text(R.string.settings), text(R.string.about), text(R.string.how_to), text(R.string.rating_us)), drawer(home));
        // With no player running, Settings is at position 1; the second test shows it moving to 2
        // once Playing now is inserted.
        assertEquals(SettingsActivity.class.getName(), pick(home, 1).getComponent().getClassName());
        // About and How to are told apart here only by their "type" extra.
        assertEquals("about", pick(home, 2).getStringExtra("type"));
        assertEquals("instruction", pick(home, 3).getStringExtra("type"));
        // A phone with no store app has nothing that opens the market link.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With checkActivities on, the market intent resolves to nothing, so the rating row shows
        // the retry alert instead of starting an activity.
        pick(home, 4);
        assertEquals(text(R.string.please_try_again), alertMessage());
        // popup() picks menu items by id rather than position, so reordering the menu does not
        // break these steps.
        popup(home, R.id.savedList);
        next(home, SavedFrequencyActivity.class);
        popup(home, R.id.subliminals);
        assertEquals("1", next(home, SubLiminalRecordingsActivity.class).getIntent().getStringExtra("is_my"));
        // Picking Home from Home starts Home's own component again and finishes the current
        // screen, which the next assertion checks.
        assertEquals(home.getIntent().getComponent(), pick(home, 0).getComponent());
        assertTrue(home.isFinishing());
    }

    @Test
    public void playingNowIsSecondWhileAPlayerRuns() {
        HomeNewActivity home = home("home-playing");
        // Each pair is a player service and the screen the Playing now row must open while that
        // service runs.
        Class<?>[][] players = {{FrequencyForegroundService.class, RifeFrequenciesDetailsNew2Activity.class},
                {ForegroundService.class, URLMediaPlayerNewActivity.class}};
        for (Class<?>[] player : players) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(home, player[0]);
            // A phone lists the running player service; Robolectric's activity manager lists none.
            shadowOf((ActivityManager) home.getSystemService(Context.ACTIVITY_SERVICE)).setServices(List.of(info));
            // Only in the first round: Home has not been resumed since the service was listed, so
            // the drawer still lacks Playing now and position 1 is Settings.
            if (player[0] == FrequencyForegroundService.class) {
                // Started while Home shows: the drawer's rows open what they show until Home comes back.
                assertEquals(SettingsActivity.class.getName(), pick(home, 1).getComponent().getClassName());
            }
            // The user leaves Home and comes back; its drawer follows the running services.
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
            InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
            // Two seconds of idling lets work posted during resume run before the drawer is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertEquals(List.of(text(R.string.home), text(R.string.playing_now), text(R.string.settings), text(R.string.about),
                    text(R.string.how_to), text(R.string.rating_us)), drawer(home));
            Intent playing = pick(home, 1);
            assertEquals(player[1].getName(), playing.getComponent().getClassName());
            assertEquals("1", playing.getStringExtra("currentPlaying"));
            // Playing now at position 1 pushes Settings from 1 to 2.
            assertEquals(SettingsActivity.class.getName(), pick(home, 2).getComponent().getClassName());
        }
    }

    /**
     * Builds every row with the adapter's getView and reads its tvTitle, so rows off screen are
     * read too; a row without tvTitle would throw a NullPointerException.
     */
    static List<String> drawer(HomeNewActivity home) {
        ListView menu = home.findViewById(R.id.lvMenu);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            titles.add(((TextView) menu.getAdapter().getView(i, null, menu).findViewById(R.id.tvTitle)).getText().toString());
        }
        return titles;
    }

    /**
     * Clicks the row with a null view, using the position as id, then pops the oldest started
     * intent from the shadow; it is null when the click started nothing, as with the rating row,
     * and an unread earlier intent would be returned first.
     */
    static Intent pick(HomeNewActivity home, int position) {
        ListView menu = home.findViewById(R.id.lvMenu);
        menu.performItemClick(null, position, position);
        return shadowOf(home).getNextStartedActivity();
    }

    /**
     * Clicks the overflow icon, idles so the popup window shows, and takes the newest popup's
     * content view as the menu ListView; every row whose MenuItem id matches is clicked, and an id
     * not in the menu clicks nothing.
     */
    static void popup(HomeNewActivity home, int itemId) {
        home.findViewById(R.id.ivMore).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListAdapter adapter = items.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (((MenuItem) adapter.getItem(i)).getItemId() == itemId) {
                items.performItemClick(null, i, i);
            }
        }
    }
}
