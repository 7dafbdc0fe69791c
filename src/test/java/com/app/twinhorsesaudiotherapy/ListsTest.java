/*
 * Tests the three tab lists on Home and the user's own recordings screen against the test server:
 * paging as the list scrolls, search by icon and by keyboard, letter headers on rows, opening
 * details or the player, answers without data, and failing answers that arrive after Home is gone.
 * server.pages records the page numbers each list endpoint was asked for, so tests assert the
 * exact request sequence. The helpers tab, shows, row, tap and search read a page's RecyclerView
 * as text and act on its rows. shows waits on item count and layout before any row is read,
 * because page answers arrive later than the request.
 */
package com.app.twinhorsesaudiotherapy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.app.twinhorsesaudiotherapy.activity.HomeNewActivity;
import com.app.twinhorsesaudiotherapy.activity.RifeFrequenciesDetailsNew2Activity;
import com.app.twinhorsesaudiotherapy.activity.SubLiminalRecordingsActivity;
import com.app.twinhorsesaudiotherapy.activity.URLMediaPlayerNewActivity;
import com.app.twinhorsesaudiotherapy.common.Preferences;
import com.app.twinhorsesaudiotherapy.model.AllDetailsObjectsModel;
import com.app.twinhorsesaudiotherapy.retrifitinterface.GetDataService;
import com.app.twinhorsesaudiotherapy.retrofitapi.RetrofitClientInstance;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The three lists of the home screen's tabs and the user's own recordings, and their paging. */
public class ListsTest extends AppTest {

    /**
     * Endpoint key under which server.pages records the Rife list's requests.
     */
    private static final String RIFE = "Frequency/getRifeFrequency";

    @Test
    public void rifeListPagesSearchesAndOpensDetails() {
        HomeNewActivity home = home("lists-rife");
        View page = tab(home, 0);
        RecyclerView list = page.findViewById(R.id.rvRifeFrequencies);
        shows(list, 50);
        // Only the first item of each letter carries the letter as a header, so row 0 reads "A
        // Allergy" while later A rows have none; row() joins the visible texts with spaces.
        assertEquals(List.of("A Allergy", "Anxiety", "Arthritis", "Asthma"), List.of(row(list, 0), row(list, 1), row(list, 2), row(list, 3)));
        list.scrollToPosition(4);
        shows(list, 50);
        assertEquals("B Back pain", row(list, 4));
        // Item 49 is the last of page 1, so reaching it asks for page 2, which adds 15 items for
        // 65 in all.
        list.scrollToPosition(49);
        shows(list, 65);
        // "Neck pain" follows "Nausea", so it has no header.
        assertEquals("Neck pain", row(list, 50));
        // Reaching item 64 asks for nothing further, so page 2 is the last Rife page.
        list.scrollToPosition(64);
        shows(list, 65);
        // An empty search restarts from page 1 and brings back the first 50 items.
        search(home, page, "", false);
        shows(list, 50);
        assertEquals("A Allergy", row(list, 0));
        search(home, page, "cough", false);
        shows(list, 2);
        // The four requests are page 1, page 2 from scrolling, page 1 for the empty search and
        // page 1 for "cough"; the end of page 2 sent no third-page request.
        assertEquals(List.of("1", "2", "1", "1"), server.pages(Preferences.getStringName("USER_ID"), RIFE));
        assertEquals(List.of("C Cough", "Cough"), List.of(row(list, 0), row(list, 1)));
        Intent details = tap(home, list, 0, R.id.tvTitle);
        assertEquals(RifeFrequenciesDetailsNew2Activity.class.getName(), details.getComponent().getClassName());
        // Rife details get type "array" and isSubscribe "1", while the brainwave test below opens
        // the same screen with "0".
        assertEquals(List.of("array", "1"), List.of(details.getStringExtra("type"), details.getStringExtra("isSubscribe")));
        assertEquals(2, ((AllDetailsObjectsModel) details.getSerializableExtra("frequencyDetails")).getRange().size());
        // The second Cough item starts no activity, so tap returns null, and the app alerts
        // instead.
        assertEquals(null, tap(home, list, 1, R.id.tvTitle));
        assertEquals(text(R.string.no_frequency_list_found), alertMessage());
        search(home, page, "zzz", true);
        // The no-match answer arrives later, so the empty-state text is polled for; the list is
        // hidden once it shows.
        waitUntil(() -> page.findViewById(R.id.tvNoDataFound).isShown());
        assertFalse(list.isShown());
    }

    @Test
    public void brainwaveListSearchesAndOpensDetails() {
        HomeNewActivity home = home("lists-brainwave");
        View page = tab(home, 1);
        RecyclerView list = page.findViewById(R.id.rvBrainwaveEntertainment);
        shows(list, 10);
        list.scrollToPosition(9);
        // The brainwave list holds 10 items, and reaching the last asks for no second page, as the
        // two page-1 requests below confirm.
        shows(list, 10);
        search(home, page, "theta", true);
        shows(list, 2);
        assertEquals(List.of("1", "1"), server.pages(Preferences.getStringName("USER_ID"), "Frequency/getBrainwaveFrequency"));
        // Brainwave rows carry no letter header, unlike Rife rows.
        assertEquals(List.of("Theta dreaming", "Theta meditation"), List.of(row(list, 0), row(list, 1)));
        // Brainwave and subliminal rows answer taps on llMain, not tvTitle.
        Intent details = tap(home, list, 1, R.id.llMain);
        assertEquals(RifeFrequenciesDetailsNew2Activity.class.getName(), details.getComponent().getClassName());
        assertEquals(List.of("array", "0"), List.of(details.getStringExtra("type"), details.getStringExtra("isSubscribe")));
        assertEquals("Theta meditation", ((AllDetailsObjectsModel) details.getSerializableExtra("frequencyDetails")).getName());
        search(home, page, "zzz", false);
        waitUntil(() -> page.findViewById(R.id.tvNoDataFound).isShown());
        assertFalse(list.isShown());
    }

    @Test
    public void subliminalListsAllAndTheUsersOwn() throws IOException {
        HomeNewActivity home = home("lists-subliminal");
        String userId = Preferences.getStringName("USER_ID");
        RecyclerView list = tab(home, 2).findViewById(R.id.rvSubliminalRecordings);
        shows(list, 4);
        list.scrollToPosition(3);
        shows(list, 4);
        // Row 1's text begins with the name followed by more visible text, so only its start is
        // compared.
        assertTrue(row(list, 1).startsWith("Confident self "));
        Intent player = tap(home, list, 1, R.id.llMain);
        assertEquals(URLMediaPlayerNewActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("Confident self", ((AllDetailsObjectsModel) player.getSerializableExtra("subliminalRecordingDetails")).getName());
        Intent mine = new Intent(home, SubLiminalRecordingsActivity.class).putExtra("is_my", "1");
        SubLiminalRecordingsActivity none = Robolectric.buildActivity(SubLiminalRecordingsActivity.class, mine).setup().get();
        // Before any purchase, the user's own list is empty and shows tvNoDataFound.
        waitUntil(() -> none.findViewById(R.id.tvNoDataFound).isShown());
        server.setAcceptPayments(true);
        // Buys recording "2" as the signed-in user through the API, with the server accepting
        // payments only around this one call.
        RetrofitClientInstance.ApiClient(Preferences.getStringName("Login_Token")).create(GetDataService.class)
                .apiBuySubliminal(userId, "2", "Test Buyer", "4242424242424242", "12", "2030", "123").execute();
        server.setAcceptPayments(false);
        // A fresh own-list screen is built after the purchase, and it holds the one bought
        // recording.
        SubLiminalRecordingsActivity own = Robolectric.buildActivity(SubLiminalRecordingsActivity.class, mine).setup().get();
        RecyclerView ownList = own.findViewById(R.id.rvSubliminalRecordings);
        shows(ownList, 1);
        // Three page-1 requests: the tab's list, the empty own list, and the own list after
        // buying.
        assertEquals(List.of("1", "1", "1"), server.pages(userId, "Frequency/getSubliminalRecording"));
        player = tap(own, ownList, 0, R.id.llMain);
        assertEquals(URLMediaPlayerNewActivity.class.getName(), player.getComponent().getClassName());
        // The bought recording reaches the player with is_buy "1".
        assertEquals("1", ((AllDetailsObjectsModel) player.getSerializableExtra("subliminalRecordingDetails")).getIs_buy());
    }

    @Test
    public void nextPageIsAskedOncePerArrivalOfItems() {
        HomeNewActivity home = home("lists-paging");
        RecyclerView list = tab(home, 0).findViewById(R.id.rvRifeFrequencies);
        shows(list, 50);
        // Three scrolls at the end before page 2's answer is handled.
        list.scrollBy(0, 100000);
        list.scrollBy(0, -10);
        list.scrollBy(0, 10);
        shows(list, 65);
        // A second request for page 2 would show here as another "2", so one entry proves further
        // end-of-list scrolls wait until the items arrive.
        assertEquals(List.of("1", "2"), server.pages(Preferences.getStringName("USER_ID"), RIFE));
    }

    @Test
    public void listsAnsweredWithoutDataShowTheNoDataText() {
        // Bare answers are switched on with 1 for this test, and the finally resets them with null
        // so later tests on the same server get full lists.
        server.answerListsBare(1);
        try {
            HomeNewActivity home = home("lists-bare");
            for (int i = 0; i < 3; i++) {
                // All three tab pages, and then the own-recordings screen, must show
                // tvNoDataFound.
                View page = tab(home, i);
                waitUntil(() -> page.findViewById(R.id.tvNoDataFound).isShown());
            }
            Intent mine = new Intent(home, SubLiminalRecordingsActivity.class).putExtra("is_my", "1");
            SubLiminalRecordingsActivity own = Robolectric.buildActivity(SubLiminalRecordingsActivity.class, mine).setup().get();
            waitUntil(() -> own.findViewById(R.id.tvNoDataFound).isShown());
        } finally {
            server.answerListsBare(null);
        }
    }

    @Test
    public void listErrorsAfterTheHomeScreenClosesShowNoAlert() {
        String userId = signIn("lists-closed");
        ActivityController<HomeNewActivity> controller = Robolectric.buildActivity(HomeNewActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        HomeNewActivity home = controller.get();
        View rife = tab(home, 0);
        shows(rife.findViewById(R.id.rvRifeFrequencies), 50);
        // The brainwave page is found without switching tabs, because the pager keeps tab 0's
        // neighbour created.
        View brainwave = home.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vpFrequencyTab + ":1").getView();
        shows(brainwave.findViewById(R.id.rvBrainwaveEntertainment), 10);
        // From here, list answers follow mode 0, and the searches below send requests whose
        // answers will arrive after Home is destroyed.
        server.answerListsBare(0);
        try {
            search(home, rife, "a", false);
            search(home, brainwave, "a", false);
            // Showing the second tab creates the third, which asks for its list.
            ((ViewPager) home.findViewById(R.id.vpFrequencyTab)).setCurrentItem(1);
            // Home is destroyed before any of these answers is handled.
            controller.pause().stop().destroy();
            // Waits until two Rife, two Brainwave and one Subliminal request reach the server:
            // each first page, the two searches, and the third tab's first load.
            waitUntil(() -> server.pages(userId, RIFE).size() == 2 && server.pages(userId, "Frequency/getBrainwaveFrequency").size() == 2
                    && server.pages(userId, "Frequency/getSubliminalRecording").size() == 1);
            // A further 500 ms of wall time lets the late answers be handled with Home gone; the
            // test fails only if something throws meanwhile.
            long answered = System.currentTimeMillis() + 500;
            waitUntil(() -> System.currentTimeMillis() > answered);
        } finally {
            server.answerListsBare(null);
        }
    }

    /**
     * Switches the pager, idles so the page's fragment is attached, and finds it by the tag
     * FragmentPagerAdapter gives: "android:switcher:" plus the pager id, ":" and the position.
     */
    static View tab(HomeNewActivity home, int position) {
        ((ViewPager) home.findViewById(R.id.vpFrequencyTab)).setCurrentItem(position);
        shadowOf(Looper.getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vpFrequencyTab + ":" + position).getView();
    }

    /** Waits until the list holds n items and has laid them out. */
    static void shows(RecyclerView list, int n) {
        // The 100 ms idle runs posted scroll and adapter work; waitUntil then polls until the
        // adapter exists, holds exactly n items and has no layout pending, so row() can find view
        // holders.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == n && !list.isLayoutRequested());
    }

    static String row(RecyclerView list, int position) {
        List<String> texts = new ArrayList<>();
        // Throws NullPointerException if the position has no view holder, that is, if it is not
        // laid out.
        AppStart.visibleText(list.findViewHolderForAdapterPosition(position).itemView, texts);
        return String.join(" ", texts);
    }

    static Intent tap(Activity screen, RecyclerView list, int position, int viewId) {
        // Clicks the given child of the row and returns the oldest started intent, or null if the
        // click started nothing.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    /** Types the text into the page's search field and searches by the icon or by the keyboard's search key. */
    static void search(HomeNewActivity home, View page, String text, boolean byKeyboard) {
        EditText field = page.findViewById(R.id.etSearch);
        field.requestFocus();
        // Robolectric reports a focused view only when told; a phone reports the field being typed in.
        shadowOf(home).setCurrentFocus(field);
        field.setText(text);
        if (byKeyboard) {
            // Calls the field's editor action handling as the keyboard's search key would, instead
            // of clicking the search icon.
            field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        } else {
            page.findViewById(R.id.ivSearch).performClick();
        }
    }
}
