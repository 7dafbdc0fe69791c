/*
 * Tests HomeNewActivity.CallLogOutApi, called directly on the activity. A successful sign-out
 * clears the stored user id, token and user object, finishes home and opens SplashActivity. When
 * the server refuses, its message is shown, the stored user id is kept and home stays open.
 */
package com.app.twinhorsesaudiotherapy;

import static com.app.twinhorsesaudiotherapy.SignUpTest.shownAlert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.app.twinhorsesaudiotherapy.activity.HomeNewActivity;
import com.app.twinhorsesaudiotherapy.activity.SplashActivity;
import com.app.twinhorsesaudiotherapy.common.Preferences;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SignOutTest extends AppTest {

    @Test
    public void signOutClearsUserAndOpensSplash() {
        HomeNewActivity home = home("signout-device");
        // The sign-out call is asynchronous; home finishes only after the server answers.
        home.CallLogOutApi();
        waitUntil(home::isFinishing);
        assertEquals("", Preferences.getStringName("USER_ID"));
        assertEquals("", Preferences.getStringName("Login_Token"));
        assertNull(Preferences.getUserObject());
        assertEquals(SplashActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusedSignOutKeepsUser() {
        // An id the server does not know makes it refuse the sign-out.
        Preferences.setStringName("USER_ID", "no-such-user");
        HomeNewActivity home = Robolectric.buildActivity(HomeNewActivity.class).setup().get();
        home.CallLogOutApi();
        // The refusal is shown as the server's own message.
        assertEquals("Unknown user", shownAlert(true));
        assertEquals("no-such-user", Preferences.getStringName("USER_ID"));
        assertFalse(home.isFinishing());
    }
}
