/*
 * Checks the account screen's subscription start and end labels before and after the server
 * records a subscription, and the date conversion rule behind them. Each screen is built after
 * Preferences.setUserObject, and the labels follow the user stored at that time. A date that fails
 * the rule shows as an empty label.
 */
package com.app.twinhorsesaudiotherapy;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.app.twinhorsesaudiotherapy.activity.MyAccountActivity;
import com.app.twinhorsesaudiotherapy.activity.SelectLanguageActivity;
import com.app.twinhorsesaudiotherapy.common.Preferences;
import com.app.twinhorsesaudiotherapy.common.Utils;
import com.app.twinhorsesaudiotherapy.model.AllDetailsObjectsModel;
import com.app.twinhorsesaudiotherapy.retrifitinterface.GetDataService;
import com.app.twinhorsesaudiotherapy.retrofitapi.RetrofitClientInstance;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.IOException;

public class MyAccountTest extends AppTest {

    static String label(MyAccountActivity account, int id) {
        // Throws ClassCastException if the id is not a TextView.
        return ((TextView) account.findViewById(id)).getText().toString();
    }

    @Test
    public void showsSubscriptionDatesAndOpensLanguage() throws IOException {
        GetDataService api = RetrofitClientInstance.ApiClient(null).create(GetDataService.class);
        // apiAddDeviceId answers with the user the screen will show; the other three arguments are
        // empty.
        AllDetailsObjectsModel user = api.apiAddDeviceId("account-device", "", "", "").execute().body().getData();
        // Stored as SplashActivity stores the server's user.
        Preferences.setUserObject(user);
        MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        // A user without subscription dates shows both labels empty.
        assertEquals("", label(account, R.id.tvSubscriptionStartedOn));
        assertEquals("", label(account, R.id.tvSubscriptionEndsOn));

        // The app's purchase path sends this once billing confirms, which this host cannot; the answer is the user with dates.
        Preferences.setUserObject(api.apiSubscription(user.getUserId(), "1", "2024-03-15").execute().body().getData());
        account = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        assertEquals("Mar 15 2024", label(account, R.id.tvSubscriptionStartedOn));
        assertEquals("Apr 15 2024", label(account, R.id.tvSubscriptionEndsOn));
        // Tapping the language row must start SelectLanguageActivity.
        account.findViewById(R.id.llChangeLanguage).performClick();
        next(account, SelectLanguageActivity.class);
    }

    @Test
    public void subscriptionDateLabelRule() {
        // Only a yyyy-MM-dd start is converted to "MMM dd yyyy", and a trailing time is ignored;
        // null, the text "null", an all-zero date and other layouts give an empty string.
        assertEquals("Dec 01 2023", Utils.Convert_Date_yyyy_MM_dd_To_MMM_dd_yyyy("2023-12-01"));
        assertEquals("Dec 01 2023", Utils.Convert_Date_yyyy_MM_dd_To_MMM_dd_yyyy("2023-12-01 08:30:00"));
        assertEquals("", Utils.Convert_Date_yyyy_MM_dd_To_MMM_dd_yyyy(null));
        assertEquals("", Utils.Convert_Date_yyyy_MM_dd_To_MMM_dd_yyyy("null"));
        assertEquals("", Utils.Convert_Date_yyyy_MM_dd_To_MMM_dd_yyyy("0000-00-00"));
        assertEquals("", Utils.Convert_Date_yyyy_MM_dd_To_MMM_dd_yyyy("15/03/2024"));
    }
}
