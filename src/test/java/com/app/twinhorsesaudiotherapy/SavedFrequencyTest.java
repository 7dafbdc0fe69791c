/*
 * Tests the saved-frequencies screen against the server. Rows are created by calling the app's
 * Retrofit save endpoint directly. Tapping a row opens the details screen at the saved number, and
 * the delete icon removes the save both on the server and from the list. cell, id, image, label
 * and signIn come from FrequencyPlayerTest. row reads a row's title after idling the main looper,
 * so the RecyclerView has laid out its holders first.
 */
package com.app.twinhorsesaudiotherapy;

import static com.app.twinhorsesaudiotherapy.FrequencyPlayerTest.cell;
import static com.app.twinhorsesaudiotherapy.FrequencyPlayerTest.id;
import static com.app.twinhorsesaudiotherapy.FrequencyPlayerTest.image;
import static com.app.twinhorsesaudiotherapy.FrequencyPlayerTest.signIn;
import static com.app.twinhorsesaudiotherapy.FrequencyPlayerTest.label;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.twinhorsesaudiotherapy.activity.RifeFrequenciesDetailsNew2Activity;
import com.app.twinhorsesaudiotherapy.activity.SavedFrequencyActivity;
import com.app.twinhorsesaudiotherapy.common.Preferences;
import com.app.twinhorsesaudiotherapy.retrifitinterface.GetDataService;
import com.app.twinhorsesaudiotherapy.retrofitapi.RetrofitClientInstance;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.IOException;
import java.util.List;

/** The saved frequencies list. */
public class SavedFrequencyTest extends AppTest {

    /**
     * Two frequencies are saved, then the test checks their order, that a tap opens the details at
     * the saved level, and that deleting the first row leaves only the second.
     */
    @Test
    public void savedRowsOpenAtTheirNumberAndDeleteUnsaves() throws IOException {
        String userId = signIn("players-saved");
        // The details screen's save sends these calls.
        GetDataService api = RetrofitClientInstance.ApiClient(Preferences.getStringName("Login_Token")).create(GetDataService.class);
        // The arguments are the user id and three strings, which the server keeps joined by '|',
        // as the later check "2|1008|2" shows.
        api.apiSaveFrequency(userId, "1", "1003", "3").execute();
        api.apiSaveFrequency(userId, "2", "1008", "2").execute();
        // The screen is built after both saves, so its first load already returns two rows.
        SavedFrequencyActivity saved = Robolectric.buildActivity(SavedFrequencyActivity.class).setup().get();
        RecyclerView rows = saved.findViewById(R.id.rvSaved);
        // The list fills asynchronously. Waiting for both the adapter and a count of 2 keeps row
        // from reading holders that do not exist yet.
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
        // Each title is the frequency name followed by its saved number: the frequency saved with
        // 3 shows as "Allergy 3" in the first row.
        assertEquals("Allergy 3", row(rows, 0));
        assertEquals("Anxiety 2", row(rows, 1));

        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        RifeFrequenciesDetailsNew2Activity details = next(saved, RifeFrequenciesDetailsNew2Activity.class);
        assertEquals("Allergy 3", label(details, R.id.tvFrequencyName));
        // Saved number 3 marks the third cell (index 2) with the three_selected image.
        assertEquals(id("three_selected"), image(cell(details, 2)));

        // The delete icon sits inside the row. The wait covers both the server's record and the
        // adapter shrinking to one row.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivDelete).performClick();
        waitUntil(() -> server.saved(userId).equals(List.of("2|1008|2")) && rows.getAdapter().getItemCount() == 1);
        assertEquals("Anxiety 2", row(rows, 0));
    }

    /**
     * A user with no saves sees the no-data text, and the list is hidden.
     */
    @Test
    public void nothingSavedShowsTheNoDataText() {
        signIn("players-saved-none");
        SavedFrequencyActivity saved = Robolectric.buildActivity(SavedFrequencyActivity.class).setup().get();
        waitUntil(() -> saved.findViewById(R.id.tvNoDataFound).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, saved.findViewById(R.id.rvSaved).getVisibility());
    }

    /**
     * Idles the main looper so pending layout creates the view holder;
     * findViewHolderForAdapterPosition returns null for a position that has not been laid out.
     */
    static String row(RecyclerView rows, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) rows.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tvTitle)).getText().toString();
    }
}
